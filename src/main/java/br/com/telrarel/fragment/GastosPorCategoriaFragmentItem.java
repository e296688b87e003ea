/*
 * Shows one month's spending by category as a donut pie graph over a list of category rows, and
 * toggles between a small graph beside a summary and a big graph with a detail panel for one
 * chosen slice. The stored raw-data status and the transaction checks decide whether setupGraph
 * builds the graph from GraphItensList or whether the hosting activity is asked to fetch the
 * month's data. EventBus events and setSelectedMonth then rebuild the page. mGraphItems is shared
 * by the adapter, the big-graph slice listener and the detail panel. onAttach must set mContext
 * before onCreate builds the controllers, and onActivityCreated must size the big graph before
 * showBigPieGraph runs.
 */
package br.com.telrarel.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.activity.OutrasCategoriasActivity;
import br.com.telrarel.activity.TransactionsFilterActivity;
import br.com.telrarel.controller.RawDataController;
import br.com.telrarel.controller.TransactionController;
import br.com.telrarel.gen.GBCategory;
import br.com.telrarel.gen.GBRawData;
import br.com.telrarel.model.GraphItem;
import br.com.telrarel.model.GraphItensList;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.MessageEvent;
import br.com.telrarel.util.MessageEventType;
import br.com.telrarel.util.NumberFormatter;
import br.com.telrarel.util.RawDataStatus;
import br.com.telrarel.util.TransactionsUpdateEvent;
import br.com.telrarel.util.filter.TransactionsFilter;
import br.com.telrarel.view.SpentDetail;

import com.crashlytics.android.Crashlytics;
import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One page per server month, hosted by an activity that must implement
 * GastosPorCategoriaFragment.OnGastosPorCategoriaListener; the host supplies the big/small
 * preference and fetches raw data on request.
 */
public class GastosPorCategoriaFragmentItem extends BaseFragment {

    /**
     * Server month number, in the form returned by Commons.getServerMonthNumber; it is compared
     * with the current and previous month in onCreateView and matched against incoming events.
     */
    private int mSelectedMonth;
    /**
     * Created the first time setupGraph finds items, then reused through update.
     */
    private ListViewAdapter adapter;

    /**
     * Set in onAttach and cleared in onDetach; setupGraph does nothing while it is null.
     */
    private Context mContext;
    //views
    private PieGraph mPieGraph;
    private TextView mTextValorGastos;
    private TextView mTxtGastosMes;
    private TextView mTxtFeitoEmTodasContas;
    private TextView mTxtTotalGastosMes;

    private ListView mListView;
    /**
     * Color strings for rows and slices: positions 0 to 7 use their own index, while "Outras
     * categorias" always uses index 8.
     */
    private String[] mGraphColors;
    private TransactionController mTransactionController;
    /**
     * Items from the last setupGraph call, ordered by GraphItensList; null until then, which
     * showBigPieGraph checks before switching.
     */
    private ArrayList<GraphItem> mGraphItems = null;
    private LinearLayout mNoTransactionsMessageBox;
    private LinearLayout mMainLayout;

    private LinearLayout mProgressBarLayout;
    private SpentDetail mMainDetailBigGraph;
    private LinearLayout mPieGraphLayout;
    /**
     * The bottom label's params as inflated, put back when returning to the small graph.
     */
    private ViewGroup.LayoutParams mSmallPieGraphLayoutParams;
    private TextView mPieGraphBottom;
    /**
     * Graph width captured on each switch to big, reused as the small size on the way back.
     */
    private int mSmallPieGraphSize;
    /**
     * Chosen by screen density in onActivityCreated.
     */
    private int mLargePieGraphSize;
    private int mPieGraphMargin;
    private RelativeLayout mPieGraphDescription;
    /**
     * Current mode; it drives which menu item is visible and stops either show method from running
     * twice in a row.
     */
    private boolean mShowBigPieGraph = false;
    /**
     * These four hold label texts while the big graph hides them; totalGastosLabel is also
     * refreshed by setupGraph and printed under the big graph.
     */
    private String gastosDoMes;
    private String feitoTodasContas;
    private String totalGastosLabel;
    private String totalGastosMes;
    private LinearLayout mFragmentGastosPorCategoriaPieGraphLayout;
    /**
     * Row last opened as a single category; after a transactions update the big-graph detail is
     * rebuilt for it, and -1 means none.
     */
    private int mClickPosition = -1;
    private GastosPorCategoriaFragment.OnGastosPorCategoriaListener mGastosCategoriaFragmentListener;
    /**
     * Starts as Fail, so the first updateContents asks the host for data unless another status or
     * existing transactions replace it first.
     */
    private RawDataStatus gotRawData = RawDataStatus.GBRawDataStatusFail;
    private View mShadow;
    private View rootView;
    private Analytics mAnalytics;


