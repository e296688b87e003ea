/*
 * Maps GBContract objects to the GBCONTRACT table, storing the three Boolean flags as INTEGER 1 or
 * 0 and the message as TEXT. It follows the same bind, read and key write-back path as the other
 * DAOs here. In attachEntity it also hands its DaoSession to the entity, which is what lets
 * GBContract.update reach this DAO.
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
 * DAO for table GBCONTRACT.
 */
public class GBContractDao extends AbstractDao<GBContract, Long> {

    public static final String TABLENAME = "GBCONTRACT";

    /**
     * Properties of entity GBContract.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Terms = new Property(1, Boolean.class, "terms", false, "TERMS");
        public final static Property Privacy = new Property(2, Boolean.class, "privacy", false, "PRIVACY");
        public final static Property Automatic = new Property(3, Boolean.class, "automatic", false, "AUTOMATIC");
        public final static Property Message = new Property(4, String.class, "message", false, "MESSAGE");
    }

    /**
     * Only the two-argument constructor sets this. With the one-argument constructor it stays
     * null, attached entities get no DAO, and their update call throws DaoException.
     */
    private DaoSession daoSession;

    public GBContractDao(DaoConfig config) {
        super(config);
    }

    public GBContractDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "'GBCONTRACT' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'TERMS' INTEGER," + // 1: terms
                "'PRIVACY' INTEGER," + // 2: privacy
                "'AUTOMATIC' INTEGER," + // 3: automatic
                "'MESSAGE' TEXT);"; // 4: message
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GBCONTRACT'";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GBContract entity) {
        // Resets earlier bindings so any null field below binds as NULL rather than keeping a
        // value from the last entity bound to this statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null)
            stmt.bindLong(1, id);

        Boolean terms = entity.getTerms();
        // A null flag stays NULL, true binds 1 and false binds 0; for example terms true, privacy
        // false and automatic null store 1, 0 and NULL.
        if (terms != null)
            stmt.bindLong(2, terms ? 1l : 0l);

        Boolean privacy = entity.getPrivacy();
        if (privacy != null)
            stmt.bindLong(3, privacy ? 1l : 0l);

        Boolean automatic = entity.getAutomatic();
        if (automatic != null)
            stmt.bindLong(4, automatic ? 1l : 0l);

        String message = entity.getMessage();
        if (message != null)
            stmt.bindString(5, message);
    }

    @Override
    protected void attachEntity(GBContract entity) {
        // The base class's attach step runs first. The session is then handed to the entity, whose
        // __setDaoSession looks up this DAO from it for later update calls.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GBContract readEntity(Cursor cursor, int offset) {
        // Flags are read with getShort and compared to zero, so any nonzero stored integer, such
        // as 2, comes back as true, and a NULL column stays null rather than false.
        GBContract entity = new GBContract( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // terms
                cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // privacy
                cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // automatic
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // message
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GBContract entity, int offset) {
        // Overwrites all five fields of the given object, setting to null any field whose column
        // is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTerms(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setPrivacy(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setAutomatic(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setMessage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(GBContract entity, long rowId) {
        // ID is INTEGER PRIMARY KEY, so it aliases SQLite's row id; inserting with a null id lets
        // SQLite pick one, and this copies it into the object.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GBContract entity) {
        // A null entity yields a null key instead of throwing.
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
