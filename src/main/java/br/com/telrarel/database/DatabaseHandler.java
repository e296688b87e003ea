/*
 * Keeps one greenDAO open helper per process for the telrarel-db database, along with one
 * DaoMaster and DaoSession that the constructor builds when the helper is first requested. Callers
 * get the helper through getSharedInstance and reach each entity DAO through the getters, which
 * all read the static session. clean empties the entity tables one at a time. runDBTransaction
 * groups work into a single session transaction. A change of schema version drops every table and
 * creates it again, so all stored rows are lost.
 */
package br.com.telrarel.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.telrarel.gen.DaoMaster;
import br.com.telrarel.gen.DaoSession;
import br.com.telrarel.gen.GBAccountDao;
import br.com.telrarel.gen.GBBankDao;
import br.com.telrarel.gen.GBCategoryDao;
import br.com.telrarel.gen.GBCategoryTypeDao;
import br.com.telrarel.gen.GBContractDao;
import br.com.telrarel.gen.GBDashboardFeatureDao;
import br.com.telrarel.gen.GBDashboardMarketplaceDao;
import br.com.telrarel.gen.GBRadarCPFDao;
import br.com.telrarel.gen.GBRawDataDao;
import br.com.telrarel.gen.GBScoreDao;
import br.com.telrarel.gen.GBScorePercentilesDao;
import br.com.telrarel.gen.GBScoreRuleDao;
import br.com.telrarel.gen.GBSerieDao;
import br.com.telrarel.gen.GBStatementDao;
import br.com.telrarel.gen.GBStatementTypeDao;
import br.com.telrarel.gen.GBStatementTypeGroupDao;
import br.com.telrarel.gen.GBTransactionDao;
import br.com.telrarel.gen.GBTutorialDao;
import br.com.telrarel.gen.GBUserBudgetDao;
import br.com.telrarel.gen.GBUserDao;
import br.com.telrarel.gen.MarketplaceAdDao;

/*
 *		DO NOT USE DaoMaster AND DaoSession!!!! YOU MUST USE THIS ONE!
 */

public class DatabaseHandler extends DaoMaster.DevOpenHelper {

	/**
	 * Created lazily; it stays null until the first getSharedInstance call.
	 */
	private static DatabaseHandler sharedInstance = null;
	/**
	 * Database file name given to the open helper; a different name would open a separate, empty
	 * database.
	 */
	private static final String DATABASE_NAME = "telrarel-db";
	/**
	 * Static, so the master and session built by the single constructor run serve every caller for
	 * the life of the process.
	 */
	private static DaoMaster daoMaster = null;
	private static DaoSession daoSession = null;
	
	/**
	 * Holds the application context that getSharedInstance passes in, so the helper keeps no
	 * reference to a short-lived Activity.
	 */
	private Context mContext;
	
	/*
	 * ++++++++++++++++++++++++++++++
	 * ++++++++++++++++++++++++++++++
	 * ++++++++++++++++++++++++++++++
	 * CONSTRUCTOR METHOD
	 * ++++++++++++++++++++++++++++++
	 * ++++++++++++++++++++++++++++++
	 * ++++++++++++++++++++++++++++++
	 */
	/**************************************************************/
	
	private DatabaseHandler(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		// A null cursor factory means SQLite's default cursors are used.
		super(context, name, factory);
		mContext = context;
		// Opening the database here runs creation, or onUpgrade on a version change, before any
		// DAO exists, so the DAOs always see the current schema.
		daoMaster = new DaoMaster(getReadableDatabase());
		// One session is shared by every getter, so all callers work through the same DAO objects
		// and session state.
		daoSession = daoMaster.newSession();
	}

	
	/*
	 * ++++++++++++++++++++++++++++++
	 * ++++++++++++++++++++++++++++++
	 * ++++++++++++++++++++++++++++++
	 * SHARED INSTANCE
	 * ++++++++++++++++++++++++++++++
	 * ++++++++++++++++++++++++++++++
	 * ++++++++++++++++++++++++++++++
	 */
	/**************************************************************/
	
	public static DatabaseHandler getSharedInstance(Context context) {
		// Only the first call builds the helper; later calls return it unchanged, whatever context
		// they pass.
		if (sharedInstance == null) {
			sharedInstance = new DatabaseHandler(context.getApplicationContext(), DATABASE_NAME, null);
		}
		return sharedInstance;
	}
	
	/*
	 * ++++++++++++++++++++++++++++++
	 * ++++++++++++++++++++++++++++++
	 * ++++++++++++++++++++++++++++++
	 * UTILS
	 * ++++++++++++++++++++++++++++++
	 * ++++++++++++++++++++++++++++++
	 * ++++++++++++++++++++++++++++++
	 */
	/**************************************************************/
	
