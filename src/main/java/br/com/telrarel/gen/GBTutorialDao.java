/*
 * Maps GBTutorial objects to and from the GBTUTORIAL table for AbstractDao. bindValues turns an
 * entity into statement parameters, and the readEntity pair and readKey rebuild an entity or its
 * key from a cursor row. Properties, the CREATE TABLE text, the bind indexes (ordinal plus one)
 * and the cursor offsets all share one column order, so a change must be made in all four.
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
 * DAO for table GBTUTORIAL.
 */
public class GBTutorialDao extends AbstractDao<GBTutorial, Long> {

    public static final String TABLENAME = "GBTUTORIAL";

    /**
     * Properties of entity GBTutorial.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Value = new Property(2, Boolean.class, "value", false, "VALUE");
        public final static Property UserId = new Property(3, Long.class, "userId", false, "USER_ID");
    }

    public GBTutorialDao(DaoConfig config) {
        super(config);
    }

    public GBTutorialDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'GBTUTORIAL' (...),
        // so running it on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "'GBTUTORIAL' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'VALUE' INTEGER," + // 2: value
                "'USER_ID' INTEGER);"; // 3: userId
        // db is declared as SQLiteDatabase, so any non-null db takes the else branch and the SQL
        // runs through SQLiteInstrumentation.execSQL.
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GBTUTORIAL'";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GBTutorial entity) {
        // The statement may be reused, so it is cleared first; otherwise a field left null below
        // would keep the previous entity's value instead of becoming SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so the INTEGER PRIMARY KEY column gets a row id from SQLite and
        // updateKeyAfterInsert copies it back.
        if (id != null)
            stmt.bindLong(1, id);

        String name = entity.getName();
        if (name != null)
            stmt.bindString(2, name);

        Boolean value = entity.getValue();
        if (value != null)
            stmt.bindLong(3, value ? 1l : 0l);

        Long userId = entity.getUserId();
        if (userId != null)
            stmt.bindLong(4, userId);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor; for example, offset 4 reads
        // ID from column 4 and USER_ID from column 7.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GBTutorial readEntity(Cursor cursor, int offset) {
        GBTutorial entity = new GBTutorial( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // value
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // userId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GBTutorial entity, int offset) {
        // Fills an existing instance in place, with the same null handling as the constructing
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(GBTutorial entity, long rowId) {
        // Writes the row id chosen by SQLite back into the entity so that later lookups by key
        // find this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GBTutorial entity) {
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
