/*
 * Builds the planning screen's view model for one selected month. It rebuilds that model when a
 * month selection, an account update, raw data or a tabs-activity resume arrives on the default
 * EventBus. Each handler may change mSelectedMonth or the waiting flag, then calls
 * postStoreChange. That call recomputes the whole model from the planning and transaction
 * controllers before posting OnStoreChanged, so subscribers reading getViewModel see the new
 * figures. The constructor gives budget mock data to users without statements and builds the model
 * once, before any event arrives.
 */
package br.com.telrarel.store;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import br.com.telrarel.action.AccountUpdatedAction;
import br.com.telrarel.action.OnMonthSelectAction;
import br.com.telrarel.action.RawDataUpdatedAction;
import br.com.telrarel.action.TabsActivityOnResumeEvent;
import br.com.telrarel.controller.PlanningController;
import br.com.telrarel.controller.TransactionController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.gen.GBCategory;
import br.com.telrarel.model.PlanningListModel;
import br.com.telrarel.model.PlanningViewModel;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.UpdateFeedbackInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PlanningStore extends Store implements PlanningStoreInterface {

    private PlanningController mPlanningController;
    private PlanningViewModel mPlanningViewModel;
    /**
     * The month on show; every controller query in updateViewModel uses it, and a
     * RawDataUpdatedAction is ignored unless it matches this month.
     */
    private int mSelectedMonth;

    public PlanningStore(Context applicationContext) {
        super(applicationContext);

        mPlanningController = new PlanningController(mContext);
        mPlanningViewModel = new PlanningViewModel();

        // Users whose account reports no statements get budget mock data inserted through the
        // controller before the model is first built.
        if (!UserController.getInstance(mContext).getUser().getHasStatements()) {
            insertMockData();
        }

        // Starts on the month given by Commons.getServerMonthNumber; the view model gets this
        // month too, ahead of the full rebuild below.
        mSelectedMonth = Commons.getServerMonthNumber();
        mPlanningViewModel.setSelectedMonth(mSelectedMonth);

        registerEventBus();
        // Builds the model once at construction without posting OnStoreChanged, so a view created
        // now can read it straight away.
        updateViewModel();
    }

    @Override
    protected void postMessage(UpdateFeedbackInfo updateFeedbackInfo) {

    }

    @Override
    protected void postStoreChange() {
        // Rebuilds first and notifies second, so any subscriber handling OnStoreChanged reads the
        // updated model.
        updateViewModel();
        EventBus.getDefault().post(new OnStoreChanged());
    }

    @Override
    public PlanningViewModel getViewModel() {
        return mPlanningViewModel;
    }

    /**
     * Records whether raw data was requested for the new month; the flag stays set until a
     * RawDataUpdatedAction for the selected month clears it.
     */
    public void onEvent(OnMonthSelectAction onSelect) {
        mPlanningViewModel.setWaitingRawDataRequest(onSelect.isRawDataRequested());
        mSelectedMonth = onSelect.getSelectedMonth();
        postStoreChange();
    }

    /**
     * Accounts update one at a time; rebuilding only on the last one avoids a rebuild per account.
     */
    public void onEvent(AccountUpdatedAction accountUpdated) {
        boolean lastToUpdate = accountUpdated.isLastAccountToUpdate();
        if (lastToUpdate) {
            postStoreChange();
        }
    }

    /**
     * Updates for other months are dropped. For example, with month 5 selected, an update for
     * month 4 leaves both the model and the waiting flag untouched.
     */
    public void onEvent(RawDataUpdatedAction action) {
        if (action.getMonthNumber() == mSelectedMonth) {
            mPlanningViewModel.setWaitingRawDataRequest(false);
            postStoreChange();
        }
    }

    public void onEvent(TabsActivityOnResumeEvent resumeEvent) {
        mSelectedMonth = resumeEvent.getSelectedMonth();
        postStoreChange();
    }

    /**
     * True when the planning controller has a cached user budget for the selected month; each
     * rebuild feeds this value into setBudgetCached.
     */
    public boolean hasContentsToShow() {
        return mPlanningController.hasCachedUserBudgetForMonth(mSelectedMonth);
    }

    /*
     * You should use this methods loadCategoryTypeIdList or do a contains with your list.
     */

    private List<Integer> loadCategoryTypeIdList() {
        // The order of this list sets the order of the planning list models in the view model,
        // with one model per category type id.
        List<Integer> categoryTypeIdList = new ArrayList<>();

        categoryTypeIdList.add(4);
        categoryTypeIdList.add(1);
        categoryTypeIdList.add(2);
        categoryTypeIdList.add(3);
        categoryTypeIdList.add(6);

        return categoryTypeIdList;
    }

    @Override
    protected void updateViewModel() {

        // Each rebuild makes a new transaction controller; spent and expenses both come from
        // getSpentAmount for the selected month.
        TransactionController transactionController = new TransactionController(mContext);

        float spent = transactionController.getSpentAmount(mSelectedMonth);
        float plannedExpenses = mPlanningController.getMonthPlannedValue(mSelectedMonth);
        float expenses = transactionController.getSpentAmount(mSelectedMonth);
        float plannedRevenue = mPlanningController.getMonthEarningsPlannedAmount(mSelectedMonth);
        float revenue = mPlanningController.getEarnedAmount(mSelectedMonth);
        // The highest number is the largest absolute value of the four totals. With planned
        // expenses -300, spent 120, planned revenue 250 and revenue 0, it is 300.
        float higherMaxNumber = getMaxValue(plannedExpenses, spent, plannedRevenue, revenue);


        // The model's list is reused, so clearing it before refilling keeps repeated rebuilds from
        // stacking duplicate entries.
        mPlanningViewModel.getPlanningListModels().clear();

        // For each category type, collects into one PlanningListModel the categories, their ids,
        // their summed values, the planned value and each category's spent amount for the month.
        // The budgets map is queried with the month only, not the type.
        for (Integer categoryTypeId : loadCategoryTypeIdList()) {
            ArrayList<GBCategory> categories = mPlanningController.getAllCategories(categoryTypeId);
            ArrayList<Long> categoryIds = mPlanningController.getAllCategoriesId(categoryTypeId);
            float categoriesValuesSum = mPlanningController.getValueOfAllCats(categoryIds, mSelectedMonth);
            float valorPlanejado = mPlanningController.getValorPlanejado(categoryIds, mSelectedMonth);
            ArrayMap<Long, Float> gastoCategoria = mPlanningController.getValorGastoCategorias(categories, mSelectedMonth);
            ArrayMap<Long, Float[]> budgetsMap = mPlanningController.getValorPlanjadoCategorias(mSelectedMonth);
            PlanningListModel planningListModel = new PlanningListModel();
            planningListModel.setCategoryTypeId(categoryTypeId);
            planningListModel.setBudgetsMap(budgetsMap);
            planningListModel.setCalorPlanejado(valorPlanejado);
            planningListModel.setCategories(categories);
            planningListModel.setCategoriesValuesSum(categoriesValuesSum);
            planningListModel.setCategoryIds(categoryIds);
            planningListModel.setGastoCategoria(gastoCategoria);

            mPlanningViewModel.getPlanningListModels().add(planningListModel);

        }


        mPlanningViewModel.setSelectedMonth(mSelectedMonth);

        mPlanningViewModel.setExpenses(expenses);
        mPlanningViewModel.setRevenue(mPlanningController.getEarnedAmount(mSelectedMonth));
        mPlanningViewModel.setHigherNumber(higherMaxNumber);
        mPlanningViewModel.setPlannedExpenses(plannedExpenses);
        mPlanningViewModel.setPlannedRevenue(plannedRevenue);
        // Refreshes the cached-budget flag so that it follows the month just computed.
        mPlanningViewModel.setBudgetCached(hasContentsToShow());

    }

    private void insertMockData() {
        mPlanningController.insertBudgetMockData();
    }

    /**
     * Compares magnitudes, so a negative total counts by its size; if all four values are zero,
     * the result is 0.
     */
    private float getMaxValue(float val1, float val2, float val3, float val4) {
        float abs1 = Math.abs(val1);
        float abs2 = Math.abs(val2);
        float abs3 = Math.abs(val3);
        float abs4 = Math.abs(val4);

        return Math.max(Math.max(abs1, abs2), Math.max(abs3, abs4));
    }

    public class OnStoreChanged {
    }
}
