/*
 * Shows the user's transactions as an expandable list, with a progress layout while data is
 * pending and an empty-state box when there is nothing to list. init inflates and binds, creates a
 * store and an action creator, installs an initial adapter, then applies a filter; new data
 * arrives through onEventMainThread, which reads the store's view model and rebuilds the adapter.
 * updateContents chooses between the progress state and the list or empty box from that view
 * model. On attach a user without statements gets the connection sell-up, and on detach the store
 * is stopped and filters are cleared.
 */
package br.com.telrarel.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import br.com.telrarel.R;
import br.com.telrarel.action.TransactionsActionCreator;
import br.com.telrarel.adapter.TransactionsExpandableAdapter;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.model.TransactionsParentItem;
import br.com.telrarel.model.TransactionsViewModel;
import br.com.telrarel.store.TransactionsStore;
import br.com.telrarel.store.TransactionsStoreInterface;
import br.com.telrarel.util.filter.TransactionsFilter;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public class TransactionsView extends SellUpView {

    private View mView;
    private Context mContext;

    /**
     * mStore is the only source of mViewModel; mAdapter is replaced with a new instance on every
     * data change rather than updated in place.
     */
    TransactionsStoreInterface mStore;
    TransactionsExpandableAdapter mAdapter;
    private TransactionsActionCreator mActionCreator;
    private TransactionsViewModel mViewModel;

    @Bind(R.id.transactions_recycler_view) RecyclerView mRecyclerView;
    @Bind(R.id.transactions_no_transactions_layout) LinearLayout mNoTransactionsBox;
    @Bind(R.id.transactions_progress_layout) LinearLayout mProgressLayout;

    private long mStatementIdToFilter = INVALID_STATEMENT_ID;
    private TransactionsFilter mFilter;

    public static final long INVALID_STATEMENT_ID = -1;

    public TransactionsView(Context context, long statementId,
            TransactionsFilter filter) {
        super(context);

        mStatementIdToFilter = statementId;
        mFilter = filter;

        init(context);
    }

    public TransactionsView(Context context) {
        super(context);
        init(context);
    }

    public TransactionsView(Context context, String type) {
        super(context, type);
        init(context);
    }

    public TransactionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TransactionsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mView = inflate(getContext(), R.layout.sample_transactions_view, this);
        ButterKnife.bind(this);

        mStore = new TransactionsStore(mContext);
        mActionCreator = new TransactionsActionCreator(mContext);

        setupRecyclerView();

        // Only the three-argument constructor sets mFilter before init runs, so every other
        // constructor applies a default TransactionsFilter.
        if(mFilter == null) {
            mFilter = new TransactionsFilter();
        }

        // The filter is applied after the list is set up while mViewModel is still null, so the
        // progress layout is what shows until onEventMainThread delivers a view model.
        mActionCreator.applyFilter(mFilter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        //checks if user has statements or not
        boolean isConnected = UserController.getInstance(mContext).getUser().getHasStatements();

        // The hasStatements flag is read from the current user on every attach, so getUser() must
        // return a user here or the call chain throws; a user without statements gets the
        // inherited connection sell-up.
        if (!isConnected) {
            showConnectionSellUp();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes init's side effects: the store is told to stop and the filters applied through
        // the action creator are cleared.
        mStore.shouldStop();

        mActionCreator.clearFilters();
    }

    public View getView() {
        return mView;
    }

    /**
     * Handles the store's change event by taking the latest view model from the store and
     * rebuilding the list from it, which also refreshes the progress, list and empty-box
     * visibility.
     */
    public void onEventMainThread(TransactionsStore.OnTransactionsChanged transactionsChanged) {
        mViewModel = mStore.getTransactionsViewModel();
        updateAdapter();
    }

    private void updateAdapter() {
        List<TransactionsParentItem> items = mViewModel.getSectionItems();
        // The whole adapter is replaced on each change instead of being given the new items.
        mAdapter = new TransactionsExpandableAdapter(items, mContext);
        mRecyclerView.setAdapter(mAdapter);
        updateContents();
    }

    private void setupRecyclerView() {
        List<TransactionsParentItem> items;
        // Only init calls this, and mViewModel is still null then, so the list always starts with
        // an empty ArrayList.
        if (mViewModel != null) {
            items = mViewModel.getSectionItems();
        } else {
            items = new ArrayList<>();
        }

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mAdapter = new TransactionsExpandableAdapter(items, mContext);
        mRecyclerView.setAdapter(mAdapter);
        updateContents();
    }

    private void updateContents() {
        // Progress shows while no view model has arrived or the model reports a pending raw-data
        // request; only otherwise is hasTransactions consulted, so hideProgressBar never sees a
        // null model.
        if(mViewModel == null || mViewModel.isWaitingRawDataRequest()) {
            showProgressBar();
        } else {
            hideProgressBar();
        }
    }

    private void hideProgressBar() {
        mProgressLayout.setVisibility(GONE);

        // Exactly one of the list and the empty box ends up visible; a model with no transactions
        // shows the empty box and hides the list.
        boolean hasItemsToShow = mViewModel.hasTransactions();
        if(hasItemsToShow) {
            mNoTransactionsBox.setVisibility(GONE);
            mRecyclerView.setVisibility(VISIBLE);
        } else {
            mNoTransactionsBox.setVisibility(VISIBLE);
            mRecyclerView.setVisibility(GONE);
        }
    }

    private void showProgressBar() {
        mProgressLayout.setVisibility(VISIBLE);
        mRecyclerView.setVisibility(GONE);
        mNoTransactionsBox.setVisibility(GONE);
    }
}
