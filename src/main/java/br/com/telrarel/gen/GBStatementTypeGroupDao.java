/*
 * Maps GBStatementTypeGroup entities to the two-column GBSTATEMENT_TYPE_GROUP table for greenDAO's
 * AbstractDao. bindValues writes STGID and NAME, and readKey and readEntity rebuild an entity from
 * a cursor row. attachEntity gives each entity the session it needs to load its statement types.
 * Unlike the other DAOs, this one has no relation query of its own.
 */
package br.com.telrarel.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for GBStatementTypeGroup keyed by STGID. */
public class GBStatementTypeGroupDao extends AbstractDao<GBStatementTypeGroup, Long> {

    /**
     * Must equal the name used in createTable and dropTable.
     */
    public static final String TABLENAME = "GBSTATEMENT_TYPE_GROUP";

    /**
     * Properties of entity GBStatementTypeGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key at ordinal 0; it binds at index 1 and is read from offset + 0.
         */
        public final static Property Stgid = new Property(0, Long.class, "stgid", true, "STGID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }

    /**
     * Stays null with the one-argument constructor, which leaves attached groups unable to load
     * their statement types.
     */
    private DaoSession daoSession;

    public GBStatementTypeGroupDao(DaoConfig config) {
        super(config);
    }

    public GBStatementTypeGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // STGID as INTEGER PRIMARY KEY is the rowid, so an insert with a null STGID gets one from
        // SQLite.
        String sql = "CREATE TABLE " + constraint + "'GBSTATEMENT_TYPE_GROUP' (" + //
                "'STGID' INTEGER PRIMARY KEY ," + // 0: stgid
                "'NAME' TEXT);"; // 1: name
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GBSTATEMENT_TYPE_GROUP'";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GBStatementTypeGroup entity) {
        // Clears leftover bindings first, because null fields below are skipped and must end up
        // NULL.
        stmt.clearBindings();

        Long stgid = entity.getStgid();
        if (stgid != null) {
            stmt.bindLong(1, stgid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    @Override
    protected void attachEntity(GBStatementTypeGroup entity) {
        super.attachEntity(entity);
        // Lets GBStatementTypeGroup.getStatementTypes reach GBStatementTypeDao through the
        // session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL STGID reads as a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GBStatementTypeGroup readEntity(Cursor cursor, int offset) {
        // Argument order matches the ordinals: STGID first, then NAME.
        GBStatementTypeGroup entity = new GBStatementTypeGroup( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // stgid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // name
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GBStatementTypeGroup entity, int offset) {
        // Overwrites both fields, so a NULL column clears a value the instance already held.
        entity.setStgid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GBStatementTypeGroup entity, long rowId) {
        // The rowid from the insert becomes the STGID; for example, rowId 12 sets stgid to 12.
        entity.setStgid(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GBStatementTypeGroup entity) {
        // A null entity returns a null key instead of throwing.
        if (entity != null) {
            return entity.getStgid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Reports to AbstractDao that these entities can be updated in place.
        return true;
    }
}
