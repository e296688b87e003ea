/*
 * Binds the five views of MonthExpensesViewHolder by id. For each one it finds the required view
 * in source, casts it to the field's declared type and assigns it to target. unbind resets the
 * same five fields to null.
 */
package br.com.telrarel.holder;

import android.view.View;

import br.com.telrarel.R;

import butterknife.ButterKnife;

public class MonthExpensesViewHolder$$ViewBinder<T extends br.com.telrarel.holder.MonthExpensesViewHolder> implements ButterKnife.ViewBinder<T> {

  /**
   * The quoted field names only label the exception that is thrown when a view is missing or has
   * the wrong type. The first failure stops binding, so later fields stay unset.
   */
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.charts_pie_graph, "field 'mPieGraph'");
    target.mPieGraph = finder.castView(view, R.id.charts_pie_graph, "field 'mPieGraph'");
    view = finder.findRequiredView(source, R.id.charts_detail_box, "field 'mDetailBox'");
    target.mDetailBox = finder.castView(view, R.id.charts_detail_box, "field 'mDetailBox'");
    view = finder.findRequiredView(source, R.id.charts_pie_graph_layout, "field 'mGraphLayout'");
    target.mGraphLayout = finder.castView(view, R.id.charts_pie_graph_layout, "field 'mGraphLayout'");
    view = finder.findRequiredView(source, R.id.chart_no_transactions_relative_layout, "field 'mChartNoTransactionsRelativeLayout'");
    target.mChartNoTransactionsRelativeLayout = finder.castView(view, R.id.chart_no_transactions_relative_layout, "field 'mChartNoTransactionsRelativeLayout'");
    view = finder.findRequiredView(source, R.id.expenses_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.expenses_title, "field 'mTitle'");
  }

  /**
   * Afterwards every view field is null, so the holder's graph and click code must not run again.
   */
  public void unbind(T target) {
    target.mPieGraph = null;
    target.mDetailBox = null;
    target.mGraphLayout = null;
    target.mChartNoTransactionsRelativeLayout = null;
    target.mTitle = null;
  }
}
