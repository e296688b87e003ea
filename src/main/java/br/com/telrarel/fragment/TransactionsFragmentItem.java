/*
 * Shows one month's transaction list, keyed by mServerMonth, with a search box in the options menu
 * that filters the rows. onCreateView builds the adapter over mTransactionsItems and works out a
 * raw-data status. updateContents then shows the progress bar, the empty-state box or the list; a
 * failed status calls the host's getRawData and moves the status to Loading.
 * TransactionsUpdateEvent posts from EventBus later move the status on and reload the list, and
 * the rows themselves come from the host through getListViewTransactionItems. mQuery, gotRawData
 * and mTransactionsItems are shared by the menu callbacks, the event handler and the adapter's
 * filter, and the host activity must implement OnRefreshData.
 */
package br.com.telrarel.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.activity.FutureTransactionActivity;
import br.com.telrarel.activity.ManualAccountActivity;
import br.com.telrarel.activity.ManualTransactionDetailsActivity;
import br.com.telrarel.activity.TransactionDetailsActivity;
import br.com.telrarel.controller.RawDataController;
import br.com.telrarel.controller.TransactionController;
import br.com.telrarel.gen.GBRawData;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.model.GBDefines;
import br.com.telrarel.model.list.TransactionListViewModel;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.AndroidHelper;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.util.ListViewMeasure;
import br.com.telrarel.util.NumberFormatter;
import br.com.telrarel.util.OnRefreshData;
import br.com.telrarel.util.RawDataStatus;
import br.com.telrarel.util.TransactionsUpdateEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import timber.log.Timber;

/**
 * Only mServerMonth is written by onSaveInstanceState; the statement, the filter flags and the
 * filter ids set by build live in plain fields.
 */
public class TransactionsFragmentItem extends BaseFragment {

    private Analytics mAnalytics;
    /**
     * Sent as FILTER_CATEGORY_ID when the future-postings header row is tapped.
     */
    private long mCategoryIdToFilter;
    /**
     * Sent as FILTER_TRANSACTIONS_BY_RENDA when the future-postings header row is tapped.
     */
    private boolean mFilterByRenda;
    /**
     * Sent as FILTER_TRANSACTIONS_BY_SPENT when the future-postings header row is tapped.
     */
    private boolean mFilterBySpent;
    /**
     * Read by onActivityResult to prefill the statement id and name when the statement's bank id
     * is GBBankIdContaManual.
     */
    private GBStatement mGBStatement;
    private LinearLayout mProgressBarLayout;
    private TextView mTotalTransaction;
    private TextView mTotalTransactionValue;
    /**
     * The host activity, cast in onAttach and cleared in onDetach; it supplies the list rows,
     * fetches raw data and keeps the search query when the month changes.
     */
    private OnRefreshData mListener = null;
    private RelativeLayout mMainLayout;
    private LinearLayout mNoTransactionsMessageBox;
    /**
     * Month key passed to RawDataController.get and hasTransactionsForMonth and compared with each
     * event's month; it is restored from saved state.
     */
    private int mServerMonth;
    private long mStatementIdToFilter;
    /**
     * Unfiltered rows from the host: TransactionListViewModel entries, plus possibly a
     * "count#value" String used as the future-postings header; the search filter always starts
     * from this list.
     */
    private ArrayList<Object> mTransactionsItems;
    /**
     * Set in onCreateOptionsMenu and null before that, which is why cancelSearch checks it.
     */
    private Menu menu;
    private SearchView searchView;
    private View rootView = null;
    private ListViewTransactionsAdapter mListAdapter = null;
    private ListView mListView = null;
    /**
     * Current search text; null or empty means no active search; it starts as "" and becomes null
     * when the search view collapses or loses focus while empty.
     */
    private String mQuery = "";
    /**
     * Fail, Loading or Success; typing in the search box filters only while this is Success.
     */
    private RawDataStatus gotRawData = RawDataStatus.GBRawDataStatusFail;

