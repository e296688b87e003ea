/*
 * Binds the spending chart card's views into SpendingChartDashboardFragment: the layout around the
 * pie graph, the PieGraph itself, a no-transactions layout and a placeholder layout. All four
 * lookups are required against source, and unbind clears the same four fields.
 */
package br.com.telrarel.fragment.card;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.telrarel.R;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.echo.holographlibrary.PieGraph;

public class SpendingChartDashboardFragment$$ViewBinder<T extends SpendingChartDashboardFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_dashboard_linear_layout_pie_graph, "field 'mPieGraphLayout'");
    target.mPieGraphLayout = finder.castView(view, R.id.fragment_dashboard_linear_layout_pie_graph, "field 'mPieGraphLayout'");
    // The field name nNoTransactionsLayout is used exactly as written, so renaming it in the
    // fragment needs the same change here and in unbind.
    view = finder.findRequiredView(source, R.id.fragment_dashboard_no_transactions_relative_layout, "field 'nNoTransactionsLayout'");
    target.nNoTransactionsLayout = finder.castView(view, R.id.fragment_dashboard_no_transactions_relative_layout, "field 'nNoTransactionsLayout'");
    view = finder.findRequiredView(source, R.id.fragment_dashboard_placeholder_relative_layout, "field 'mPlaceholderLayout'");
    target.mPlaceholderLayout = finder.castView(view, R.id.fragment_dashboard_placeholder_relative_layout, "field 'mPlaceholderLayout'");
    // The graph is bound separately from its surrounding layout, so the fragment gets a direct
    // reference to the PieGraph.
    view = finder.findRequiredView(source, R.id.fragment_dashboard_pie_graph, "field 'mPieGraph'");
    target.mPieGraph = finder.castView(view, R.id.fragment_dashboard_pie_graph, "field 'mPieGraph'");
  }

  /**
   * Clears every field that bind set, in the same order.
   */
  @Override public void unbind(T target) {
    target.mPieGraphLayout = null;
    target.nNoTransactionsLayout = null;
    target.mPlaceholderLayout = null;
    target.mPieGraph = null;
  }
}
