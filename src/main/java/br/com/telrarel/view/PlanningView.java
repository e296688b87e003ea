/*
 * Shows the monthly planning screen: a total card comparing planned and actual income and
 * expenses, and one card per category type listing the categories that have spending or a budget.
 * init inflates the layout, binds the views, creates a PlanningStore and takes its view model, and
 * then calls updateContents. Each store-change or tab-resume event re-reads the view model and
 * calls updateContents again. That method toggles the progress, empty and content states, rebuilds
 * every category list, reattaches the click handlers and refreshes the totals. Tapping a category
 * row opens either a detail screen or a filtered transaction list, carrying ids and the selected
 * month in the Intent extras.
 */
package br.com.telrarel.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.action.TabsActivityOnResumeEvent;
import br.com.telrarel.activity.PlanningDetailActivity;
import br.com.telrarel.activity.TransactionsFilterActivity;
import br.com.telrarel.adapter.PlanningTotalAdapter;
import br.com.telrarel.controller.CategoryTypeController;
import br.com.telrarel.gen.GBCategory;
import br.com.telrarel.gen.GBCategoryType;
import br.com.telrarel.model.PlanningCategoryItem;
import br.com.telrarel.model.PlanningHeaderBuilder;
import br.com.telrarel.model.PlanningItemModel;
import br.com.telrarel.model.PlanningListModel;
import br.com.telrarel.model.PlanningViewModel;
import br.com.telrarel.store.PlanningStore;
import br.com.telrarel.store.PlanningStoreInterface;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.util.PlanningItemType;
import br.com.telrarel.util.PlanningOnItemClickListener;
import br.com.telrarel.util.filter.TransactionsFilter;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlanningView extends SellUpView {

    /**
     * Size of a category list that holds only its header row; a list with exactly this size is
     * hidden together with its card.
     */
    private static final int HAS_ONLY_HEADER = 1;
    /**
     * These fields are filled and cleared by the companion ViewBinder, so they stay
     * package-visible and must match its ids and casts.
     */
    @Bind(R.id.fragment_planning_item_total_listview)
    ListView mTotalListView;
    @Bind(R.id.fragment_planning_list_renda)
    ListView mRendasListView;
    @Bind(R.id.fragment_planning_list_gastos)
    ListView mGastosListView;
    @Bind(R.id.fragment_planning_list_estilo)
    ListView mEstiloListView;
    @Bind(R.id.fragment_planning_emprestimo)
    ListView mEmprestimoListView;
    @Bind(R.id.fragment_planning_nao_classificado)
    ListView mNaoClassificadoListView;
    @Bind(R.id.planning_progress_bar_layout)
    LinearLayout mProgressBarLayout;
    @Bind(R.id.planning_no_transactions_box)
    LinearLayout mNoPlanningMessageBox;
    @Bind(R.id.planning_main_layout)
    LinearLayout mMainLayout;
    @Bind(R.id.fragment_planning_item_parent_relative_layout)
    RelativeLayout mParentRelativeLayout;
    @Bind(R.id.planning_scrollview_layout)
    NestedScrollView mScrollView;
    @Bind(R.id.fragment_planning_item_text_view_total)
    TextView mTitle;
    /**
     * Snapshot of the store's state, replaced on every event; every rendering method reads from
     * it, except buildListView, which asks the store again.
     */
    private PlanningViewModel mViewModel;
    private Context mContext;
    /**
     * Created on the first setupGraphs call and reused afterwards, so later refreshes replace its
     * rows instead of building a new adapter.
     */
    private PlanningTotalAdapter mTotalAdapter;
    private PlanningStoreInterface mStore;

    /**
     * Every constructor delegates to the superclass and then runs init, so every inflation path
     * ends with the view bound and populated.
     */
    public PlanningView(Context context) {
        super(context);
        init(context);
    }

    public PlanningView(Context context, String styleName) {
        super(context, styleName);
        init(context);
    }

    public PlanningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlanningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PlanningView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Tells the store, through shouldStop, that the view has left the window; init creates the
        // store, so it is never null here.
        mStore.shouldStop();
    }

    private void init(final Context context) {
        mContext = context;
        // The layout must be inflated into this view before ButterKnife.bind, because binding
        // looks the ids up among the inflated children.
        inflate(getContext(), R.layout.sample_planning_view, this);
        ButterKnife.bind(this);

        // The store and view model must exist before updateContents, which reads mViewModel
        // straight away.
        mStore = new PlanningStore(mContext);
        mViewModel = mStore.getViewModel();

        FontUtils.setRobotoFont(mContext, mTitle, FontUtils.FontFamily.ROBOTO_MEDIUM);

        updateContents();
    }

    /**
     * Handler for the store's change event: it takes a fresh view model from the store and redraws
     * everything.
     */
    public void onEventMainThread(PlanningStore.OnStoreChanged onStoreChanged) {
        mViewModel = mStore.getViewModel();
        updateContents();
    }

    /**
     * Same refresh as for a store change, triggered by the tabs activity resuming.
     */
    public void onEventMainThread(TabsActivityOnResumeEvent tabsActivityOnResumeEvent) {
        mViewModel = mStore.getViewModel();
        updateContents();
    }

    /**
     * The order matters. setupViews hides the parent relative layout while the lists are rebuilt,
     * and setupGraphs shows it again at the end. buildListView may also force the main layout
     * visible after updateVisibility has run.
     */
    public void updateContents() {
        updateVisibility();
        setupViews();
        setListeners();
        setupGraphs();

    }

    private void setupViews() {
        mParentRelativeLayout.setVisibility(GONE);
        buildListView(loadListViewArrayMap());
    }

    /**
     * Each list gets a new listener on every refresh, replacing the previous one. All five share
     * the same header-skip rule.
     */
    private void setListeners() {
        mRendasListView.setOnItemClickListener(new PlanningOnItemClickListener(mRendasListView) {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is always the PlanningHeaderBuilder that buildListView adds first, so only
                // rows from index 1 map to a PlanningCategoryItem.
                if (position > 0) {
                    final PlanningCategoryItem item = (PlanningCategoryItem) getListView()
                            .getItemAtPosition(position);
                    startDetailActivity(item);
                }
            }
        });

        mGastosListView.setOnItemClickListener(new PlanningOnItemClickListener(mGastosListView) {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    final PlanningCategoryItem item = (PlanningCategoryItem) getListView()
                            .getItemAtPosition(position);
                    startDetailActivity(item);
                }
            }
        });

        mEstiloListView.setOnItemClickListener(new PlanningOnItemClickListener(mEstiloListView) {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    final PlanningCategoryItem item = (PlanningCategoryItem) getListView()
                            .getItemAtPosition(position);
                    startDetailActivity(item);
                }
            }
        });

        mEmprestimoListView.setOnItemClickListener(new PlanningOnItemClickListener(mEmprestimoListView) {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    final PlanningCategoryItem item = (PlanningCategoryItem) getListView()
                            .getItemAtPosition(position);
                    startDetailActivity(item);
                }
            }
        });

        mNaoClassificadoListView.setOnItemClickListener(new PlanningOnItemClickListener(mNaoClassificadoListView) {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    final PlanningCategoryItem item = (PlanningCategoryItem) getListView()
                            .getItemAtPosition(position);
                    // Only this list opens the transaction filter for the tapped category instead
                    // of the planning detail screen.
                    startCategorizeTransaction(item);
                }
            }
        });
    }

    /**
     * Builds a TransactionsFilter limited to the item's category and hands it to
     * TransactionsFilterActivity as JSON, together with the view model's selected month.
     */
    private void startCategorizeTransaction(PlanningCategoryItem item) {
        TransactionsFilter filter = new TransactionsFilter();
        filter.setCategory(item.getCategoryId());

        Intent i = new Intent(mContext, TransactionsFilterActivity.class);
        i.putExtra("FILTER_KEY", filter.toJson());
        i.putExtra("SERVER_MONTH_KEY", mViewModel.getSelectedMonth());
        mContext.startActivity(i);
    }

    /**
     * Feeds the total card with two rows, income first and expenses second, each scaled against
     * the same higherNumber. The number is rounded to an int, so 1234.6 becomes 1235.
     */
    private void setupGraphs() {
        final float plannedExpenses = mViewModel.getPlannedExpenses();
        final float expenses = mViewModel.getExpenses();
        final float higherNumber = mViewModel.getHigherNumber();
        final float revenue = mViewModel.getRevenue();
        final float plannedRevenue = mViewModel.getPlannedRevenue();

        this.mParentRelativeLayout.setVisibility(VISIBLE);

        final List<PlanningItemView> items = new ArrayList<>();
        items.add(new PlanningItemView(plannedRevenue, revenue, Math.round(higherNumber), PlanningItemType.INCOME));
        items.add(new PlanningItemView(plannedExpenses, expenses, Math.round(higherNumber), PlanningItemType.EXPENSES));

        // On the first call the adapter is created and attached. On later calls its rows are
        // replaced in place, and if the list has lost its adapter the adapter is attached again
        // and the scroll view returns to the top.
        if (this.mTotalAdapter == null) {
            this.mTotalAdapter = new PlanningTotalAdapter(mContext, items);
            this.mTotalListView.setAdapter(this.mTotalAdapter);
        } else {
            this.mTotalAdapter.clear();
            this.mTotalAdapter.addAll(items);
            if (this.mTotalListView.getAdapter() == null) {
                this.mTotalListView.setAdapter(this.mTotalAdapter);
                this.mScrollView.scrollTo(0, 0);
            }
        }
    }

    /**
     * Maps category type ids to the list view that shows that type. buildListView iterates this
     * map, so an id added here needs a matching list in the layout.
     */
    private ArrayMap<Integer, ListView> loadListViewArrayMap() {
        final ArrayMap<Integer, ListView> listViewArrayMap = new ArrayMap<>(2);
        listViewArrayMap.put(1, this.mRendasListView);
        listViewArrayMap.put(2, this.mGastosListView);
        listViewArrayMap.put(3, this.mEstiloListView);
        listViewArrayMap.put(4, this.mEmprestimoListView);
        listViewArrayMap.put(6, this.mNaoClassificadoListView);
        return listViewArrayMap;
    }

    private void startDetailActivity(final PlanningCategoryItem item) {
        final Intent i = new Intent(this.mContext, PlanningDetailActivity.class);
        i.putExtra("USER_BUDGET_ID", item.getBudgetId());
        i.putExtra("CATEGORY_ID", item.getCategoryId());
        // The month is narrowed to int before going into the extras, so the receiving screen must
        // read it as an int.
        i.putExtra("SERVER_MONTH", (int) item.getMonth());
        this.mContext.startActivity(i);
    }

    /**
     * While raw data is still being requested only the progress bar shows; afterwards the content
     * or the empty box shows, depending on whether a budget is cached.
     */
    private void updateVisibility() {
        if (this.mViewModel.isWaitingRawDataRequest()) {
            showProgressBar();
        } else {
            hideProgressBar();
        }
    }

    private void hideProgressBar() {
        mProgressBarLayout.setVisibility(GONE);

        final boolean hasPlanningToShow = mViewModel.isBudgetCached();
        if (hasPlanningToShow) {
            mNoPlanningMessageBox.setVisibility(GONE);
            mScrollView.setVisibility(VISIBLE);
        } else {
            mNoPlanningMessageBox.setVisibility(VISIBLE);
            mScrollView.setVisibility(GONE);
        }
    }

    private void showProgressBar() {
        mProgressBarLayout.setVisibility(VISIBLE);
        mScrollView.setVisibility(GONE);
        mNoPlanningMessageBox.setVisibility(GONE);
    }

    /**
     * Método responsável por buildar a lista de acordo com o tipo
     * de categoria se for ex. Receita, Gasto, etc. Ela vai montar o header
     * e os itens. O valor gasto e o valor planejado das categorias do tipo
     * são definidos no Header.
     */
    private void buildListView(final ArrayMap<Integer, ListView> listViewArrayMap) {
        // Reads the view model from the store again rather than using mViewModel, so the lists
        // reflect the store's current state.
        final PlanningViewModel planningViewModel = this.mStore.getViewModel();
        final int serverMonth = planningViewModel.getSelectedMonth();
        final ArrayMap<Integer, ListBuilder> builderArrayMap = new ArrayMap<>(listViewArrayMap.size());

        // With no context the first loop is skipped and builderArrayMap stays empty; the second
        // loop then fails on each index and only logs.
        if (this.mContext != null) {
            for (int i = 0, size = listViewArrayMap.size(); i < size; i++) {
                final Integer gbCategoryTypeId = listViewArrayMap.keyAt(i);
                final PlanningListModel planningListModel = planningViewModel.getPlanningListModel(gbCategoryTypeId);
                // A new controller is created for each category type to resolve its colour and
                // name for the header.
                final GBCategoryType gbCategoryType = new CategoryTypeController(this.mContext)
                        .getCategoryTypeById((long) gbCategoryTypeId);
                final ArrayList<GBCategory> categories = planningListModel.getCategories();
                final ArrayList<Long> categoryIds = planningListModel.getCategoryIds();
                // The capacity is one header plus every category, the most rows this type can
                // produce.
                final ArrayList<PlanningItemModel> items = new ArrayList<>(categories.size() + 1);
                final int categoriesSize = categories.size();
                final float categoriesValuesSum = planningListModel.getCategoriesValuesSum();
                final float valorPlanejado = planningListModel.getCalorPlanejado();
                final ArrayMap<Long, Float> gastoCategoria = planningListModel.getGastoCategoria();
                final ArrayMap<Long, Float[]> budgetsMap = planningListModel.getBudgetsMap();

                final List<Float> budgetValues = new ArrayList<>(budgetsMap.values().size());
                /*
                    Recuperando as budgets à partir do budgetMap que contém a categoria
                 */
                for (final Float[] budgetValue : budgetsMap.values()) {
                    // A budget array is kept only when its index 2, compared as a long, is one of
                    // this type's category ids; its index 1 is then collected as a planned value
                    // for the scale.
                    if (budgetValue != null && categoryIds.contains(budgetValue[2].longValue())) {
                        budgetValues.add(budgetValue[1]);
                    }
                }

                // The row scale covers both spending and planned values, so the bars in one card
                // share a single maximum.
                final float maxValue = findMaxValue(gastoCategoria.values(), budgetValues);

                final PlanningHeaderBuilder planningHeaderBuilder = new PlanningHeaderBuilder(
                        Commons.getMonthString(serverMonth),
                        gbCategoryType.getColor(),
                        gbCategoryType.getNameDecrypted(),
                        gbCategoryType.getCtid(),
                        categoriesValuesSum,
                        valorPlanejado);

                // The header is always added first, which is why an empty category set leaves
                // exactly HAS_ONLY_HEADER rows.
                items.add(planningHeaderBuilder);

			/*
                Esse trecho constroi os itens em si. Só entra a categoria que
			 	tem algum gasto ou algum valor planejado diferente de zero.
			 	Se a categoria não tem budget, usa o offset = 0 igual a -2
			 	e o valor planejado (offset = 1) igual a 0.
             */
                for (int cIndex = 0; cIndex < categoriesSize; cIndex++) {
                    final GBCategory category = categories.get(cIndex);
                    final long cid = category.getCid();
                    Float[] data = budgetsMap.get(cid);

                    // A category is included when it has nonzero spending or a budget with a
                    // nonzero planned value. For example, spending of 0 with a plan of 200 is
                    // shown, while a category with no spending entry and no budget is left out.
                    if (gastoCategoria.containsKey(cid) && Math.abs(gastoCategoria.get(cid)) > 0
                            || (budgetsMap.containsKey(cid)
                            && Math.abs(budgetsMap.get(cid)[1]) > 0)) {
                        if (data == null) {
                            data = new Float[2];
                            data[1] = 0f;
                            data[0] = -2f;
                        }
                        // A category can pass the filter through its budget alone, so missing
                        // spending is passed on as 0.
                        final Float gasto = gastoCategoria.get(cid);
                        final PlanningCategoryItem item = new PlanningCategoryItem(category.getNameDecrypted(),
                                gasto != null ? gasto : 0f, data[1], maxValue, cid, gbCategoryTypeId,
                                data[0].intValue(), serverMonth);
                        items.add(item);
                    }
                }

                // Keyed by the same type id as listViewArrayMap, so the second loop can pair a
                // builder with its list view.
                final ListBuilder builder = new ListBuilder(gbCategoryType, items, valorPlanejado, categoriesValuesSum);
                builderArrayMap.put(gbCategoryTypeId, builder);
            }
        }

        /*
            Itera sobre a lista de Builders e preenche as listViews. Se o builder
            tem mais do que o header, seta o adapter, ajusta a altura e mostra a
            lista e o card pai; senão, esconde os dois.
         */
        for (int i = 0, size = listViewArrayMap.size(); i < size; i++) {
            try {
                // Index i walks builderArrayMap, and the key it yields selects the list view; both
                // maps hold the same ids when the first loop has run.
                final long categoryTypeId = builderArrayMap.keyAt(i);
                final ListBuilder builder = builderArrayMap.get((int) categoryTypeId);
                final ListView listView = listViewArrayMap.get((int) categoryTypeId);

                // A new PlanningCategoryAdapter is created on every refresh. The height is fixed
                // from its rows because the lists sit inside a NestedScrollView.
                if (builder.getItems().size() != HAS_ONLY_HEADER) {
                    final PlanningCategoryAdapter adapter = new PlanningCategoryAdapter(
                            mContext,
                            builder.getItems(),
                            serverMonth);
                    listView.setAdapter(adapter);
                    setListViewHeightBasedOnChildren(listView);
                    listView.setVisibility(VISIBLE);
                    // Showing or hiding the card that wraps the list keeps an empty category type
                    // from leaving a blank card behind.
                    setParentVisibility(listView.getParent(), VISIBLE);
                } else {
                    setParentVisibility(listView.getParent(), GONE);
                    listView.setVisibility(GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // When the main layout is not yet visible, this reveals it and hides the empty box and the
        // progress bar, whatever updateVisibility chose earlier.
        if (mMainLayout.getVisibility() != VISIBLE) {
            mMainLayout.setVisibility(VISIBLE);
            mNoPlanningMessageBox.setVisibility(GONE);
            mProgressBarLayout.setVisibility(GONE);
        }
    }

    /**
     * Only a direct CardView parent is changed; any other parent type is left as it is.
     */
    private void setParentVisibility(final ViewParent parent, final int visibility) {
        if (parent instanceof CardView) {
            final CardView cardParent = (CardView) parent;
            cardParent.setVisibility(visibility);
        }
    }

    /**
     * Método que encontra o maior valor em módulo entre os gastos
     * e os valores planejados.
     */
    private float findMaxValue(final Collection<Float> gastoCategoria,
                               final List<Float> budgetsMap) {
        // Returns 0 when both collections are empty.
        float maxValue = 0;
        final List<Float> values = new ArrayList<>(gastoCategoria.size() + budgetsMap.size());
        values.addAll(gastoCategoria);
        values.addAll(budgetsMap);
        if (values.size() > 0) {
            // Values are compared by absolute size, but the element itself is returned with its
            // sign. From spending {-150, 80} and budgets {120}, the result is -150.
            maxValue = Collections.max(values, new Comparator<Float>() {

                @Override
                public int compare(final Float lhs, final Float rhs) {
                    final float lhsValue = Math.abs(lhs);
                    final float rhsValue = Math.abs(rhs);
                    return Float.compare(lhsValue, rhsValue);
                }
            });
        }
        return maxValue;
    }

    /**
     * Measures every adapter row at the list's current width and sets the list height to their
     * sum, so the list shows all rows without scrolling on its own.
     */
    private void setListViewHeightBasedOnChildren(final ListView listView) {
        try {
            final ListAdapter listAdapter = listView.getAdapter();

            if (listAdapter != null) {
                // AT_MOST with the current width. If the list has not been laid out yet, its width
                // is 0.
                final int desiredWidth = MeasureSpec.makeMeasureSpec(listView.getWidth(),
                        MeasureSpec.AT_MOST);
                int totalHeight = 0;
                int i = 0;

                for (; i < listAdapter.getCount(); i++) {
                    View view = null;

                    view = listAdapter.getView(i, view, listView);

                    // Only the first row gets explicit layout params before it is measured.
                    if (i == 0) {
                        view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                    }

                    view.measure(desiredWidth, MeasureSpec.UNSPECIFIED);
                    // Each row contributes its measured height minus 1dp. For example, three rows
                    // of 50px at 3px per dp give 3 × 47 = 141.
                    totalHeight += view.getMeasuredHeight() - Commons.dpToPx(1, this.mContext);
                }

                final ViewGroup.LayoutParams params = listView.getLayoutParams();
                // Adds one divider between each pair of rows. With the example above and 2px
                // dividers, the height is 141 + 2 × 2 = 145.
                params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
                listView.setLayoutParams(params);
                listView.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Container de dados usado para montar a lista de cada tipo de categoria.
     */
    private class ListBuilder {

        /**
         * Holds one category type's rows together with its planned total and value sum;
         * buildListView reads only the rows.
         */
        GBCategoryType gbCategoryType;
        ArrayList<PlanningItemModel> items;
        float valorPlanejado;
        //O valor total das categorias do tipo
        float valueOfAllCats;
        View header;

        public ListBuilder(final GBCategoryType gbCategoryType, final ArrayList<PlanningItemModel> items,
                           final float valorPlanejado, final float valueOfAllCats) {
            this.gbCategoryType = gbCategoryType;
            this.items = items;
            this.valorPlanejado = valorPlanejado;
            this.valueOfAllCats = valueOfAllCats;
        }

        public View getHeader() {
            return header;
        }

        public void setHeader(final View header) {
            this.header = header;
        }

        public GBCategoryType getGbCategoryType() {
            return gbCategoryType;
        }

        public void setGbCategoryType(final GBCategoryType gbCategoryType) {
            this.gbCategoryType = gbCategoryType;
        }

        public ArrayList<PlanningItemModel> getItems() {
            return items;
        }

        public void setItems(final ArrayList<PlanningItemModel> items) {
            this.items = items;
        }

        public float getValorPlanejado() {
            return valorPlanejado;
        }

        public void setValorPlanejado(final float valorPlanejado) {
            this.valorPlanejado = valorPlanejado;
        }

        public float getValueOfAllCats() {
            return valueOfAllCats;
        }

        public void setValueOfAllCats(final float valueOfAllCats) {
            this.valueOfAllCats = valueOfAllCats;
        }
    }

}
