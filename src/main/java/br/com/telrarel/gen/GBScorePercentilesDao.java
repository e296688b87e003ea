/*
 * Persists GBScorePercentiles objects in the GBSCORE_PERCENTILES table through AbstractDao. Both
 * non-key fields are strings stored in TEXT columns, so no conversion happens beyond null checks.
 * The column order id, scoreRuleType, value is shared by Properties, the CREATE statement,
 * bindValues and the two readEntity methods, and must stay aligned across all of them. New rows
 * get their id from SQLite, which updateKeyAfterInsert copies back into the entity.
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
 * DAO for table GBSCORE_PERCENTILES.
 */
public class GBScorePercentilesDao extends AbstractDao<GBScorePercentiles, Long> {

    public static final String TABLENAME = "GBSCORE_PERCENTILES";

    /**
     * Properties of entity GBScorePercentiles.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * The column name SCORE_RULE_TYPE here must equal the one in createTable, or queries built
         * on this property name a column that does not exist.
         */
        public final static Property ScoreRuleType = new Property(1, String.class, "scoreRuleType", false, "SCORE_RULE_TYPE");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
    }

    public GBScorePercentilesDao(DaoConfig config) {
        super(config);
    }

    public GBScorePercentilesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "'GBSCORE_PERCENTILES' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'SCORE_RULE_TYPE' TEXT," + // 1: scoreRuleType
                "'VALUE' TEXT);"; // 2: value
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes the statement fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GBSCORE_PERCENTILES'";
        // A non-null db always takes the second branch, since the parameter is declared as
        // SQLiteDatabase.
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GBScorePercentiles entity) {
        // Needed because bindValues only binds non-null fields; without clearing, a null value
        // would keep the string bound for the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null)
            stmt.bindLong(1, id);

        String scoreRuleType = entity.getScoreRuleType();
        // A null string is left unbound, which SQLite stores as NULL.
        if (scoreRuleType != null)
            stmt.bindString(2, scoreRuleType);

        String value = entity.getValue();
        if (value != null)
            stmt.bindString(3, value);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GBScorePercentiles readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so a NULL id gives null, not the 0 that
        // getLong would return.
        GBScorePercentiles entity = new GBScorePercentiles( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // scoreRuleType
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // value
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GBScorePercentiles entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setScoreRuleType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(GBScorePercentiles entity, long rowId) {
        // The row id SQLite assigned is the ID column's value, so copying it makes the entity's
        // key match the stored row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GBScorePercentiles entity) {
        // A null entity yields a null key rather than an exception.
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
