/*
 * Keeps the locally cached monthly budget goals per category and sums planned values for a month.
 * Rows are keyed by category id and by the month number that Commons.getServerMonthNumber
 * produces. updateCachedBudget writes the current month first and can then copy the goal forward
 * to later months. It draws those months from RawDataController, and getMonthSpendingPlannedValue
 * pulls expense categories from CategoryController. updateUserBudget separately sends the budget
 * to the server and never touches the cache.
 */
package br.com.telrarel.controller;

import android.content.Context;

import br.com.telrarel.database.DatabaseHandler;
import br.com.telrarel.gen.GBCategory;
import br.com.telrarel.gen.GBRawData;
import br.com.telrarel.gen.GBUserBudget;
import br.com.telrarel.gen.GBUserBudgetDao;
import br.com.telrarel.service.api.TelraRelAPIClient;
import br.com.telrarel.service.api.beans.BasicResponse;
import br.com.telrarel.util.Commons;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BudgetController {
	private final GBUserBudgetDao mGBUserBudgetDao;

	private Context mContext;

	public BudgetController(Context context) {
        mContext = context.getApplicationContext();
		mGBUserBudgetDao = DatabaseHandler.getSharedInstance(mContext).getGBUserBudgetDao();
    }

	public List<GBUserBudget> getAllbyCurrentMonth() {
		// The current month is converted with the same server month numbering that is stored in
		// Months, so the comparison works on equal terms.
		return mGBUserBudgetDao.queryBuilder().where(GBUserBudgetDao.Properties.Months.eq(Commons.getServerMonthNumber(Calendar.getInstance()))).list();
	}
	
	/**
	 * Matches the row's own id, and unique() gives null when none exists.
	 */
	public GBUserBudget getUserBudgetByPlanningId(long idPlanning){
		return mGBUserBudgetDao.queryBuilder().
				where(GBUserBudgetDao.Properties.Id.eq(idPlanning)).
				unique();
	}
	
	public long getCount(){
        // Counts budgets with a positive goal across every month, loading the full list just to
        // take its size.
        return DatabaseHandler.getSharedInstance(mContext).getGBUserBudgetDao().queryBuilder().where(GBUserBudgetDao.Properties.Goal.gt(0)).list().size();
	}
	
	/**
	 * Sends the budget to the server and ignores the result. Both listener callbacks are empty, so
	 * success and failure leave the local cache as it was.
	 */
	public void updateUserBudget(GBUserBudget yearlyBudget, SpiceManager mSpiceManager, boolean updateFutureBudgets){
		RequestListener<BasicResponse> emptyListener = new RequestListener<BasicResponse>() {

			@Override
			public void onRequestSuccess(BasicResponse basicResponse) {}
			
			@Override
			public void onRequestFailure(SpiceException spiceException) {}
		};
		
		TelraRelAPIClient.getInstance().saveUserBudget(yearlyBudget, mSpiceManager, updateFutureBudgets, emptyListener);
	}

	/**
	 * The current month is written first. When the flag is set, the same goal is then spread to
	 * every later month of the category.
	 */
	public void updateCachedBudget(GBUserBudget userBudget, boolean updateFutureBudgets) {
		updateCurrentMonthBudget(userBudget);

        if (updateFutureBudgets)
            updateAllFutureBudgets(userBudget);

	}

    private void updateAllFutureBudgets(GBUserBudget userBudget) {
        GBUserBudgetDao userBudgetDao = DatabaseHandler.getSharedInstance(mContext).getGBUserBudgetDao();
        QueryBuilder<GBUserBudget> queryBuilder = userBudgetDao.queryBuilder();

        // Seleciona todos orçamentos posteriores ao mês.
        List<GBUserBudget> futureBudgetList = queryBuilder.where(queryBuilder.and(
                GBUserBudgetDao.Properties.CategoryId.eq(userBudget.getCategoryId()),
                GBUserBudgetDao.Properties.Months.gt(userBudget.getMonths())))
                .list();

        // Adds a budget for each later month known to RawDataController that has no row yet. For
        // example, with a budget for month 5, existing rows for 6 and 8, and raw months 6, 7 and
        // 8, a new row for 7 is created and rows 6, 7 and 8 all receive the goal.
        List<GBRawData> futureRawDateList = new RawDataController(mContext).getFutureMonths(userBudget.getMonths());
        for (GBRawData raw : futureRawDateList) {

            boolean currentMonthExists = false;
            for (GBUserBudget futureBudget : futureBudgetList) {
                // Compares int values, because == on two Integer objects would test identity and
                // could miss equal months.
                if (futureBudget.getMonths().intValue() == raw.getMonth().intValue()) {
                    currentMonthExists = true;
                    break;
                }
            }

            if (!currentMonthExists) {
                // The new row is built without an id, so the transactional insertOrReplace adds it
                // as a new record.
                GBUserBudget futureBudget = new GBUserBudget();
                futureBudget.setCategory(userBudget.getCategory());
                futureBudget.setMonths(raw.getMonth().intValue());

                futureBudgetList.add(futureBudget);
            }
        }

        for(GBUserBudget futureBudget : futureBudgetList)
            futureBudget.setGoal(userBudget.getGoal());

        userBudgetDao.insertOrReplaceInTx(futureBudgetList);
    }

    private void updateCurrentMonthBudget(GBUserBudget userBudget) {
        GBUserBudgetDao userBudgetDao = DatabaseHandler.getSharedInstance(mContext).getGBUserBudgetDao();
        QueryBuilder<GBUserBudget> queryBuilder = userBudgetDao.queryBuilder();

        List<GBUserBudget> currentMonthBudgets = queryBuilder.where(queryBuilder.and(
                GBUserBudgetDao.Properties.CategoryId.eq(userBudget.getCategoryId()),
                GBUserBudgetDao.Properties.Months.eq(userBudget.getMonths())))
                .list();

        // Duplicates are collapsed. If the budget has no id and any row exists, or it has an id
        // and more than one row exists, all matching rows are deleted and the budget is inserted.
        // For example, id 42 with rows 42 and 57 leaves only 42, while id 42 with just row 42 is
        // updated in place.
        if ((userBudget.getId() == null && currentMonthBudgets.size() > 0) ||
                (userBudget.getId() != null && currentMonthBudgets.size() > 1)) {

            for (GBUserBudget currentMonthBudget : currentMonthBudgets)
                currentMonthBudget.delete();

            userBudgetDao.insert(userBudget);
        }
        else
            userBudgetDao.insertOrReplace(userBudget);
    }

    public float getMonthSpendingPlannedValue(int month) {

        // Only expense categories count. Their cids restrict the month query through an in()
        // condition.
        CategoryController categoryController = new CategoryController(mContext);

        List<GBCategory> expenseCategories = categoryController.getExpensesCategories();
        List<Long> expenseCategoriesIds = new ArrayList<Long>();
        for (GBCategory cat : expenseCategories){
            expenseCategoriesIds.add(cat.getCid());
        }
        float returnValue = 0;
        QueryBuilder<GBUserBudget> queryBuilder = mGBUserBudgetDao.queryBuilder();
        List<GBUserBudget> monthDatas = queryBuilder.where(
                queryBuilder.and(
                        GBUserBudgetDao.Properties.Months.eq(month),
                        GBUserBudgetDao.Properties.CategoryId.in(expenseCategoriesIds)
                )
        ).list();

        // An exception while adding stops the loop, and the partial total is returned.
        try {
            for (GBUserBudget userBudget : monthDatas) {
                returnValue += userBudget.getGoal();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnValue;
    }


	/**
	 * Unlike getMonthSpendingPlannedValue, this sums goals of every category for the month. A
	 * failing query returns 0.
	 */
	public float getMonthPlannedValue(int monthNumber) {
		DatabaseHandler databaseHandler = DatabaseHandler.getSharedInstance(mContext);
		float expectedValue = 0;
		
		try{
			QueryBuilder<GBUserBudget> queryBuilder = databaseHandler.getGBUserBudgetDao().queryBuilder();
			
			List<GBUserBudget> userBudgetList = queryBuilder.where(GBUserBudgetDao.Properties.Months.eq(monthNumber)).list();
			for(GBUserBudget userBudget : userBudgetList)
				expectedValue += userBudget.getGoal();
		}catch(Exception ex) {
            ex.printStackTrace();
        }
		
		return expectedValue; 
	}
	
}