    /**
     * Sets the fields directly; onSaveInstanceState writes them out so a recreated instance reads
     * them back in onCreate.
     */
    public static GastosPorCategoriaFragmentItem build(int currentItem, boolean showBigPieGraph) {
        GastosPorCategoriaFragmentItem e = new GastosPorCategoriaFragmentItem();
        e.mSelectedMonth = currentItem;
        e.mShowBigPieGraph = showBigPieGraph;
        return e;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onCreate, onCreateView and onActivityCreated.
        outState.putInt("mSelectedMonth", mSelectedMonth);
        outState.putBoolean("mShowBigPieGraph", mShowBigPieGraph);
    }

    /**
     * The framework recreates fragments through this no-argument constructor; state then returns
     * through the saved bundle.
     */
    public GastosPorCategoriaFragmentItem() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mSelectedMonth = savedInstanceState.getInt("mSelectedMonth");
            mShowBigPieGraph = savedInstanceState.getBoolean("mShowBigPieGraph");
        }

        // mContext is already the activity here because onAttach runs before onCreate.
        mTransactionController = new TransactionController(mContext);
        mAnalytics = Analytics.getSharedInstance(mContext);
        // Registers the onEventMainThread handlers below; onDestroy unregisters them, so they live
        // as long as the fragment instance.
        EventBus.getDefault().register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            mSelectedMonth = savedInstanceState.getInt("mSelectedMonth");
            mShowBigPieGraph = savedInstanceState.getBoolean("mShowBigPieGraph");
        }

        rootView = inflater.inflate(R.layout.fragment_gastos_por_categoria_view_pager_item, container, false);
        // Freshly inflated views always start with the small graph.
        mShowBigPieGraph = false;
        mProgressBarLayout = (LinearLayout) rootView.findViewById(R.id.by_category_progress_bar_layout);
        mMainLayout = (LinearLayout) rootView.findViewById(R.id.by_category_main_layout);
        mNoTransactionsMessageBox = (LinearLayout) rootView.findViewById(R.id.by_category_no_transactions_box);
        mPieGraphLayout = (LinearLayout) rootView.findViewById(R.id.fragment_gastos_por_categoria_linear_layout_pie_graph);
        mShadow = rootView.findViewById(R.id.fake_bottom_shadow);
        mPieGraph = (PieGraph) rootView.findViewById(R.id.fragment_gastos_por_categoria_pie_graph);
        mFragmentGastosPorCategoriaPieGraphLayout = (LinearLayout) rootView.findViewById(R.id.fragment_gastos_por_categoria_pie_graph_layout);
        mTextValorGastos = (TextView) rootView.findViewById(R.id.fragment_gastos_por_categoria_text_valor_gastos);
        mListView = (ListView) rootView.findViewById(R.id.fragment_gastos_por_categoria_list_view);
        mPieGraphDescription = (RelativeLayout) rootView.findViewById(R.id.fragment_gastos_por_categoria_pie_graph_description);
        mTxtGastosMes = (TextView) rootView.findViewById(R.id.fragment_gastos_por_categoria_text);
        mTxtFeitoEmTodasContas = (TextView) rootView.findViewById(R.id.fragment_gastos_por_categoria_text_2);
        mTxtTotalGastosMes = (TextView) rootView.findViewById(R.id.fragment_gastos_por_categoria_text_3);
        // Shows a zero total until setupGraph writes the real one.
        mTextValorGastos.setText(NumberFormatter.getStringForValueWithCents(0));

        mGraphColors = mContext.getResources().getStringArray(R.array.pie_graph_colors);
        mPieGraph.removeSlices();
        mPieGraphBottom = (TextView) rootView.findViewById(R.id.fragment_gastos_por_categoria_pie_graph_botton);
        // Kept so showSmallPieGraph can restore the label's original layout.
        mSmallPieGraphLayoutParams = mPieGraphBottom.getLayoutParams();

        //set pie chart inner circle ratio
        mPieGraph.setInnerCircleRatio(90);

        mMainDetailBigGraph = (SpentDetail) rootView.findViewById(R.id.fragment_gastos_por_categoria_pie_graph_detail);

        // In small mode, a click on any slice opens the big graph; showBigPieGraph replaces this
        // listener with pieOnSliceClickedListener.
        mPieGraph.setOnSliceClickedListener(new PieGraph.OnSliceClickedListener() {
            @Override
            public void onClick(int index) {
                showBigPieGraph();
            }

        });

        mFragmentGastosPorCategoriaPieGraphLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBigPieGraph();
            }
        });


        RawDataController rawDataController = new RawDataController(mContext);

        // The raw-data record's status decides, in updateContents, whether the month is built or
        // requested.
        GBRawData rawData = rawDataController.get(mSelectedMonth);

        // A missing record and a Fail status both map to Fail; any other status is kept as stored.
        if (rawData != null) {
            if (rawData == null || RawDataStatus.get(rawData.getStatus()) == RawDataStatus.GBRawDataStatusFail) {
                gotRawData = RawDataStatus.GBRawDataStatusFail;
            } else {
                gotRawData = RawDataStatus.get(rawData.getStatus());
            }
        } else {
            gotRawData = RawDataStatus.GBRawDataStatusFail;
        }

        // Only the current server month and the one before it are built here; for example, with
        // current month N, only N and N-1 qualify. Other months keep the inflated layout until
        // updateContents runs.
        if (mSelectedMonth == Commons.getServerMonthNumber(Calendar.getInstance()) || mSelectedMonth == (Commons.getServerMonthNumber(Calendar.getInstance()) - 1)) {


            if (mTransactionController.hasTransactionsForMonth(mSelectedMonth)) {
                // Local transactions count as success, so a later updateContents builds the graph
                // instead of requesting data.
                gotRawData = RawDataStatus.GBRawDataStatusSuccess;
                // false starts the page in small mode, matching the reset above.
                setupGraph(false);
            } else {
                mProgressBarLayout.setVisibility(View.GONE);
                mMainLayout.setVisibility(View.GONE);
                mNoTransactionsMessageBox.setVisibility(View.VISIBLE);
            }
        }


        // Raises the graph panel once the list is scrolled away from its top, and flattens it
        // again at the top.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only acts when a child is found at that index; with firstVisibleItem 0 this is
                // the top row.
                View v = mListView.getChildAt(firstVisibleItem);
                if (v != null) {
                    int offset = v.getTop();
                    // The first row is fully in place, so the panel needs no lift.
                    if (firstVisibleItem == 0 && offset >= 0) {
                        // The elevation property exists from Lollipop; older versions fade a
                        // separate shadow view in or out instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ObjectAnimator.ofFloat(mPieGraphLayout, "elevation", 0).setDuration(30).start();
                        } else {
                            ObjectAnimator.ofFloat(mShadow, "alpha", 0).setDuration(30).start();
                        }
                    } else {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ObjectAnimator.ofFloat(mPieGraphLayout, "elevation", 12).setDuration(30).start();
                        } else {
                            ObjectAnimator.ofFloat(mShadow, "alpha", 1).setDuration(30).start();
                        }
                    }
                }
            }
        });


        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mContext = activity;
            // A host that doesn't implement the listener fails here with a ClassCastException
            // carrying this message.
            mGastosCategoriaFragmentListener = (GastosPorCategoriaFragment.OnGastosPorCategoriaListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping both references means the fragment keeps nothing of the detached activity;
        // updateContents falls back to getActivity when mContext is null.
        mGastosCategoriaFragmentListener = null;
        mContext = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // Falls back to -1 if the key is absent.
            mSelectedMonth = savedInstanceState.getInt("mSelectedMonth", -1);
        }

        // Needed for the menu callbacks below to be called.
        setHasOptionsMenu(true);

        // Picks the big graph size: density 2 gives 300dp (600 px), density 1.5 gives 250dp (375
        // px), and any other density gives 200dp.
        float scaleFactor = getResources().getDisplayMetrics().density;

        if (scaleFactor == 2f) {
            mLargePieGraphSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
                    getResources().getDisplayMetrics());
        } else if (scaleFactor == 1.5) {
            mLargePieGraphSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250,
                    getResources().getDisplayMetrics());
        } else {
            mLargePieGraphSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                    getResources().getDisplayMetrics());
        }
        // 10dp around the graph, e.g. 15 px at density 1.5.
        mPieGraphMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.gastos_por_categoria, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Exactly one of the two items is visible: the one that switches to the other mode.
        MenuItem smallGraph = menu.findItem(R.id.gastos_por_categoria_small_graph);
        MenuItem bigGraph = menu.findItem(R.id.gastos_por_categoria_big_graph);

        if (mShowBigPieGraph) {
            bigGraph.setVisible(false);
            smallGraph.setVisible(true);
        } else {
            bigGraph.setVisible(true);
            smallGraph.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back; the big-graph item also logs two analytics actions.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            case R.id.gastos_por_categoria_big_graph:
                showBigPieGraph();
                mAnalytics.logAction("Clicou lista de categorias", "Gráfico Categoria", "Clicou lista", null);
                mAnalytics.logAction("Clicou ver gráfico maior", "Gráfico Categoria Lista", "Clicou botão", null, true);
                return true;
            case R.id.gastos_por_categoria_small_graph:
                showSmallPieGraph();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Unlike onCreateView, any stored status is copied here, including Fail, before the contents
     * are rebuilt.
     */
    public void setSelectedMonth(int selectedMonth) {
        mSelectedMonth = selectedMonth;

        RawDataController rawDataController = new RawDataController(mContext);

        GBRawData rawData = rawDataController.get(mSelectedMonth);

        if (rawData != null) {
            gotRawData = RawDataStatus.get(rawData.getStatus());
        } else {
            gotRawData = RawDataStatus.GBRawDataStatusFail;
        }
        updateContents();
    }


    /**
     * Runs only while added. With Success or Loading status, or automatic transactions, it builds
     * the graph if the month has transactions. Otherwise it shows the progress bar, asks the host
     * for raw data and marks the month Loading. Exceptions are logged to Crashlytics and not
     * rethrown.
     */
    public void updateContents() {
        try {
            if (isAdded()) {

                // Rebuilds the controller from whichever context is available.
                if (mTransactionController == null) {
                    if (mContext != null)
                        mTransactionController = new TransactionController(mContext);
                    else
                        mTransactionController = new TransactionController(getActivity());
                }

                if (gotRawData == RawDataStatus.GBRawDataStatusSuccess ||
                        gotRawData == RawDataStatus.GBRawDataStatusLoading ||
                        mTransactionController.hasAutomaticTransactionsForMonth(mSelectedMonth)) {

                    if (mTransactionController.hasTransactionsForMonth(mSelectedMonth)) {
                        // Automatic transactions upgrade the status, so later calls skip the
                        // request branch.
                        if (mTransactionController.hasAutomaticTransactionsForMonth(mSelectedMonth)) {
                            gotRawData = RawDataStatus.GBRawDataStatusSuccess;
                        }
                        // Mode comes from the host's preference; false when no listener is
                        // attached.
                        setupGraph((mGastosCategoriaFragmentListener != null && mGastosCategoriaFragmentListener.getLargeGraph()));

                    } else {
                        if (mProgressBarLayout.getVisibility() == View.VISIBLE) { //didn't download transaction
                            // Only replaces the progress bar; a page already showing a graph is
                            // left as it is.
                            showNoTransactionsView();
                        }
                    }
                } else { //don't have the RawData
                    mMainLayout.setVisibility(View.GONE);
                    mNoTransactionsMessageBox.setVisibility(View.GONE);
                    mProgressBarLayout.setVisibility(View.VISIBLE);
                    // The host fetches the month's raw data.
                    mGastosCategoriaFragmentListener.getRawData(mSelectedMonth);

                    // Loading satisfies the first condition, so the next call checks transactions
                    // instead of requesting again.
                    gotRawData = RawDataStatus.GBRawDataStatusLoading;
                }
            }
        } catch (Exception e) {
            Crashlytics.getInstance().core.logException(e);
        }
    }


    /**
     * A successful update for this month rebuilds the graph and, if a row was opened earlier,
     * refreshes the big-graph detail for it.
     */
    public void onEventMainThread(TransactionsUpdateEvent event) {

        if (event.isSuccess() && mSelectedMonth == event.getMonth()) {

            setupGraph((mGastosCategoriaFragmentListener != null && mGastosCategoriaFragmentListener.getLargeGraph()));

            // The rebuilt list may be shorter, so the remembered position is checked against its
            // size.
            if (mClickPosition > -1 && mClickPosition < mGraphItems.size()) {
                buildSpendDetail(mGraphItems.get(mClickPosition), mClickPosition, mMainDetailBigGraph);
            }

        }
    }

    /**
     * The message text carries the month number; for example, "5" refreshes only the page for
     * month 5. Text that is not a number makes parseInt throw.
     */
    public void onEventMainThread(MessageEvent event) {

        if (event.getMessageEventType().equals(MessageEventType.UPDATE_CHARTS) && Integer.parseInt(event.getMessage()) == mSelectedMonth) {
            updateContents();
        }
    }

    /**
     * Each row is a SpentDetail, reused through convertView and filled by buildSpendDetail.
     */
    private class ListViewAdapter extends ArrayAdapter<GraphItem> {

        public ListViewAdapter(Context context, int resource, List<GraphItem> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            SpentDetail view;
            if (convertView == null) {
                view = new SpentDetail(mContext);
            } else {
                view = (SpentDetail) convertView;
            }

            GraphItem item = getItem(position);

            buildSpendDetail(item, position, view);
            return view;
        }

        /**
         * Updates GraphItem List
         *
         * @param data An ArrayList of GraphItem
         */
        public void update(ArrayList<GraphItem> data) {
            // Clears the rows first, so the list ends up with exactly the items passed in.
            clear();
            addAll(data);

        }
    }

    /**
     * Fills one SpentDetail, used both for list rows and for the big-graph panel. The color dot
     * and percentage show only for negative (spent) values in the first eight positions. A click
     * opens the transaction list for a single category, or a separate screen when the item groups
     * several categories.
     */
    private void buildSpendDetail(final GraphItem item, final int position, final SpentDetail detail) {

        // Resets the percentage and color first because recycled rows may still show a previous
        // item's values.
        detail.setPercentageValue("");
        detail.setColorVisibility(View.GONE);

        // Eight positions match the eight per-position colors that setupGraph gives slices, so
        // each row's dot matches its slice.
        if (item.value < 0 && position < 8) {
            ShapeDrawable circleShap = new ShapeDrawable(new OvalShape());
            GradientDrawable gd = new GradientDrawable();

            int colorInt;
            if (item.name.equalsIgnoreCase("Outras categorias")) {
                colorInt = Color.parseColor(mGraphColors[8]);
            } else {
                colorInt = Color.parseColor(mGraphColors[position]);
            }

            circleShap.getPaint().setColor(colorInt);
            gd.setColor(colorInt);
            gd.setCornerRadius(5.0f);
            detail.setColorVisibility(View.VISIBLE);
            // One decimal place, e.g. 12.34 becomes 12.3%; the decimal separator follows the
            // default locale.
            detail.setPercentageValue(String.format("%.1f%s", item.percentage, "%"));
            detail.setColor(circleShap);
        }
        detail.setName(item.name);
        detail.setValue(NumberFormatter.getStringForValueWithCents(item.value));
        // Empty or null counts fall back to the fixed text.
        detail.setNunTransactions(item.numberOfTransactions != null && !item.numberOfTransactions.equals("")
                ? item.numberOfTransactions : "0 transações");
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One category opens the filtered transaction list; the position is remembered so
                // a later TransactionsUpdateEvent can refresh the big-graph detail.
                if (item.categories.size() == 1) {
                    mClickPosition = position;
                    TransactionsFilter filter = new TransactionsFilter();
                    filter.setCategories(item.categories);
                    String filterJson = filter.toJson();

                    Intent intent = new Intent(mContext, TransactionsFilterActivity.class);
                    intent.putExtra("SERVER_MONTH_KEY", mSelectedMonth);
                    intent.putExtra("FILTER_KEY", filterJson);
                    intent.putExtra("CATEGORY_NAME", detail.getName());
                    startActivity(intent);
                } else {
                    Intent i = new Intent(mContext, OutrasCategoriasActivity.class);
                    // Several categories are passed on as a list of category ids together with the
                    // month, count and formatted total.
                    ArrayList<Long> CIDs = new ArrayList<>();
                    for (GBCategory cat : item.categories) {
                        CIDs.add(cat.getCid());
                    }
                    i.putExtra("CATEGORIES_ID_FILTRO", CIDs);
                    i.putExtra("KEY_MES_TO_LOAD", mSelectedMonth);
                    i.putExtra("KEY_NUMBER_TRANSACTIONS", item.numberOfTransactions);
                    i.putExtra("KEY_VALUE_TRANSACTIONS", NumberFormatter.getStringForValueWithCents(item.value));
                    startActivity(i);
                }
            }
        });
        detail.apply();
    }

    /**
     * Returns to small mode only if big mode is on. It restores the labels, menu, layout and small
     * size, then shows the list after 550 ms.
     */
    public void showSmallPieGraph() {
        if (mShowBigPieGraph) {
            insertTextLabels();
            mShowBigPieGraph = false;
            getActivity().invalidateOptionsMenu();
            mPieGraphBottom.setText("");
            mPieGraphBottom.setLayoutParams(mSmallPieGraphLayoutParams);
            LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(mSmallPieGraphSize, mSmallPieGraphSize);
            pp.setMargins(mPieGraphMargin, mPieGraphMargin, mPieGraphMargin, mPieGraphMargin);
            mPieGraphLayout.setOrientation(LinearLayout.HORIZONTAL);
            mPieGraph.setLayoutParams(pp);
            mPieGraphDescription.setVisibility(View.VISIBLE);
            mMainDetailBigGraph.setVisibility(View.GONE);


            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips showing the list if big mode was turned back on during the delay.
                    if (!mShowBigPieGraph)
                        mListView.setVisibility(View.VISIBLE);
                }
            }, 550);

            // Small-mode slice clicks open the big graph again.
            mPieGraph.setOnSliceClickedListener(new PieGraph.OnSliceClickedListener() {
                @Override
                public void onClick(int index) {
                    showBigPieGraph();
                }

            });
        }
    }

    /**
     * Switches to big mode only when items exist. It hides the summary labels, enlarges and stacks
     * the graph, and fills the detail panel with the first item. Slice clicks then pick the item
     * shown.
     */
    public void showBigPieGraph() {

        if (!mShowBigPieGraph && mGraphItems != null && mGraphItems.size() > 0) {
            deleteTextLabels();
            mShowBigPieGraph = true;
            getActivity().invalidateOptionsMenu();

            mPieGraph.setOnClickListener(null);

            // Saved so showSmallPieGraph can restore the exact small width.
            mSmallPieGraphSize = mPieGraph.getLayoutParams().width;
            LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(mLargePieGraphSize, mLargePieGraphSize);
            pp.setMargins(mPieGraphMargin, mPieGraphMargin, mPieGraphMargin, mPieGraphMargin);

            buildSpendDetail(mGraphItems.get(0), 0, mMainDetailBigGraph);
            mMainDetailBigGraph.setVisibility(View.VISIBLE);
            // 15dp below the total label, e.g. 30 px at density 2.
            int designIndBottomMargin = 15;
            int designIndBottomMarginPix = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    designIndBottomMargin, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lparam.setMargins(0, 0, 0, designIndBottomMarginPix);
            lparam.gravity = Gravity.CENTER_HORIZONTAL;

            mPieGraphBottom.setLayoutParams(lparam);
            // totalGastosLabel holds the formatted total saved by setupGraph or deleteTextLabels.
            mPieGraphBottom.setText(getString(R.string.totais_gastos_mes_label) + " " + totalGastosLabel);
            mPieGraphLayout.setOrientation(LinearLayout.VERTICAL);
            mPieGraph.setLayoutParams(pp);

            mPieGraph.setOnSliceClickedListener(pieOnSliceClickedListener);

            mPieGraphDescription.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        }
    }


    /**
     * Big-mode slice handler: a non-negative index selects that item's detail, and other negative
     * values besides -2 are ignored.
     */
    private PieGraph.OnSliceClickedListener pieOnSliceClickedListener = new PieGraph.OnSliceClickedListener() {
        @Override
        public void onClick(int index) {


            if (index >= 0) {
                mAnalytics.logAction("Clicou no gráfico grande","Gráfico Categoria", "Clicou lista",null);
                // The slice index is used as the item's position, which also selects its color in
                // buildSpendDetail.
                buildSpendDetail(mGraphItems.get(index), index, mMainDetailBigGraph);
            } else if (index == -2) {
                // -2: click on the inner circle
                showSmallPieGraph();
            }
        }
    };

    /**
     * The texts must be stored before they are cleared, so insertTextLabels can put them back.
     */
    private void deleteTextLabels() {
        gastosDoMes = mTxtGastosMes.getText().toString();
        feitoTodasContas = mTxtFeitoEmTodasContas.getText().toString();
        totalGastosLabel = mTextValorGastos.getText().toString();
        totalGastosMes = mTxtTotalGastosMes.getText().toString();

        mTxtGastosMes.setText("");
        mTxtFeitoEmTodasContas.setText("");
        mTextValorGastos.setText("");
        mTxtTotalGastosMes.setText("");


    }

    /**
     * Restores the texts saved by deleteTextLabels, so it must only follow a call to it.
     */
    private void insertTextLabels() {
        mTxtGastosMes.setText(gastosDoMes);
        mTxtFeitoEmTodasContas.setText(feitoTodasContas);
        mTextValorGastos.setText(totalGastosLabel);
        mTxtTotalGastosMes.setText(totalGastosMes);
    }

    /**
     * Hides both the progress bar and the graph, leaving only the message.
     */
    private void showNoTransactionsView() {
        mProgressBarLayout.setVisibility(View.GONE);
        mMainLayout.setVisibility(View.GONE);
        mNoTransactionsMessageBox.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads the ordered items for the month. An empty list shows the no-transactions view;
     * otherwise slices are built when the total is non-zero. The mode is then applied, the list
     * filled and the main layout shown.
     */
    public void setupGraph(Boolean showLargeGraph) {

        if (mContext != null) {


            mGraphItems = GraphItensList.getOrderedGraphsArray(mContext, mSelectedMonth);
            if (mGraphItems.isEmpty()) {
                showNoTransactionsView();
            } else {

                float totalValueOfItens = GraphItensList.getTotalValue(mGraphItems);

                //only build the slices when the total is not zero
                if (totalValueOfItens != 0) {

                    // Spending is negative, so the absolute value is shown; e.g. a total of
                    // -1234.5 is shown as a positive 1234.50 with cents.
                    mTextValorGastos.setText(NumberFormatter.getStringForValueWithCents(Math.abs(totalValueOfItens)));
                    totalGastosLabel = mTextValorGastos.getText().toString();

                    // Removing old slices before adding new ones; the inner ratio is set again
                    // after clearing.
                    if (mPieGraph.getSlices().size() > 0) {
                        mPieGraph.removeSlices();
                        mPieGraph.setInnerCircleRatio(90);
                    }
                    String[] colorArray = mContext.getResources().getStringArray(R.array.pie_graph_colors);

                    // Up to eight items, one pass per item; with more than eight, one pass per
                    // entry of the color array.
                    for (int i = 0; i < (mGraphItems.size() > 8 ? colorArray.length : mGraphItems.size()); i++) {

                        GraphItem item = mGraphItems.get(i);
                        PieSlice slice = new PieSlice();

                        int colorInt;
                        // The grouped item always takes the fixed color at index 8, whatever its
                        // position.
                        if (item.name.equalsIgnoreCase("Outras categorias")) {

                            colorInt = Color.parseColor(colorArray[8]);

                        } else {

                            colorInt = Color.parseColor(colorArray[i]);

                        }

                        slice.setColor(colorInt);
                        slice.setValue(item.percentage);
                        // Zero-value items get no slice but still appear in the list.
                        if (item.value != 0) {
                            mPieGraph.addSlice(slice);
                        }

                    }
                }
                // null leaves the mode unchanged; true or false switch it, and each show method
                // does nothing if already in that mode.
                if (showLargeGraph != null && showLargeGraph)
                    showBigPieGraph();
                else if (showLargeGraph != null && !showLargeGraph) {
                    showSmallPieGraph();
                }

                // The adapter is created once with the first list; later calls replace its rows.
                if (adapter == null) {
                    adapter = new ListViewAdapter(mContext, 0, mGraphItems);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.update(mGraphItems);
                }

                // All three states are set together so only the graph is visible.
                mMainLayout.setVisibility(View.VISIBLE);
                mProgressBarLayout.setVisibility(View.GONE);
                mNoTransactionsMessageBox.setVisibility(View.GONE);

            }
        }
    }


}
