/*
 * Maps GBRadarCPF objects to the GBRADAR_CPF table for greenDAO's AbstractDao. It converts the
 * date to epoch milliseconds and the two flags to 1 or 0 in INTEGER columns. bindValues writes by
 * statement index, readKey and both readEntity forms read by cursor offset, and
 * updateKeyAfterInsert writes the assigned row id back. All of these rely on the Properties
 * ordinals matching the column order in createTable.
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
 * DAO for table GBRADAR_CPF.
 */
public class GBRadarCPFDao extends AbstractDao<GBRadarCPF, Long> {

    public static final String TABLENAME = "GBRADAR_CPF";

    /**
     * Properties of entity GBRadarCPF.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Date = new Property(1, Date.class, "date", false, "DATE");
        public final static Property Message = new Property(2, String.class, "message", false, "MESSAGE");
        public final static Property Status = new Property(3, Integer.class, "status", false, "STATUS");
        public final static Property Visible = new Property(4, Boolean.class, "visible", false, "VISIBLE");
        public final static Property HasChanges = new Property(5, Boolean.class, "hasChanges", false, "HAS_CHANGES");
    }

    public GBRadarCPFDao(DaoConfig config) {
        super(config);
    }

    public GBRadarCPFDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // DATE, VISIBLE and HAS_CHANGES are INTEGER because the date is stored as epoch
        // milliseconds and the flags as 1 or 0.
        String sql = "CREATE TABLE " + constraint + "'GBRADAR_CPF' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'DATE' INTEGER," + // 1: date
                "'MESSAGE' TEXT," + // 2: message
                "'STATUS' INTEGER," + // 3: status
                "'VISIBLE' INTEGER," + // 4: visible
                "'HAS_CHANGES' INTEGER);"; // 5: hasChanges
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GBRADAR_CPF'";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GBRadarCPF entity) {
        // Resetting first lets a null field, skipped below, bind as NULL instead of a value left
        // from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null)
            stmt.bindLong(1, id);

        java.util.Date date = entity.getDate();
        // A null date stays NULL; otherwise getTime gives milliseconds since the epoch, so a date
        // one second after the epoch binds 1000.
        if (date != null)
            stmt.bindLong(2, date.getTime());

        String message = entity.getMessage();
        if (message != null)
            stmt.bindString(3, message);

        Integer status = entity.getStatus();
        if (status != null)
            stmt.bindLong(4, status);

        Boolean visible = entity.getVisible();
        // A null flag stays NULL, true binds 1 and false binds 0, so visible true with hasChanges
        // null stores 1 and NULL.
        if (visible != null)
            stmt.bindLong(5, visible ? 1l : 0l);

        Boolean hasChanges = entity.getHasChanges();
        if (hasChanges != null)
            stmt.bindLong(6, hasChanges ? 1l : 0l);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL ID gives null instead of the 0 getLong would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GBRadarCPF readEntity(Cursor cursor, int offset) {
        // Offset is where this entity's columns start. With offset 0, a DATE of 1000 becomes a
        // Date one second after the epoch, and a VISIBLE of 0 reads false while any nonzero value
        // reads true.
        GBRadarCPF entity = new GBRadarCPF( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // date
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // message
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // status
                cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // visible
                cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // hasChanges
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GBRadarCPF entity, int offset) {
        // Overwrites every field of the given object, setting to null those whose column is NULL;
        // each non-null date becomes a new Date object rather than updating the old one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setMessage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setVisible(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setHasChanges(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(GBRadarCPF entity, long rowId) {
        // ID is INTEGER PRIMARY KEY, aliasing SQLite's row id, so an insert with a null id takes
        // the next row id, which is copied into the object here.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GBRadarCPF entity) {
        if (entity != null) {
            // A null entity yields a null key instead of a NullPointerException.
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
