/*
 * Maps GBSerie entities to and from the GBSERIE SQLite table on top of greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues writes an entity's fields into a
 * prepared statement, and the readEntity methods rebuild fields from a cursor starting at a given
 * column offset. Column positions are fixed by the ordinals in Properties, and both the bind
 * indices (ordinal + 1) and the cursor offsets (offset + ordinal) follow them. The deep-load
 * methods build one cached SELECT that left-joins the category and statement tables, then slice
 * each joined row by column counts so a series, its category and its statement come from a single
 * query. Deep loading and entity attachment rely on the DaoSession given to the two-argument
 * constructor.
 */
package br.com.telrarel.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GBSerieDao extends AbstractDao<GBSerie, Long> {

    /**
     * Table name exposed to callers; the CREATE, DROP and join SQL below spell GBSERIE literally
     * rather than reading this constant.
     */
    public static final String TABLENAME = "GBSERIE";

    /**
     * Properties of entity GBSerie.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the ordinal, which both cursor offsets and bind indices
         * depend on, so reordering these means editing createTable, bindValues and both readEntity
         * methods together. Sid is the only property flagged as primary key.
         */
        public final static Property Sid = new Property(0, Long.class, "sid", true, "SID");
        public final static Property Start = new Property(1, Date.class, "start", false, "START");
        public final static Property End = new Property(2, Date.class, "end", false, "END");
        public final static Property Type = new Property(3, Long.class, "type", false, "TYPE");
        public final static Property Deleted = new Property(4, Boolean.class, "deleted", false, "DELETED");
        public final static Property Currency = new Property(5, String.class, "currency", false, "CURRENCY");
        public final static Property Label = new Property(6, String.class, "label", false, "LABEL");
        public final static Property Months = new Property(7, Long.class, "months", false, "MONTHS");
        public final static Property Commited = new Property(8, Boolean.class, "commited", false, "COMMITED");
        public final static Property Tags = new Property(9, String.class, "tags", false, "TAGS");
        public final static Property Value = new Property(10, Float.class, "value", false, "VALUE");
        public final static Property CategoryId = new Property(11, Long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property StatementId = new Property(12, Long.class, "statementId", false, "STATEMENT_ID");
    }

    /**
     * Set only by the two-argument constructor and null with the one-argument one; attachEntity,
     * getSelectDeep and loadCurrentDeep all read it, so deep loading needs the session
     * constructor.
     */
    private DaoSession daoSession;


    public GBSerieDao(DaoConfig config) {
        super(config);
    }

    public GBSerieDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true this yields CREATE TABLE IF NOT EXISTS, so running it against an
        // existing table does nothing instead of failing. Dates are stored as epoch milliseconds
        // in INTEGER columns, booleans as INTEGER 0 or 1, and the Float value as REAL.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "'GBSERIE' (" + //
                "'SID' INTEGER PRIMARY KEY ," + // 0: sid
                "'START' INTEGER," + // 1: start
                "'END' INTEGER," + // 2: end
                "'TYPE' INTEGER," + // 3: type
                "'DELETED' INTEGER," + // 4: deleted
                "'CURRENCY' TEXT," + // 5: currency
                "'LABEL' TEXT," + // 6: label
                "'MONTHS' INTEGER," + // 7: months
                "'COMMITED' INTEGER," + // 8: commited
                "'TAGS' TEXT," + // 9: tags
                "'VALUE' REAL," + // 10: value
                "'CATEGORY_ID' INTEGER," + // 11: categoryId
                "'STATEMENT_ID' INTEGER);"; // 12: statementId
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            // SQLiteInstrumentation.execSQL runs the same SQL while letting the New Relic agent
            // record the call.
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true yields DROP TABLE IF EXISTS 'GBSERIE', which tolerates a table that is not
        // there.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GBSERIE'";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GBSerie entity) {
        // Clearing first matters because the statement is reused across entities: a null field
        // skips its bind and must end up as SQL NULL, not the previous entity's value.
        stmt.clearBindings();

        // Bind indices are 1-based, one more than the Property ordinal, so sid (ordinal 0) is
        // index 1. A null sid leaves the key NULL, and SQLite then assigns the rowid on insert.
        Long sid = entity.getSid();
        if (sid != null)
            stmt.bindLong(1, sid);

        java.util.Date start = entity.getStart();
        // Dates are written as getTime() milliseconds; a start 1000 ms after the epoch is bound as
        // 1000 at index 2.
        if (start != null)
            stmt.bindLong(2, start.getTime());

        java.util.Date end = entity.getEnd();
        if (end != null)
            stmt.bindLong(3, end.getTime());

        Long type = entity.getType();
        if (type != null)
            stmt.bindLong(4, type);

        Boolean deleted = entity.getDeleted();
        // Booleans become 1 or 0, matching readEntity's getShort(...) != 0 decoding.
        if (deleted != null)
            stmt.bindLong(5, deleted ? 1l : 0l);

        String currency = entity.getCurrency();
        if (currency != null)
            stmt.bindString(6, currency);

        String label = entity.getLabel();
        if (label != null)
            stmt.bindString(7, label);

        Long months = entity.getMonths();
        if (months != null)
            stmt.bindLong(8, months);

        Boolean __commited = entity.getCommited();
        if (__commited != null)
            stmt.bindLong(9, __commited ? 1l : 0l);

        String tags = entity.getTags();
        if (tags != null)
            stmt.bindString(10, tags);

        Float value = entity.getValue();
        // The Float widens to double for bindDouble into the REAL column.
        if (value != null)
            stmt.bindDouble(11, value);

        Long categoryId = entity.getCategoryId();
        if (categoryId != null)
            stmt.bindLong(12, categoryId);

        Long statementId = entity.getStatementId();
        if (statementId != null)
            stmt.bindLong(13, statementId);
    }

    @Override
    protected void attachEntity(GBSerie entity) {
        // After the base class attaches the entity, it receives this DAO's session so its
        // relationship getters and active-entity calls can reach other DAOs.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset itself (Sid, ordinal 0); a NULL there yields null rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GBSerie readEntity(Cursor cursor, int offset) {
        // offset is where this entity's 13 columns begin in the row: 0 for a plain query, nonzero
        // when they follow another table's columns. Each NULL column maps to null instead of 0,
        // false or an epoch date, and booleans decode as nonzero, so a stored 2 reads as true.
        GBSerie entity = new GBSerie( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // sid
                cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // start
                cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // end
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // type
                cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // deleted
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // currency
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // label
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // months
                cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // commited
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // tags
                cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // value
                cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // categoryId
                cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12) // statementId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GBSerie entity, int offset) {
        // Same decoding as the constructing readEntity, but it overwrites the fields of an
        // existing instance instead of creating one.
        entity.setSid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStart(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setEnd(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDeleted(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setCurrency(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLabel(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMonths(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setCommited(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setTags(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setValue(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setCategoryId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setStatementId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GBSerie entity, long rowId) {
        // An INTEGER PRIMARY KEY column aliases SQLite's rowid, so the returned rowId is the key;
        // an insert returning 42 leaves getSid() equal to 42.
        entity.setSid(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GBSerie entity) {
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
        // Returning true lets AbstractDao run updates against this table.
        return true;
    }

    /**
     * Deep SELECT text, built on first use and reused by loadDeep and queryDeep.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Column order here defines the row layout loadCurrentDeep slices: every GBSERIE
            // column under alias T, then GBCATEGORY under T0, then GBSTATEMENT under T1.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getGBCategoryDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getGBStatementDao().getAllColumns());
            builder.append(" FROM GBSERIE T");
            // LEFT JOINs keep series whose CATEGORY_ID or STATEMENT_ID matches no row; their T0 or
            // T1 columns come back NULL.
            builder.append(" LEFT JOIN GBCATEGORY T0 ON T.'CATEGORY_ID'=T0.'CID'");
            builder.append(" LEFT JOIN GBSTATEMENT T1 ON T.'STATEMENT_ID'=T1.'SID'");
            // The trailing space lets callers append a clause such as WHERE directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected GBSerie loadCurrentDeep(Cursor cursor, boolean lock) {
        // The series fills columns 0 to 12, so with 13 own columns the category block starts at
        // offset 13.
        GBSerie entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        GBCategory category = loadCurrentOther(daoSession.getGBCategoryDao(), cursor, offset);
        entity.setCategory(category);
        // Moves past every category column so the statement block is read from 13 plus the
        // category's column count; this must follow the join order in getSelectDeep.
        offset += daoSession.getGBCategoryDao().getAllColumns().length;

        GBStatement statement = loadCurrentOther(daoSession.getGBStatementDao(), cursor, offset);
        entity.setStatement(statement);

        return entity;
    }

    public GBSerie loadDeep(Long key) {
        // assertSinglePk rejects entities without exactly one primary-key column; a null key
        // returns null without querying.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T.'SID'=? so the key is bound as a string argument instead of being concatenated
        // into the SQL.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        String[] keyArray = new String[]{key.toString()};
        Cursor cursor;
        SQLiteDatabase db = this.db;
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.rawQuery(sql, keyArray);
        } else {
            cursor = SQLiteInstrumentation.rawQuery((SQLiteDatabase) db, sql, keyArray);
        }

        try {
            // No row yields null, and a second row means the key matched more than once, raising
            // IllegalStateException with the row count. lock is true because no batch lock on the
            // identity scope is held here.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the exception.
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and returns a list of new GBSerie objects. */
    public List<GBSerie> loadAllDeepFromCursor(Cursor cursor) {
        // The list is presized to the row count; an empty cursor gives an empty list, and the
        // cursor is left open for the caller.
        int count = cursor.getCount();
        List<GBSerie> list = new ArrayList<GBSerie>(count);

        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and sized for count entries,
            // which is why loadCurrentDeep gets lock false; the finally unlocks it even if a row
            // fails to load.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    /**
     * Delegates to loadAllDeepFromCursor and closes the cursor afterwards, whether or not loading
     * throws.
     */
    protected List<GBSerie> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<GBSerie> queryDeep(String where, String... selectionArg) {
        Cursor cursor;
        SQLiteDatabase db = this.db;
        // where is appended verbatim after the select's trailing space, so it supplies its own
        // keyword and uses the T, T0 and T1 aliases, e.g. "WHERE T.'STATEMENT_ID'=?" with the
        // statement id as selectionArg.
        String sql = getSelectDeep() + where;
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.rawQuery(sql, selectionArg);
        } else {
            cursor = SQLiteInstrumentation.rawQuery((SQLiteDatabase) db, sql, selectionArg);
        }
        return loadDeepAllAndCloseCursor(cursor);
    }

}
