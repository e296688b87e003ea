/*
 * Maps GBBank objects to the GBBANK table for greenDAO's AbstractDao. createTable and dropTable
 * handle the schema, and bindValues copies fields into a prepared statement. The two readEntity
 * forms build or refill a GBBank from a cursor row, and updateKeyAfterInsert stores the assigned
 * row id as bid. Properties ordinals, CREATE TABLE column order, statement parameter numbers
 * (ordinal+1) and cursor offsets all follow the same eight-column sequence. This DAO keeps no
 * session of its own and attaches none to loaded banks.
 */
package br.com.telrarel.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for GBBank keyed by BID. */
public class GBBankDao extends AbstractDao<GBBank, Long> {

    /**
     * Table name; it must stay equal to the quoted name inside createTable and dropTable.
     */
    public static final String TABLENAME = "GBBANK";

    /**
     * Properties of entity GBBank.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Bid is the only property marked as the primary key. Active is a Boolean kept in an
         * INTEGER column.
         */
        public final static Property Bid = new Property(0, Long.class, "bid", true, "BID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Active = new Property(2, Boolean.class, "active", false, "ACTIVE");
        public final static Property Status = new Property(3, Integer.class, "status", false, "STATUS");
        public final static Property Color = new Property(4, String.class, "color", false, "COLOR");
        public final static Property Identifier = new Property(5, String.class, "identifier", false, "IDENTIFIER");
        public final static Property Number = new Property(6, Integer.class, "number", false, "NUMBER");
        public final static Property Image_mini = new Property(7, Integer.class, "image_mini", false, "IMAGE_MINI");
    }

    public GBBankDao(DaoConfig config) {
        super(config);
    }

    public GBBankDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to AbstractDao; this class keeps no copy of its own.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true yields CREATE TABLE IF NOT EXISTS 'GBBANK', which leaves an existing
        // table as it is rather than failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "'GBBANK' (" + //
                "'BID' INTEGER PRIMARY KEY ," + // 0: bid
                "'NAME' TEXT," + // 1: name
                "'ACTIVE' INTEGER," + // 2: active
                "'STATUS' INTEGER," + // 3: status
                "'COLOR' TEXT," + // 4: color
                "'IDENTIFIER' TEXT," + // 5: identifier
                "'NUMBER' INTEGER," + // 6: number
                "'IMAGE_MINI' INTEGER);"; // 7: image_mini
        // db is typed SQLiteDatabase, so a non-null db always passes the instanceof check and the
        // SQL goes through SQLiteInstrumentation.execSQL.
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error; with true it does
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GBBANK'";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GBBank entity) {
        // The statement is reused between entities, so clearing stops a null field from inheriting
        // the previous bank's bound value; unbound parameters bind as NULL.
        stmt.clearBindings();

        Long bid = entity.getBid();
        if (bid != null) {
            stmt.bindLong(1, bid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        Boolean active = entity.getActive();
        if (active != null) {
            // active true binds 1 and false binds 0; readEntity reads any nonzero value back as
            // true.
            stmt.bindLong(3, active ? 1l : 0l);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(4, status);
        }

        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(5, color);
        }

        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(6, identifier);
        }

        Integer number = entity.getNumber();
        if (number != null) {
            stmt.bindLong(7, number);
        }

        Integer image_mini = entity.getImage_mini();
        if (image_mini != null) {
            stmt.bindLong(8, image_mini);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+0 holds BID; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GBBank readEntity(Cursor cursor, int offset) {
        // Builds the bank through the eight-argument constructor in ordinal order, so any
        // reordering of those constructor parameters must be mirrored here. NULL columns become
        // null fields.
        GBBank entity = new GBBank( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // bid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // active
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // status
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // color
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // identifier
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // number
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // image_mini
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GBBank entity, int offset) {
        // Overwrites every field of the given bank from the row, bid included, with null for each
        // NULL column.
        entity.setBid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setActive(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setColor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIdentifier(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNumber(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setImage_mini(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GBBank entity, long rowId) {
        // A bank inserted with a null bid gets the SQLite-assigned row id here, because BID is
        // INTEGER PRIMARY KEY. For example, row id 7 sets bid to 7, and 7 is returned as the key.
        entity.setBid(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GBBank entity) {
        if (entity != null) {
            // A null entity yields a null key rather than an exception.
            return entity.getBid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Banks are mutable through their setters, which the refill form of readEntity relies on.
        return true;
    }
}
