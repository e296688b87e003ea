/*
 * Reads and writes the budget-planning data kept in the local greenDAO database: monthly goals per
 * category (GBUserBudget), sums of transactions per category and month, and category lists grouped
 * by category type. Each method gets the shared DatabaseHandler and builds a fresh QueryBuilder,
 * so the only state the controller keeps is the application context. Every transaction query here
 * skips rows marked duplicated or deleted. When the requested server month equals the current one,
 * it also counts only transactions dated up to now; other months count every matching transaction.
 * getRawData starts a remote refresh and reports the outcome through an EventBus
 * PlanningUpdateEvent, whether it succeeds or fails.
 */
package br.com.telrarel.controller;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.support.v4.util.ArrayMap;
import android.widget.Toast;

import br.com.telrarel.cache.RawData;
import br.com.telrarel.cache.UserBudget;
import br.com.telrarel.database.DatabaseHandler;
import br.com.telrarel.gen.GBCategory;
import br.com.telrarel.gen.GBCategoryDao;
import br.com.telrarel.gen.GBCategoryType;
import br.com.telrarel.gen.GBCategoryTypeDao;
import br.com.telrarel.gen.GBTransaction;
import br.com.telrarel.gen.GBTransactionDao;
import br.com.telrarel.gen.GBUserBudget;
import br.com.telrarel.gen.GBUserBudgetDao;
import br.com.telrarel.model.Category;
import br.com.telrarel.service.api.RawDataAPIClient;
import br.com.telrarel.util.CategoryIDEnum;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.GBRequestListener;
import br.com.telrarel.util.PlanningUpdateEvent;
import br.com.telrarel.util.RunOnUIThread;

