/*
 * Computes dashboard figures from local data. It gives income and expense totals over a span of
 * months via TransactionController and the planned spending for one month from user budgets. It
 * also sums the balances of active statements per statement type group. It defines the refresh
 * action codes and callback interfaces that dashboard screens use to say which section to reload.
 * Each method creates the controllers or DAOs it needs on every call, so the class holds only the
 * context.
 */
package br.com.telrarel.controller;

import android.content.Context;

import br.com.telrarel.database.DatabaseHandler;
import br.com.telrarel.gen.GBCategory;
import br.com.telrarel.gen.GBCategoryDao;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.gen.GBStatementTypeGroup;
import br.com.telrarel.gen.GBTransaction;
import br.com.telrarel.gen.GBUser;
import br.com.telrarel.gen.GBUserBudget;
import br.com.telrarel.gen.GBUserBudgetDao;
import br.com.telrarel.gen.GBUserDao;
import br.com.telrarel.model.GBDefines;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DashboardController {

    private Context mContext;

    /**
     * Action codes passed to the refresh callbacks to say which dashboard section to reload.
     */
    public static final int REFRESH_PLANNING = 545;
    public static final int REFRESH_SPENT = 546;
    public static final int REFRESH_GRAPH = 547;

    static final public int SIGNUP_MIN_TRANSACTION = 10;

    /**
     * Marker type that both callback interfaces extend, so a screen implementing either can be
     * held as an OnRefresh.
     */
    public interface OnRefresh {
    }

    public interface OnMenuCallback extends OnRefresh {
        public void OnMenuRefresh(int actionID);
    }

    public interface OnResumeCallback extends OnRefresh {
        public void OnResumeRefresh(int actionID);
    }

    public DashboardController(Context context) {
        mContext = context;
    }


    /**
     * Sums the decrypted values of the income transactions that TransactionController returns for
     * the span; an empty list gives 0.
     */
    public float getIncome(int months) {
        float returnValue = 0;
        TransactionController mTransactionController = new TransactionController(mContext);
        List<GBTransaction> gbTransactionList = mTransactionController.getIncomeTransactionsByMonths(months);

        for (GBTransaction tmp : gbTransactionList)
            returnValue += tmp.getValueDecrypted();
        return returnValue;
    }

    /**
     * Same summing as getIncome, over the expense transactions; the result keeps whatever sign the
     * stored values carry.
     */
    public float getExpenses(int months) {
        float returnValue = 0;
        TransactionController mTransactionController = new TransactionController(mContext);
        List<GBTransaction> gbTransactionList = mTransactionController.getExpensesTransactionsByMonths(months);

        for (GBTransaction tmp : gbTransactionList)
            returnValue += tmp.getValueDecrypted();
        return returnValue;

    }

    /**
     * For each category whose type id is not 1, adds the goals of budget rows for that category
     * whose Months field equals the argument. For example, two categories with goals of 300 and
     * 150 for that month give 450. One budget query runs per category.
     */
    public float getMonthSpendingPlannedValue(int month) {
        float returnValue = 0;

        DatabaseHandler dbHandler = DatabaseHandler.getSharedInstance(mContext);

        GBCategoryDao catAdapter = dbHandler.getGBCatDao();
        QueryBuilder<GBCategory> catBuilder = catAdapter.queryBuilder();
        List<GBCategory> catList = catBuilder.where(GBCategoryDao.Properties.CategoryTypeId.notEq(1)).list();


        for (GBCategory cat : catList) {
            // A new builder is needed for each category because where() adds to the builder it is
            // called on.
            GBUserBudgetDao budgetAdapter = dbHandler.getGBUserBudgetDao();
            QueryBuilder<GBUserBudget> budgetAdapterBuilder = budgetAdapter.queryBuilder();
            List<GBUserBudget> temp = budgetAdapterBuilder.where(budgetAdapterBuilder.and(GBUserBudgetDao.Properties.CategoryId.eq(cat.getCid()),
                    GBUserBudgetDao.Properties.Months.eq(month))).list();

            // If reading goals throws, the goals already added stay in the total, and the rest of
            // that category's budgets are skipped.
            try {
                for (GBUserBudget tempBudget : temp)
                    returnValue += tempBudget.getGoal();
            } catch (Exception e) {
            }
        }

        return returnValue;
    }

    /**
     * Counts only active statements that have a statement type with a group. Keys are group ids
     * and values are the summed statement values, so active statements of 100 and 50 in group 2
     * give {2: 150}.
     */
    public HashMap<Long, Float> getAccounts() {
        StatementController mStatementController = new StatementController(mContext);
        List<GBStatement> gbStatementList = mStatementController.getAllStatements();

        HashMap<Long, Float> accTypes = new HashMap<Long, Float>();
        for (GBStatement statement : gbStatementList) {
            if (statement.getStatus() == GBDefines.StatementStatusActive
                    && statement.getStatementType() != null) {
                GBStatementTypeGroup accTypeGroup = statement.getStatementType().getStatementTypeGroup();
                if (accTypeGroup == null) {
                    continue;
                }
                // Seeds a group with 0 the first time it appears so the following get never
                // returns null.
                if (!accTypes.containsKey(accTypeGroup.getStgid())) {
                    accTypes.put(accTypeGroup.getStgid(), 0.0f);
                }
                Float val = (float) accTypes.get(accTypeGroup.getStgid());
                val += statement.getValue();
                accTypes.put(accTypeGroup.getStgid(), val);

            }
        }

        return accTypes;
    }

    /**
     * Reads the single user row and sets a Calendar to its first transaction date; it returns
     * early when no user is stored.
     */
    public void getFirsTransactionsDates() {

        GBUserDao gbUserDao = DatabaseHandler.getSharedInstance(mContext).getGBUserDao();
        GBUser gbUser = gbUserDao.queryBuilder().unique();

        if (gbUser==null){
            return;
        }

        Date first = gbUser.getFirstTransaction();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(first.getTime());

    }

}
