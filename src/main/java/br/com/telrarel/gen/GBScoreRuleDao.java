/*
 * Maps GBScoreRule objects onto the GBSCORE_RULE table for AbstractDao and, unlike the simpler
 * DAOs, hands each attached entity a DaoSession so its score relation can be resolved. Columns
 * keep one order everywhere: id, scoreRuleType, value, recommendation, scoreId. The float value
 * sits in a REAL column, and scoreId holds a GBSCORE row id as a plain INTEGER. bindValues writes
 * fields by 1-based index, readEntity reads them by offset, and updateKeyAfterInsert copies the
 * new row id back.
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
 * DAO for table GBSCORE_RULE.
 */
public class GBScoreRuleDao extends AbstractDao<GBScoreRule, Long> {

    public static final String TABLENAME = "GBSCORE_RULE";

    /**
     * Properties of entity GBScoreRule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property ScoreRuleType = new Property(1, String.class, "scoreRuleType", false, "SCORE_RULE_TYPE");
        public final static Property Value = new Property(2, Float.class, "value", false, "VALUE");
        public final static Property Recommendation = new Property(3, String.class, "recommendation", false, "RECOMMENDATION");
        /**
         * Holds the id of a GBScore row; GBScoreRule.getScore uses it as the key to load.
         */
        public final static Property ScoreId = new Property(4, Long.class, "scoreId", false, "SCORE_ID");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and entities attached then cannot resolve getScore.
     */
    private DaoSession daoSession;

    public GBScoreRuleDao(DaoConfig config) {
        super(config);
    }

    public GBScoreRuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "'GBSCORE_RULE' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'SCORE_RULE_TYPE' TEXT," + // 1: scoreRuleType
                "'VALUE' REAL," + // 2: value
                "'RECOMMENDATION' TEXT," + // 3: recommendation
                "'SCORE_ID' INTEGER);"; // 4: scoreId
        // Any non-null db is already a SQLiteDatabase, so the SQLiteInstrumentation branch runs.
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GBSCORE_RULE'";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GBScoreRule entity) {
        // Unbound parameters are NULL, so clearing ensures each null field below is stored as NULL
        // and not as the previous rule's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null)
            stmt.bindLong(1, id);

        String scoreRuleType = entity.getScoreRuleType();
        if (scoreRuleType != null)
            stmt.bindString(2, scoreRuleType);

        Float value = entity.getValue();
        // Stored as a double in the REAL column; readEntity narrows it back with getFloat, which
        // restores the original float.
        if (value != null)
            stmt.bindDouble(3, value);

        String recommendation = entity.getRecommendation();
        if (recommendation != null)
            stmt.bindString(4, recommendation);

        Long scoreId = entity.getScoreId();
        // A null scoreId is stored as NULL, leaving the link empty.
        if (scoreId != null)
            stmt.bindLong(5, scoreId);
    }

    @Override
    protected void attachEntity(GBScoreRule entity) {
        // The base step runs first; then the session is injected, which GBScoreRule.getScore needs
        // to reach GBScoreDao.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key lives at offset+0; NULL yields null instead of the 0 that getLong would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GBScoreRule readEntity(Cursor cursor, int offset) {
        GBScoreRule entity = new GBScoreRule( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // scoreRuleType
                cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2), // value
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // recommendation
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // scoreId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GBScoreRule entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setScoreRuleType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2));
        entity.setRecommendation(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Updates scoreId only; a score already cached in the entity is reloaded later because
        // getScore compares its cached key with this new value.
        entity.setScoreId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(GBScoreRule entity, long rowId) {
        // ID is an INTEGER PRIMARY KEY, so the insert's row id is the rule's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GBScoreRule entity) {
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