	public void clean() {
		// Deletes the rows of each table below one by one, outside any transaction. The user and
		// dashboard-marketplace tables are not in the list and keep their rows. Wrap the call in
		// runDBTransaction if the clear must be all-or-nothing.
		getGBBankDao().deleteAll();
		getGBCatDao().deleteAll();
		getGBCategoryTypeDao().deleteAll();
		getGBStatementDao().deleteAll();
		getGBTransactionDao().deleteAll();
		getGBTutorialDao().deleteAll();
		getGBUserBudgetDao().deleteAll();
		getGBScoreDao().deleteAll();
		getGBScoreRuleDao().deleteAll();
		getGBScorePercentilesDao().deleteAll();
		getGBRadarCPFDao().deleteAll();
		getGBRawDataDao().deleteAll();
		getGBContractDao().deleteAll();
		getGBDashboardFeatureDao().deleteAll();
		getGBStatementTypeDao().deleteAll();
        getGBStatementTypeGroupDao().deleteAll();
		getGBAccountDao().deleteAll();
		getGBSerieDao().deleteAll();
        getMarketplaceAdDao().deleteAll();
	}
	
	/*
	 * ++++++++++++++++++++++++++++++
	 * ++++++++++++++++++++++++++++++
	 * ++++++++++++++++++++++++++++++
	 * GET METHODS
	 * ++++++++++++++++++++++++++++++
	 * ++++++++++++++++++++++++++++++
	 * ++++++++++++++++++++++++++++++
	 */
	/**************************************************************/
	
	public GBBankDao getGBBankDao() {
		// Each getter only forwards to the matching daoSession getter; getGBCatDao returns the
		// category DAO despite its shorter name.
		return daoSession.getGBBankDao();
	}
	
	public GBCategoryDao getGBCatDao() {
		return daoSession.getGBCategoryDao();
	}

	public GBCategoryTypeDao getGBCategoryTypeDao() {
		return daoSession.getGBCategoryTypeDao();
	}

	public GBStatementDao getGBStatementDao() {
		return daoSession.getGBStatementDao();
	}
	
	public GBTransactionDao getGBTransactionDao() {
		return daoSession.getGBTransactionDao();
	}
	
	public GBTutorialDao getGBTutorialDao() {
		return daoSession.getGBTutorialDao();
	}
	
	public GBUserDao getGBUserDao() {
		return daoSession.getGBUserDao();
	}
	
	public GBUserBudgetDao getGBUserBudgetDao() {
		return daoSession.getGBUserBudgetDao();
	}

	public GBScoreDao getGBScoreDao() {
		return daoSession.getGBScoreDao();
	}
	
	public GBScoreRuleDao getGBScoreRuleDao() {
		return daoSession.getGBScoreRuleDao();
	}

	public GBScorePercentilesDao getGBScorePercentilesDao() {
		return daoSession.getGBScorePercentilesDao();
	}
	
	public GBRadarCPFDao getGBRadarCPFDao() {
		return daoSession.getGBRadarCPFDao();
	}
	
	public GBRawDataDao getGBRawDataDao() {
		return daoSession.getGBRawDataDao();
	}

	public GBContractDao getGBContractDao() {
		return daoSession.getGBContractDao();
	}

	public GBDashboardFeatureDao getGBDashboardFeatureDao() {
		return daoSession.getGBDashboardFeatureDao();
	}
	
	public GBDashboardMarketplaceDao getGBDashboardMarketplaceDao() {
		return daoSession.getGBDashboardMarketplaceDao();
	}

	
	public GBStatementTypeDao getGBStatementTypeDao() {
		return daoSession.getGBStatementTypeDao();
	}


    public GBStatementTypeGroupDao getGBStatementTypeGroupDao() {
        return daoSession.getGBStatementTypeGroupDao();
    }

	public GBAccountDao getGBAccountDao() {
		return daoSession.getGBAccountDao();
	}

    public MarketplaceAdDao getMarketplaceAdDao() {
        return daoSession.getMarketplaceAdDao();
    }

	public GBSerieDao getGBSerieDao() {
		return daoSession.getGBSerieDao();
	}
	
	/*
	 * ++++++++++++++++++++++++++++++
	 * ++++++++++++++++++++++++++++++
	 * ++++++++++++++++++++++++++++++
	 * OTHER METHODS
	 * ++++++++++++++++++++++++++++++
	 * ++++++++++++++++++++++++++++++
	 * ++++++++++++++++++++++++++++++
	 */
	/**************************************************************/
	
	public void runDBTransaction(Runnable r) {
		// greenDAO runs r inside one database transaction: all DAO writes made in r commit
		// together, and none of them are kept if r throws.
		daoSession.runInTx(r);
	}
	
	/**
	 * Runs when the stored schema version differs from the one DaoMaster declares. The true flags
	 * let the drop ignore tables that are missing and the create skip tables that exist. There is
	 * no migration, so rows in every table, including user data, are discarded.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// drops all tables and recreates them
		DaoMaster.dropAllTables(db, true);
		DaoMaster.createAllTables(db, true);
	}
	
}
