/*
 * Binds five views of the charts layout, the pie graph, progress bar layout, main layout,
 * no-transactions box and recycler view, to the target's fields, and nulls all five on unbind.
 */
package br.com.telrarel.view;

import android.view.View;

import butterknife.ButterKnife;

public class ChartsView$$ViewBinder<T extends br.com.telrarel.view.ChartsView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with an error naming the field if the id is missing, so no field is left
    // null after bind.
    view = finder.findRequiredView(source, br.com.telrarel.R.id.charts_pie_graph, "field 'mPieGraph'");
    target.mPieGraph = finder.castView(view, br.com.telrarel.R.id.charts_pie_graph, "field 'mPieGraph'");
    view = finder.findRequiredView(source, br.com.telrarel.R.id.charts_progress_bar_layout, "field 'mProgressBarLayout'");
    target.mProgressBarLayout = finder.castView(view, br.com.telrarel.R.id.charts_progress_bar_layout, "field 'mProgressBarLayout'");
    view = finder.findRequiredView(source, br.com.telrarel.R.id.charts_main_layout, "field 'mMainLayout'");
    target.mMainLayout = finder.castView(view, br.com.telrarel.R.id.charts_main_layout, "field 'mMainLayout'");
    view = finder.findRequiredView(source, br.com.telrarel.R.id.charts_no_transactions_box, "field 'mNoTransactionsBox'");
    target.mNoTransactionsBox = finder.castView(view, br.com.telrarel.R.id.charts_no_transactions_box, "field 'mNoTransactionsBox'");
    view = finder.findRequiredView(source, br.com.telrarel.R.id.charts_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, br.com.telrarel.R.id.charts_recycler_view, "field 'mRecyclerView'");
  }

  /**
   * Clears exactly the fields set in bind, so the target holds no views after unbind.
   */
  @Override public void unbind(T target) {
    target.mPieGraph = null;
    target.mProgressBarLayout = null;
    target.mMainLayout = null;
    target.mNoTransactionsBox = null;
    target.mRecyclerView = null;
  }
}
