/*
 * Sets up the SQLite schema and the entry point for database sessions. The static helpers create
 * or drop one table per DAO class. The OpenHelper subclasses hook those helpers into Android's
 * create and upgrade callbacks. A DaoMaster instance registers each DAO class against an open
 * database and hands out DaoSession objects. The call order is: get a SQLiteDatabase from an
 * OpenHelper, wrap it in a DaoMaster, then call newSession.
 */
package br.com.telrarel.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this with the stored database version, so raising it triggers
     * onUpgrade on existing installs: a file at version 20 gets onUpgrade(db, 20, 21).
     */
    public static final int SCHEMA_VERSION = 21;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // The same DAO classes appear in the same order here, in dropAllTables and in the
        // constructor. A class added to only some of these lists gives a table that is created but
        // not registered, or registered but never dropped.
        GBBankDao.createTable(db, ifNotExists);
        GBCategoryDao.createTable(db, ifNotExists);
        GBCategoryTypeDao.createTable(db, ifNotExists);
        GBStatementDao.createTable(db, ifNotExists);
        GBTransactionDao.createTable(db, ifNotExists);
        GBTutorialDao.createTable(db, ifNotExists);
        GBUserDao.createTable(db, ifNotExists);
        GBUserBudgetDao.createTable(db, ifNotExists);
        GBScoreDao.createTable(db, ifNotExists);
        GBScorePercentilesDao.createTable(db, ifNotExists);
        GBScoreRuleDao.createTable(db, ifNotExists);
        GBRadarCPFDao.createTable(db, ifNotExists);
        GBRawDataDao.createTable(db, ifNotExists);
        GBContractDao.createTable(db, ifNotExists);
        GBDashboardFeatureDao.createTable(db, ifNotExists);
        GBDashboardMarketplaceDao.createTable(db, ifNotExists);
        GBStatementTypeGroupDao.createTable(db, ifNotExists);
        GBStatementTypeDao.createTable(db, ifNotExists);
        GBSerieDao.createTable(db, ifNotExists);
        GBAccountDao.createTable(db, ifNotExists);
        MarketplaceAdDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, a missing table is skipped instead of making the whole drop fail.
        GBBankDao.dropTable(db, ifExists);
        GBCategoryDao.dropTable(db, ifExists);
        GBCategoryTypeDao.dropTable(db, ifExists);
        GBStatementDao.dropTable(db, ifExists);
        GBTransactionDao.dropTable(db, ifExists);
        GBTutorialDao.dropTable(db, ifExists);
        GBUserDao.dropTable(db, ifExists);
        GBUserBudgetDao.dropTable(db, ifExists);
        GBScoreDao.dropTable(db, ifExists);
        GBScorePercentilesDao.dropTable(db, ifExists);
        GBScoreRuleDao.dropTable(db, ifExists);
        GBRadarCPFDao.dropTable(db, ifExists);
        GBRawDataDao.dropTable(db, ifExists);
        GBContractDao.dropTable(db, ifExists);
        GBDashboardFeatureDao.dropTable(db, ifExists);
        GBDashboardMarketplaceDao.dropTable(db, ifExists);
        GBStatementTypeGroupDao.dropTable(db, ifExists);
        GBStatementTypeDao.dropTable(db, ifExists);
        GBSerieDao.dropTable(db, ifExists);
        GBAccountDao.dropTable(db, ifExists);
        MarketplaceAdDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract because it implements only onCreate; a subclass must supply SQLiteOpenHelper's
     * onUpgrade, which decides what happens to existing data when the version changes.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because Android calls onCreate only for a database that has no
            // version yet, so no tables can exist.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops and recreates every table whatever oldVersion is, so all stored rows are lost
            // on any version change. Reusing onCreate makes the new tables match the current DAO
            // definitions.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each registerDaoClass call stores a DaoConfig in daoConfigMap keyed by DAO class. DaoSession
     * looks up those same keys, so a DAO it uses but that is never registered here fails there.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(GBBankDao.class);
        registerDaoClass(GBCategoryDao.class);
        registerDaoClass(GBCategoryTypeDao.class);
        registerDaoClass(GBStatementDao.class);
        registerDaoClass(GBTransactionDao.class);
        registerDaoClass(GBTutorialDao.class);
        registerDaoClass(GBUserDao.class);
        registerDaoClass(GBUserBudgetDao.class);
        registerDaoClass(GBScoreDao.class);
        registerDaoClass(GBScorePercentilesDao.class);
        registerDaoClass(GBScoreRuleDao.class);
        registerDaoClass(GBRadarCPFDao.class);
        registerDaoClass(GBRawDataDao.class);
        registerDaoClass(GBContractDao.class);
        registerDaoClass(GBDashboardFeatureDao.class);
        registerDaoClass(GBDashboardMarketplaceDao.class);
        registerDaoClass(GBStatementTypeGroupDao.class);
        registerDaoClass(GBStatementTypeDao.class);
        registerDaoClass(GBSerieDao.class);
        registerDaoClass(GBAccountDao.class);
        registerDaoClass(MarketplaceAdDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities by key, so loading the same row twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Each call builds a new session with its own caches, using the scope type the caller
        // passes in.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
