/*
 * A SellUpView that shows chart rows in a RecyclerView, switching between a progress bar, a
 * no-transactions box and the list according to a ChartsStore view model. The layout and store are
 * set up on construction, and the adapter is built on attach. A store change or a resume event
 * from the tabs activity re-reads the model, hands it to the adapter and updates which of the
 * three areas is visible.
 */
package br.com.telrarel.view;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import br.com.telrarel.R;
import br.com.telrarel.action.TabsActivityOnResumeEvent;
import br.com.telrarel.adapter.ChartsAdapter;
import br.com.telrarel.model.ChartsViewModel;
import br.com.telrarel.store.ChartsStore;
import br.com.telrarel.store.ChartsStoreInterface;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.echo.holographlibrary.PieGraph;

public class ChartsView extends SellUpView {
    public static final String KEY_CURRENT_MONTH = "KEY_CURRENT_MONTH";
    public static final String KEY_INDEX_VIEW_PAGER = "KEY_INDEX_VIEW_PAGER";
    private static final int MAX_DETAIL_ITEMS = 8;
    private ChartsAdapter mAdapter;
    private Context mContext;
    @Bind(R.id.charts_main_layout) LinearLayout mMainLayout;
    @Bind(R.id.charts_no_transactions_box) LinearLayout mNoTransactionsBox;
    @Bind(R.id.charts_pie_graph) PieGraph mPieGraph;
    @Bind(R.id.charts_progress_bar_layout) LinearLayout mProgressBarLayout;
    @Bind(R.id.charts_recycler_view) RecyclerView mRecyclerView;
    private ChartsStoreInterface mStore;
    private ChartsViewModel mViewModel;

    public ChartsView(Context context) {
        super(context);
        this.init(context);
    }

    public ChartsView(Context context, String type) {
        super(context, type);
        this.init(context);
    }

    public ChartsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public ChartsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    /**
     * Inflation must come before ButterKnife.bind, which looks up the chart views in the inflated
     * layout.
     */
    private void init(Context context) {
        this.mContext = context;
        inflate(getContext(), R.layout.sample_charts_view, this);
        mStore = new ChartsStore(mContext);
        mViewModel = mStore.getViewModel();
        ButterKnife.bind(this);
    }

    /**
     * A new adapter is built on each attach, holding the view model current at that time.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mAdapter is null until the first attach, so updateContents needs this method to have run
        // first.
        mAdapter = new ChartsAdapter(mContext, mViewModel);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops the store after the parent's own detach handling.
        mStore.shouldStop();
    }

    public void onEventMainThread(ChartsStore.OnChartsStoreChange onChartsStoreChange) {
        updateContents();
    }

    public void onEventMainThread(TabsActivityOnResumeEvent tabsActivityOnResumeEvent) {
        updateContents();
    }

    /**
     * Reads the latest model, gives it to the adapter, then sets visibility from that same model.
     */
    private void updateContents() {
        mViewModel = mStore.getViewModel();
        mAdapter.setViewModel(mViewModel);
        updateVisibility();
    }

    /**
     * While a raw data request is pending only the progress bar shows; afterwards the list or the
     * empty box shows.
     */
    private void updateVisibility() {
        if (mViewModel.isWaitingRawDataRequest()) {
            showProgressBar();
        } else {
            hideProgressBar();
        }
    }

    /**
     * Exactly one of the no-transactions box and the list is made visible, chosen by
     * hasTransactions.
     */
    private void hideProgressBar() {
        mProgressBarLayout.setVisibility(View.GONE);
        boolean hasTransactionsToShow = mViewModel.hasTransactions();
        if (hasTransactionsToShow) {
            mNoTransactionsBox.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mNoTransactionsBox.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides both the list and the empty box so only the progress bar is visible.
     */
    private void showProgressBar() {
        mProgressBarLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mNoTransactionsBox.setVisibility(View.GONE);
    }
}
