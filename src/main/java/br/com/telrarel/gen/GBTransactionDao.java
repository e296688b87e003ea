/*
 * Maps GBTransaction entities to the 17-column GBTRANSACTION table for greenDAO's AbstractDao.
 * bindValues writes each non-null field at index ordinal + 1, and readEntity reads ordinal n from
 * cursor offset + n, so Properties, createTable, bindValues and both readEntity forms must list
 * the columns in the same order. Dates travel as epoch milliseconds and booleans as 0 or 1
 * integers. attachEntity gives each entity the session its relation getters need. One cached query
 * lists the transactions that carry a given serie id.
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

/** DAO for GBTransaction keyed by TID. */
public class GBTransactionDao extends AbstractDao<GBTransaction, Long> {

    /**
     * Must equal the name used in the CREATE and DROP statements.
     */
    public static final String TABLENAME = "GBTRANSACTION";

    /**
     * Properties of entity GBTransaction.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key at ordinal 0, bound at index 1 and read from offset + 0.
         */
        public final static Property Tid = new Property(0, Long.class, "tid", true, "TID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Label = new Property(2, String.class, "label", false, "LABEL");
        public final static Property Currency = new Property(3, String.class, "currency", false, "CURRENCY");
        public final static Property Tags = new Property(4, String.class, "tags", false, "TAGS");
        public final static Property OriginalValue = new Property(5, String.class, "originalValue", false, "ORIGINAL_VALUE");
        public final static Property Value = new Property(6, String.class, "value", false, "VALUE");
        /**
         * Declared as java.util.Date, but the column is INTEGER holding milliseconds.
         */
        public final static Property Date = new Property(7, java.util.Date.class, "date", false, "DATE");
        /**
         * DELETED, DUPLICATED and VIRTUAL are INTEGER columns read back as Boolean, where any
         * non-zero value is true.
         */
        public final static Property Deleted = new Property(8, Boolean.class, "deleted", false, "DELETED");
        public final static Property Duplicated = new Property(9, Boolean.class, "duplicated", false, "DUPLICATED");
        public final static Property Virtual = new Property(10, Boolean.class, "virtual", false, "VIRTUAL");
        public final static Property Months = new Property(11, Long.class, "months", false, "MONTHS");
        public final static Property ParentId = new Property(12, Long.class, "parentId", false, "PARENT_ID");
        /**
         * A Float stored as REAL, widened with bindDouble and narrowed with getFloat.
         */
        public final static Property ExchangeValue = new Property(13, Float.class, "exchangeValue", false, "EXCHANGE_VALUE");
        public final static Property CategoryId = new Property(14, Long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property StatementId = new Property(15, Long.class, "statementId", false, "STATEMENT_ID");
        /**
         * Last ordinal, 16, so it binds at index 17.
         */
        public final static Property SerieId = new Property(16, Long.class, "serieId", false, "SERIE_ID");
    }

    /**
     * Null when the one-argument constructor is used, which leaves attached transactions detached
     * for relation lookups.
     */
    private DaoSession daoSession;

    /**
     * Built once, on the first call of _queryGBSerie_Transactions.
     */
    private Query<GBTransaction> gBSerie_TransactionsQuery;

    public GBTransactionDao(DaoConfig config) {
        super(config);
    }

    public GBTransactionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TID as INTEGER PRIMARY KEY is the rowid, which updateKeyAfterInsert copies back. DATE
        // and the three flags are plain INTEGER, so they allow NULL.
        String sql = "CREATE TABLE " + constraint + "'GBTRANSACTION' (" + //
                "'TID' INTEGER PRIMARY KEY ," + // 0: tid
                "'NAME' TEXT," + // 1: name
                "'LABEL' TEXT," + // 2: label
                "'CURRENCY' TEXT," + // 3: currency
                "'TAGS' TEXT," + // 4: tags
                "'ORIGINAL_VALUE' TEXT," + // 5: originalValue
                "'VALUE' TEXT," + // 6: value
                "'DATE' INTEGER," + // 7: date
                "'DELETED' INTEGER," + // 8: deleted
                "'DUPLICATED' INTEGER," + // 9: duplicated
                "'VIRTUAL' INTEGER," + // 10: virtual
                "'MONTHS' INTEGER," + // 11: months
                "'PARENT_ID' INTEGER," + // 12: parentId
                "'EXCHANGE_VALUE' REAL," + // 13: exchangeValue
                "'CATEGORY_ID' INTEGER," + // 14: categoryId
                "'STATEMENT_ID' INTEGER," + // 15: statementId
                "'SERIE_ID' INTEGER);"; // 16: serieId
        // db is typed SQLiteDatabase, so any non-null db takes the instrumented branch.
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GBTRANSACTION'";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GBTransaction entity) {
        // Null fields below are skipped, so clearing first makes them bind as NULL instead of
        // keeping the previous entity's values.
        stmt.clearBindings();

        // A null TID stays unbound, letting SQLite choose the rowid on insert.
        Long tid = entity.getTid();
        if (tid != null) {
            stmt.bindLong(1, tid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(3, label);
        }

        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(4, currency);
        }

        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(5, tags);
        }

