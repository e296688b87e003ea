/*
 * Maps GBDashboardFeature objects to the GBDASHBOARD_FEATURE table for greenDAO's AbstractDao.
 * Writes go through bindValues, which binds each non-null field to statement index ordinal plus
 * one. Reads go through readKey and the two readEntity forms, which use cursor offset plus
 * ordinal. updateKeyAfterInsert copies the id SQLite assigns back into the object. The column
 * order in createTable, the Properties ordinals, the bind indexes and the cursor offsets must all
 * stay aligned, since nothing here looks columns up by name.
 */
package br.com.telrarel.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table GBDASHBOARD_FEATURE.
 */
public class GBDashboardFeatureDao extends AbstractDao<GBDashboardFeature, Long> {

    public static final String TABLENAME = "GBDASHBOARD_FEATURE";

    /**
     * Properties of entity GBDashboardFeature.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The numbers 0 to 5 are the ordinals that tie each field to its column position; the true
         * flag marks ID as the key used by readKey and getKey.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Card = new Property(1, String.class, "card", false, "CARD");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Detail = new Property(3, String.class, "detail", false, "DETAIL");
        public final static Property Position = new Property(4, Integer.class, "position", false, "POSITION");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
    }

    public GBDashboardFeatureDao(DaoConfig config) {
        super(config);
    }

    public GBDashboardFeatureDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty prefix makes a plain CREATE TABLE, which fails if the table exists; passing
        // true adds IF NOT EXISTS so repeated calls do nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "'GBDASHBOARD_FEATURE' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'CARD' TEXT," + // 1: card
                "'CODE' TEXT," + // 2: code
                "'DETAIL' TEXT," + // 3: detail
                "'POSITION' INTEGER," + // 4: position
                "'URL' TEXT);"; // 5: url
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GBDASHBOARD_FEATURE'";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GBDashboardFeature entity) {
        // Clearing resets all parameters, so a field skipped below for being null binds as NULL
        // instead of a value left from an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null)
            stmt.bindLong(1, id);

        String card = entity.getCard();
        if (card != null)
            stmt.bindString(2, card);

        String code = entity.getCode();
        if (code != null)
            stmt.bindString(3, code);

        String detail = entity.getDetail();
        if (detail != null)
            stmt.bindString(4, detail);

        Integer position = entity.getPosition();
        // The Integer widens to long for bindLong; a position of 3 binds as 3 at index 5.
        if (position != null)
            stmt.bindLong(5, position);

        String url = entity.getUrl();
        if (url != null)
            stmt.bindString(6, url);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GBDashboardFeature readEntity(Cursor cursor, int offset) {
        // Offset is the first of this entity's columns in the row; with offset 0 POSITION is read
        // from column 4, and with offset 2 from column 6.
        GBDashboardFeature entity = new GBDashboardFeature( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // card
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // code
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // detail
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // position
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // url
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GBDashboardFeature entity, int offset) {
        // Refreshes an existing object in place; a NULL column sets its field to null, so old
        // values do not survive.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCard(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDetail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPosition(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(GBDashboardFeature entity, long rowId) {
        // With a null id, the insert binds NULL to the INTEGER PRIMARY KEY, SQLite assigns the
        // next row id, and that id lands here.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GBDashboardFeature entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
