/*
 * Keeps the transaction list screen's view model in step with EventBus actions: each handler
 * changes the selected month, the statement restriction or the user filter, then calls
 * postStoreChange, which rebuilds the model and posts OnTransactionsChanged. updateViewModel loads
 * past, future and unclassified transactions for the month through TransactionController. It drops
 * ignored-unclassified and category-less rows, applies the user filter when it is enabled, and
 * groups the result into up to three sections. Each section's rows (date headers, transactions and
 * a closing total) come from getSectionChildItems. The handlers are onEventAsync methods, so
 * EventBus runs them on a background thread rather than the posting thread.
 */
package br.com.telrarel.store;

import android.content.Context;
import android.text.TextUtils;

import br.com.telrarel.R;
import br.com.telrarel.action.AccountUpdatedAction;
import br.com.telrarel.action.ApplyTransactionsFilterAction;
import br.com.telrarel.action.ClearTransactionsFilterAction;
import br.com.telrarel.action.OnMonthSelectAction;
import br.com.telrarel.action.RawDataRequestStartedAction;
import br.com.telrarel.action.RawDataUpdatedAction;
import br.com.telrarel.action.TabsActivityOnResumeEvent;
import br.com.telrarel.action.TransactionsByStatementAction;
import br.com.telrarel.action.TransactionsFilterOnResumeEvent;
import br.com.telrarel.action.UpdateCategoryAction;
import br.com.telrarel.controller.TransactionController;
import br.com.telrarel.gen.GBTransaction;
import br.com.telrarel.model.TransactionsChildModel;
import br.com.telrarel.model.TransactionsParentItem;
import br.com.telrarel.model.TransactionsViewModel;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.NumberFormatter;
import br.com.telrarel.util.UpdateFeedbackInfo;
import br.com.telrarel.util.filter.TransactionsFilter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class TransactionsStore extends Store implements TransactionsStoreInterface {

    /**
     * Sentinel for mStatementIdToFilter meaning no statement restriction; updateViewModel then
     * passes an empty id list to the controller.
     */
    public static final long INVALID_STATEMENT_ID = -1;


    /**
     * Created on the first updateViewModel call and reused afterwards, so a reference obtained
     * earlier sees later section updates.
     */
    private TransactionsViewModel mViewModel;


    /**
     * Server month number whose transactions are shown; starts at the current server month and is
     * replaced by month-select and tab-resume events.
     */
    private int mSelectedMonth;
    private long mStatementIdToFilter;
    /**
     * The clear action installs a fresh instance, and ApplyTransactionsFilterAction replaces the
     * whole instance.
     */
    private TransactionsFilter mTransactionsFilter;

    /**
     * Builds the first view model immediately, so getTransactionsViewModel has a value as soon as
     * construction finishes.
     */
    public TransactionsStore(Context context) {
        super(context);
        registerEventBus();
        mSelectedMonth = Commons.getServerMonthNumber();
        mStatementIdToFilter = INVALID_STATEMENT_ID;
        mTransactionsFilter = new TransactionsFilter();
        updateViewModel();
    }

    /**
     * Synchronized, so rebuilds started from the async handlers run one at a time on this
     * instance; subscribers are notified only after the rebuild completes.
     */
    @Override
    protected synchronized void postStoreChange() {
        updateViewModel();
        EventBus.getDefault().post(new OnTransactionsChanged());
    }

    /**
     * Feedback messages are ignored by this store.
     */
    @Override
    protected void postMessage(UpdateFeedbackInfo updateFeedbackInfo) {

    }

    @Override
    public TransactionsViewModel getTransactionsViewModel() {
        return mViewModel;
    }

    @Override
    protected void updateViewModel() {
        if (mViewModel == null) {
            mViewModel = new TransactionsViewModel();
        }

        // A new controller is made on every rebuild; it receives a statement list that is empty
        // when no statement is selected, or that holds the single selected id.
        final TransactionController mTransactionController = new TransactionController(mContext);

        List<Long> statementIdsFilter;
        if (mStatementIdToFilter != INVALID_STATEMENT_ID) {
            statementIdsFilter = Arrays.asList(mStatementIdToFilter);
        } else {
            statementIdsFilter = new ArrayList<>();
        }

        List<GBTransaction> pastTransactions = mTransactionController.getPastTransactions(mSelectedMonth, statementIdsFilter);
        List<GBTransaction> futureTransactions = mTransactionController.getFutureTransactions(mSelectedMonth, statementIdsFilter);
        List<GBTransaction> pastUnclassifiedTransactions = mTransactionController.getPastUnclassifiedTransactions(mSelectedMonth, statementIdsFilter);


        // A separate filter with only the ignored-unclassified option set is applied to the past
        // list alone, before any user filter.
        TransactionsFilter ignoredFilter = new TransactionsFilter();
        ignoredFilter.setFilterIgnoredUnclassified(true);

        pastTransactions = ignoredFilter.apply(pastTransactions);
        // Category-less rows are removed in place from the past and future lists, but not from the
        // unclassified list.
        deleteTransactionsWithCategoryNull(pastTransactions);

        deleteTransactionsWithCategoryNull(futureTransactions);

        // The user filter touches all three lists only when it is enabled; a filter installed by
        // ApplyTransactionsFilterAction but not enabled changes nothing.
        if (mTransactionsFilter.isEnabled()) {
            pastTransactions = mTransactionsFilter.apply(pastTransactions);
            futureTransactions = mTransactionsFilter.apply(futureTransactions);
            pastUnclassifiedTransactions = mTransactionsFilter.apply(pastUnclassifiedTransactions);
        }

        // When a month later than today's is selected, everything is shown as plain transactions.
        // For example, today 5 and selected 6 moves all future rows into the past list, and the
        // future section then disappears.
        int todayMonth = Commons.getServerMonthNumber();
        if (todayMonth < mSelectedMonth) {
            pastTransactions.addAll(futureTransactions);
            futureTransactions.clear();
        }

        List<TransactionsParentItem> parentItems = new ArrayList<>();

        // Sections are added in the order future, uncategorized, then main transactions. The main
        // section is added even when it is empty, so the model always has at least one parent
        // item.
        if (!futureTransactions.isEmpty()) {
            String title = getFutureTransactionsHeaderTitle(futureTransactions);
            List<TransactionsChildModel> children = getSectionChildItems(futureTransactions);
            String sumText = getTransactionsSumText(futureTransactions);
            // Only the future section's flag depends on whether search text is set; the other two
            // sections always pass true.
            boolean isSearching = !TextUtils.isEmpty(mTransactionsFilter.getSearchText());
            TransactionsParentItem parentForFutureTransactions = new TransactionsParentItem(children, title, isSearching, sumText);
            parentItems.add(parentForFutureTransactions);
        }

        if (pastUnclassifiedTransactions.size() > 0) {
            String title = mContext.getString(R.string.label_transaction_item_header_categorize);
            List<TransactionsChildModel> children = getSectionChildItems(pastUnclassifiedTransactions);
            String sumText = getTransactionsSumText(pastUnclassifiedTransactions);
            TransactionsParentItem parentUncategorizedTransactions = new TransactionsParentItem(children, title, true, sumText);
            parentItems.add(parentUncategorizedTransactions);
        }

        String title = mContext.getString(R.string.label_transaction_item_header_transactions);
        List<TransactionsChildModel> children = getSectionChildItems(pastTransactions);
        String sumText = getTransactionsSumText(pastTransactions);
        TransactionsParentItem parentForTransactions = new TransactionsParentItem(children, title, true, sumText);
        parentItems.add(parentForTransactions);


        mViewModel.setSectionItems(parentItems);
        mViewModel.setSelectedMonth(mSelectedMonth);
    }

    /**
     * Flattens the list into rows: a date header for the first transaction, then a new header each
     * time a transaction's date is earlier than the last header date. Each transaction gets one
     * row, and a final total row closes the list. Headers appear only on descending dates, so the
     * input must be ordered newest first to get one header per date; for example, dates 10, 10, 8
     * give header 10, t, t, header 8, t, total. Null or empty input yields no rows, not even a
     * total.
     */
    private List<TransactionsChildModel> getSectionChildItems(List<GBTransaction> transactions) {
        List<TransactionsChildModel> models = new ArrayList<>();


        if ((transactions == null) || (transactions.isEmpty())) {
            return models;
        }

        Date nextDate = transactions.get(0).getDate();
        String date = Commons.getTransactionDateString(nextDate, mContext);
        TransactionsChildModel model = new TransactionsChildModel(date);
        models.add(model);


        float sum = 0.0f;
        for (int i = 0; i < transactions.size(); i++) {
            GBTransaction transaction = transactions.get(i);
            if (transaction.getDate().before(nextDate)) {
                nextDate = transaction.getDate();
                date = Commons.getTransactionDateString(nextDate, mContext);
                model = new TransactionsChildModel(date);
                models.add(model);
            }
            model = new TransactionsChildModel(transaction);
            models.add(model);
            // Duplicated or deleted transactions still get a row but are left out of the total,
            // matching getTransactionsSumText.
            if (!transaction.getDuplicated() && !transaction.getDeleted()) {
                sum += transaction.getValueDecrypted();
            }
        }
        String totalDesc = NumberFormatter.getStringForValueWithCents(sum);
        model = new TransactionsChildModel(totalDesc,true);
        models.add(model);

        return models;
    }

    /**
     * Removes every null-category transaction from the given list in place, so the caller's list
     * must be modifiable.
     */
    private void deleteTransactionsWithCategoryNull(List<GBTransaction> transactions){
        for(int i=0; i<transactions.size(); i++){
            GBTransaction t = transactions.get(i);
            if(t.getCategory()==null){
                transactions.remove(i);
                // the next element has shifted into index i
                i--;
            }
        }
    }

    /**
     * Uses the singular header string for exactly one future transaction and the plural string
     * otherwise.
     */
    private String getFutureTransactionsHeaderTitle(List<GBTransaction> futureTransactions) {
        return futureTransactions.size() == 1 ? mContext.getString(R.string.label_transaction_item_header_future) : mContext.getString(R.string.label_transactions_item_header_future);
    }

    /**
     * The waiting flag is set before the month changes, so a single rebuild carries both values.
     */
    public void onEventAsync(OnMonthSelectAction action) {
        mViewModel.setIsWaitingRawDataRequest(action.isRawDataRequested());
        setSelectedMonth(action.getSelectedMonth());
        postStoreChange();
    }

    /**
     * Rebuilds only when the last account of an update run reports, instead of once per account.
     */
    public void onEventAsync(AccountUpdatedAction action) {
        if (action.isLastAccountToUpdate()) {
            postStoreChange();
        }
    }

    /**
     * Raw data for other months leaves the model alone; for the shown month, the waiting flag is
     * cleared before the rebuild.
     */
    public void onEventAsync(RawDataUpdatedAction action) {
        if (action.getMonthNumber() == mSelectedMonth) {
            mViewModel.setIsWaitingRawDataRequest(false);
            postStoreChange();
        }
    }

    /**
     * Only a request for the shown month marks the model as waiting.
     */
    public void onEventAsync(RawDataRequestStartedAction action) {
        if (action.getSelectedMonth() == mSelectedMonth) {
            mViewModel.setIsWaitingRawDataRequest(true);
            postStoreChange();
        }
    }

    /**
     * Changes only the month; the statement restriction and the user filter stay as they were.
     */
    public void onEventAsync(TabsActivityOnResumeEvent action) {
        mSelectedMonth = action.getSelectedMonth();
        postStoreChange();
    }

    /**
     * Only forces a rebuild with the current month and filters.
     */
    public void onEventAsync(TransactionsFilterOnResumeEvent action) {
        postStoreChange();
    }

    /**
     * Restricts the lists to one statement until ClearTransactionsFilterAction resets the id to
     * INVALID_STATEMENT_ID.
     */
    public void onEventAsync(TransactionsByStatementAction action) {
        mStatementIdToFilter = action.getStatementId();
        postStoreChange();
    }

    /**
     * Clears both the statement restriction and the user filter, then rebuilds once.
     */
    public void onEventAsync(ClearTransactionsFilterAction action) {
        mStatementIdToFilter = INVALID_STATEMENT_ID;
        mTransactionsFilter = new TransactionsFilter();
        postStoreChange();
    }

    public void onEventAsync(ApplyTransactionsFilterAction action) {
        mTransactionsFilter = action.getFilter();
        postStoreChange();
    }

    public void onEventAsync(UpdateCategoryAction action) {
        postStoreChange();
    }

    /**
     * Neither rebuilds nor notifies; the month-select handler follows it with postStoreChange.
     */
    public void setSelectedMonth(int month) {
        mSelectedMonth = month;
    }

    /**
     * Empty marker event posted after every rebuild; subscribers read the new state through
     * getTransactionsViewModel.
     */
    public class OnTransactionsChanged {};

    /**
     * Adds the decrypted values of transactions that are neither duplicated nor deleted, in float,
     * and formats the sum with cents; an empty list gives the formatted zero.
     */
    public String getTransactionsSumText(List<GBTransaction> transactions){
        float sum = 0.0f;
        for (GBTransaction tr : transactions) {
            if (!tr.getDuplicated() && !tr.getDeleted()) {
                sum += tr.getValueDecrypted();
            }
        }
        return NumberFormatter.getStringForValueWithCents(sum);
    }
}
