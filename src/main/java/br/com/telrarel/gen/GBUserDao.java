/*
 * Maps GBUser objects to and from the GBUSER table for AbstractDao. bindValues turns an entity
 * into nine statement parameters, the readEntity pair and readKey read them back from a cursor,
 * and attachEntity passes the DaoSession so the entity's update() can reach this DAO. Booleans are
 * stored as 0/1 integers and dates as epoch milliseconds, so every column except the four string
 * columns is INTEGER. Properties, the CREATE TABLE text, the bind indexes (ordinal plus one) and
 * the cursor offsets all share one column order, so a change must be made in all four.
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
 * DAO for table GBUSER.
 */
public class GBUserDao extends AbstractDao<GBUser, Long> {

    public static final String TABLENAME = "GBUSER";

    /**
     * Properties of entity GBUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Email = new Property(1, String.class, "email", false, "EMAIL");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Pin = new Property(3, String.class, "pin", false, "PIN");
        public final static Property SessionToken = new Property(4, String.class, "sessionToken", false, "SESSION_TOKEN");
        public final static Property KeepConnection = new Property(5, Boolean.class, "keepConnection", false, "KEEP_CONNECTION");
        public final static Property HasStatements = new Property(6, Boolean.class, "hasStatements", false, "HAS_STATEMENTS");
        /**
         * Declared with Date.class but kept in INTEGER columns; bindValues and readEntity do the
         * conversion.
         */
        public final static Property FirstTransaction = new Property(7, Date.class, "firstTransaction", false, "FIRST_TRANSACTION");
        public final static Property LastUpdate = new Property(8, Date.class, "lastUpdate", false, "LAST_UPDATE");
    }

    /**
     * Null when the DAO is built with the one-argument constructor; attachEntity then leaves
     * entities without a DAO, so GBUser.update() throws.
     */
    private DaoSession daoSession;

    public GBUserDao(DaoConfig config) {
        super(config);
    }

    public GBUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // KEEP_CONNECTION through LAST_UPDATE are INTEGER columns because of the boolean and date
        // conversions in bindValues and readEntity.
        String sql = "CREATE TABLE " + constraint + "'GBUSER' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'EMAIL' TEXT," + // 1: email
                "'NAME' TEXT," + // 2: name
                "'PIN' TEXT," + // 3: pin
                "'SESSION_TOKEN' TEXT," + // 4: sessionToken
                "'KEEP_CONNECTION' INTEGER," + // 5: keepConnection
                "'HAS_STATEMENTS' INTEGER," + // 6: hasStatements
                "'FIRST_TRANSACTION' INTEGER," + // 7: firstTransaction
                "'LAST_UPDATE' INTEGER);"; // 8: lastUpdate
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GBUSER'";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GBUser entity) {
        // The statement may be reused, so it is cleared first; otherwise a field left null below
        // would keep the previous user's value instead of becoming SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so SQLite assigns a row id, and updateKeyAfterInsert writes it
        // back into the entity.
        if (id != null)
            stmt.bindLong(1, id);

        String email = entity.getEmail();
        if (email != null)
            stmt.bindString(2, email);

        String name = entity.getName();
        if (name != null)
            stmt.bindString(3, name);

        String pin = entity.getPin();
        if (pin != null)
            stmt.bindString(4, pin);

        String sessionToken = entity.getSessionToken();
        if (sessionToken != null)
            stmt.bindString(5, sessionToken);

        Boolean keepConnection = entity.getKeepConnection();
        // true binds 1 and false binds 0. A null flag is left unbound and stored as NULL, which
        // readEntity turns back into null rather than false.
        if (keepConnection != null)
            stmt.bindLong(6, keepConnection ? 1l : 0l);

        Boolean hasStatements = entity.getHasStatements();
        if (hasStatements != null)
            stmt.bindLong(7, hasStatements ? 1l : 0l);

        java.util.Date firstTransaction = entity.getFirstTransaction();
        // getTime gives epoch milliseconds; for example, a Date one second after the epoch is
        // stored as 1000.
        if (firstTransaction != null)
            stmt.bindLong(8, firstTransaction.getTime());

        java.util.Date lastUpdate = entity.getLastUpdate();
        if (lastUpdate != null)
            stmt.bindLong(9, lastUpdate.getTime());
    }

    @Override
    protected void attachEntity(GBUser entity) {
        super.attachEntity(entity);
        // Runs after the base attach, so the entity receives this DAO's session and can call
        // update() on itself.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin; for example, offset 3 reads ID from column
        // 3 and LAST_UPDATE from column 11.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GBUser readEntity(Cursor cursor, int offset) {
        // Arguments follow the GBUser constructor and the column order; a stored 1 reads back as
        // true and 0 as false.
        GBUser entity = new GBUser( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // email
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pin
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sessionToken
                cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // keepConnection
                cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // hasStatements
                cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // firstTransaction
                cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)) // lastUpdate
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GBUser entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmail(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPin(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSessionToken(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setKeepConnection(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setHasStatements(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        // Rebuilds the Date from the stored milliseconds, which reverses the getTime call in
        // bindValues.
        entity.setFirstTransaction(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setLastUpdate(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
    }

    @Override
    protected Long updateKeyAfterInsert(GBUser entity, long rowId) {
        // Stores the SQLite row id in the entity so that later update() calls target this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GBUser entity) {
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
