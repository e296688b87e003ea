/*
 * Maps GBRawData objects to and from the GBRAW_DATA SQLite table for the AbstractDao base class.
 * createTable and dropTable issue the schema statements. bindValues writes an entity's five fields
 * into a statement by 1-based position, and readKey and the readEntity methods read them back from
 * a cursor by 0-based position plus an offset. Column order in Properties, the CREATE statement,
 * bindValues and readEntity must therefore stay the same. Dates travel as epoch milliseconds in
 * INTEGER columns, and after an insert updateKeyAfterInsert copies the new row id into the entity.
 */
package br.com.telrarel.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table GBRAW_DATA.
 */
public class GBRawDataDao extends AbstractDao<GBRawData, Long> {

    public static final String TABLENAME = "GBRAW_DATA";

    /**
     * Properties of entity GBRawData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 must match cursor offset+0 and bind index 1; the true flag marks this as the
         * primary key column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Month = new Property(1, Long.class, "month", false, "MONTH");
        public final static Property Status = new Property(2, Integer.class, "status", false, "STATUS");
        public final static Property Created = new Property(3, Date.class, "created", false, "CREATED");
        public final static Property Finished = new Property(4, Date.class, "finished", false, "FINISHED");
    }

    public GBRawDataDao(DaoConfig config) {
        super(config);
    }

    public GBRawDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "'GBRAW_DATA' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'MONTH' INTEGER," + // 1: month
                "'STATUS' INTEGER," + // 2: status
                "'CREATED' INTEGER," + // 3: created
                "'FINISHED' INTEGER);"; // 4: finished
        // A non-null db is always a SQLiteDatabase here, so the statement runs through
        // SQLiteInstrumentation.execSQL.
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GBRAW_DATA'";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GBRawData entity) {
        // Clearing first matters because the statement is reused: any field left null below stays
        // unbound and is written as NULL instead of the previous entity's value.
        stmt.clearBindings();

        // A null id binds NULL to the INTEGER PRIMARY KEY, letting SQLite pick the row id on
        // insert.
        Long id = entity.getId();
        if (id != null)
            stmt.bindLong(1, id);

        Long month = entity.getMonth();
        if (month != null)
            stmt.bindLong(2, month);

        Integer status = entity.getStatus();
        if (status != null)
            stmt.bindLong(3, status);

        java.util.Date created = entity.getCreated();
        // Stored as milliseconds since the epoch, so a Date one second past the epoch binds 1000,
        // and readEntity turns 1000 back into the same Date.
        if (created != null)
            stmt.bindLong(4, created.getTime());

        java.util.Date finished = entity.getFinished();
        if (finished != null)
            stmt.bindLong(5, finished.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is at
        // offset+0; a NULL id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GBRawData readEntity(Cursor cursor, int offset) {
        GBRawData entity = new GBRawData( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // month
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // status
                cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // created
                cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)) // finished
        );
        return entity;
    }

    /**
     * Refills an existing instance in place, column for column the same as the constructor-based
     * overload above.
     */
    @Override
    public void readEntity(Cursor cursor, GBRawData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMonth(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setCreated(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setFinished(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
    }

    @Override
    protected Long updateKeyAfterInsert(GBRawData entity, long rowId) {
        // Since ID is INTEGER PRIMARY KEY it is the SQLite row id, so the id assigned on insert
        // becomes the entity's key here.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GBRawData entity) {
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
