/*
 * Maps GBStatement entities to the GBSTATEMENT table for greenDAO's AbstractDao. The base class
 * calls bindValues to write an entity into an insert or update statement, and readKey or
 * readEntity to turn a cursor row back into an entity. Property n is read from cursor offset + n
 * and bound at statement index n + 1, and the SID key sits at ordinal 3 rather than first.
 * attachEntity gives each entity the base class attaches the DaoSession, so its relation getters
 * can reach other DAOs. Two lazily built queries list the statements that share an account id or a
 * statement type id.
 */
package br.com.telrarel.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** DAO for GBStatement keyed by SID (column 3). */
public class GBStatementDao extends AbstractDao<GBStatement, Long> {

    /**
     * Must stay equal to the table name written into the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "GBSTATEMENT";

    /**
     * Properties of entity GBStatement.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal fixes the cursor column (offset + ordinal) and, plus one, the bind index,
         * so reordering these without matching createTable, bindValues and readEntity would shift
         * every column.
         */
        public final static Property CreditCardFinalNumbers = new Property(0, String.class, "creditCardFinalNumbers", false, "CREDIT_CARD_FINAL_NUMBERS");
        public final static Property Currency = new Property(1, String.class, "currency", false, "CURRENCY");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * The only property flagged as primary key; because it is ordinal 3, readKey reads offset
         * + 3 instead of the first column.
         */
        public final static Property Sid = new Property(3, Long.class, "sid", true, "SID");
        public final static Property Status = new Property(4, Integer.class, "status", false, "STATUS");
        /**
         * Declared Float but stored as REAL: bindValues widens it to double, and readEntity
         * narrows it back with getFloat.
         */
        public final static Property Value = new Property(5, Float.class, "value", false, "VALUE");
        public final static Property StatementTypeId = new Property(6, Long.class, "statementTypeId", false, "STATEMENT_TYPE_ID");
        public final static Property AccountId = new Property(7, Long.class, "accountId", false, "ACCOUNT_ID");
    }

    /**
     * Null when the one-argument constructor is used, so attachEntity then hands entities a null
     * session.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call of _queryGBAccount_Statements and reused for the rest of this DAO's
     * life.
     */
    private Query<GBStatement> gBAccount_StatementsQuery;
    private Query<GBStatement> gBStatementType_StatementsQuery;

    /**
     * Leaves daoSession null.
     */
    public GBStatementDao(DaoConfig config) {
        super(config);
    }

    public GBStatementDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the Properties ordinals. SID is INTEGER PRIMARY KEY, which makes
        // it the SQLite rowid, so an insert with no SID gets one assigned.
        String sql = "CREATE TABLE " + constraint + "'GBSTATEMENT' (" + //
                "'CREDIT_CARD_FINAL_NUMBERS' TEXT," + // 0: creditCardFinalNumbers
                "'CURRENCY' TEXT," + // 1: currency
                "'NAME' TEXT," + // 2: name
                "'SID' INTEGER PRIMARY KEY ," + // 3: sid
                "'STATUS' INTEGER," + // 4: status
                "'VALUE' REAL," + // 5: value
                "'STATEMENT_TYPE_ID' INTEGER," + // 6: statementTypeId
                "'ACCOUNT_ID' INTEGER);"; // 7: accountId
        // db has static type SQLiteDatabase, so any non-null db passes the test and the SQL goes
        // through the SQLiteInstrumentation wrapper.
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false the statement fails if the table is absent; with true it does
        // nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GBSTATEMENT'";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GBStatement entity) {
        // Runs first because the statement is reused across entities and null fields below are
        // skipped rather than bound. After clearing, a skipped index binds as NULL, so a value
        // left from the previous entity cannot leak in.
        stmt.clearBindings();

        String creditCardFinalNumbers = entity.getCreditCardFinalNumbers();
        if (creditCardFinalNumbers != null) {
            stmt.bindString(1, creditCardFinalNumbers);
        }

        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(2, currency);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        // A null SID is left unbound, so on insert SQLite picks the rowid and updateKeyAfterInsert
        // copies it back into the entity.
        Long sid = entity.getSid();
        if (sid != null) {
            stmt.bindLong(4, sid);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            // The Integer is widened through bindLong; readEntity reads it back with getInt.
            stmt.bindLong(5, status);
        }

        Float value = entity.getValue();
        if (value != null) {
            stmt.bindDouble(6, value);
        }

        Long statementTypeId = entity.getStatementTypeId();
        if (statementTypeId != null) {
            stmt.bindLong(7, statementTypeId);
        }

        Long accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindLong(8, accountId);
        }
    }

    @Override
    protected void attachEntity(GBStatement entity) {
        super.attachEntity(entity);
        // Runs after the base registration so each attached entity can resolve its relations
        // through the session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the SID column. offset lets the row start partway through a wider cursor: for
        // example, offset 5 reads column 8.
        return cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
    }

    /** @inheritdoc */
    @Override
    public GBStatement readEntity(Cursor cursor, int offset) {
        // NULL becomes a null field and any other value becomes its Java type, in
        // constructor-argument order that must match the ordinals.
        GBStatement entity = new GBStatement( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // creditCardFinalNumbers
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // currency
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // sid
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // status
                cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // value
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // statementTypeId
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // accountId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GBStatement entity, int offset) {
        // Overwrites all eight fields of an existing instance, so a NULL column clears the field
        // instead of keeping its old value.
        entity.setCreditCardFinalNumbers(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCurrency(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSid(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setStatus(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setValue(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setStatementTypeId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setAccountId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GBStatement entity, long rowId) {
        // The insert's rowid is the SID because SID is the INTEGER PRIMARY KEY. For example, if
        // SQLite assigns 42, sid becomes 42 and 42 is returned.
        entity.setSid(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GBStatement entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getSid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Reports to AbstractDao that entities of this type can be updated in place.
        return true;
    }

    /** Internal query to resolve the "statements" to-many relationship of GBAccount. */
    public List<GBStatement> _queryGBAccount_Statements(Long accountId) {
        // The lock covers only the lazy build, so two threads cannot both build and assign the
        // shared query.
        synchronized (this) {
            if (gBAccount_StatementsQuery == null) {
                QueryBuilder<GBStatement> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the real account id is set on each
                // call.
                queryBuilder.where(Properties.AccountId.eq(null));
                gBAccount_StatementsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the shared query, so setting the
        // parameter does not change the value another thread is running with.
        Query<GBStatement> query = gBAccount_StatementsQuery.forCurrentThread();
        query.setParameter(0, accountId);
        // For example, accountId 3 lists every statement whose ACCOUNT_ID is 3.
        return query.list();
    }

    /** Internal query to resolve the "statements" to-many relationship of GBStatementType. */
    public List<GBStatement> _queryGBStatementType_Statements(Long statementTypeId) {
        // Same lazy, locked build as the account query; GBStatementType.getStatements calls this
        // method with its stid.
        synchronized (this) {
            if (gBStatementType_StatementsQuery == null) {
                QueryBuilder<GBStatement> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.StatementTypeId.eq(null));
                gBStatementType_StatementsQuery = queryBuilder.build();
            }
        }
        Query<GBStatement> query = gBStatementType_StatementsQuery.forCurrentThread();
        // Slot 0 was reserved by eq(null) at build time and is filled here with the statement type
        // id.
        query.setParameter(0, statementTypeId);
        return query.list();
    }
}