import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class PlanningController {

    /**
     * Holds the application context rather than the caller's context, so a controller kept past an
     * Activity's life does not keep that Activity alive; the toasts below use it as well.
     */
    private Context mContext;

    public PlanningController(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Collects the ids of the month's budgets whose goal is not zero, then appends the id of every
     * category of types 5 and 6. An id can therefore appear twice if a type 5 or 6 category also
     * has a nonzero goal. If the second query throws, the stack trace is printed and only the
     * budget ids are returned.
     */
    public ArrayList<Long> getArrayToPassToCategoriesActivity(int serverMonth) {
        ArrayList<Long> retorno = new ArrayList<>();
        DatabaseHandler mGbDatabaseHandler = DatabaseHandler.getSharedInstance(mContext);
        ArrayList<GBUserBudget> userBudgets = new ArrayList<>(mGbDatabaseHandler.getGBUserBudgetDao().queryBuilder().
                where(GBUserBudgetDao.Properties.Months.eq(serverMonth), GBUserBudgetDao.Properties.Goal.notEq(0)).list());
        for (GBUserBudget userBudget : userBudgets) {
            retorno.add(userBudget.getCategoryId());
        }
        QueryBuilder<GBCategory> queryBuilder;
        queryBuilder = mGbDatabaseHandler.getGBCatDao().queryBuilder();
        ArrayList<GBCategory> categories;
        try {
            // Also add every category of the category types 5 and 6
            categories = new ArrayList<>(queryBuilder.where(queryBuilder.or(GBCategoryDao.Properties.CategoryTypeId.eq(5),
                    GBCategoryDao.Properties.CategoryTypeId.eq(6))).list());
            for (GBCategory category : categories) {
                retorno.add(category.getCid());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return retorno;
    }

    /**
     * Sums the goals of every non-earnings category for the month by running one budget query per
     * category. For example, categories A and B with goals 100 and 50, plus an earnings goal of
     * 7000, give 150. Any exception while adding goals is swallowed, so the total up to that point
     * is kept.
     */
    public float getMonthPlannedValue(int serverMonthNumber) {
        DatabaseHandler databaseHandler = DatabaseHandler.getSharedInstance(mContext);
        QueryBuilder<GBCategory> categoryQueryBuilderGB = databaseHandler.getGBCatDao().queryBuilder();

        // Every category except the earnings (category type 1)
        List<GBCategory> gbCategoryList = categoryQueryBuilderGB
                .where(GBCategoryDao.Properties.CategoryTypeId.notEq(1)).list();

        float returnValue = 0;

        for (GBCategory cat : gbCategoryList) {
            {
                QueryBuilder<GBUserBudget> queryBuilderUserBudget = databaseHandler.getGBUserBudgetDao().queryBuilder();
                List<GBUserBudget> temp = queryBuilderUserBudget.where(
                        queryBuilderUserBudget.and(GBUserBudgetDao.Properties.CategoryId.eq(cat.getCid()),
                                GBUserBudgetDao.Properties.Months.eq(serverMonthNumber))).list();
                try {
                    for (GBUserBudget budget : temp) {
                        returnValue += budget.getGoal();
                    }
                } catch (Exception e) {

                }
            }
        }
        return returnValue;
    }

    /**
     * Mirror of getMonthPlannedValue restricted to category type 1: it runs one budget query per
     * earnings category and adds up their goals for the month, ignoring any exception raised while
     * summing.
     */
    public float getMonthEarningsPlannedAmount(int serverMonthNumber) {
        DatabaseHandler databaseHandler = DatabaseHandler.getSharedInstance(mContext);
        QueryBuilder<GBCategory> categoryQueryBuilderGB = databaseHandler.getGBCatDao().queryBuilder();

        List<GBCategory> gbCategoryList = categoryQueryBuilderGB
                .where(GBCategoryDao.Properties.CategoryTypeId.eq(1)).list();
        float returnValue = 0;
        for (GBCategory cat : gbCategoryList) {
            {
                QueryBuilder<GBUserBudget> queryBuilderUserBudget = databaseHandler.getGBUserBudgetDao().queryBuilder();
                List<GBUserBudget> temp = queryBuilderUserBudget.where(
                        queryBuilderUserBudget.and(GBUserBudgetDao.Properties.CategoryId.eq(cat.getCid()),
                                GBUserBudgetDao.Properties.Months.eq(serverMonthNumber))).list();
                try {
                    for (GBUserBudget budget : temp) {
                        returnValue += budget.getGoal();
                    }
                } catch (Exception e) {

                }
            }
        }
        return returnValue;
    }

    /**
     * Adds up the decrypted values of the month's transactions in category type 1. It runs one
     * transaction query per category and uses the same current-month date cutoff as the other
     * sums.
     */
    public float getEarnedAmount(int serverMonthNumber) {
        DatabaseHandler databaseHandler = DatabaseHandler.getSharedInstance(mContext);
        GBCategoryDao mGbCategoryDao = databaseHandler.getGBCatDao();
        QueryBuilder<GBCategory> categoryQueryBuilderGB = mGbCategoryDao.queryBuilder();

        List<GBCategory> gbCategoryList = categoryQueryBuilderGB
                .where(GBCategoryDao.Properties.CategoryTypeId.eq(1)).list();
        float returnValue = 0;
        Date actualDate = new Date();
        for (GBCategory cat : gbCategoryList) {
            {
                GBTransactionDao transactionDao = databaseHandler.getGBTransactionDao();
                QueryBuilder<GBTransaction> queryBuilderUserBudget = transactionDao
                        .queryBuilder();
                List<GBTransaction> temp;

                // For the current month, transactions dated after now, such as ones already
                // scheduled later in the month, are left out of the total. For a past or future
                // month, the date is not checked.
                if (Commons.getServerMonthNumber(actualDate) == serverMonthNumber) {
                    temp = queryBuilderUserBudget
                            .where(queryBuilderUserBudget.and(
                                    GBTransactionDao.Properties.CategoryId.eq(cat.getCid()),
                                    GBTransactionDao.Properties.Duplicated.eq(false),
                                    GBTransactionDao.Properties.Date.le(actualDate),
                                    GBTransactionDao.Properties.Deleted.eq(false),
                                    GBTransactionDao.Properties.Months.eq(serverMonthNumber))).list();

                } else {
                    temp = queryBuilderUserBudget
                            .where(queryBuilderUserBudget.and(
                                    GBTransactionDao.Properties.CategoryId.eq(cat.getCid()),
                                    GBTransactionDao.Properties.Duplicated.eq(false),
                                    GBTransactionDao.Properties.Deleted.eq(false),
                                    GBTransactionDao.Properties.Months.eq(serverMonthNumber))).list();
                }

                try {
                    for (GBTransaction transaction : temp) {
                        returnValue += transaction.getValueDecrypted();
                    }
                } catch (Exception e) {

                }
            }
        }
        return returnValue;
    }

    /**
     * Copies the query result into a new ArrayList so the caller gets a mutable list typed as
     * ArrayList; an unknown type yields an empty list.
     */
    public ArrayList<GBCategory> getAllCategories(long categoryType) {
        ArrayList<GBCategory> retorno;
        DatabaseHandler databaseHandler = DatabaseHandler.getSharedInstance(mContext);
        retorno = new ArrayList<>(databaseHandler.getGBCatDao().queryBuilder().
                where(GBCategoryDao.Properties.CategoryTypeId.eq(categoryType)).list());
        return retorno;
    }

    /**
     * Maps getAllCategories(long) to ids, presizing the result to the number of categories found.
     */
    public ArrayList<Long> getAllCategoriesId(long categoryType) {

        ArrayList<GBCategory> categories = getAllCategories(categoryType);
        ArrayList<Long> retorno = new ArrayList<>(categories.size());
        for (GBCategory category : categories) {
            retorno.add(category.getCid());
        }
        return retorno;
    }

    /**
     * Sums transactions for each given category id with one query per id, applying the
     * current-month cutoff when serverMonthNumber is the current month. An empty id list returns
     * 0.
     */
    public float getValueOfAllCats(ArrayList<Long> categories, long serverMonthNumber) {
        float valor = 0;
        Date actualDate = new Date();

        for (Long catId : categories) {
            List<GBTransaction> transactionList;
            QueryBuilder<GBTransaction> queryBuilderTransaction = DatabaseHandler.getSharedInstance(mContext)
                    .getGBTransactionDao().queryBuilder();
            if (Commons.getServerMonthNumber(actualDate) == serverMonthNumber) {
                transactionList = queryBuilderTransaction
                        .where(queryBuilderTransaction.and(GBTransactionDao.Properties.CategoryId.eq(catId),
                                GBTransactionDao.Properties.Duplicated.eq(false),
                                GBTransactionDao.Properties.Deleted.eq(false),
                                GBTransactionDao.Properties.Date.le(actualDate),
                                GBTransactionDao.Properties.Months.eq(serverMonthNumber))).list();
            } else {
                transactionList = queryBuilderTransaction
                        .where(queryBuilderTransaction.and(GBTransactionDao.Properties.CategoryId.eq(catId),
                                GBTransactionDao.Properties.Duplicated.eq(false),
                                GBTransactionDao.Properties.Deleted.eq(false),
                                GBTransactionDao.Properties.Months.eq(serverMonthNumber))).list();
            }

            // Per-category subtotal is added to the running total only after its own loop, so each
            // category's transactions are summed in isolation.
            float valorCat = 0;
            for (GBTransaction transaction : transactionList) {
                valorCat += transaction.getValueDecrypted();
            }
            valor += valorCat;
        }

        return valor;
    }

    /**
     * Returns the value planned for all categories given on serverMonthNumber
     *
     * @param categories        List of categories
     * @param serverMonthNumber Month as server format
     * @return float with value
     */
    public float getValorPlanejado(ArrayList<Long> categories, long serverMonthNumber) {
        float valor = 0;

        // Loads all budgets of the month once and filters them in memory, instead of querying per
        // category as getMonthPlannedValue does.
        QueryBuilder<GBUserBudget> queryBuilderUserBudget = DatabaseHandler.getSharedInstance(mContext)
                .getGBUserBudgetDao().queryBuilder();

        List<GBUserBudget> userBudgetList = queryBuilderUserBudget
                .where(GBUserBudgetDao.Properties.Months.eq(serverMonthNumber)).list();
        // Nested scan: for ids [3, 7] and budgets (3: 200), (7: 50), (9: 10), the result is 250.
        // An id listed twice, or a category with two budget rows, is counted twice.
        for (Long catId : categories) {
            for (GBUserBudget gbUserBudget : userBudgetList) {
                // equals compares the boxed Long values; == here would compare references and
                // could miss matching ids.
                if (gbUserBudget.getCategoryId().equals(catId)) {
                    valor += gbUserBudget.getGoal();
                }
            }
        }

        return valor;

    }

    /**
     * Builds a map from category id to {budget id, goal, category id}, all stored as floats, so
     * callers cast the ids back. Integer ids stay exact as floats only up to 16,777,216. If two
     * budgets share a category, the later one in the list overwrites the earlier in the map.
     */
    public ArrayMap getValorPlanjadoCategorias(long serverMonthNumber) {
        QueryBuilder<GBUserBudget> queryBuilderUserBudget = DatabaseHandler.getSharedInstance(mContext)
                .getGBUserBudgetDao().queryBuilder();

        List<GBUserBudget> userBudgetList = queryBuilderUserBudget
                .where(GBUserBudgetDao.Properties.Months.eq(serverMonthNumber)).list();
        ArrayMap<Long, Float[]> mapValues = new ArrayMap<>(userBudgetList.size());

        for (GBUserBudget userBudget : userBudgetList) {
            Float[] floats = {(float) userBudget.getId(), userBudget.getGoal(),
                    (float) userBudget.getCategoryId()};
            mapValues.put(userBudget.getCategoryId(), floats);
        }

        return mapValues;
    }

    /**
     * Replaces the locally stored budgets of the month with the given ones
     *
     * @param serverMonthNumber Month as server format
     * @param budget            Budgets to be stored
     */
    private void saveUserBudget(Integer serverMonthNumber, UserBudget[] budget) {
        // The steps run in this order: delete the whole month, build the new entities, then write
        // them. The month ends up holding only the given budgets, and any category absent from the
        // array loses its goal.
        GBUserBudgetDao gbUserBudgetDao = DatabaseHandler.getSharedInstance(mContext).getGBUserBudgetDao();
        List<GBUserBudget> objectsToRemove = gbUserBudgetDao.queryBuilder().where(GBUserBudgetDao.Properties.Months.eq(serverMonthNumber)).list();
        // deleteInTx removes all of the month's rows in one transaction. With a null or empty
        // array the method stops after this, leaving the month with no budgets.
        gbUserBudgetDao.deleteInTx(objectsToRemove);
        if (budget != null && budget.length > 0) {
            List<GBUserBudget> gbUserBudgetList = new ArrayList<>();
            for (UserBudget userBudget : budget) {
                // Each budget is handled in its own try block, so one failing item is logged to
                // Crashlytics and skipped while the rest are still saved.
                try {

                    GBUserBudget gbUserBudget = new GBUserBudget();
                    try {
                        QueryBuilder<GBUserBudget> qb = gbUserBudgetDao
                                .queryBuilder();
                        // unique() returns null when no row matches, which the next check turns
                        // into a new entity. When it returns a row, that row is reused, so
                        // insertOrReplace keeps its id.
                        gbUserBudget = qb
                                .where(GBUserBudgetDao.Properties.Months.eq(serverMonthNumber),
                                        GBUserBudgetDao.Properties.CategoryId.eq(userBudget.getCategoryId()))
                                .unique();
                        if (gbUserBudget == null) {
                            gbUserBudget = new GBUserBudget();
                        }

                    } catch (Exception e) {
                        /**
                         * Something weird happened to not have a unique entity month/category.
                         */
                        List<GBUserBudget> temp = gbUserBudgetDao
                                .queryBuilder()
                                .where(GBUserBudgetDao.Properties.Months.eq(serverMonthNumber),
                                        GBUserBudgetDao.Properties.CategoryId.eq(userBudget.getCategoryId()))
                                .list();

                        for (GBUserBudget bug : temp) {
                            bug.delete();
                        }
                    }
                    // Only month, category and goal are copied; any other field of UserBudget is
                    // not stored.
                    gbUserBudget.setMonths(serverMonthNumber);
                    gbUserBudget.setCategoryId(userBudget.getCategoryId());
                    gbUserBudget.setGoal(userBudget.getGoal());
                    gbUserBudgetList.add(gbUserBudget);
                } catch (Exception e) {
                    Crashlytics.getInstance().core.logException(e);
                }
            }
            // Writes every collected entity in a single transaction, inserting new rows and
            // replacing those with an existing id.
            gbUserBudgetDao.insertOrReplaceInTx(gbUserBudgetList);
        }
    }

    /**
     * Same result as getValorPlanjadoCategorias: the month's budgets keyed by category id, each
     * with {budget id, goal, category id} as floats.
     */
    public ArrayMap getMockValorPlanejadoCategorias(long serverMonthNumber) {
        QueryBuilder<GBUserBudget> queryBuilderUserBudget = DatabaseHandler.getSharedInstance(mContext)
                .getGBUserBudgetDao().queryBuilder();

        List<GBUserBudget> userBudgetList = queryBuilderUserBudget
                .where(GBUserBudgetDao.Properties.Months.eq(serverMonthNumber)).list();
        ArrayMap<Long, Float[]> mapValues = new ArrayMap<>(userBudgetList.size());

        for (GBUserBudget userBudget : userBudgetList) {
            Float[] floats = {(float) userBudget.getId(), userBudget.getGoal(),
                    (float) userBudget.getCategoryId()};
            mapValues.put(userBudget.getCategoryId(), floats);
        }

        return mapValues;
    }

    /**
     * Replaces the current server month's budgets with five fixed goals (7000, 1231, 300, 1500 and
     * 100). The spent values set here are dropped, because saveUserBudget stores only month,
     * category and goal.
     */
    public void insertBudgetMockData() {
        UserBudget userBudget1 = new UserBudget();
        userBudget1.setCategoryId(CategoryIDEnum.RENDIMENTO.getId());
        userBudget1.setGoal(7000f);
        userBudget1.setSpent(6200f);

        UserBudget userBudget2 = new UserBudget();
        userBudget2.setCategoryId(CategoryIDEnum.MORADIA.getId());
        userBudget2.setGoal(1231f);
        userBudget2.setSpent(1000f);

        UserBudget userBudget3 = new UserBudget();
        userBudget3.setCategoryId(CategoryIDEnum.TRANSPORTE.getId());
        userBudget3.setGoal(300f);
        userBudget3.setSpent(180f);

        UserBudget userBudget4 = new UserBudget();
        userBudget4.setCategoryId(CategoryIDEnum.BARES_RESTAURANTES.getId());
        userBudget4.setGoal(1500f);
        userBudget4.setSpent(800f);

        UserBudget userBudget5 = new UserBudget();
        userBudget5.setCategoryId(CategoryIDEnum.CLASSIFICAR.getId());
        userBudget5.setGoal(100f);
        userBudget5.setSpent(0f);

        UserBudget[] budget = {userBudget1, userBudget2, userBudget3, userBudget4, userBudget5};

        saveUserBudget(Commons.getServerMonthNumber(), budget);
    }

    /**
     * Returns the category's goal for the month, 0 when it has no budget row, or -1 when several
     * rows exist.
     */
    public float getValorPlanejadoParaCategoria(GBCategory category, int serverMonthNumber) {
        float valor = 0;
        QueryBuilder<GBUserBudget> queryBuilderUserBudget = DatabaseHandler.getSharedInstance(mContext)
                .getGBUserBudgetDao().queryBuilder();

        try {
            GBUserBudget budget = queryBuilderUserBudget.where(queryBuilderUserBudget.and(
                    GBUserBudgetDao.Properties.CategoryId.eq(category.getCid()), GBUserBudgetDao.Properties.Months.eq(serverMonthNumber))).unique();

            if (budget != null) {
                valor += budget.getGoal();
            }
        } catch (RuntimeException e) {
            valor = -1;

            //More than one
            // clear garbage
            DatabaseHandler.getSharedInstance(mContext).getGBUserBudgetDao().deleteInTx(queryBuilderUserBudget.where(queryBuilderUserBudget.and(
                    GBUserBudgetDao.Properties.CategoryId.eq(category.getCid()),
                    GBUserBudgetDao.Properties.Months.eq(serverMonthNumber))).list());
            // The toast is posted through RunOnUIThread because this method may be called off the
            // main thread, and a Toast must be shown from a thread with a Looper.
            RunOnUIThread.run(new RunOnUIThread.TaskToRun() {
                @Override
                public void task() {
                    Toast.makeText(
                            mContext,
                            "Erro! Há mais de um valor planejado para esta categoria",
                            Toast.LENGTH_LONG).show();
                }
            });
        }

        return valor;
    }

    /**
     * Verify if at least one transaction exist in the arguments category type
     *
     * @param categoryType Category type to be searched
     */
    public boolean hasTransactionsAtCategoryType(Long categoryType, int serverMonthNumber) {

        // Gathers the ids of the type's categories, then checks them all with a single IN query
        // instead of one query per category.
        List<GBCategory> gbCategoryList = getAllCategories(categoryType);
        List<Long> ids = new ArrayList<>();
        Date actualDate = new Date();

        for (GBCategory gbCategory : gbCategoryList) {
            ids.add(gbCategory.getCid());
        }

        List<GBTransaction> transactionList;
        QueryBuilder<GBTransaction> queryBuilderTransaction = DatabaseHandler.getSharedInstance(mContext)
                .getGBTransactionDao().queryBuilder();
        if (Commons.getServerMonthNumber(actualDate) == serverMonthNumber) {
            transactionList = queryBuilderTransaction
                    .where(queryBuilderTransaction.and(GBTransactionDao.Properties.CategoryId.in(ids),
                            GBTransactionDao.Properties.Duplicated.eq(false),
                            GBTransactionDao.Properties.Date.le(actualDate),
                            GBTransactionDao.Properties.Deleted.eq(false),
                            GBTransactionDao.Properties.Months.eq(serverMonthNumber))).list();
        } else {
            transactionList = queryBuilderTransaction
                    .where(queryBuilderTransaction.and(GBTransactionDao.Properties.CategoryId.in(ids),
                            GBTransactionDao.Properties.Duplicated.eq(false),
                            GBTransactionDao.Properties.Deleted.eq(false),
                            GBTransactionDao.Properties.Months.eq(serverMonthNumber))).list();
        }

        // Only whether the list is empty matters; every matching row is still loaded to find that
        // out.
        return transactionList.size() > 0;
    }

    /**
     * Verify if at least one transaction exists in the given month
     */
    public boolean hasCachedTransactionsForMonth(int serverMonthNumber) {

        // Same current-month cutoff as the sums, so in the current month a transaction dated later
        // than now does not count as cached data.
        Date actualDate = new Date();

        List<GBTransaction> transactionList;
        QueryBuilder<GBTransaction> queryBuilderTransaction = DatabaseHandler.getSharedInstance(mContext)
                .getGBTransactionDao().queryBuilder();
        if (Commons.getServerMonthNumber(actualDate) == serverMonthNumber) {
            transactionList = queryBuilderTransaction
                    .where(queryBuilderTransaction.and(GBTransactionDao.Properties.Duplicated.eq(false),
                            GBTransactionDao.Properties.Date.le(actualDate),
                            GBTransactionDao.Properties.Deleted.eq(false),
                            GBTransactionDao.Properties.Months.eq(serverMonthNumber))).list();
        } else {
            transactionList = queryBuilderTransaction
                    .where(queryBuilderTransaction.and(GBTransactionDao.Properties.Duplicated.eq(false),
                            GBTransactionDao.Properties.Deleted.eq(false),
                            GBTransactionDao.Properties.Months.eq(serverMonthNumber))).list();
        }

        return transactionList.size() > 0;
    }

    /**
     * Verify if exist some user budget data (greater than zero) or has at least one transaction.
     *
     * @param serverMonthNumber Month to be searched
     * @return True is exist some data to be showed
     */
    public boolean hasCachedUserBudgetForMonth(int serverMonthNumber) {
        QueryBuilder<GBUserBudget> queryBuilder = DatabaseHandler.getSharedInstance(mContext)
                .getGBUserBudgetDao().queryBuilder();

        // Only goals strictly greater than zero count. Because || short-circuits, the transaction
        // query runs only when no such budget exists.
        List<GBUserBudget> userBudgetList = queryBuilder
                .where(GBUserBudgetDao.Properties.Months.eq(serverMonthNumber),
                        GBUserBudgetDao.Properties.Goal.gt(0.0)).list();
        return userBudgetList.size() > 0 || hasCachedTransactionsForMonth(serverMonthNumber);
    }

    /**
     * Try to get UserBudget assigned for CategoryID
     *
     * @param categoryId        Category ID to be searched
     * @param serverMonthNumber Month number to be searched
     * @return return id asked or -2 if nothing found
     */
    public long getUserBudgetIdParaCategoria(long categoryId, int serverMonthNumber) {
        QueryBuilder<GBUserBudget> queryBuilderUserBudget = DatabaseHandler.getSharedInstance(mContext)
                .getGBUserBudgetDao().queryBuilder();

        // If the month/category pair has more than one row, unique() throws and the exception
        // reaches the caller; -2 is returned only when no row matches.
        GBUserBudget budget = queryBuilderUserBudget.where(
                queryBuilderUserBudget.and(GBUserBudgetDao.Properties.CategoryId.eq(categoryId),
                        GBUserBudgetDao.Properties.Months.eq(serverMonthNumber))).unique();

        return budget != null ? budget.getId() : -2;
    }

    /**
     * Sums one category's transactions for the month with a single query, using the same
     * current-month cutoff; it returns 0 when nothing matches.
     */
    public float getValorTodasTransacoesCategoria(long categoryId, int serverMonthNumber) {

        float valor = 0;
        List<GBTransaction> transactionList;
        Date actualDate = new Date();

        QueryBuilder<GBTransaction> queryBuilderTransaction = DatabaseHandler.getSharedInstance(mContext)
                .getGBTransactionDao().queryBuilder();
        if (Commons.getServerMonthNumber(actualDate) == serverMonthNumber) {
            transactionList = queryBuilderTransaction
                    .where(queryBuilderTransaction.and(GBTransactionDao.Properties.CategoryId.eq(categoryId),
                            GBTransactionDao.Properties.Duplicated.eq(false),
                            GBTransactionDao.Properties.Date.le(actualDate),
                            GBTransactionDao.Properties.Deleted.eq(false),
                            GBTransactionDao.Properties.Months.eq(serverMonthNumber))).list();
        } else {
            transactionList = queryBuilderTransaction
                    .where(queryBuilderTransaction.and(GBTransactionDao.Properties.CategoryId.eq(categoryId),
                            GBTransactionDao.Properties.Duplicated.eq(false),
                            GBTransactionDao.Properties.Deleted.eq(false),
                            GBTransactionDao.Properties.Months.eq(serverMonthNumber))).list();
        }

        for (GBTransaction transaction : transactionList) {
            valor += transaction.getValueDecrypted();
        }
        return valor;
    }

    /**
     * Return list of all categories-type to be showed at the app. It ignores the category type 5
     *
     * @return List of categories type
     */
    public List<GBCategoryType> getAllCategoryType() {
        // Only ctid 5 is excluded here, unlike getAllCategories(boolean), which also leaves out
        // type 6.
        return DatabaseHandler.getSharedInstance(mContext).getGBCategoryTypeDao()
                .queryBuilder().where(GBCategoryTypeDao.Properties.Ctid.notEq(5)).list();
    }

    public void deleteAllNotInCurrentMonth() {
        try {
            GBUserBudgetDao gbUserBudgetDao = DatabaseHandler.getSharedInstance(mContext).getGBUserBudgetDao();
            // Keeps the budgets of the current server month and the number just below it. For a
            // current month of 200, only months 200 and 199 survive, and every other month's rows
            // are deleted in one transaction.
            int currentMonth = Commons.getServerMonthNumber(Calendar.getInstance());
            int lastMonth = currentMonth - 1;
            List<GBUserBudget> list = gbUserBudgetDao.queryBuilder().where(GBUserBudgetDao.Properties.Months.notIn(currentMonth, lastMonth)).list();
            gbUserBudgetDao.deleteInTx(list);
        } catch (SQLiteException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Asynchronous: the call returns at once, and the listener's callbacks later record the
     * attempt in RawDataController and post a PlanningUpdateEvent for serverMonth. Screens must
     * listen on EventBus rather than wait for a return value.
     */
    public void getRawData(final int serverMonth, SpiceManager spiceManager) {
        final RawDataController rawDataController = new RawDataController(mContext);
        RawDataAPIClient rawDataAPIClient = new RawDataAPIClient(mContext);
        rawDataAPIClient.getRawData(spiceManager, serverMonth, new GBRequestListener<RawData>() {
            @Override
            public void onRequestFailure(SpiceException error, long updateInterval) {
                // The failed attempt is still recorded with the current date and the interval
                // given by the client, marked unsuccessful. The event carries false so listeners
                // can stop waiting, and a long toast tells the user.
                rawDataController.update(updateInterval, new Date(), false);
                // error may be null, so it is logged to Crashlytics only when present.
                if (error != null) {
                    Crashlytics.getInstance().core.logException(error);
                }
                PlanningUpdateEvent updateEvent = new PlanningUpdateEvent(false, serverMonth);
                EventBus.getDefault().post(updateEvent);
                RunOnUIThread.run(new RunOnUIThread.TaskToRun() {
                    @Override
                    public void task() {
                        Toast.makeText(mContext, "Erro. Sem conexão com a internet", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onRequestSuccess(RawData rawData, long updateInterval) {
                // On success the attempt is marked successful, the user's last-update date is
                // refreshed, and a true event is posted for the same month.
                rawDataController.update(updateInterval, new Date(), true);
                UserController userController = UserController.getInstance(mContext);
                userController.updateLastUpdateDate();
                PlanningUpdateEvent updateEvent = new PlanningUpdateEvent(true, serverMonth);
                EventBus.getDefault().post(updateEvent);
            }
        });
    }

    /**
     * Counts the month's budgets with a goal above zero; any exception yields 0 instead of
     * propagating.
     */
    public int cachedUserBudgetCount(int serverMonthNumber) {
        int retorno = 0;
        try {
            QueryBuilder<GBUserBudget> qb = DatabaseHandler.getSharedInstance(mContext)
                    .getGBUserBudgetDao().queryBuilder();

            List<GBUserBudget> userBudgets = qb
                    .where(GBUserBudgetDao.Properties.Months.eq(serverMonthNumber),
                            GBUserBudgetDao.Properties.Goal.gt(0.0)).list();
            retorno = userBudgets.size();
        } catch (Exception e) {
        }
        return retorno;
    }

    /**
     * Returns, for each given category, the sum of its transactions in the month. It runs one
     * query for the whole month and then matches by category in memory. A category with no
     * transactions still gets an entry of 0.
     */
    public ArrayMap<Long, Float> getValorGastoCategorias(ArrayList<GBCategory> listaCategorias, long serverMonthNumber) {
        int categoriesListSize = listaCategorias.size();
        ArrayMap<Long, Float> result = new ArrayMap<>(categoriesListSize);

        // TODO: Verify if this logic it's correct
        Date actualDate = new Date();
        List<GBTransaction> transactionList;
        QueryBuilder<GBTransaction> queryBuilderTransaction = DatabaseHandler.getSharedInstance(mContext)
                .getGBTransactionDao().queryBuilder();
        if (Commons.getServerMonthNumber(actualDate) == serverMonthNumber) {
            transactionList = queryBuilderTransaction
                    .where(queryBuilderTransaction.and(GBTransactionDao.Properties.Duplicated.eq(false),
                            GBTransactionDao.Properties.Date.le(actualDate),
                            GBTransactionDao.Properties.Deleted.eq(false),
                            GBTransactionDao.Properties.Months.eq(serverMonthNumber))).list();
        } else {
            transactionList = queryBuilderTransaction
                    .where(queryBuilderTransaction.and(GBTransactionDao.Properties.Duplicated.eq(false),
                            GBTransactionDao.Properties.Deleted.eq(false),
                            GBTransactionDao.Properties.Months.eq(serverMonthNumber))).list();
        }

        int transactionListSize = transactionList.size();
        // Nested scan over categories and transactions. For categories 1 and 2 and transactions
        // (1: 30), (1: 20), (3: 5), the result is {1: 50, 2: 0}; transactions of categories not
        // asked for are ignored.
        for (int i = 0; i < categoriesListSize; i++) {
            long categoryId = listaCategorias.get(i).getCid();
            float valor = 0;
            for (int j = 0; j < transactionListSize; j++) {
                GBTransaction gbTransaction = transactionList.get(j);
                // Checks for a null category id before the == comparison, because comparing a null
                // Long with a primitive long would throw when unboxed.
                if (gbTransaction != null && gbTransaction.getCategoryId() != null && gbTransaction.getCategoryId() == categoryId) {
                    valor += transactionList.get(j).getValueDecrypted();
                }
            }
            result.put(categoryId, valor);
        }
        return result;
    }

    /**
     * Return all categories with their types, except the category types 5 and 6
     *
     * @param isEditing If true, only the user categories are returned
     * @return All categories and types
     */
    public ArrayList<Category> getAllCategories(boolean isEditing) {
        ArrayList<Category> objects = new ArrayList<>();
        DatabaseHandler databaseHandler = DatabaseHandler.getSharedInstance(mContext);
        GBCategoryTypeDao gbCategoryTypeDao = databaseHandler.getGBCategoryTypeDao();
        // Types come in ascending ctid order, and each type's categories are then added in
        // ascending cid order, so the result is grouped by type.
        List<GBCategoryType> gbCategoryTypeList = gbCategoryTypeDao.queryBuilder()
                .where(GBCategoryTypeDao.Properties.Ctid.notEq(5)
                        , GBCategoryTypeDao.Properties.Ctid.notEq(6))
                .orderAsc(GBCategoryTypeDao.Properties.Ctid).list();

        for (GBCategoryType gbCategoryType : gbCategoryTypeList) {
            GBCategoryDao gbCategoryDao = databaseHandler.getGBCatDao();
            QueryBuilder<GBCategory> gbCategoryQueryBuilder = gbCategoryDao.queryBuilder();
            List<GBCategory> categories;
            // When editing, only categories whose User flag is true are kept; otherwise every
            // category of the type is included.
            if (isEditing) {
                categories = gbCategoryQueryBuilder
                        .where(GBCategoryDao.Properties.CategoryTypeId.eq(gbCategoryType.getCtid()),
                                GBCategoryDao.Properties.User.eq(isEditing))
                        .orderAsc(GBCategoryDao.Properties.Cid).list();
            } else {
                categories = gbCategoryQueryBuilder
                        .where(GBCategoryDao.Properties.CategoryTypeId.eq(gbCategoryType.getCtid()))
                        .orderAsc(GBCategoryDao.Properties.Cid).list();
            }

            // Each Category gets its type's decrypted name and color, so the list can be shown
            // without looking the type up again.
            if (categories != null) {
                for (GBCategory gbCategory : categories) {
                    Category category = new Category(gbCategory, gbCategoryType.getNameDecrypted(),
                            gbCategoryType.getColor());
                    objects.add(category);
                }
            }
        }
        return objects;
    }

    /**
     * Every category type, keyed by ctid.
     */
    public HashMap<Long, GBCategoryType> getCategoryTypes() {
        // Built from loadAll(), so a type that appears twice under the same ctid would keep only
        // the last one loaded.
        HashMap<Long, GBCategoryType> types = new HashMap<>();
        for (GBCategoryType type : DatabaseHandler.getSharedInstance(mContext).getGBCategoryTypeDao().loadAll()) {
            types.put(type.getCtid(), type);
        }
        return types;
    }

    /**
     * The categories of every type but the given one (the pickers leave out income; null leaves
     * out none), grouped by ctid and ordered by cid.
     */
    public ArrayList<Category> getCategories(GBCategoryType skippedType) {
        ArrayList<Category> objects = new ArrayList<>();
        DatabaseHandler databaseHandler = DatabaseHandler.getSharedInstance(mContext);
        List<GBCategoryType> types = databaseHandler.getGBCategoryTypeDao().queryBuilder().orderAsc(GBCategoryTypeDao.Properties.Ctid).list();
        for (GBCategoryType type : types) {
            // Types are compared by ctid value rather than by object, so a different instance of
            // the same type is still skipped.
            if (skippedType != null && type.getCtid().equals(skippedType.getCtid())) {
                continue;
            }
            List<GBCategory> categories = databaseHandler.getGBCatDao().queryBuilder()
                    .where(GBCategoryDao.Properties.CategoryTypeId.eq(type.getCtid()))
                    .orderAsc(GBCategoryDao.Properties.Cid).list();
            for (GBCategory gbCategory : categories) {
                objects.add(new Category(gbCategory, type.getNameDecrypted(), type.getColor()));
            }
        }
        return objects;
    }

    /**
     * Takes the categories that have transactions but no plan, pairs each with the absolute value
     * of its transaction sum, and returns up to four of them, largest first. For sums 50, 300, 10,
     * 120 and 80 it returns the categories for 300, 120, 80 and 50. Each category costs one sum
     * call.
     */
    public List<GBCategory> getAllCategoriesWithoutUserBugdet() {
        int MAX_CATEGORIES = 4;
        CategoryController categoryController = new CategoryController(mContext);
        TransactionController transactionController = new TransactionController(mContext);
        List<GBCategory> userCategories = categoryController.getAllCategoriesNotPlannedWithTransactions();
        List<CategoryValue> list = new ArrayList<>(userCategories.size());
        for (int i = 0; i < userCategories.size(); i++) {
            CategoryValue categoryValue = new CategoryValue(userCategories.get(i),
                    Math.abs(transactionController.getSumByCategory(userCategories.get(i).getCid().longValue())));
            list.add(categoryValue);
        }
        // Highest sums first
        Collections.sort(list);
        List<GBCategory> retorno = new ArrayList<>(list.size());
        // The loop limit is the smaller of the list size and MAX_CATEGORIES, so fewer than four
        // candidates return them all, and none returns an empty list.
        for (int i = 0; i < ((list.size() < MAX_CATEGORIES) ? list.size() : MAX_CATEGORIES); i++) {
            Timber.d(list.get(i).getCategory().getNameDecrypted() + " - " + list.get(i).getSum());
            retorno.add(list.get(i).getCategory());
        }
        return retorno;
    }

    /**
     * Pairs a category with the sum it is ranked by, for sorting in
     * getAllCategoriesWithoutUserBugdet.
     */
    private class CategoryValue implements Comparable<CategoryValue> {
        GBCategory mCategory;
        float mSum;

        public CategoryValue(GBCategory category, float sum) {
            mCategory = category;
            mSum = sum;
        }

        public GBCategory getCategory() {
            return mCategory;
        }

        public void setCategory(GBCategory category) {
            mCategory = category;
        }

        public float getSum() {
            return mSum;
        }

        public void setSum(float sum) {
            mSum = sum;
        }

        @Override
        public int compareTo(CategoryValue another) {
            // Reverses the natural order: a larger sum compares as smaller, so Collections.sort
            // puts the highest sums first. Equal sums return 0, and because that sort is stable,
            // tied categories keep the order in which the category controller returned them.
            return getSum() > another.getSum() ? -1 : (getSum() < another.getSum() ? 1 : 0);
        }
    }
}
