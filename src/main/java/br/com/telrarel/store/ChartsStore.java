/*
 * Keeps the charts screen's view model for one selected month: income, expenses, ordered graph
 * items, pie colors and the top five spending transactions, or mock data from a JSON file when the
 * user has no statements. Event bus handlers set the month or the waiting flag and then call
 * postStoreChange, which rebuilds the model and posts OnChartsStoreChange. Account update events
 * trigger a rebuild only for the last account, and raw data updates only for the selected month.
 */
package br.com.telrarel.store;

import android.content.Context;

import br.com.telrarel.R;
import br.com.telrarel.action.AccountUpdatedAction;
import br.com.telrarel.action.OnMonthSelectAction;
import br.com.telrarel.action.RawDataUpdatedAction;
import br.com.telrarel.action.TabsActivityOnResumeEvent;
import br.com.telrarel.controller.DashboardController;
import br.com.telrarel.controller.TransactionController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.model.ChartsViewModel;
import br.com.telrarel.model.GraphItensList;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.UpdateFeedbackInfo;

import de.greenrobot.event.EventBus;

public class ChartsStore extends Store implements ChartsStoreInterface {

    private ChartsViewModel mViewModel;
    /**
     * Static, so every ChartsStore shares one selected month, and each new store resets it to the
     * server month.
     */
    private static int mSelectedMonth;

    public ChartsStore(Context context) {
        super(context);


        this.registerEventBus();
        this.mSelectedMonth = Commons.getServerMonthNumber();
        this.updateViewModel();
    }


    @Override
    protected void postStoreChange() {
        updateViewModel();
        EventBus.getDefault().post(new OnChartsStoreChange());
    }

    @Override
    protected void postMessage(UpdateFeedbackInfo updateFeedbackInfo) {

    }

    @Override
    protected void updateViewModel() {

        if (mViewModel == null) {
            mViewModel = new ChartsViewModel();
        }

        mViewModel.setSelectedMonth(mSelectedMonth);

        DashboardController dashboardController = new DashboardController(mContext);
        float income = dashboardController.getIncome(mSelectedMonth);
        float outcome = dashboardController.getExpenses(mSelectedMonth);

        mViewModel.setIncome(income);
        mViewModel.setOutcome(outcome);

        // Without statements the whole model is replaced by the mock, which discards the month,
        // income and outcome set just above; later rebuilds reuse that mock object because it is
        // no longer null.
        if (UserController.getInstance(mContext).getUser().getHasStatements()) {
            mViewModel.setGraphItems(GraphItensList.getOrderedGraphsArray(mContext, mSelectedMonth));
            mViewModel.setGraphColors(mContext.getResources().getStringArray(R.array.pie_graph_colors));

            TransactionController transactionController = new TransactionController(mContext);
            mViewModel.setTopFiveSpentTransactions(transactionController.getTopFiveSpentTransactions(mSelectedMonth));
        }
        else {
            // Users without statements see mock data
            mViewModel = loadDataFromJson();
        }
    }

    //********** EVENT BUS **************
    public void onEvent(OnMonthSelectAction onMonthSelectAction){
        // Set before the rebuild; only a RawDataUpdatedAction for the selected month clears it
        // again.
        mViewModel.setWaitingRawDataRequest(onMonthSelectAction.isRawDataRequested());

        mSelectedMonth = onMonthSelectAction.getSelectedMonth();
        postStoreChange();
    }

    public void onEvent(AccountUpdatedAction accountUpdatedAction) {
        boolean isLastAccountToUpdate = accountUpdatedAction.isLastAccountToUpdate();
        // Intermediate account updates are ignored, so the charts are rebuilt once per update
        // round.
        if (isLastAccountToUpdate){
            postStoreChange();
        }
    }

    public void onEvent(RawDataUpdatedAction action) {
        // Updates for other months are ignored and leave the waiting flag set.
        if (action.getMonthNumber() == mSelectedMonth){
            mViewModel.setWaitingRawDataRequest(false);
           postStoreChange();
        }
    }

    public void onEvent(TabsActivityOnResumeEvent tabsActivityOnResumeEvent){
        int selectedMonth = tabsActivityOnResumeEvent.getSelectedMonth();
        this.mSelectedMonth = selectedMonth;
        postStoreChange();
    }

    //********** CHANGE STORE EVENTS **************
    public class OnChartsStoreChange {
    }



    private ChartsViewModel loadDataFromJson() {
        // Reads the named file through the inherited helper and parses it into a new
        // ChartsViewModel.
        String mockDataJSON = getJsonStringFromFile("mock_charts.json");
        return getGson().fromJson(mockDataJSON, ChartsViewModel.class);
    }


    @Override
    public ChartsViewModel getViewModel() {
        return mViewModel;
    }

    public int getServerMonth(){
        return mSelectedMonth;
    }


}
