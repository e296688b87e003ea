/*
 * Maps GBCategoryType objects to the GBCATEGORY_TYPE table for greenDAO's AbstractDao. For writes,
 * bindValues fills a statement by column position. For reads, readKey and the two readEntity
 * methods pull values by cursor offset. After an insert, updateKeyAfterInsert writes the new row
 * id back into the object. Binding and reading both depend on createTable listing columns in
 * Properties ordinal order.
 */
package br.com.telrarel.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for GBCategoryType keyed by CTID. */
public class GBCategoryTypeDao extends AbstractDao<GBCategoryType, Long> {

    public static final String TABLENAME = "GBCATEGORY_TYPE";

    /**
     * Properties of entity GBCategoryType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is the column's ordinal: bindValues uses ordinal
         * plus one as the statement index, and the readers use offset plus ordinal as the cursor
         * index. The true flag marks CTID as the key.
         */
        public final static Property Ctid = new Property(0, Long.class, "ctid", true, "CTID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Color = new Property(2, String.class, "color", false, "COLOR");
    }

    public GBCategoryTypeDao(DaoConfig config) {
        super(config);
    }

    public GBCategoryTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table leaves it
        // unchanged instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "'GBCATEGORY_TYPE' (" + //
                "'CTID' INTEGER PRIMARY KEY ," + // 0: ctid
                "'NAME' TEXT," + // 1: name
                "'COLOR' TEXT);"; // 2: color
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GBCATEGORY_TYPE'";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GBCategoryType entity) {
        // Clearing first matters if the statement is reused: a null field below is left unbound,
        // and without this reset it would carry the previous entity's value instead of NULL.
        stmt.clearBindings();

        Long ctid = entity.getCtid();
        if (ctid != null) {
            stmt.bindLong(1, ctid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(3, color);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GBCategoryType readEntity(Cursor cursor, int offset) {
        // Offset is where this entity's columns start in the cursor row: with offset 0, CTID, NAME
        // and COLOR are columns 0, 1 and 2; with offset 4 they are 4, 5 and 6.
        GBCategoryType entity = new GBCategoryType( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ctid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // color
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GBCategoryType entity, int offset) {
        entity.setCtid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setColor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GBCategoryType entity, long rowId) {
        // CTID is INTEGER PRIMARY KEY, so SQLite treats it as the row id; an insert with a null
        // ctid gets a fresh id, which is copied into the object here.
        entity.setCtid(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GBCategoryType entity) {
        if (entity != null) {
            return entity.getCtid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