        String originalValue = entity.getOriginalValue();
        if (originalValue != null) {
            stmt.bindString(6, originalValue);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(7, value);
        }

        java.util.Date date = entity.getDate();
        if (date != null) {
            // Stored as milliseconds since the epoch; readEntity rebuilds the Date with new
            // Date(millis), so the two stay paired.
            stmt.bindLong(8, date.getTime());
        }

        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            // true is stored as 1 and false as 0. A null flag is left unbound and stays NULL, so
            // it reads back as null rather than false.
            stmt.bindLong(9, deleted ? 1l : 0l);
        }

        Boolean duplicated = entity.getDuplicated();
        if (duplicated != null) {
            stmt.bindLong(10, duplicated ? 1l : 0l);
        }

        Boolean virtual = entity.getVirtual();
        if (virtual != null) {
            stmt.bindLong(11, virtual ? 1l : 0l);
        }

        Long months = entity.getMonths();
        if (months != null) {
            stmt.bindLong(12, months);
        }

        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(13, parentId);
        }

        Float exchangeValue = entity.getExchangeValue();
        if (exchangeValue != null) {
            // Widens the Float to double for the REAL column.
            stmt.bindDouble(14, exchangeValue);
        }

        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(15, categoryId);
        }

        Long statementId = entity.getStatementId();
        if (statementId != null) {
            stmt.bindLong(16, statementId);
        }

        Long serieId = entity.getSerieId();
        if (serieId != null) {
            // Index 17 is SERIE_ID, the value _queryGBSerie_Transactions filters on.
            stmt.bindLong(17, serieId);
        }
    }

    @Override
    protected void attachEntity(GBTransaction entity) {
        super.attachEntity(entity);
        // Without the session, getCategory and getStatement on a returned transaction throw
        // DaoException.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // TID is column 0, so only offset shifts it; for example, offset 4 reads column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GBTransaction readEntity(Cursor cursor, int offset) {
        // Arguments follow the ordinals. Each NULL column becomes null, a DATE value becomes a
        // Date, and flags become true when their short value is non-zero, so 2 also reads as true.
        GBTransaction entity = new GBTransaction( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // label
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // currency
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tags
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // originalValue
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // value
                cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // date
                cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // deleted
                cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // duplicated
                cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // virtual
                cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // months
                cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // parentId
                cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13), // exchangeValue
                cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // categoryId
                cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // statementId
                cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16) // serieId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GBTransaction entity, int offset) {
        // Rewrites all 17 fields of an existing instance, so NULL columns clear fields that were
        // set before.
        entity.setTid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLabel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCurrency(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTags(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOriginalValue(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setValue(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Uses the same millisecond conversion as the constructor form above.
        entity.setDate(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        // The flag setters receive null for NULL columns, replacing any false default the instance
        // held.
        entity.setDeleted(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setDuplicated(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setVirtual(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setMonths(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setParentId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setExchangeValue(cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13));
        entity.setCategoryId(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setStatementId(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setSerieId(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GBTransaction entity, long rowId) {
        // The rowid from the insert becomes TID; for example, rowId 100 sets tid to 100 and
        // returns 100.
        entity.setTid(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GBTransaction entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getTid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Reports to AbstractDao that transactions can be updated in place.
        return true;
    }

    /** Internal query to resolve the "transactions" to-many relationship of GBSerie. */
    public List<GBTransaction> _queryGBSerie_Transactions(Long serieId) {
        // The lock guards only the lazy build of the shared query, so two threads cannot both
        // create and assign it.
        synchronized (this) {
            if (gBSerie_TransactionsQuery == null) {
                QueryBuilder<GBTransaction> queryBuilder = queryBuilder();
                // eq(null) reserves parameter slot 0, which each call fills with its own serie id.
                queryBuilder.where(Properties.SerieId.eq(null));
                gBSerie_TransactionsQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own copy of the shared query, so setting the parameter here does
        // not affect another caller.
        Query<GBTransaction> query = gBSerie_TransactionsQuery.forCurrentThread();
        query.setParameter(0, serieId);
        // For example, serieId 5 lists every transaction whose SERIE_ID is 5.
        return query.list();
    }
}
