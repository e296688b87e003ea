/*
 * Stores a RawData snapshot fetched from the server in the local greenDAO tables, and keeps one
 * GBRawData bookkeeping row per server month with a loading, success or fail status. insertData
 * writes nothing unless a GBUser row exists; otherwise it runs the save helpers in a fixed order.
 * Catalogue data (categories, statement types) is upserted by id. The budgets of the given month
 * are cleared and rewritten. Single-row tables such as contracts and RadarCPF are emptied before
 * their row is inserted. A caller typically inserts a loading row, fetches through getRawData, and
 * then marks the row with update; hasRawDataForMonth and isUpdatingRawDataForMonth read that
 * status through get.
 */
package br.com.telrarel.controller;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.support.v4.util.SimpleArrayMap;

import br.com.telrarel.cache.AcceptedContracts;
import br.com.telrarel.cache.Account;
import br.com.telrarel.cache.Category;
import br.com.telrarel.cache.CategoryType;
import br.com.telrarel.cache.Feature;
import br.com.telrarel.cache.Marketplace;
import br.com.telrarel.cache.RadarCPF;
import br.com.telrarel.cache.RawData;
import br.com.telrarel.cache.StatementType;
import br.com.telrarel.cache.StatementTypeGroup;
import br.com.telrarel.cache.UserBudget;
import br.com.telrarel.database.DatabaseHandler;
import br.com.telrarel.gen.GBCategory;
import br.com.telrarel.gen.GBCategoryDao;
import br.com.telrarel.gen.GBCategoryType;
import br.com.telrarel.gen.GBCategoryTypeDao;
import br.com.telrarel.gen.GBContract;
import br.com.telrarel.gen.GBContractDao;
import br.com.telrarel.gen.GBDashboardFeature;
import br.com.telrarel.gen.GBRadarCPF;
import br.com.telrarel.gen.GBRadarCPFDao;
import br.com.telrarel.gen.GBRawData;
import br.com.telrarel.gen.GBRawDataDao;
import br.com.telrarel.gen.GBStatementType;
import br.com.telrarel.gen.GBStatementTypeDao;
import br.com.telrarel.gen.GBStatementTypeGroup;
import br.com.telrarel.gen.GBStatementTypeGroupDao;
import br.com.telrarel.gen.GBTutorialDao;
import br.com.telrarel.gen.GBUser;
import br.com.telrarel.gen.GBUserBudget;
import br.com.telrarel.gen.GBUserBudgetDao;
import br.com.telrarel.gen.GBUserDao;
import br.com.telrarel.service.api.TelraRelAPIClient;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.GBRequestListener;
import br.com.telrarel.util.RawDataStatus;

