/*
 * Maps GBDashboardMarketplace objects to the eleven-column GBDASHBOARD_MARKETPLACE table for
 * greenDAO's AbstractDao. bindValues writes the id, two strings and eight integers at statement
 * indexes 1 to 11, and readEntity reads them back at cursor offset plus 0 to 10. The Properties
 * ordinals and the column order in createTable fix both sets of positions. After an insert,
 * updateKeyAfterInsert writes the new row id into the object, and readKey and getKey expose the id
 * to the base class.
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
 * DAO for table GBDASHBOARD_MARKETPLACE.
 */
public class GBDashboardMarketplaceDao extends AbstractDao<GBDashboardMarketplace, Long> {

    /**
     * createTable and dropTable repeat this name as a literal, so renaming the table means
     * changing all three.
     */
    public static final String TABLENAME = "GBDASHBOARD_MARKETPLACE";

    /**
     * Properties of entity GBDashboardMarketplace.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run 0 to 10 with no gaps. Each is the field's cursor offset and, plus one, its
         * statement index, so MaxValue (4) binds at index 5 and reads from offset plus 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property AdSegment = new Property(1, String.class, "adSegment", false, "AD_SEGMENT");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property MinValue = new Property(3, Integer.class, "minValue", false, "MIN_VALUE");
        public final static Property MaxValue = new Property(4, Integer.class, "maxValue", false, "MAX_VALUE");
        public final static Property DefaultValue = new Property(5, Integer.class, "defaultValue", false, "DEFAULT_VALUE");
        public final static Property ValueStep = new Property(6, Integer.class, "valueStep", false, "VALUE_STEP");
        public final static Property MinInstallment = new Property(7, Integer.class, "minInstallment", false, "MIN_INSTALLMENT");
        public final static Property MaxInstallment = new Property(8, Integer.class, "maxInstallment", false, "MAX_INSTALLMENT");
        public final static Property DefaultInstallment = new Property(9, Integer.class, "defaultInstallment", false, "DEFAULT_INSTALLMENT");
        public final static Property InstallmentStep = new Property(10, Integer.class, "installmentStep", false, "INSTALLMENT_STEP");
    }

    public GBDashboardMarketplaceDao(DaoConfig config) {
        super(config);
    }

    public GBDashboardMarketplaceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The column list below must keep this order; inserting a new column in the middle shifts
        // every later ordinal, bind index and cursor offset.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "'GBDASHBOARD_MARKETPLACE' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'AD_SEGMENT' TEXT," + // 1: adSegment
                "'URL' TEXT," + // 2: url
                "'MIN_VALUE' INTEGER," + // 3: minValue
                "'MAX_VALUE' INTEGER," + // 4: maxValue
                "'DEFAULT_VALUE' INTEGER," + // 5: defaultValue
                "'VALUE_STEP' INTEGER," + // 6: valueStep
                "'MIN_INSTALLMENT' INTEGER," + // 7: minInstallment
                "'MAX_INSTALLMENT' INTEGER," + // 8: maxInstallment
                "'DEFAULT_INSTALLMENT' INTEGER," + // 9: defaultInstallment
                "'INSTALLMENT_STEP' INTEGER);"; // 10: installmentStep
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GBDASHBOARD_MARKETPLACE'";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GBDashboardMarketplace entity) {
        // Resetting first means any null field skipped below binds as NULL; otherwise a reused
        // statement would keep the previous entity's value at that index.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null)
            stmt.bindLong(1, id);

        // Both strings bind as TEXT; an empty string is bound as given and stays distinct from a
        // null, which binds NULL.
        String adSegment = entity.getAdSegment();
        if (adSegment != null)
            stmt.bindString(2, adSegment);

        String url = entity.getUrl();
        if (url != null)
            stmt.bindString(3, url);

        // Each of the eight Integer fields is widened to long for bindLong and read back with
        // getInt; a minValue of 500 binds 500 at index 4.
        Integer minValue = entity.getMinValue();
        if (minValue != null)
            stmt.bindLong(4, minValue);

        Integer maxValue = entity.getMaxValue();
        if (maxValue != null)
            stmt.bindLong(5, maxValue);

        Integer defaultValue = entity.getDefaultValue();
        if (defaultValue != null)
            stmt.bindLong(6, defaultValue);

        Integer valueStep = entity.getValueStep();
        if (valueStep != null)
            stmt.bindLong(7, valueStep);

        Integer minInstallment = entity.getMinInstallment();
        if (minInstallment != null)
            stmt.bindLong(8, minInstallment);

        Integer maxInstallment = entity.getMaxInstallment();
        if (maxInstallment != null)
            stmt.bindLong(9, maxInstallment);

        Integer defaultInstallment = entity.getDefaultInstallment();
        if (defaultInstallment != null)
            stmt.bindLong(10, defaultInstallment);

        Integer installmentStep = entity.getInstallmentStep();
        // Index 11 is the last of the eleven parameters, one above installmentStep's ordinal 10.
        if (installmentStep != null)
            stmt.bindLong(11, installmentStep);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL ID yields null rather than the 0 that getLong would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GBDashboardMarketplace readEntity(Cursor cursor, int offset) {
        // Offset marks where this entity's columns begin in the row; with offset 0 installmentStep
        // comes from column 10, and with offset 5 from column 15.
        GBDashboardMarketplace entity = new GBDashboardMarketplace( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // adSegment
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // minValue
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // maxValue
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // defaultValue
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // valueStep
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // minInstallment
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // maxInstallment
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // defaultInstallment
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // installmentStep
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GBDashboardMarketplace entity, int offset) {
        // Reuses the given object and sets every field, to null when its column is NULL, so
        // nothing from its earlier contents survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAdSegment(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMinValue(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setMaxValue(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setDefaultValue(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setValueStep(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setMinInstallment(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setMaxInstallment(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setDefaultInstallment(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setInstallmentStep(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
    }

    @Override
    protected Long updateKeyAfterInsert(GBDashboardMarketplace entity, long rowId) {
        // ID is INTEGER PRIMARY KEY and so aliases SQLite's row id; an insert with a null id gets
        // the next row id, which is copied into the object here.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GBDashboardMarketplace entity) {
        if (entity != null) {
            // A null entity returns a null key rather than throwing.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that rows of this entity may be updated in place.
        return true;
    }

}
