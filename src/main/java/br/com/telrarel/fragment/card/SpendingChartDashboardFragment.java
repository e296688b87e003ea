/*
 * Draws the month's spending categories from a SpendingChartCardModel as slices of a PieGraph, or
 * shows the no-transactions layout when the model has no items. The placeholder stays visible only
 * until the first model reaches a bound view; after that one of the other two layouts is shown.
 * Slice taps go to the SpendingChartCardListener when one is set. The getters let the dashboard
 * reach both the listener and the graph itself.
 */
package br.com.telrarel.fragment.card;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.telrarel.R;
import br.com.telrarel.model.GraphItem;
import br.com.telrarel.model.card.SpendingChartCardModel;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;

import java.util.List;

/**
 * Dashboard card with the month's spending by category as a pie; a slice tap goes to the listener.
 * The placeholder shows until contents arrive.
 */
public class SpendingChartDashboardFragment extends Fragment {

    @Bind(R.id.fragment_dashboard_linear_layout_pie_graph) LinearLayout mPieGraphLayout;
    @Bind(R.id.fragment_dashboard_no_transactions_relative_layout) RelativeLayout nNoTransactionsLayout;
    @Bind(R.id.fragment_dashboard_placeholder_relative_layout) RelativeLayout mPlaceholderLayout;
    @Bind(R.id.fragment_dashboard_pie_graph) PieGraph mPieGraph;

    private SpendingChartCardListener mListener;
    private SpendingChartCardModel mContents;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard_spending_chart, container, false);
        ButterKnife.bind(this, rootView);
        mPieGraph.setInnerCircleRatio(90);
        mPieGraph.setOnSliceClickedListener(new PieGraph.OnSliceClickedListener() {
            @Override
            public void onClick(int index) {
                // The dashboard clears the listener while the charts screen is opening.
                if (mListener != null) {
                    mListener.onGraphSlicePressed();
                }
            }
        });
        updateViews();
        return rootView;
    }

    /**
     * Exposed so the dashboard can read, clear and restore the listener around opening the charts
     * screen.
     */
    public SpendingChartCardListener getListener() {
        return mListener;
    }

    public void setListener(SpendingChartCardListener listener) {
        mListener = listener;
    }

    public PieGraph getPieGraph() {
        return mPieGraph;
    }

    public void setContents(SpendingChartCardModel contents) {
        mContents = contents;
        updateViews();
    }

    /**
     * Up to eight categories get their own color; "Outras categorias" always takes color 8.
     */
    private void updateViews() {
        if (mPieGraph == null || mContents == null) {
            return;
        }
        List<GraphItem> items = mContents.getOrderedGraphsArray();
        boolean empty = items == null || items.isEmpty();
        // Hidden for any model, empty or not.
        mPlaceholderLayout.setVisibility(View.GONE);
        nNoTransactionsLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        mPieGraphLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        // Cleared before the empty check so an empty month keeps no slices from a previous model.
        mPieGraph.removeSlices();
        if (empty) {
            return;
        }
        String[] colors = getResources().getStringArray(R.array.pie_graph_colors);
        // Items beyond the number of colors are dropped, e.g. twelve items with ten colors give at
        // most ten slices.
        for (int i = 0; i < items.size() && i < colors.length; i++) {
            GraphItem item = items.get(i);
            // Zero-value items add no slice but still use up their index, so later items keep the
            // color of their position.
            if (item.value != 0) {
                PieSlice slice = new PieSlice();
                // e.g. items Food, Home, Outras categorias take colors 0, 1 and 8; the name match
                // ignores case, and the colors array needs at least nine entries for index 8.
                slice.setColor(Color.parseColor(colors[item.name.equalsIgnoreCase("Outras categorias") ? 8 : i]));
                // Slice size comes from the item's percentage, while the zero test above uses its
                // value.
                slice.setValue(item.percentage);
                mPieGraph.addSlice(slice);
            }
        }
    }

    public interface SpendingChartCardListener {
        void onGraphSlicePressed();
    }
}
