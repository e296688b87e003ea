/*
 * Maps GBUserBudget objects to and from the GBUSER_BUDGET table for AbstractDao. bindValues writes
 * an entity's fields as statement parameters, and readEntity and readKey read them back from a
 * cursor. attachEntity gives each attached entity the DaoSession, so its category lookup and
 * delete() work. Properties, the CREATE TABLE text, the bind indexes (ordinal plus one) and the
 * cursor offsets all share one column order.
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
 * DAO for table GBUSER_BUDGET.
 */
public class GBUserBudgetDao extends AbstractDao<GBUserBudget, Long> {

    public static final String TABLENAME = "GBUSER_BUDGET";

    /**
     * Properties of entity GBUserBudget.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Months = new Property(1, Integer.class, "months", false, "MONTHS");
        public final static Property Goal = new Property(2, Float.class, "goal", false, "GOAL");
        public final static Property CategoryId = new Property(3, Long.class, "categoryId", false, "CATEGORY_ID");
    }

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attached entities end up without a session.
     */
    private DaoSession daoSession;

    public GBUserBudgetDao(DaoConfig config) {
        super(config);
    }

    public GBUserBudgetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // CATEGORY_ID is a plain INTEGER with no foreign key, so the schema itself does not tie a
        // budget to an existing category.
        String sql = "CREATE TABLE " + constraint + "'GBUSER_BUDGET' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'MONTHS' INTEGER," + // 1: months
                "'GOAL' REAL," + // 2: goal
                "'CATEGORY_ID' INTEGER);"; // 3: categoryId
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
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GBUSER_BUDGET'";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GBUserBudget entity) {
        // The statement may be reused, so it is cleared first; otherwise a null field below would
        // keep the previous entity's value instead of becoming SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null)
            stmt.bindLong(1, id);

        Integer months = entity.getMonths();
        if (months != null)
            stmt.bindLong(2, months);

        Float goal = entity.getGoal();
        // The Float is widened to double for the REAL column, and readEntity narrows it back with
        // getFloat, so a float value comes back unchanged.
        if (goal != null)
            stmt.bindDouble(3, goal);

        Long categoryId = entity.getCategoryId();
        if (categoryId != null)
            stmt.bindLong(4, categoryId);
    }

    @Override
    protected void attachEntity(GBUserBudget entity) {
        // Runs after the base class attaches the entity, giving it the session it needs to resolve
        // its category and to delete itself.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GBUserBudget readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin; for example, offset 2 reads MONTHS from
        // column 3 and CATEGORY_ID from column 5.
        GBUserBudget entity = new GBUserBudget( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // months
                cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2), // goal
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // categoryId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GBUserBudget entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMonths(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setGoal(cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2));
        entity.setCategoryId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(GBUserBudget entity, long rowId) {
        // Copies the row id chosen by SQLite into an entity that was inserted with a null id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GBUserBudget entity) {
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
