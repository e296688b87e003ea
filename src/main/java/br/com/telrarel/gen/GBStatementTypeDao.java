/*
 * Maps GBStatementType entities to the GBSTATEMENT_TYPE table for greenDAO's AbstractDao. The base
 * class writes an entity through bindValues and rebuilds one from a cursor row through readKey and
 * readEntity. The key STID is the first column. The icon is a primitive int in a NOT NULL column,
 * so it is always bound and read with no null check. One cached query lists the types that belong
 * to a statement type group, and GBStatementTypeGroup.getStatementTypes uses it to fill its lazy
 * list.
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

/** DAO for GBStatementType keyed by STID. */
public class GBStatementTypeDao extends AbstractDao<GBStatementType, Long> {

    public static final String TABLENAME = "GBSTATEMENT_TYPE";

    /**
     * Properties of entity GBStatementType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key at ordinal 0, so readKey reads offset + 0 and bindValues binds it at index
         * 1.
         */
        public final static Property Stid = new Property(0, Long.class, "stid", true, "STID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Uses int.class rather than a boxed type, matching the primitive field and the NOT NULL
         * column.
         */
        public final static Property Icon = new Property(2, int.class, "icon", false, "ICON");
        public final static Property StatementTypeGroupId = new Property(3, Long.class, "statementTypeGroupId", false, "STATEMENT_TYPE_GROUP_ID");
    }

    /**
     * Null when built with the one-argument constructor; GBStatementType relation getters then
     * throw DaoException once an entity is attached.
     */
    private DaoSession daoSession;

    private Query<GBStatementType> gBStatementTypeGroup_StatementTypesQuery;

    public GBStatementTypeDao(DaoConfig config) {
        super(config);
    }

    public GBStatementTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // STID as INTEGER PRIMARY KEY is the SQLite rowid, which lets updateKeyAfterInsert take
        // the key from the insert result.
        String sql = "CREATE TABLE " + constraint + "'GBSTATEMENT_TYPE' (" + //
                "'STID' INTEGER PRIMARY KEY ," + // 0: stid
                "'NAME' TEXT," + // 1: name
                "'ICON' INTEGER NOT NULL," + // 2: icon
                "'STATEMENT_TYPE_GROUP_ID' INTEGER);"; // 3: statementTypeGroupId
        // Any non-null db passes this test, because db is typed SQLiteDatabase.
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GBSTATEMENT_TYPE'";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GBStatementType entity) {
        // Clears earlier bindings so that null fields skipped below go in as NULL rather than as
        // the previous entity's values.
        stmt.clearBindings();

        Long stid = entity.getStid();
        if (stid != null) {
            stmt.bindLong(1, stid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        // Always bound, with no null branch, because getIcon returns a primitive and the column is
        // NOT NULL.
        stmt.bindLong(3, entity.getIcon());

        Long statementTypeGroupId = entity.getStatementTypeGroupId();
        if (statementTypeGroupId != null) {
            stmt.bindLong(4, statementTypeGroupId);
        }
    }

    @Override
    protected void attachEntity(GBStatementType entity) {
        super.attachEntity(entity);
        // Without this, getStatementTypeGroup and getStatements on the returned entity throw
        // "Entity is detached from DAO context".
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // For example, with offset 0 this reads column 0; a null STID comes back as a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GBStatementType readEntity(Cursor cursor, int offset) {
        // The icon argument is read with getInt and no isNull test, unlike the nullable columns.
        GBStatementType entity = new GBStatementType( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // stid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.getInt(offset + 2), // icon
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // statementTypeGroupId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GBStatementType entity, int offset) {
        // Rewrites every field of an existing instance in place; NULL columns become null, except
        // the icon.
        entity.setStid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon(cursor.getInt(offset + 2));
        entity.setStatementTypeGroupId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GBStatementType entity, long rowId) {
        // Copies the insert's rowid into STID; for example, rowId 7 sets stid to 7 and returns 7.
        entity.setStid(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GBStatementType entity) {
        if (entity != null) {
            return entity.getStid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "statementTypes" to-many relationship of GBStatementTypeGroup. */
    public List<GBStatementType> _queryGBStatementTypeGroup_StatementTypes(Long statementTypeGroupId) {
        // The shared query is built once under the lock; later calls skip straight to
        // forCurrentThread.
        synchronized (this) {
            if (gBStatementTypeGroup_StatementTypesQuery == null) {
                QueryBuilder<GBStatementType> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0 for the group id passed on each call.
                queryBuilder.where(Properties.StatementTypeGroupId.eq(null));
                gBStatementTypeGroup_StatementTypesQuery = queryBuilder.build();
            }
        }
        // Takes a per-thread copy so concurrent callers can bind different group ids without
        // interfering.
        Query<GBStatementType> query = gBStatementTypeGroup_StatementTypesQuery.forCurrentThread();
        query.setParameter(0, statementTypeGroupId);
        return query.list();
    }
}
