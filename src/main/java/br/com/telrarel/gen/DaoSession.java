/*
 * Builds one unit of work over the shared database. For each DAO class registered by DaoMaster,
 * the constructor copies the master's DaoConfig, gives the copy an identity scope of the requested
 * type, builds the DAO from that copy and this session, and registers the DAO under its entity
 * class. These three phases must run in that order: each DAO needs a prepared config, and
 * registration needs the finished DAO. After that, the getters return the DAOs, and clear()
 * empties the per-session entity caches without touching stored rows.
 */
package br.com.telrarel.gen;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs. Each one holds the identity scope its DAO uses,
     * and clear() reaches the caches through these fields.
     */
    private final DaoConfig gBBankDaoConfig;
    private final DaoConfig gBCategoryDaoConfig;
    private final DaoConfig gBCategoryTypeDaoConfig;
    private final DaoConfig gBStatementDaoConfig;
    private final DaoConfig gBTransactionDaoConfig;
    private final DaoConfig gBTutorialDaoConfig;
    private final DaoConfig gBUserDaoConfig;
    private final DaoConfig gBUserBudgetDaoConfig;
    private final DaoConfig gBScoreDaoConfig;
    private final DaoConfig gBScorePercentilesDaoConfig;
    private final DaoConfig gBScoreRuleDaoConfig;
    private final DaoConfig gBRadarCPFDaoConfig;
    private final DaoConfig gBRawDataDaoConfig;
    private final DaoConfig gBContractDaoConfig;
    private final DaoConfig gBDashboardFeatureDaoConfig;
    private final DaoConfig gBDashboardMarketplaceDaoConfig;
    private final DaoConfig gBStatementTypeGroupDaoConfig;
    private final DaoConfig gBStatementTypeDaoConfig;
    private final DaoConfig gBSerieDaoConfig;
    private final DaoConfig gBAccountDaoConfig;
    private final DaoConfig marketplaceAdDaoConfig;

    /**
     * Built once in the constructor and returned unchanged by the getters, so every caller of one
     * session shares the same DAO instances and the caches behind them.
     */
    private final GBBankDao gBBankDao;
    private final GBCategoryDao gBCategoryDao;
    private final GBCategoryTypeDao gBCategoryTypeDao;
    private final GBStatementDao gBStatementDao;
    private final GBTransactionDao gBTransactionDao;
    private final GBTutorialDao gBTutorialDao;
    private final GBUserDao gBUserDao;
    private final GBUserBudgetDao gBUserBudgetDao;
    private final GBScoreDao gBScoreDao;
    private final GBScorePercentilesDao gBScorePercentilesDao;
    private final GBScoreRuleDao gBScoreRuleDao;
    private final GBRadarCPFDao gBRadarCPFDao;
    private final GBRawDataDao gBRawDataDao;
    private final GBContractDao gBContractDao;
    private final GBDashboardFeatureDao gBDashboardFeatureDao;
    private final GBDashboardMarketplaceDao gBDashboardMarketplaceDao;
    private final GBStatementTypeGroupDao gBStatementTypeGroupDao;
    private final GBStatementTypeDao gBStatementTypeDao;
    private final GBSerieDao gBSerieDao;
    private final GBAccountDao gBAccountDao;
    private final MarketplaceAdDao marketplaceAdDao;

    /**
     * daoConfigMap is the map filled by DaoMaster's registerDaoClass calls; type sets how loaded
     * entities are cached, for this session only.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Passes the database to AbstractDaoSession, whose generic entity operations run against
        // it.
        super(db);

        // clone() gives this session its own config, so the next line attaches a fresh cache to
        // the copy and not to the master's entry, which other sessions also clone. If a class is
        // missing from the map, get returns null and clone() throws NullPointerException.
        gBBankDaoConfig = daoConfigMap.get(GBBankDao.class).clone();
        // Must run before the DAO is built below, since the DAO takes its identity scope from this
        // config.
        gBBankDaoConfig.initIdentityScope(type);

        gBCategoryDaoConfig = daoConfigMap.get(GBCategoryDao.class).clone();
        gBCategoryDaoConfig.initIdentityScope(type);

        gBCategoryTypeDaoConfig = daoConfigMap.get(GBCategoryTypeDao.class).clone();
        gBCategoryTypeDaoConfig.initIdentityScope(type);

        gBStatementDaoConfig = daoConfigMap.get(GBStatementDao.class).clone();
        gBStatementDaoConfig.initIdentityScope(type);

        gBTransactionDaoConfig = daoConfigMap.get(GBTransactionDao.class).clone();
        gBTransactionDaoConfig.initIdentityScope(type);

        gBTutorialDaoConfig = daoConfigMap.get(GBTutorialDao.class).clone();
        gBTutorialDaoConfig.initIdentityScope(type);

        gBUserDaoConfig = daoConfigMap.get(GBUserDao.class).clone();
        gBUserDaoConfig.initIdentityScope(type);

        gBUserBudgetDaoConfig = daoConfigMap.get(GBUserBudgetDao.class).clone();
        gBUserBudgetDaoConfig.initIdentityScope(type);

        gBScoreDaoConfig = daoConfigMap.get(GBScoreDao.class).clone();
        gBScoreDaoConfig.initIdentityScope(type);

        gBScorePercentilesDaoConfig = daoConfigMap.get(GBScorePercentilesDao.class).clone();
        gBScorePercentilesDaoConfig.initIdentityScope(type);

        gBScoreRuleDaoConfig = daoConfigMap.get(GBScoreRuleDao.class).clone();
        gBScoreRuleDaoConfig.initIdentityScope(type);

        gBRadarCPFDaoConfig = daoConfigMap.get(GBRadarCPFDao.class).clone();
        gBRadarCPFDaoConfig.initIdentityScope(type);

        gBRawDataDaoConfig = daoConfigMap.get(GBRawDataDao.class).clone();
        gBRawDataDaoConfig.initIdentityScope(type);

        gBContractDaoConfig = daoConfigMap.get(GBContractDao.class).clone();
        gBContractDaoConfig.initIdentityScope(type);

        gBDashboardFeatureDaoConfig = daoConfigMap.get(GBDashboardFeatureDao.class).clone();
        gBDashboardFeatureDaoConfig.initIdentityScope(type);

        gBDashboardMarketplaceDaoConfig = daoConfigMap.get(GBDashboardMarketplaceDao.class).clone();
        gBDashboardMarketplaceDaoConfig.initIdentityScope(type);

        gBStatementTypeGroupDaoConfig = daoConfigMap.get(GBStatementTypeGroupDao.class).clone();
        gBStatementTypeGroupDaoConfig.initIdentityScope(type);

        gBStatementTypeDaoConfig = daoConfigMap.get(GBStatementTypeDao.class).clone();
        gBStatementTypeDaoConfig.initIdentityScope(type);

        gBSerieDaoConfig = daoConfigMap.get(GBSerieDao.class).clone();
        gBSerieDaoConfig.initIdentityScope(type);

        gBAccountDaoConfig = daoConfigMap.get(GBAccountDao.class).clone();
        gBAccountDaoConfig.initIdentityScope(type);

        // This is the last config; every config field is set before any DAO is constructed.
        marketplaceAdDaoConfig = daoConfigMap.get(MarketplaceAdDao.class).clone();
        marketplaceAdDaoConfig.initIdentityScope(type);

        // Each DAO gets its session-local config plus this same session object, so all DAOs built
        // here share one session.
        gBBankDao = new GBBankDao(gBBankDaoConfig, this);
        gBCategoryDao = new GBCategoryDao(gBCategoryDaoConfig, this);
        gBCategoryTypeDao = new GBCategoryTypeDao(gBCategoryTypeDaoConfig, this);
        gBStatementDao = new GBStatementDao(gBStatementDaoConfig, this);
        gBTransactionDao = new GBTransactionDao(gBTransactionDaoConfig, this);
        gBTutorialDao = new GBTutorialDao(gBTutorialDaoConfig, this);
        gBUserDao = new GBUserDao(gBUserDaoConfig, this);
        gBUserBudgetDao = new GBUserBudgetDao(gBUserBudgetDaoConfig, this);
        gBScoreDao = new GBScoreDao(gBScoreDaoConfig, this);
        gBScorePercentilesDao = new GBScorePercentilesDao(gBScorePercentilesDaoConfig, this);
        gBScoreRuleDao = new GBScoreRuleDao(gBScoreRuleDaoConfig, this);
        gBRadarCPFDao = new GBRadarCPFDao(gBRadarCPFDaoConfig, this);
        gBRawDataDao = new GBRawDataDao(gBRawDataDaoConfig, this);
        gBContractDao = new GBContractDao(gBContractDaoConfig, this);
        gBDashboardFeatureDao = new GBDashboardFeatureDao(gBDashboardFeatureDaoConfig, this);
        gBDashboardMarketplaceDao = new GBDashboardMarketplaceDao(gBDashboardMarketplaceDaoConfig, this);
        gBStatementTypeGroupDao = new GBStatementTypeGroupDao(gBStatementTypeGroupDaoConfig, this);
        gBStatementTypeDao = new GBStatementTypeDao(gBStatementTypeDaoConfig, this);
        gBSerieDao = new GBSerieDao(gBSerieDaoConfig, this);
        gBAccountDao = new GBAccountDao(gBAccountDaoConfig, this);
        marketplaceAdDao = new MarketplaceAdDao(marketplaceAdDaoConfig, this);

        // Maps each entity class to its DAO so the base class's generic calls, such as
        // insert(entity) or load(GBUser.class, key), can find the DAO from the entity's class. An
        // entity class with no mapping here cannot go through those calls.
        registerDao(GBBank.class, gBBankDao);
        registerDao(GBCategory.class, gBCategoryDao);
        registerDao(GBCategoryType.class, gBCategoryTypeDao);
        registerDao(GBStatement.class, gBStatementDao);
        registerDao(GBTransaction.class, gBTransactionDao);
        registerDao(GBTutorial.class, gBTutorialDao);
        registerDao(GBUser.class, gBUserDao);
        registerDao(GBUserBudget.class, gBUserBudgetDao);
        registerDao(GBScore.class, gBScoreDao);
        registerDao(GBScorePercentiles.class, gBScorePercentilesDao);
        registerDao(GBScoreRule.class, gBScoreRuleDao);
        registerDao(GBRadarCPF.class, gBRadarCPFDao);
        registerDao(GBRawData.class, gBRawDataDao);
        registerDao(GBContract.class, gBContractDao);
        registerDao(GBDashboardFeature.class, gBDashboardFeatureDao);
        registerDao(GBDashboardMarketplace.class, gBDashboardMarketplaceDao);
        registerDao(GBStatementTypeGroup.class, gBStatementTypeGroupDao);
        registerDao(GBStatementType.class, gBStatementTypeDao);
        registerDao(GBSerie.class, gBSerieDao);
        registerDao(GBAccount.class, gBAccountDao);
        // Order does not matter for lookups, since each entity class is its own key.
        registerDao(MarketplaceAd.class, marketplaceAdDao);
    }
    
    /**
     * Without this, a row changed outside this session is still returned as the cached object
     * loaded earlier. After clearing, loads read rows from the database again. Stored data and the
     * DAO objects stay as they are.
     */
    public void clear() {
        // Each call empties only the cache attached to this session's config copy in the
        // constructor, so other sessions' caches are unaffected.
        gBBankDaoConfig.getIdentityScope().clear();
        gBCategoryDaoConfig.getIdentityScope().clear();
        gBCategoryTypeDaoConfig.getIdentityScope().clear();
        gBStatementDaoConfig.getIdentityScope().clear();
        gBTransactionDaoConfig.getIdentityScope().clear();
        gBTutorialDaoConfig.getIdentityScope().clear();
        gBUserDaoConfig.getIdentityScope().clear();
        gBUserBudgetDaoConfig.getIdentityScope().clear();
        gBScoreDaoConfig.getIdentityScope().clear();
        gBScorePercentilesDaoConfig.getIdentityScope().clear();
        gBScoreRuleDaoConfig.getIdentityScope().clear();
        gBRadarCPFDaoConfig.getIdentityScope().clear();
        gBRawDataDaoConfig.getIdentityScope().clear();
        gBContractDaoConfig.getIdentityScope().clear();
        gBDashboardFeatureDaoConfig.getIdentityScope().clear();
        gBDashboardMarketplaceDaoConfig.getIdentityScope().clear();
        gBStatementTypeGroupDaoConfig.getIdentityScope().clear();
        gBStatementTypeDaoConfig.getIdentityScope().clear();
        gBSerieDaoConfig.getIdentityScope().clear();
        gBAccountDaoConfig.getIdentityScope().clear();
        marketplaceAdDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the DAO built in the constructor: the same instance on every call for the life of
     * this session.
     */
    public GBBankDao getGBBankDao() {
        return gBBankDao;
    }

    public GBCategoryDao getGBCategoryDao() {
        return gBCategoryDao;
    }

    public GBCategoryTypeDao getGBCategoryTypeDao() {
        return gBCategoryTypeDao;
    }

    public GBStatementDao getGBStatementDao() {
        return gBStatementDao;
    }

    public GBTransactionDao getGBTransactionDao() {
        return gBTransactionDao;
    }

    public GBTutorialDao getGBTutorialDao() {
        return gBTutorialDao;
    }

    public GBUserDao getGBUserDao() {
        return gBUserDao;
    }

    public GBUserBudgetDao getGBUserBudgetDao() {
        return gBUserBudgetDao;
    }

    public GBScoreDao getGBScoreDao() {
        return gBScoreDao;
    }

    public GBScorePercentilesDao getGBScorePercentilesDao() {
        return gBScorePercentilesDao;
    }

    public GBScoreRuleDao getGBScoreRuleDao() {
        return gBScoreRuleDao;
    }

    public GBRadarCPFDao getGBRadarCPFDao() {
        return gBRadarCPFDao;
    }

    public GBRawDataDao getGBRawDataDao() {
        return gBRawDataDao;
    }

    public GBContractDao getGBContractDao() {
        return gBContractDao;
    }

    public GBDashboardFeatureDao getGBDashboardFeatureDao() {
        return gBDashboardFeatureDao;
    }

    public GBDashboardMarketplaceDao getGBDashboardMarketplaceDao() {
        return gBDashboardMarketplaceDao;
    }

    public GBStatementTypeGroupDao getGBStatementTypeGroupDao() {
        return gBStatementTypeGroupDao;
    }

    public GBStatementTypeDao getGBStatementTypeDao() {
        return gBStatementTypeDao;
    }

    public GBSerieDao getGBSerieDao() {
        return gBSerieDao;
    }

    public GBAccountDao getGBAccountDao() {
        return gBAccountDao;
    }

    /**
     * No DAO is created here. The returned DAO shares this session's database and its own
     * session-local config.
     */
    public MarketplaceAdDao getMarketplaceAdDao() {
        return marketplaceAdDao;
    }

}