    /**
     * Factory that copies the month, both filter flags, both filter ids and the statement into the
     * new fragment's fields before it is attached.
     */
    public static TransactionsFragmentItem build(GBStatement statement, int serverMonth, boolean mFilterByRenda, boolean mFilterBySpent, long mStatementIdToFilter, long mCategoryIdToFilter) {
        TransactionsFragmentItem fragmentItem = new TransactionsFragmentItem();

        fragmentItem.mServerMonth = serverMonth;

        fragmentItem.mFilterByRenda = mFilterByRenda;
        fragmentItem.mFilterBySpent = mFilterBySpent;

        fragmentItem.mStatementIdToFilter = mStatementIdToFilter;
        fragmentItem.mCategoryIdToFilter = mCategoryIdToFilter;

        fragmentItem.setGBStatement(statement);

        return fragmentItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAnalytics = Analytics.getSharedInstance(getActivity());
        // Registers so that onEventMainThread receives TransactionsUpdateEvent; the matching
        // unregister in onDestroy must stay, or the bus keeps delivering to a destroyed fragment.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to -1 when the key is absent.
            this.mServerMonth = savedInstanceState.getInt("mServerMonth", -1);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("mServerMonth", mServerMonth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_transactions_view_pager_item, container, false);
        mListView = (ListView) rootView.findViewById(R.id.fragment_transactions_list_view);
        if (savedInstanceState != null) {
            mServerMonth = savedInstanceState.getInt("mServerMonth");
        }

        mTotalTransaction = (TextView) rootView.findViewById(R.id.fragment_transactions_total_message);
        mTotalTransactionValue = (TextView) rootView.findViewById(R.id.fragment_transactions_total_value);

        mProgressBarLayout = (LinearLayout) rootView.findViewById(R.id.transactions_fragment_progress_bar_layout);
        mMainLayout = (RelativeLayout) rootView.findViewById(R.id.transactions_main_layout);
        mNoTransactionsMessageBox = (LinearLayout) rootView.findViewById(R.id.transactions_fragment_no_transactions_box);

        setHasOptionsMenu(true);

        // The adapter receives this same list object, so at first its filteredObjects and
        // mTransactionsItems are one list.
        mTransactionsItems = new ArrayList<Object>();

        mListAdapter = new ListViewTransactionsAdapter(getActivity(), mTransactionsItems);

        this.mListView.setAdapter(mListAdapter);
        this.mListView.setFocusable(false);

        RawDataController rawDataController = new RawDataController(getActivity());
        GBRawData rawData = rawDataController.get(this.mServerMonth);

        // A missing raw-data record, or one whose stored status is Fail, counts as Fail; any other
        // stored status is taken as it is.
        if (rawData == null || (rawData != null && RawDataStatus.get(rawData.getStatus()) == RawDataStatus.GBRawDataStatusFail)) {
            this.gotRawData = RawDataStatus.GBRawDataStatusFail;
        } else {
            this.gotRawData = RawDataStatus.get(rawData.getStatus());
        }

        TransactionController transactionController = new TransactionController(getActivity());

        // Stored transactions for the month count as Success even if the raw-data record says
        // otherwise.
        if(transactionController.hasTransactionsForMonth(this.mServerMonth))
        {
            this.gotRawData = RawDataStatus.GBRawDataStatusSuccess;
        }

        // Picks the visible layout and loads the rows; note that updateContents reads the raw-data
        // status from RawDataController again itself.
        updateContents();

        FontUtils.setRobotoFont(getActivity(), mTotalTransaction, FontUtils.FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(getActivity(), mTotalTransactionValue, FontUtils.FontFamily.ROBOTO_REGULAR);

        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Must run after the menu has been inflated into menu, because it looks up the search item
     * there.
     */
    private void setupSearchView() {

        MenuItem item = menu.findItem(R.id.transactions_action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(item);

        searchView.setQueryHint("Pesquisar ...");
        // Returning true from both callbacks lets the item expand and collapse.
        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {


                // On collapse the search is dropped both here and in the host, so the next month
                // opened does not carry the old query.
                mQuery = null;
                // restore to original list (if got everything)
                searchView.setQuery(null, false);

                mListener.keepQueryAfterChangingMonth(null);

                return true;
            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();

        // searchView exists only after onCreateOptionsMenu has run, so it may still be null here.
        if (searchView != null) {
            AndroidHelper.hideKeyboard(getActivity(), searchView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a manual account is created, this opens ManualTransactionDetailsActivity in
        // new-transaction mode for this page's month; the statement is prefilled only when it
        // belongs to the manual bank id.
        if (requestCode == ManualAccountActivity.RESULT_CREATE_MANUAL_ACCOUNT_BEFORE_ADD_TRANSACTION)
        {
            if (resultCode == Activity.RESULT_OK) {
                Intent i = new Intent(getActivity(), ManualTransactionDetailsActivity.class);
                i.putExtra("KEY_NEW_MANUAL_TRANSACTION", true);
                i.putExtra("CURRENT_SERVER_MONTH", mServerMonth);

                if(mGBStatement != null) {
                    if (mGBStatement.getAccount().getBank().getBid() == GBDefines.GBBankIdContaManual)
                    {
                        i.putExtra("EXTRA_KEY_STATEMENT_ID", mGBStatement.getSid());
                        i.putExtra("EXTRA_KEY_STATEMENT_NAME", mGBStatement.getNameDecrypted());
                    }
                }
                startActivity(i);
            }
        }

        // Coming back from another screen with a query still active reopens the search field so
        // the text stays visible, and hides the keyboard.
        if (searchView != null) {
            if (!TextUtils.isEmpty(mQuery)) {
                searchView.setIconified(false);
            }

            AndroidHelper.hideKeyboard(getActivity(), searchView);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement OnRefreshData; otherwise attaching fails with a
            // ClassCastException that names the activity.
            mListener = (OnRefreshData) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        AndroidHelper.hideKeyboard(getActivity(), searchView);
    }

    public void setGBStatement(GBStatement GBStatement) {
        mGBStatement = GBStatement;
    }

    @Override
    public void onCreateOptionsMenu(Menu optionsMenu, MenuInflater inflater) {

        // Kept so that setupSearchView and cancelSearch can find the search item later.
        menu = optionsMenu;
        inflater.inflate(R.menu.menu_transactions, menu);

        setupSearchView();

        // Losing focus with an empty box clears mQuery to null, so no search counts as active
        // anymore.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (TextUtils.isEmpty(searchView.getQuery())) {
                        mQuery = null;
                    }
                }
            }
        });

        // Restores a query that survived a menu rebuild; the list is filtered again only if the
        // month's data is Success.
        if (!TextUtils.isEmpty(mQuery)) {
            searchView.setIconified(false);
            searchView.setQuery(mQuery, false);

            if (!TextUtils.isEmpty(mQuery)) {
                if (this.gotRawData == RawDataStatus.GBRawDataStatusSuccess) {
                    applyFilterForQuery(mQuery);
                }

            }
        }

        // While the progress bar is showing, the search view is collapsed so no one searches a
        // list that is still loading.
        if(this.mProgressBarLayout.getVisibility() == View.VISIBLE) {
            searchView.onActionViewCollapsed(); //Close searchView if loading bar is displayed
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to SearchView's default behaviour;
                // filtering happens on each text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Typing is ignored until the month's data is Success.
                if (gotRawData == RawDataStatus.GBRawDataStatusSuccess) {
                    if (!TextUtils.isEmpty(newText)) {

                        // Non-empty text is stored locally and in the host, then filtered.
                        mQuery = newText;

                        mListener.keepQueryAfterChangingMonth(newText);

                        applyFilterForQuery(newText);

                    } else {
                        // restore to original list (if got everything)

                        if (mTransactionsItems != null && mTransactionsItems.size() > 0) {
                            hideWarning();
                            if (mListAdapter != null) {
                                mListAdapter.update(mTransactionsItems);
                            }
                        }

                        // Arrays.equals compares element by element; for example, if a filter left
                        // 3 of 10 rows shown, the arrays differ and the full 10 are pushed back.
                        if (mTransactionsItems != null && mListAdapter != null
                                && !Arrays.equals(mTransactionsItems.toArray(),
                                ((ListViewTransactionsAdapter) mListAdapter).filteredObjects.toArray())) {
                            if (mListAdapter != null) {
                                mListAdapter.update(mTransactionsItems);
                            }
                        }
                    }
                }

                // Returning false keeps SearchView's default handling of the change.
                return false;

            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean processed = false;

        // The home button acts like back; any other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                processed = true;
                break;

            default:
                processed = super.onOptionsItemSelected(item);
        }

        return processed;
    }


    /**
     * Shows the list and hides the empty-state box; the progress bar is left as it is.
     */
    private void hideWarning() {
        mListView.setVisibility(View.VISIBLE);
        mMainLayout.setVisibility(View.VISIBLE);
        mNoTransactionsMessageBox.setVisibility(View.GONE);
    }

    /**
     * EventBus calls this on the main thread by the onEventMainThread naming convention. A
     * non-serial event for this month marks Success and refreshes fully, then returns. A
     * successful serial event for an earlier month reloads the list, and also marks Fail when this
     * page is not the current month. A serial event for this month refreshes through
     * updateContents. A serial event for a later month marks Fail only on non-current pages. A
     * name-and-category update then reloads the list as well.
     */
    public void onEventMainThread(TransactionsUpdateEvent updateEvent) {

        TransactionController ctrl = new TransactionController(getActivity());
        // Today's month key, compared with mServerMonth to tell whether this page shows the
        // current month.
        long currentMonth = Commons.getServerMonthNumber(Calendar.getInstance());

        if (updateEvent.getMonth() == mServerMonth && !updateEvent.isSerialUpdate()) {
            this.gotRawData = RawDataStatus.GBRawDataStatusSuccess;
            this.updateContents();
            return;
        } else if (updateEvent.isSuccess() && updateEvent.isSerialUpdate() && updateEvent.getMonth() < mServerMonth) {

            // For example, page month 5, event month 3 and current month 7: the status becomes
            // Fail and the list reloads from the host.
            if (mServerMonth != currentMonth) {

                Timber.d(updateEvent.getMonth() + " - " + mServerMonth);

                this.gotRawData = RawDataStatus.GBRawDataStatusFail;
                this.updateTransactionsList(true);

            } else {
                this.updateTransactionsList(true);
            }

        } else if(updateEvent.isSuccess() && updateEvent.isSerialUpdate() && updateEvent.getMonth() == mServerMonth) {

            Timber.d("mes corrente " + mServerMonth);
            // Both paths go through updateContents, which reads the status again from
            // RawDataController.
            if (mServerMonth != currentMonth) {

                this.gotRawData = RawDataStatus.GBRawDataStatusFail;
                this.updateContents();

            } else {
                this.updateContents();
            }

        } else if(updateEvent.isSuccess() && updateEvent.isSerialUpdate()) {

            //Verify actual month
            if (mServerMonth != Commons.getServerMonthNumber(Calendar.getInstance())) {
                this.gotRawData = RawDataStatus.GBRawDataStatusFail;
            }

        }

        // Runs in addition to whichever serial branch matched above; only the non-serial branch
        // returns before reaching it.
        if (updateEvent.isSuccess() && updateEvent.isNameAndCategoryUpdate()) {

            this.updateTransactionsList(true);
        }
    }

    /**
     * After an edit, a month that still has transactions closes any search and reloads the rows;
     * otherwise the empty-state box is shown. The progress bar is hidden on both paths.
     */
    public void updateContentsAfterEditingTransaction() {

        TransactionController trxController = new TransactionController(getActivity());

        if (trxController.hasTransactionsForMonth(mServerMonth)) {
            cancelSearch();
            this.updateTransactionsList(true);

            mProgressBarLayout.setVisibility(View.GONE);
            mNoTransactionsMessageBox.setVisibility(View.GONE);
            mMainLayout.setVisibility(View.VISIBLE);

        } else {
            mProgressBarLayout.setVisibility(View.GONE);
            mMainLayout.setVisibility(View.GONE);
            mNoTransactionsMessageBox.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Moves this page to another month, then refreshes it.
     */
    public void updateContents(int month) {
        this.mServerMonth = month;
        this.updateContents();

    }

    /**
     * Closes the search first, which clears mQuery through the collapse listener, then reads the
     * stored raw-data status. Fail shows the progress bar, asks the host for the month's data and
     * moves to Loading, so later calls keep showing progress until an event arrives. Loading only
     * shows progress. Any other status hides the progress bar, picks the list or the empty box by
     * hasTransactionsForMonth, and reloads the rows.
     */
    public void updateContents() {

        cancelSearch();

        RawDataController rawDataController = new RawDataController(getActivity());
        GBRawData rawData = rawDataController.get(this.mServerMonth);

        if (rawData != null) {
            this.gotRawData = RawDataStatus.get(rawData.getStatus());
        } else {
            this.gotRawData = RawDataStatus.GBRawDataStatusFail;
        }

        if (searchView != null) {
            AndroidHelper.hideKeyboard(getActivity(), searchView);
        }

        TransactionController transactionController = new TransactionController(getActivity());


        if (this.gotRawData == RawDataStatus.GBRawDataStatusFail) {

            mNoTransactionsMessageBox.setVisibility(View.GONE);
            mMainLayout.setVisibility(View.GONE);
            mProgressBarLayout.setVisibility(View.VISIBLE);


            mListener.getRawData(mServerMonth);
            // Set after the request, so a repeat call shows progress instead of asking the host
            // again.
            this.gotRawData = RawDataStatus.GBRawDataStatusLoading;

            Timber.d(" mListener.getRawData(mServerMonth)");

        } else if (this.gotRawData == RawDataStatus.GBRawDataStatusLoading) {

            mProgressBarLayout.setVisibility(View.VISIBLE);
            mMainLayout.setVisibility(View.GONE);
            mNoTransactionsMessageBox.setVisibility(View.GONE);

        } else {

            mProgressBarLayout.setVisibility(View.GONE);

            if (transactionController.hasTransactionsForMonth(mServerMonth)) {
                mMainLayout.setVisibility(View.VISIBLE);
                mNoTransactionsMessageBox.setVisibility(View.GONE);
            } else {
                mMainLayout.setVisibility(View.GONE);
                mNoTransactionsMessageBox.setVisibility(View.VISIBLE);
            }
            this.updateTransactionsList(true);

        }


    }

    /**
     * Fetches fresh rows from the host, refreshes the adapter and resizes the list to fit its
     * children. shouldUpdateSearchQuery gets either a non-null mQuery or an argument that includes
     * mQuery == null, so it returns true on each call.
     */
    private void updateTransactionsList(boolean force) {
        if (shouldUpdateSearchQuery(force || mQuery == null)) {
            this.mTransactionsItems = mListener.getListViewTransactionItems(this.mServerMonth);
            this.mListAdapter.update(this.mTransactionsItems);
            ListViewMeasure.setListViewHeightBasedOnChildren(mListView);
        }
    }

    /**
     * Totals only the rows passed in, so after a search the footer shows the sum and count of the
     * matches. A count above 1 takes the plural text; 0 and 1 take the singular.
     */
    private void updateFooterInformation(ArrayList<Object> items) {
        float value = TransactionController.sumTransactionsValue(items);
        int count = TransactionController.getTransactionsCount(items);

        mTotalTransactionValue.setText(NumberFormatter.getStringForValueWithCents(value));
        mTotalTransaction.setText(count > 1 ? count + " transações" : count + " transação");
    }

    private boolean shouldUpdateSearchQuery(boolean force) {
        return mQuery != null || force;
    }

    /**
     * The check uses mQuery, not the argument; Android runs the filter's performFiltering on a
     * worker thread and publishResults on the UI thread.
     */
    private void applyFilterForQuery(String query) {
        if (mListAdapter != null) {

            if (mQuery != null && !mQuery.isEmpty())
                ((ListViewTransactionsAdapter) mListAdapter).getFilter().filter(query);
        }
    }

    /**
     * Collapses the search item only when it is expanded; the collapse fires the listener from
     * setupSearchView, which clears mQuery and the host's copy.
     */
    private void cancelSearch() {

        if (menu != null) {
            MenuItem item = menu.findItem(R.id.transactions_action_search);

            if (MenuItemCompat.isActionViewExpanded(item)) {
                MenuItemCompat.collapseActionView(item);
            }
        }

    }

    /**
     * Lets the host reset the query without touching the search view.
     */
    public void clearQuery() {
        this.mQuery = null;
    }

    public int getCurrentMonth() {
        return mServerMonth;
    }

    /**
     * Holds filteredObjects, the rows on screen, which is either a copy of mTransactionsItems or
     * the last filter result.
     */
    private class ListViewTransactionsAdapter extends BaseAdapter implements Filterable {
        LayoutInflater inflater;
        private Context mContext = null;
        private ArrayList<Object> filteredObjects = null;

        private TransactionsFilter filter;

        private final static int VIEW_TYPE_TRANSACTION = 0;
        private final static int VIEW_TYPE_FUTURE_TRANSACTION = 1;
        /**
         * Must equal the number of distinct values getItemViewType returns, so ListView hands back
         * recycled views of the right layout.
         */
        private final static int VIEW_TYPE_COUNT = 2;

        private ListViewTransactionsAdapter(Context c, ArrayList<Object> objects) {
            // Uses the application context, so the inflater and fonts do not hold the activity.
            mContext = c.getApplicationContext();
            filteredObjects = objects;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Clears and refills the shown list in place, skipping nulls; for example, [a, null, b]
         * gives two rows. It then notifies the list and refreshes the footer.
         */
        public void update(ArrayList<Object> objects) {

            filteredObjects.clear();
            for (Object o : objects) {
                if (o != null) {
                    filteredObjects.add(o);
                }
            }
            notifyDataSetChanged();
            //Update footer
            updateFooterInformation(filteredObjects);
        }

        @Override
        public int getCount() {
            return filteredObjects.size();
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        @Override
        public Object getItem(int j) {
            return filteredObjects.get(j);
        }

        @Override
        public long getItemId(int j) {
            return 0;
        }

        /**
         * A recycled convertView already carries the holder for its type in its tag; only new
         * views are inflated. A header String is split on '#' into the count and the value.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final int itemType = getItemViewType(position);
            View v = convertView;
            TransactionHolder holderT;
            FuturePostingHolder holderFP;

            TransactionListViewModel mTransactionListViewModel;

            if (itemType == VIEW_TYPE_TRANSACTION) {
                if (v == null) {
                    v = inflater.inflate(R.layout.fragment_transactions_list_view_item, parent, false);

                    holderT = new TransactionHolder(v);
                    v.setTag(holderT);

                    mTransactionListViewModel = (TransactionListViewModel) filteredObjects.get(position);
                    holderT.apply(mTransactionListViewModel);
                } else {
                    final TransactionHolder holder = (TransactionHolder) v.getTag();
                    mTransactionListViewModel = (TransactionListViewModel) filteredObjects.get(position);
                    holder.apply(mTransactionListViewModel);
                }

            } else if (itemType == VIEW_TYPE_FUTURE_TRANSACTION) {
                if (v == null) {
                    v = inflater.inflate(R.layout.fragment_transactions_list_view_header_future, parent, false);
                    holderFP = new FuturePostingHolder(v);
                    holderFP.apply(((String) filteredObjects.get(position)).split("#"));
                    v.setTag(holderFP);
                } else {
                    final FuturePostingHolder holder = (FuturePostingHolder) v.getTag();
                    holder.apply(((String) filteredObjects.get(position)).split("#"));
                }

            }

            return v;
        }

        /**
         * Only a String containing '#' at position 0 counts as the future-postings header; each
         * other position is treated as a transaction and cast to TransactionListViewModel in
         * getView. For example, "3#-120.5" at position 0 gives VIEW_TYPE_FUTURE_TRANSACTION.
         */
        @Override
        public int getItemViewType(int position) {


            Object thisItem = filteredObjects.get(position);

            int itemType = VIEW_TYPE_TRANSACTION;

            if (position == 0) {
                if (thisItem instanceof String) {
                    String thisString = (String) thisItem;
                    if (thisString.contains("#")) {
                        itemType = VIEW_TYPE_FUTURE_TRANSACTION;
                    }
                }
            }

            return itemType;
        }

        @Override
        public Filter getFilter() {
            // A single filter instance is created lazily and reused.
            if (filter == null) {
                filter = new TransactionsFilter();
            }
            return filter;
        }

        private class TransactionsFilter extends Filter {


            /**
             * Lower-cases the query and splits it on single spaces; a double space yields an empty
             * word, which every string contains. An empty query returns the whole list. Otherwise
             * it keeps transactions whose name, category or tags contain every word, drops the
             * header String, and groups the matches by date, newest first. For example, "cafe
             * centro" keeps a row named "Cafe do Centro" but not one named "Cafe" unless its
             * category or tags hold both words.
             */
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                String filterString = charSequence.toString().toLowerCase();
                String[] filterStringArray = filterString.split(" ");
                // Always filters a copy of the full list, so each new query starts from all rows,
                // not from the previous result.
                ArrayList<Object> list = new ArrayList<Object>(mTransactionsItems);

                if (filterString == null || (filterString != null && filterString.length() == 0)) {
                    results.values = list;
                    results.count = list.size();

                } else {

                    // filter out and sort by date

                    ArrayList<Object> newList = new ArrayList<Object>();

                    // Keyed by Date equality, so only transactions with exactly the same timestamp
                    // share a bucket; within a bucket the original order is kept.
                    HashMap<Date, ArrayList<TransactionListViewModel>> hashMapResults =
                            new HashMap<Date, ArrayList<TransactionListViewModel>>();

                    for (int i = 0; i < list.size(); i++) {
                        Object thisItem = (Object) list.get(i);

                        if (thisItem instanceof TransactionListViewModel) {

                            TransactionListViewModel thisTransaction = (TransactionListViewModel) thisItem;

                            if (stringContainsItemFromList(thisTransaction.name.toLowerCase(), filterStringArray) ||
                                    stringContainsItemFromList(thisTransaction.categoryName.toLowerCase(), filterStringArray) ||
                                    stringContainsItemFromList(thisTransaction.tags.toLowerCase(), filterStringArray)) {

                                Date date = thisTransaction.date;
                                ArrayList<TransactionListViewModel> transactions = hashMapResults.get(date);
                                // Get-or-create for the bucket of this date.
                                if (transactions == null) {
                                    transactions = new ArrayList<TransactionListViewModel>();
                                }

                                transactions.add(thisTransaction);
                                hashMapResults.put(date, transactions);

                            }

                        }
                    }

                    ArrayList<Date> dates = new ArrayList<Date>(hashMapResults.keySet());

                    // sort keys

                    Collections.sort(dates, new Comparator<Date>() {
                        @Override
                        public int compare(Date lhs, Date rhs) {
                            // Negating compareTo sorts descending; for example, a March 5 date
                            // comes before March 2.
                            return lhs.compareTo(rhs) * -1;
                        }
                    });

                    for (Date date : dates) {
                        ArrayList<TransactionListViewModel> transactions = hashMapResults.get(date);
                        if (transactions != null && transactions.size() > 0) {
                            for (TransactionListViewModel m : transactions) {
                                newList.add(m);
                            }
                        }

                    }

                    results.values = newList;
                    results.count = newList.size();

                }

                return results;
            }


            /**
             * Returns true only if inputString contains every item; a single miss sets false and
             * it stays false. An empty array returns true. For example, "mercado central" with
             * ["merc", "cen"] is true, and with ["merc", "x"] is false.
             */
            boolean stringContainsItemFromList(String inputString, String[] items) {
                boolean contains = true;

                for (int i = 0; i < items.length; i++) {

                    if (inputString.contains(items[i]) && contains)
                        contains = true;
                    else
                        contains = false;
                }

                return contains;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the shown list with the result list, so filteredObjects no longer
                // refers to mTransactionsItems.
                filteredObjects = (ArrayList<Object>) filterResults.values;


                // No matches shows the empty-state box instead of the list.
                if (filteredObjects != null && filteredObjects.size() != 0) {

                    mProgressBarLayout.setVisibility(View.GONE);
                    mNoTransactionsMessageBox.setVisibility(View.GONE);
                    mMainLayout.setVisibility(View.VISIBLE);


                } else {

                    mProgressBarLayout.setVisibility(View.GONE);
                    mNoTransactionsMessageBox.setVisibility(View.VISIBLE);
                    mMainLayout.setVisibility(View.GONE);

                }


                notifyDataSetChanged();
                //Update footer
                updateFooterInformation(filteredObjects);

            }
        }


        // ---- holders ----

        public class TransactionHolder {

            View rootView;

            TextView contentText;
            TextView contentCategory;
            TextView contentValue;
            TextView contentDate;
            TextView contentUSD;

            public TransactionHolder(View root) {
                rootView = root;

                contentText = (TextView) root.findViewById(R.id.transactions_list_view_content_text);
                contentCategory = (TextView) root.findViewById(R.id.transactions_list_view_content_category);
                contentValue = (TextView) root.findViewById(R.id.transactions_list_view_content_value);
                contentDate = (TextView) root.findViewById(R.id.transactions_list_view_content_date);
                contentUSD = (TextView) root.findViewById(R.id.transactions_list_view_content_value_estimado);
            }

            /**
             * Fills the row and picks its colours. A non-duplicated row takes its category colour
             * from categoryTypeColor through Color.parseColor, which throws
             * IllegalArgumentException on a malformed colour; its value is red when below zero and
             * green otherwise, zero included. A duplicated row turns grey and shows the duplicada
             * string in place of the category.
             */
            public void apply(final TransactionListViewModel model) {

                contentText.setText(model.name);
                contentCategory.setText(model.categoryName);
                contentValue.setText(model.value + "");
                contentDate.setText(Commons.getTransactionDateString(model.date, mContext));

                float value = model.value;

                FontUtils.setRobotoFont(mContext, contentCategory, FontUtils.FontFamily.ROBOTO_REGULAR);
                FontUtils.setRobotoFont(mContext, contentDate, FontUtils.FontFamily.ROBOTO_REGULAR);
                FontUtils.setRobotoFont(mContext, contentValue, FontUtils.FontFamily.ROBOTO_REGULAR);
                FontUtils.setRobotoFont(mContext, contentUSD, FontUtils.FontFamily.ROBOTO_REGULAR);
                FontUtils.setRobotoFont(mContext, contentText, FontUtils.FontFamily.ROBOTO_LIGHT);

                // The USD marker is shown only for rows flagged isUSD.
                if(model.isUSD) {
                    contentUSD.setVisibility(View.VISIBLE);
                } else {
                    contentUSD.setVisibility(View.GONE);
                }

                if (!model.duplicated) {
                    contentText.setTextColor(getResources().getColor(R.color.app_texto_cinza_medio));
                    contentCategory.setText(model.categoryName);
                    contentCategory.setTextColor(Color.parseColor(model.categoryTypeColor));

                    if (value < 0) {
                        contentValue.setText(String.format("%s", NumberFormatter.getStringForValueWithCents(value)));
                        contentValue.setTextColor(getResources().getColor(R.color.app_vermelho));
                    } else {
                        contentValue.setText(String.format("%s", NumberFormatter.getStringForValueWithCents(value)));
                        contentValue.setTextColor(getResources().getColor(R.color.app_verde_claro));
                    }
                } else {


                    contentCategory.setText(getResources().getString(R.string.duplicada));
                    contentCategory.setTextColor(getResources().getColor(R.color.app_texto_cinza_claro));

                    contentValue.setText(String.format("%s", NumberFormatter.getStringForValueWithCents(value)));

                    contentText.setTextColor(getResources().getColor(R.color.app_texto_cinza_claro));
                    contentValue.setTextColor(getResources().getColor(R.color.app_texto_cinza_claro));
                }


                // Manual-bank rows open ManualTransactionDetailsActivity and the others open
                // TransactionDetailsActivity; the listener is set again on each apply, so a
                // recycled row opens the transaction it now shows.
                if (model.bankId == GBDefines.GBBankIdContaManual) {
                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAnalytics.logAction("Clicou transação no extrato", "Transações", "Ao clicar detalhe transação", null);

                            Intent i = new Intent(getActivity(), ManualTransactionDetailsActivity.class);
                            i.putExtra("TRANSACTION_ID", model.id);
                            startActivity(i);

                        }
                    });
                } else {


                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAnalytics.logAction("Clicou transação no extrato", "Transações", "Ao clicar detalhe transação", null);


                            Intent i = new Intent(getActivity(), TransactionDetailsActivity.class);
                            i.putExtra("TRANSACTION_ID", model.id);
                            startActivity(i);
                        }
                    });
                }

            }


        }

