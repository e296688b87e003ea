/*
 * Maps GBCategory objects to the GBCATEGORY table through greenDAO's AbstractDao hooks: schema
 * statements, binding fields into reusable statements, reading rows back, and copying the inserted
 * row id into cid. It also keeps the DaoSession and hands it to each attached category.
 * getCategoryType needs that session to load the type named by CATEGORY_TYPE_ID. The four
 * properties, the four CREATE TABLE columns, statement parameters 1 to 4 and cursor offsets 0 to 3
 * share one order.
 */
package br.com.telrarel.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for GBCategory keyed by CID. */
public class GBCategoryDao extends AbstractDao<GBCategory, Long> {

    public static final String TABLENAME = "GBCATEGORY";

    /**
     * Properties of entity GBCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Cid = new Property(0, Long.class, "cid", true, "CID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property User = new Property(2, Boolean.class, "user", false, "USER");
        /**
         * Holds the GBCategoryType key as a plain INTEGER; createTable declares no foreign key
         * constraint on it.
         */
        public final static Property CategoryTypeId = new Property(3, Long.class, "categoryTypeId", false, "CATEGORY_TYPE_ID");
    }

    /**
     * Null when the DAO is built with the one-argument constructor. Categories attached then have
     * no session, so their getCategoryType throws DaoException.
     */
    private DaoSession daoSession;

    public GBCategoryDao(DaoConfig config) {
        super(config);
    }

    public GBCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true prepends IF NOT EXISTS, so an existing GBCATEGORY table is left in
        // place.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "'GBCATEGORY' (" + //
                "'CID' INTEGER PRIMARY KEY ," + // 0: cid
                "'NAME' TEXT," + // 1: name
                "'USER' INTEGER," + // 2: user
                "'CATEGORY_TYPE_ID' INTEGER);"; // 3: categoryTypeId
        // The parameter is typed SQLiteDatabase, so a non-null db always passes the instanceof
        // check and execution goes through SQLiteInstrumentation.execSQL.
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping discards all category rows; ifExists true avoids an error when the table is
        // absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GBCATEGORY'";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GBCategory entity) {
        // Clears leftovers from the previous use of the reused statement, so a null field below is
        // stored as NULL.
        stmt.clearBindings();

        Long cid = entity.getCid();
        if (cid != null) {
            stmt.bindLong(1, cid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        Boolean user = entity.getUser();
        if (user != null) {
            // user true binds 1 and false binds 0, stored in the INTEGER column USER.
            stmt.bindLong(3, user ? 1l : 0l);
        }

        Long categoryTypeId = entity.getCategoryTypeId();
        if (categoryTypeId != null) {
            stmt.bindLong(4, categoryTypeId);
        }
    }

    @Override
    protected void attachEntity(GBCategory entity) {
        super.attachEntity(entity);
        // Runs after the base attach and gives the category the session that its lazy category
        // type lookup requires.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GBCategory readEntity(Cursor cursor, int offset) {
        // cid, name, user and categoryTypeId come from offsets 0 to 3; user reads as true for any
        // nonzero value.
        GBCategory entity = new GBCategory( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // cid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // user
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // categoryTypeId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GBCategory entity, int offset) {
        // Refills an existing category. Setting categoryTypeId here leaves the cached category
        // type in place. If the id changed, the cached key no longer matches, so the next
        // getCategoryType reloads.
        entity.setCid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUser(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setCategoryTypeId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GBCategory entity, long rowId) {
        // Copies the SQLite row id into cid; for example, row id 12 makes cid 12.
        entity.setCid(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GBCategory entity) {
        if (entity != null) {
            // A null entity, or a category with no cid yet, gives a null key.
            return entity.getCid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Categories are mutable, so readEntity can refill existing instances in place.
        return true;
    }
}