import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RawDataController {


    /**
     * Holds the network client. Only getRawData uses it, passing the request straight through.
     */
    private final TelraRelAPIClient mTelraRelAPIClient;

    private Context mContext;

    private GBUserBudgetDao userBudgetDao;

    private GBCategoryDao categoryDao;

    private GBCategoryTypeDao categoryTypeDao;

    private GBUserDao userDao;

    private final GBRadarCPFDao mGBRadarCPFDao;

    private final GBRawDataDao mGBRawDataDao;

    private final GBTutorialDao mGBTutorialDao;

    private GBContractDao mGBContractDao;

    private GBStatementTypeDao mGBStatementTypeDao;

    private GBStatementTypeGroupDao mGBStatementTypeGroupDao;

    /**
     * Each DAO is fetched from DatabaseHandler.getSharedInstance once, here, and reused by every
     * method, so this object should not outlive the database that context opens.
     */
    public RawDataController(Context aContext) {
        mContext = aContext;

        userBudgetDao = DatabaseHandler.getSharedInstance(mContext).getGBUserBudgetDao();

        categoryDao = DatabaseHandler.getSharedInstance(mContext).getGBCatDao();

        categoryTypeDao = DatabaseHandler.getSharedInstance(mContext).getGBCategoryTypeDao();

        userDao = DatabaseHandler.getSharedInstance(mContext).getGBUserDao();

        mGBRadarCPFDao = DatabaseHandler.getSharedInstance(mContext).getGBRadarCPFDao();

        mGBRawDataDao = DatabaseHandler.getSharedInstance(mContext).getGBRawDataDao();

        mTelraRelAPIClient = TelraRelAPIClient.getInstance();

        mGBTutorialDao = DatabaseHandler.getSharedInstance(mContext).getGBTutorialDao();

        mGBContractDao = DatabaseHandler.getSharedInstance(mContext).getGBContractDao();

        mGBStatementTypeDao = DatabaseHandler.getSharedInstance(mContext).getGBStatementTypeDao();

        mGBStatementTypeGroupDao = DatabaseHandler.getSharedInstance(mContext).getGBStatementTypeGroupDao();
    }

    /**
     * Este metodo insere os dados do raw data no banco
     *
     * @param aRawData
     * @return se a inserção foi feita com sucesso
     */
    public boolean insertData(RawData aRawData, Integer aServerMonth) {
        // Stays false when there is no user row or when any step throws. Steps that finished
        // before the exception are not undone here, because no enclosing transaction is opened.
        boolean success = false;
        try {

            // greenDAO's unique() throws when more than one user row exists. The catch below then
            // turns that into a false result, and nothing is saved.
            GBUser user = userDao.queryBuilder().unique();

            if (user != null) {

                saveCategoryAndCategoryType(aRawData);
                saveStatementTypeAndStatementTypeGroup(aRawData);
                saveAccounts(aRawData.getAccounts());

                UserBudget[] userBudgets = aRawData.getUserBudgets();
                saveUserBudget(aServerMonth, userBudgets);

                saveWellnessScore(aRawData);

                RadarCPF aRadarCPF = aRawData.getRadarCPF();
                saveRadarCPF(aRadarCPF);

                AcceptedContracts acceptedContracts = aRawData.getAcceptedContracts();
                saveAcceptedContracts(acceptedContracts);

                Feature feature = aRawData.getFeature();
                saveFeature(feature);

                Marketplace marketplace = aRawData.getMarketplace();
                saveMarketplace(marketplace);

                Date firstTransactionDate = Commons.getDateFromString(aRawData.getFirstTransaction());
                UserController.getInstance(mContext).updateUserFirstTransaction(firstTransactionDate);

                saveShowObjectiveGoal(aRawData.isShowObjectiveGoal());

                // Set only after every save step has returned.
                success = true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Crashlytics.getInstance().core.logException(exception);
        }

        return success;
    }

    private void saveAccounts(Account[] aAccounts) {
        AccountController accountController = new AccountController(mContext);
        accountController.mergeAccounts(aAccounts);
    }

    private void saveShowObjectiveGoal(boolean aShowObjectiveGoal) {
        TutorialController controller = new TutorialController(mContext);
        controller.insertOrReplaceItem(TutorialController.GOAL_CARD_VISIBILITY, aShowObjectiveGoal);
    }

    private void saveAcceptedContracts(AcceptedContracts aAcceptedContracts) {

        if (aAcceptedContracts != null) {

            // Built before the delete so that the table is emptied only when there is a
            // replacement row to insert.
            GBContract contract = new GBContract();
            contract.setTerms(aAcceptedContracts.isTerms());
            contract.setAutomatic(aAcceptedContracts.isAutomatic());
            contract.setPrivacy(aAcceptedContracts.isPrivacy());
            contract.setMessage(aAcceptedContracts.getMessage());
            // Keeps the contract table at one row. When the payload has no contracts, the existing
            // row is left as it is. saveFeature instead clears its data on null.
            mGBContractDao.deleteAll();
            mGBContractDao.insert(contract);
        }
    }

    /**
     * Salvar Feature
     *
     * @param aFeature
     */
    private void saveFeature(Feature aFeature) {

        // A null feature clears whatever feature is stored, so a payload without one removes the
        // dashboard card.
        if (aFeature != null) {

            GBDashboardFeature gbDashboardFeature = new GBDashboardFeature();
            gbDashboardFeature.setCard(aFeature.getCard());
            gbDashboardFeature.setCode(aFeature.getCode());
            gbDashboardFeature.setDetail(aFeature.getDetail());
            gbDashboardFeature.setPosition(aFeature.getPosition());
            gbDashboardFeature.setUrl(aFeature.getUrl());

            DashboardFeatureController feature = new DashboardFeatureController(mContext);
            feature.insertDashboardFeature(gbDashboardFeature);
        } else {
            cleanFeature();
        }

    }

    /**
     * Salvar Marketplace
     *
     * @param aMarketplace
     */
    private void saveMarketplace(Marketplace aMarketplace) {
        // Same rule as saveFeature: a null marketplace clears the stored one.
        if (aMarketplace != null) {
            DashboardMarketplaceController controller = new DashboardMarketplaceController(mContext);
            controller.insertDashboardMarketplace(aMarketplace);
        } else {
            cleanMarketplace();
        }

    }

    /**
     * Salvar o RadarCPF
     *
     * @param aRadarCPF
     */
    private void saveRadarCPF(RadarCPF aRadarCPF) {

        GBRadarCPF gbRadarCPF = new GBRadarCPF();
        // The table is emptied before the null check, so after this method it holds either no row
        // or exactly the one built here.
        mGBRadarCPFDao.deleteAll();

        if (aRadarCPF != null) {

            // The server id is copied only when present.
            if (aRadarCPF.getId() != null)
                gbRadarCPF.setId(aRadarCPF.getId());

            // The raw value is passed to Date(long), so it is read as milliseconds since the
            // epoch.
            if (aRadarCPF.getDate() != null)
                gbRadarCPF.setDate(new Date(aRadarCPF.getDate()));

            gbRadarCPF.setVisible(aRadarCPF.isVisible());

            gbRadarCPF.setStatus(aRadarCPF.getStatus().getId());

            // An empty or null message leaves the column unset, so no previous value is carried
            // over, since the row is new.
            if (!StringUtils.isEmpty(aRadarCPF.getStatus().getMensagem())) {
                gbRadarCPF.setMessage(aRadarCPF.getStatus().getMensagem());
            }

            mGBRadarCPFDao.insert(gbRadarCPF);

        } else {
            mGBRadarCPFDao.deleteAll();
        }
    }

    /**
     * Inserir o wellness score do rawdata
     *
     * @param aRawData
     */

    private void saveWellnessScore(RawData aRawData) {
        // Insert or delete is decided inside WellnessScoreController from the payload's score.
        WellnessScoreController wellnessScoreController = new WellnessScoreController(mContext);
        wellnessScoreController.insertOrDelete(aRawData.getWellnessScore());
    }

    /**
     * Inserir o userbudget do rawdata
     *
     * @param aServerMonth
     * @param aUserBudgetArray
     */

    private void saveUserBudget(Integer aServerMonth, UserBudget[] aUserBudgetArray) {
        //Limpar budget olds do serverMonth

        List<GBUserBudget> oldBudgets = userBudgetDao.queryBuilder().where(GBUserBudgetDao.Properties.Months.eq(aServerMonth)).list();
        // Clears every budget of aServerMonth first. A null or empty array therefore leaves that
        // month with no budgets at all.
        userBudgetDao.deleteInTx(oldBudgets);

        if ((aUserBudgetArray != null) && (aUserBudgetArray.length > 0)) {

            List<GBUserBudget> budgets = new ArrayList<GBUserBudget>();

            // Each entry is built in its own try block, so one bad entry is logged and skipped
            // without dropping the rest.
            for (UserBudget userBudget : aUserBudgetArray) {

                try{

                    GBUserBudget budget = new GBUserBudget();

                    try {

                        // Looks for an existing row for this month and category so that it can be
                        // reused. unique() throws when there are several; the catch then deletes
                        // all of them, and budget keeps the fresh instance made above.
                        budget = userBudgetDao.queryBuilder().where(
                                GBUserBudgetDao.Properties.Months.eq(aServerMonth),
                                GBUserBudgetDao.Properties.CategoryId.eq(userBudget.getCategoryId())
                        ).unique();

                        if (budget == null) {
                            budget = new GBUserBudget();
                        }
                    } catch (Exception exception) {

                        //Tratar caso existam budgets duplicados no momento/mês — Precisa existir somente um.

                        List<GBUserBudget> duplicateBudgets = userBudgetDao.queryBuilder().where(
                                GBUserBudgetDao.Properties.Months.eq(aServerMonth),
                                GBUserBudgetDao.Properties.CategoryId.eq(userBudget.getCategoryId())
                        ).list();

                        for (GBUserBudget duplicate : duplicateBudgets) {
                            duplicate.delete();
                        }
                    }

                    // For example, aServerMonth 7 with budgets for categories 3 and 5 yields rows
                    // (7,3) and (7,5), each carrying its goal.
                    budget.setMonths(aServerMonth);
                    budget.setCategoryId(userBudget.getCategoryId());
                    budget.setGoal(userBudget.getGoal());

                    budgets.add(budget);

                } catch (Exception exception) {
                    Crashlytics.getInstance().core.logException(exception);
                }
            }

            // All collected budgets are written in one transaction.
            userBudgetDao.insertOrReplaceInTx(budgets);
        }
    }

    /**
     * Inserir a categoria e categorytype do rawdata
     *
     * @param aRawData
     */

    private List<GBCategory> saveCategoryAndCategoryType(RawData aRawData) {
        CategoryType[] categoryTypes = aRawData.getCategoryTypes();

        //CategoryType
        List<GBCategoryType> gbCategoryTypes = new ArrayList<GBCategoryType>();

        // Only categories are wiped. Category types are upserted by id below, so a type missing
        // from the new payload stays in its table.
        categoryDao.deleteAll();

        //Categories
        List<GBCategory> gbCategories = new ArrayList<GBCategory>();


        // With no category types, the category table stays empty and the two calls below write
        // empty lists.
        if ((categoryTypes != null) && (categoryTypes.length > 0)) {

            for (CategoryType categoryType : categoryTypes) {

                try{

                    GBCategoryType newCategoryType = new GBCategoryType();
                    newCategoryType.setCtid(categoryType.getId());
                    newCategoryType.setColor(categoryType.getColor());
                    newCategoryType.setNameEncrypted(categoryType.getName());


                    Category[] categories = categoryType.getCategories();
                    // A type whose categories array is null throws here. The outer catch logs it,
                    // and that type is not added.
                    for (Category category : categories) {
                        try{

                            GBCategory gbCategory = new GBCategory();
                            gbCategory.setCid(category.getId());
                            gbCategory.setNameEncrypted(category.getName());
                            // Both the entity link and the raw foreign key are set, because the
                            // type has not been inserted yet when the category is built.
                            gbCategory.setCategoryType(newCategoryType);
                            gbCategory.setCategoryTypeId(categoryType.getId());
                            gbCategory.setUser(category.isUserCategory());

                            gbCategories.add(gbCategory);

                        } catch (Exception exception) {
                            Crashlytics.getInstance().core.logException(exception);
                        }
                    }

                    gbCategoryTypes.add(newCategoryType);

                } catch (Exception exception) {
                    Crashlytics.getInstance().core.logException(exception);
                }
            }
        }

        // Types are written before categories, so each category's type id already has a row when
        // it is inserted.
        categoryTypeDao.insertOrReplaceInTx(gbCategoryTypes);

        categoryDao.insertOrReplaceInTx(gbCategories);

        // insertData ignores the returned list.
        return gbCategories;
    }

    /**
     * Inserir o statement type e statement type group do rawdata
     *
     * @param aRawData
     */

    private SimpleArrayMap<Long, GBStatementType> saveStatementTypeAndStatementTypeGroup(RawData aRawData) {
        SimpleArrayMap<Long, GBStatementType> statementTypesMap = new SimpleArrayMap<>();

        StatementTypeGroup[] statementTypeGroups = aRawData.getStatementTypeGroups();

        // Unlike categories, nothing is deleted here. With no groups, the existing groups and
        // types are left untouched.
        if ((statementTypeGroups != null) && (statementTypeGroups.length > 0)) {

            List<GBStatementTypeGroup> gbStatementTypeGroups = new ArrayList<>(statementTypeGroups.length);
            List<GBStatementType> gbStatementTypes = new ArrayList<>();

            for (int i = 0; i < statementTypeGroups.length; i++) {

                StatementTypeGroup statementTypeGroup = statementTypeGroups[i];
                StatementType[] statementTypes = statementTypeGroups[i].getStatementTypes();

                // Group and type rows use the server ids as their keys, so insertOrReplaceInTx
                // overwrites an earlier row with the same id.
                GBStatementTypeGroup gbStatementTypeGroup = new GBStatementTypeGroup(Long.valueOf(statementTypeGroup.getId()));
                gbStatementTypeGroup.setNameEncrypted(statementTypeGroup.getName());
                gbStatementTypeGroups.add(gbStatementTypeGroup);

                if ((statementTypes != null) && (statementTypes.length > 0)) {

                    for (int j = 0; j < statementTypes.length; j++) {

                        StatementType statementType = statementTypes[j];

                        GBStatementType gbStatementType = new GBStatementType(Long.valueOf(statementType.getId()));
                        gbStatementType.setNameEncrypted(statementType.getName());
                        // Each type takes its group id from the group entity built just above.
                        gbStatementType.setStatementTypeGroupId(gbStatementTypeGroup.getStgid());

                        gbStatementTypes.add(gbStatementType);
                        // The map is keyed by the type's id; when a later group repeats an id, its
                        // entry replaces the earlier one. insertData does not use the returned
                        // map.
                        statementTypesMap.put(gbStatementType.getStid(), gbStatementType);
                    }
                }
            }

            mGBStatementTypeGroupDao.insertOrReplaceInTx(gbStatementTypeGroups);

            mGBStatementTypeDao.insertOrReplaceInTx(gbStatementTypes);
        }

        return statementTypesMap;
    }

    /*
	 * Remove a feature vinda do servidor
	 */
    private void cleanFeature() {
        DashboardFeatureController dashboardFeatureController = new DashboardFeatureController(mContext);
        dashboardFeatureController.cleanFeature();
    }

    private void cleanMarketplace() {
        DashboardMarketplaceController marketplaceController = new DashboardMarketplaceController(mContext);
        marketplaceController.cleanMarketplace();
    }

    /**
     * Verificar se o RadarCPF está visivel
     *
     * @return
     */
    public boolean isRadarCPFVisible() {

        try {
            // Checking count() first means an empty table returns false instead of dereferencing
            // the null that unique() gives. More than one row makes unique() throw, and a null
            // visible flag fails on unboxing; both end in the catch below, which returns false.
            if (mGBRadarCPFDao.count() > 0) {
                GBRadarCPF lRadar = mGBRadarCPFDao.queryBuilder().unique();
                return lRadar.getVisible();
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }


    }

    /**
     * Apagar todos os RawData que não pertencem ao mês atual
     */
    public void deleteAllNotInCurrentMonth() {
        try {
            // Keeps the rows of the current server month and of the number just below it. For
            // example, current month 25 keeps months 24 and 25 and deletes all others. Only
            // SQLiteException is caught here.
            int currentMonth = Commons.getServerMonthNumber(Calendar.getInstance());
            int minusOneMonth = currentMonth - 1;

            List<GBRawData> rawDatas = mGBRawDataDao.queryBuilder().where(GBRawDataDao.Properties.Month.notIn(minusOneMonth, currentMonth)).list();
            mGBRawDataDao.deleteInTx(rawDatas);

        } catch (SQLiteException sqLiteException) {
            sqLiteException.printStackTrace();
        }
    }

    /**
     * Inserir rawdata
     *
     * @param aMonthNumber
     * @return id do rawdata inserido
     */
    public long insert(long aMonthNumber) {

        GBRawData gbRawData = new GBRawData();
        gbRawData.setCreated(new Date());
        gbRawData.setMonth(aMonthNumber);
        // The status is stored as the enum's ordinal, so reordering RawDataStatus constants
        // changes what stored rows mean.
        gbRawData.setStatus(RawDataStatus.GBRawDataStatusLoading.ordinal());
        // Returns the row id produced by the insert, which update later takes as aId.
        return mGBRawDataDao.insert(gbRawData);
    }

    /**
     * Buscar o rawdata de determinado mês
     *
     * @param aMonthNumber
     * @return GBRawData
     */
    public GBRawData get(long aMonthNumber) {

        GBRawData gbRawData = null;

        try {
            // Returns null when the month has no row. unique() throws when several rows share the
            // month.
            gbRawData = mGBRawDataDao.queryBuilder().where(GBRawDataDao.Properties.Month.eq(aMonthNumber)).unique();
        } catch (Exception e) {
            // The fallback runs only in that case, so the list is never empty. It picks the row
            // with the highest id, that is the one inserted last.
            gbRawData = mGBRawDataDao.queryBuilder()
                    .where(GBRawDataDao.Properties.Month.eq(aMonthNumber))
                    .orderDesc(GBRawDataDao.Properties.Id).list().get(0);
        }
        return gbRawData;
    }

    /**
     * Atualiza um rawdata para SUCCESS, caso contrário para FAIL
     *
     * @param aId
     * @param aFinished
     * @param aSuccess
     * @return void
     */
    public void update(long aId, Date aFinished, boolean aSuccess) {
        // An id with no row is ignored silently.
        GBRawData gbRawData = mGBRawDataDao.load(aId);

        if (gbRawData != null) {
            gbRawData.setFinished(aFinished);
            if (aSuccess) {
                gbRawData.setStatus(RawDataStatus.GBRawDataStatusSuccess.ordinal());
            } else {
                gbRawData.setStatus(RawDataStatus.GBRawDataStatusFail.ordinal());
            }
            mGBRawDataDao.update(gbRawData);
        }

    }

    /**
     * Execução da chamada ao servidor para buscar o rawdata
     * @param aSpiceManager
     * @param aArgsDic
     * @param aServerMonthNumber
     * @param aGBRequestListener
     * @param aRawDataId
     */
    public void getRawData(SpiceManager aSpiceManager, HashMap<String, String> aArgsDic, int aServerMonthNumber, GBRequestListener<RawData> aGBRequestListener, long aRawDataId) {
        mTelraRelAPIClient.getRawData(aSpiceManager, aArgsDic, aServerMonthNumber, aGBRequestListener, aRawDataId);
    }

    public void deleteIncompleteRawData(){
        // Matches the raw stored status value 0 rather than a RawDataStatus constant, so the
        // result depends on the ordinal order used by insert and update.
        mGBRawDataDao.deleteInTx(
                mGBRawDataDao.queryBuilder()
                        .where(GBRawDataDao.Properties.Status.eq(0))
                        .list()
        );
    }

    /**
     * Verificar se um rawdata existe para determinado mês
     * @param aServerMonth
     * @return true or false
     */
    public boolean hasRawDataForMonth(int aServerMonth) {
        GBRawData gbRawData = get(aServerMonth);
        // Goes through get, so when a month has duplicate rows only the newest one decides. The
        // boxed status is compared with equals against the ordinal, which autoboxes to Integer.
        return gbRawData != null && gbRawData.getStatus().equals(RawDataStatus.GBRawDataStatusSuccess.ordinal());

    }

    /**
     * Verificar se um rawdata está sendo atualizado
     * @param aServerMonth
     * @return
     */
    public boolean isUpdatingRawDataForMonth(int aServerMonth) {
        GBRawData gbRawData = get(aServerMonth);
        return gbRawData != null && gbRawData.getStatus().equals(RawDataStatus.GBRawDataStatusLoading.ordinal());
    }

    /**
     * Busca futuros meses a partir de um determinado mês recebido
     * @param aNumerousMonth
     * @return lista de GBRawData futuros
     */
    public List<GBRawData> getFutureMonths(int aNumerousMonth){
        QueryBuilder<GBRawData> builder = mGBRawDataDao.queryBuilder();

        // Strictly greater than aNumerousMonth, so the given month itself is not returned.
        return builder
                .where(GBRawDataDao.Properties.Month.gt(aNumerousMonth))
                .list();
    }

}
