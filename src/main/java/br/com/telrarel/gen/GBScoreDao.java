/*
 * Reads and writes GBScore objects in the GBSCORE table on behalf of AbstractDao. The three fields
 * map in one fixed order shared by Properties, createTable, bindValues (1-based bind indexes) and
 * readEntity (offset-relative cursor indexes), so changing one without the others misaligns
 * columns. GBScoreRule.getScore loads scores through this DAO by id. After an insert,
 * updateKeyAfterInsert writes the new row id back into the entity.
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
 * DAO for table GBSCORE.
 */
public class GBScoreDao extends AbstractDao<GBScore, Long> {

    public static final String TABLENAME = "GBSCORE";

    /**
     * Properties of entity GBScore.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Month = new Property(1, Long.class, "month", false, "MONTH");
        /**
         * Float in Java but a REAL column in SQLite, bound as a double and read back with
         * getFloat.
         */
        public final static Property Value = new Property(2, Float.class, "value", false, "VALUE");
    }

    public GBScoreDao(DaoConfig config) {
        super(config);
    }

    public GBScoreDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "'GBSCORE' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'MONTH' INTEGER," + // 1: month
                "'VALUE' REAL);"; // 2: value
        // The parameter type already makes any non-null db a SQLiteDatabase, so execution goes
        // through SQLiteInstrumentation.execSQL.
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GBSCORE'";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GBScore entity) {
        // Resets earlier bindings so a null month or value becomes NULL rather than a leftover
        // from the last entity written with this statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null)
            stmt.bindLong(1, id);

        Long month = entity.getMonth();
        if (month != null)
            stmt.bindLong(2, month);

        Float value = entity.getValue();
        // The float widens exactly to double, so 0.1f binds 0.10000000149011612 and getFloat later
        // narrows it back to 0.1f.
        if (value != null)
            stmt.bindDouble(3, value);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+0 holds the key; offset lets this entity's columns start anywhere in the
        // cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GBScore readEntity(Cursor cursor, int offset) {
        GBScore entity = new GBScore( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // month
                cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2) // value
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GBScore entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMonth(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(GBScore entity, long rowId) {
        // ID is INTEGER PRIMARY KEY, so the SQLite row id returned by the insert is the key and is
        // stored on the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GBScore entity) {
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
