/*
 * Draws a month's expenses as a pie chart with a colored legend and opens the per-category screen
 * when the chart is tapped. The legend shows up to eight categories, plus one aggregate row for
 * the rest. Binding stores a ChartsViewModel, and setupGraph collects legend rows from mDetailBox
 * before moving the drawing into an AsyncTask's onPostExecute. Legend dots and slices share one
 * color index per category, resolved through getRoundedDrawable. Slice taps are forwarded to the
 * graph layout's listener.
 */
package br.com.telrarel.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.activity.GastosPorCategoriaActivity;
import br.com.telrarel.model.ChartsViewModel;
import br.com.telrarel.model.GBDefines;
import br.com.telrarel.model.GraphItem;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.util.NumberFormatter;
import br.com.telrarel.view.ChartDetailItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;

import java.util.ArrayList;

public class MonthExpensesViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.charts_pie_graph)
    PieGraph mPieGraph;

    @Bind(R.id.charts_detail_box)
    LinearLayout mDetailBox;

    @Bind(R.id.charts_pie_graph_layout)
    RelativeLayout mGraphLayout;

    @Bind(R.id.chart_no_transactions_relative_layout)
    RelativeLayout mChartNoTransactionsRelativeLayout;

    @Bind(R.id.expenses_title)
    TextView mTitle;

    Context mContext;
    /**
     * Supplies categories, colors, month and the waiting flag. It must be non-null before
     * setupGraph runs or a click happens.
     */
    ChartsViewModel mViewModel;
    /**
     * Rebuilt on each setupGraph run. Row 0 is never filled: rows 1 to 8 hold categories and row 9
     * holds the aggregate.
     */
    ArrayList<ChartDetailItem> mChartDetailItems;
    /**
     * Categories past this count are summed into one aggregate slice and legend row.
     */
    private static final int MAX_DETAIL_ITEMS = 8;

    /**
     * The listeners read mContext and mViewModel only when clicked, so registering them before
     * these fields are assigned still works.
     */
    public MonthExpensesViewHolder(View itemView, Context context, ChartsViewModel viewModel) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        setListeners();

        mContext = context;
        mViewModel = viewModel;

        FontUtils.setRobotoFont(mContext, mTitle, FontUtils.FontFamily.ROBOTO_MEDIUM);
    }

    /**
     * No click listeners are set here, and mViewModel stays null until bind supplies one, so
     * bindContents must not be called first.
     */
    public MonthExpensesViewHolder(View view, Context context) {
        super(view);
        ButterKnife.bind(this, itemView);

        mContext = context;

        FontUtils.setRobotoFont(mContext, mTitle, FontUtils.FontFamily.ROBOTO_MEDIUM);
    }

    /**
     * Nothing is drawn while the model reports it is still waiting for raw data.
     */
    public void bind(ChartsViewModel model) {
        mViewModel = model;
        setupGraph();
    }

    public void bindContents() {
        setupGraph();
    }

    private void setupGraph() {
        if (!mViewModel.isWaitingRawDataRequest()) {
            mPieGraph.setInnerCircleRatio(90);
            // Legend rows are collected before the task starts, so mChartDetailItems is populated
            // when onPostExecute indexes it.
            setAllChartDetailItems();

            // doInBackground is empty. onPostExecute then runs on the main thread, so every view
            // update below happens there, after the current call has returned.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    ArrayList<GraphItem> graphItems = mViewModel.getCategories();

                    // On this path the previous slices and legend rows are left as they were; only
                    // the empty-state layout is shown.
                    if (graphItems == null || graphItems.isEmpty()) {
                        mChartNoTransactionsRelativeLayout.setVisibility(View.VISIBLE);
                        return;
                    }

                    mChartNoTransactionsRelativeLayout.setVisibility(View.GONE);
                    mPieGraph.removeSlices();
                    resetDetailLayout();

                    // The sum of all categories, including those later folded into the aggregate,
                    // is the denominator of every percentage.
                    double totalGraph = 0.0;

                    for (GraphItem graphItem : graphItems) {
                        totalGraph += graphItem.value;
                    }

                    // For the first eight items the color index equals the list position. Later
                    // items keep their old color, because they are drawn only through the
                    // aggregate.
                    for (int i = 0; i < MAX_DETAIL_ITEMS && i < graphItems.size(); i++) {
                        GraphItem graphItem = graphItems.get(i);
                        graphItem.color = i;
                    }

                    for (int i = 0; i < MAX_DETAIL_ITEMS && i < graphItems.size(); i++) {
                        ViewGroup.LayoutParams detailParams = mDetailBox.getLayoutParams();
                        GraphItem graphItem = graphItems.get(i);
                        // Category i fills legend row i + 1. So mDetailBox needs nine
                        // RelativeLayout children here, and ten when the aggregate row is used.
                        ChartDetailItem chartDetailItem = mChartDetailItems.get(i + 1);
                        ShapeDrawable shapeDrawable = getRoundedDrawable(graphItem, graphItem.color);

                        chartDetailItem.getDrawableView().setImageDrawable(shapeDrawable);
                        chartDetailItem.getLabelView().setText(graphItem.name);
                        // Labels are capped at half the box's layout width minus 72 pixels; for
                        // example, a 600 px box allows labels of at most 228 px.
                        chartDetailItem.getLabelView().setMaxWidth((detailParams.width / 2) - 72);
                        chartDetailItem.getPercentageView().setText(NumberFormatter.getPercentageForValues(graphItem.value, totalGraph));
                        chartDetailItem.getDetailLayout().setVisibility(View.VISIBLE);
                    }

                    // Example: with 11 categories, items 8 to 10 are summed into an aggregate that
                    // is appended as item 11. It is shown in legend row 9 with color index 8.
                    if (graphItems.size() > MAX_DETAIL_ITEMS) {
                        double outrasCategoriasValue = 0.0;
                        for (int i = MAX_DETAIL_ITEMS; i < graphItems.size(); i++) {
                            outrasCategoriasValue = outrasCategoriasValue + graphItems.get(i).value;
                        }

                        ChartDetailItem chartDetailItem = mChartDetailItems.get(9);
                        ViewGroup.LayoutParams detailParams = mDetailBox.getLayoutParams();
                        GraphItem outrasCategorias = new GraphItem();
                        outrasCategorias.value = (float) outrasCategoriasValue;
                        outrasCategorias.name = "Outras categorias";
                        outrasCategorias.color = 8;

                        ShapeDrawable shapeDrawable = getRoundedDrawable(outrasCategorias, outrasCategorias.color);
                        chartDetailItem.getDrawableView().setImageDrawable(shapeDrawable);
                        chartDetailItem.getLabelView().setText(outrasCategorias.name);
                        chartDetailItem.getLabelView().setMaxWidth((detailParams.width / 2) - 72);
                        chartDetailItem.getPercentageView().setText(NumberFormatter.getPercentageForValues(outrasCategorias.value, totalGraph));
                        chartDetailItem.getDetailLayout().setVisibility(View.VISIBLE);
                        // Appending the aggregate makes it the last item that the slice loop below
                        // sees. With 11 categories that loop draws nine slices: items 0 to 7 and
                        // the aggregate.
                        graphItems.add(outrasCategorias);
                    }

                    for (int i = 0; i < graphItems.size(); i++) {
                        // Items from the ninth on are already counted in the aggregate, which is
                        // the last item when present.
                        if (i >= MAX_DETAIL_ITEMS && i < graphItems.size() - 1) {
                            continue;
                        }
                        GraphItem graphItem = graphItems.get(i);
                        ShapeDrawable shapeDrawable = getRoundedDrawable(graphItem, graphItem.color);
                        PieSlice slice = new PieSlice();

                        slice.setTitle(graphItem.name);
                        slice.setValue(graphItem.value);
                        slice.setColor(((ShapeDrawable) shapeDrawable).getPaint().getColor());
                        mPieGraph.addSlice(slice);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    final void resetDetailLayout() {
        for (ChartDetailItem chartDetailItem : mChartDetailItems) {
            chartDetailItem.getDetailLayout().setVisibility(View.GONE);
        }
    }

    /**
     * Only RelativeLayout children become rows, kept in child order. ChartDetailItem receives the
     * child index, which differs from the list position when other view types sit between the
     * rows.
     */
    private void setAllChartDetailItems() {
        mChartDetailItems = new ArrayList<>();

        for (int index = 0; index < mDetailBox.getChildCount(); index++) {
            View child = mDetailBox.getChildAt(index);

            if (child instanceof RelativeLayout) {
                ChartDetailItem chartDetailItem = new ChartDetailItem((RelativeLayout) child, index);
                mChartDetailItems.add(chartDetailItem);
            }
        }

    }

    /**
     * Any item named "Outras categorias" always uses color entry 8; other items use the entry at
     * position. The color list therefore needs at least nine entries, each accepted by
     * Color.parseColor, which otherwise throws IllegalArgumentException.
     */
    final ShapeDrawable getRoundedDrawable(GraphItem item, int position) {
        ShapeDrawable sd = new ShapeDrawable(new OvalShape());
        int color;
        String[] mColors = mViewModel.getGraphColors();
        if (item.name.equalsIgnoreCase("Outras categorias")) {
            color = Color.parseColor(mColors[8]);
        } else {
            color = Color.parseColor(mColors[position]);
        }

        sd.getPaint().setColor(color);

        return sd;
    }

    private void startGastosPorCategoria() {
        Intent i = new Intent(mContext, GastosPorCategoriaActivity.class);
        i.putExtra("KEY_INDEX_VIEW_PAGER", 0);
        i.putExtra(GBDefines.SELECTED_MONTH_EXTRA, mViewModel.getSelectedMonth());
        mContext.startActivity(i);
    }

    private void setListeners() {
        mGraphLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getSharedInstance(mContext).logAction("[Grafico Pequeno] Clicou categoria", "Graficos", "[Grafico Pequeno] Clicou categoria");
                startGastosPorCategoria();
            }
        });

        // The slice index is ignored and the layout's listener is reused, so a slice tap logs the
        // same action and opens the same screen.
        mPieGraph.setOnSliceClickedListener(new PieGraph.OnSliceClickedListener() {
            @Override
            public void onClick(int index) {
                mGraphLayout.callOnClick();
            }
        });
    }
}
