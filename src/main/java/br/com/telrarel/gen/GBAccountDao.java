/*
 * Maps GBAccount objects to rows of the GBACCOUNT table for greenDAO's AbstractDao, which calls
 * the hooks defined here. createTable and dropTable manage the schema, and bindValues writes an
 * entity's fields into an insert or update statement. The two readEntity overloads build or refill
 * an entity from a cursor row, and updateKeyAfterInsert writes the new row id back into aid.
 * Column position is the shared contract: Properties ordinal n, the n-th column in the CREATE
 * TABLE text, statement parameter n+1 and cursor column offset+n must all name the same field.
 * Each attached entity receives the DaoSession this DAO was built with.
 */
package br.com.telrarel.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for GBAccount keyed by AID. */
public class GBAccountDao extends AbstractDao<GBAccount, Long> {

    /**
     * Table name string; it matches the quoted name used in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "GBACCOUNT";

    /**
     * Properties of entity GBAccount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Aid is flagged as the primary key (the true argument), matching AID INTEGER PRIMARY
         * KEY in createTable. The first argument is the ordinal that fixes where the column sits
         * in statements and cursor rows.
         */
        public final static Property Aid = new Property(0, Long.class, "aid", true, "AID");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property Agency = new Property(2, String.class, "agency", false, "AGENCY");
        public final static Property ConnectionType = new Property(3, String.class, "connectionType", false, "CONNECTION_TYPE");
        public final static Property CreditCardNumber = new Property(4, String.class, "creditCardNumber", false, "CREDIT_CARD_NUMBER");
        public final static Property Digit = new Property(5, String.class, "digit", false, "DIGIT");
        public final static Property ErrorMessage = new Property(6, String.class, "errorMessage", false, "ERROR_MESSAGE");
        public final static Property Name = new Property(7, String.class, "name", false, "NAME");
        /**
         * Error is a Boolean held in an INTEGER column, and LastUpdate a Date held in an INTEGER
         * column; bindValues and readEntity do the conversions.
         */
        public final static Property Error = new Property(8, Boolean.class, "error", false, "ERROR");
        public final static Property ErrorId = new Property(9, Long.class, "errorId", false, "ERROR_ID");
        public final static Property LastUpdate = new Property(10, java.util.Date.class, "lastUpdate", false, "LAST_UPDATE");
        public final static Property Status = new Property(11, Integer.class, "status", false, "STATUS");
        public final static Property Type = new Property(12, Integer.class, "type", false, "TYPE");
        public final static Property BankId = new Property(13, Long.class, "bankId", false, "BANK_ID");
    }

    /**
     * Stays null when the one-argument constructor is used, in which case attachEntity hands null
     * to each entity.
     */
    private DaoSession daoSession;

    public GBAccountDao(DaoConfig config) {
        super(config);
    }

    public GBAccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'GBACCOUNT'
        // (...), so it leaves an existing table in place instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "'GBACCOUNT' (" + //
                "'AID' INTEGER PRIMARY KEY ," + // 0: aid
                "'ACCOUNT' TEXT," + // 1: account
                "'AGENCY' TEXT," + // 2: agency
                "'CONNECTION_TYPE' TEXT," + // 3: connectionType
                "'CREDIT_CARD_NUMBER' TEXT," + // 4: creditCardNumber
                "'DIGIT' TEXT," + // 5: digit
                "'ERROR_MESSAGE' TEXT," + // 6: errorMessage
                "'NAME' TEXT," + // 7: name
                "'ERROR' INTEGER," + // 8: error
                "'ERROR_ID' INTEGER," + // 9: errorId
                "'LAST_UPDATE' INTEGER," + // 10: lastUpdate
                "'STATUS' INTEGER," + // 11: status
                "'TYPE' INTEGER," + // 12: type
                "'BANK_ID' INTEGER);"; // 13: bankId
        // The parameter is declared as SQLiteDatabase, so for any non-null db the instanceof test
        // holds and the statement goes through SQLiteInstrumentation.execSQL, which takes the
        // database and the SQL text.
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true yields DROP TABLE IF EXISTS 'GBACCOUNT', which does nothing when the table
        // is missing instead of raising an error; dropping removes every stored account.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GBACCOUNT'";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GBAccount entity) {
        // Clearing first matters because AbstractDao reuses its compiled statements. A parameter
        // skipped below for a null field then stays NULL instead of keeping the previous entity's
        // value. Parameter indices are 1-based, so field ordinal n goes to index n+1.
        stmt.clearBindings();

        Long aid = entity.getAid();
        // A null aid leaves parameter 1 unbound, so it is NULL. On insert SQLite then picks the
        // INTEGER PRIMARY KEY itself, and updateKeyAfterInsert copies it back.
        if (aid != null) {
            stmt.bindLong(1, aid);
        }

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }

        String agency = entity.getAgency();
        if (agency != null) {
            stmt.bindString(3, agency);
        }

        String connectionType = entity.getConnectionType();
        if (connectionType != null) {
            stmt.bindString(4, connectionType);
        }

        String creditCardNumber = entity.getCreditCardNumber();
        if (creditCardNumber != null) {
            stmt.bindString(5, creditCardNumber);
        }

        String digit = entity.getDigit();
        if (digit != null) {
            stmt.bindString(6, digit);
        }

        String errorMessage = entity.getErrorMessage();
        if (errorMessage != null) {
            stmt.bindString(7, errorMessage);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }

        Boolean error = entity.getError();
        if (error != null) {
            // Stored as 1 for true and 0 for false; readEntity turns any nonzero value back into
            // true.
            stmt.bindLong(9, error ? 1l : 0l);
        }

        Long errorId = entity.getErrorId();
        if (errorId != null) {
            stmt.bindLong(10, errorId);
        }

        java.util.Date lastUpdate = entity.getLastUpdate();
        if (lastUpdate != null) {
            // Stored as milliseconds since the epoch from Date.getTime; for example, a Date of
            // 1000 ms binds 1000 and reads back as new Date(1000).
            stmt.bindLong(11, lastUpdate.getTime());
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(12, status);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(13, type);
        }

        Long bankId = entity.getBankId();
        if (bankId != null) {
            stmt.bindLong(14, bankId);
        }
    }

    @Override
    protected void attachEntity(GBAccount entity) {
        super.attachEntity(entity);
        // Runs after the base attach and gives the entity this DAO's session; if the daoSession
        // field is null, the entity gets null.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns. The offset lets those columns start later
        // in a wider row; for example, offset 14 reads the key from column 14.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GBAccount readEntity(Cursor cursor, int offset) {
        // Reads the 14 columns in ordinal order, and every SQL NULL becomes a null field. error
        // comes from getShort(..) != 0, so a stored 2 or -1 reads as true.
        GBAccount entity = new GBAccount( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // aid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // agency
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // connectionType
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // creditCardNumber
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // digit
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // errorMessage
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // name
                cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // error
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // errorId
                cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // lastUpdate
                cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // status
                cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // type
                cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // bankId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GBAccount entity, int offset) {
        // Refills an existing entity in place using the same column layout. Each setter receives
        // null for a NULL column, so stale values are overwritten rather than kept.
        entity.setAid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAgency(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setConnectionType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreditCardNumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDigit(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setErrorMessage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setError(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setErrorId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setLastUpdate(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setStatus(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setType(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setBankId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GBAccount entity, long rowId) {
        // rowId is the SQLite row id of the inserted row. Because AID is INTEGER PRIMARY KEY, that
        // row id is the row's key, so the entity now holds the stored key.
        entity.setAid(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GBAccount entity) {
        if (entity != null) {
            // A null entity gives a null key instead of throwing; an entity with no aid yet also
            // yields null.
            return entity.getAid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returns true, matching GBAccount having a setter for every column, which the in-place
        // readEntity overload above uses.
        return true;
    }
}
