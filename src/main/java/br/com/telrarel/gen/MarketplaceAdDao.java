/*
 * Maps MarketplaceAd objects to the MARKETPLACE_AD SQLite table for the greenDAO base class:
 * createTable and dropTable issue the DDL, bindValues writes an entity into a prepared statement,
 * readKey and the readEntity methods rebuild it from a cursor, and updateKeyAfterInsert stores the
 * generated row id back on the entity. Column order is fixed as ID, ORIGIN, URL. The Properties
 * ordinals, the DDL, the 1-based bind indexes and the cursor offsets all follow that order, so a
 * new column must take the same position in all four.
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
 * DAO for table MARKETPLACE_AD.
 */
public class MarketplaceAdDao extends AbstractDao<MarketplaceAd, Long> {

    public static final String TABLENAME = "MARKETPLACE_AD";

    /**
     * Properties of entity MarketplaceAd.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary key flag; each ordinal must equal the column's position,
         * which readEntity reads at offset plus that ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Origin = new Property(1, String.class, "origin", false, "ORIGIN");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
    }

    public MarketplaceAdDao(DaoConfig config) {
        super(config);
    }

    public MarketplaceAdDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement reads CREATE TABLE IF NOT EXISTS, so calling it when the
        // table already exists does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "'MARKETPLACE_AD' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'ORIGIN' TEXT," + // 1: origin
                "'URL' TEXT);"; // 2: url
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MARKETPLACE_AD'";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MarketplaceAd entity) {
        // The statement is reused from one entity to the next; clearing first stops a value from
        // the previous entity staying bound where this entity has null.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving the id unbound inserts NULL, and SQLite then assigns a new row id to the INTEGER
        // PRIMARY KEY column.
        if (id != null)
            stmt.bindLong(1, id);

        String origin = entity.getOrigin();
        if (origin != null)
            stmt.bindString(2, origin);

        String url = entity.getUrl();
        if (url != null)
            stmt.bindString(3, url);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the key sits at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MarketplaceAd readEntity(Cursor cursor, int offset) {
        MarketplaceAd entity = new MarketplaceAd( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // origin
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // url
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MarketplaceAd entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrigin(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(MarketplaceAd entity, long rowId) {
        // Sets the id on the passed entity as well, so that object can be updated or deleted by
        // key right after the insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MarketplaceAd entity) {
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