        public class HeaderHolder {

            private View mContainer;

            TextView headerText;

            public HeaderHolder(View view) {
                mContainer = view;

                this.headerText = (TextView) view.findViewById(R.id.transactions_list_view_header_text);

                this.mContainer.setOnClickListener(null);

            }

            public void apply(String text) {
                this.headerText.setText(text);
            }

        }

        public class FuturePostingHolder {

            TextView contentText;
            TextView contentValue;

            RelativeLayout mLayout;

            public FuturePostingHolder(View root) {
                contentText = (TextView) root.findViewById(R.id.fragment_transactions_future_message);
                contentValue = (TextView) root.findViewById(R.id.fragment_transactions_future_value);
                mLayout = (RelativeLayout) root.findViewById(R.id.fragment_transactions_future_layout);

                // The root row stays without a click action; only mLayout, wired in apply,
                // responds to taps.
                root.setOnClickListener(null);

            }

            /**
             * parameters[0] is the count, parsed with Integer.parseInt, and parameters[1] the
             * total, parsed with Float.parseFloat; either throws NumberFormatException if
             * malformed. For example, "2#-35.90" gives the plural text for 2 and a red formatted
             * total.
             */
            public void apply(String[] parameters) {

                int mFuturePostings = Integer.parseInt(parameters[0]);

                FontUtils.setRobotoFont(mContext, contentText, FontUtils.FontFamily.ROBOTO_REGULAR);
                FontUtils.setRobotoFont(mContext, contentValue, FontUtils.FontFamily.ROBOTO_REGULAR);

                // Only counts above 1 use the plural text; 0 and 1 use the singular.
                if (mFuturePostings > 1) {

                    contentText.setText(mFuturePostings + " lançamentos futuros");

                } else {

                    contentText.setText(mFuturePostings + "  lançamento futuro");

                }

                float value = Float.parseFloat(parameters[1]);

                if (value < 0) {

                    contentValue.setTextColor(getResources().getColor(R.color.app_vermelho));
                } else {

                    contentValue.setTextColor(getResources().getColor(R.color.app_verde_claro));
                }

                contentValue.setText(NumberFormatter.getStringForValueWithCents(value));


                // Opens FutureTransactionActivity with this page's spent/renda flags and category
                // and statement filter ids.
                mLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(getActivity(), FutureTransactionActivity.class);
                        i.putExtra("FILTER_TRANSACTIONS_BY_SPENT", mFilterBySpent);
                        i.putExtra("FILTER_TRANSACTIONS_BY_RENDA", mFilterByRenda);

                        i.putExtra("FILTER_CATEGORY_ID", mCategoryIdToFilter);
                        i.putExtra("FILTER_STATEMENT_ID", mStatementIdToFilter);

                        startActivity(i);
                    }
                });

            }

        }
    }
}
