/*
 * Binds the planning card's chart layout and its spent and planned value texts into
 * PlanningDashboardFragment, and clears all three on unbind.
 */
package br.com.telrarel.fragment.card;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telrarel.R;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class PlanningDashboardFragment$$ViewBinder<T extends PlanningDashboardFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // The chart layout is bound first, and each required lookup fails outright when source lacks
    // the id, so no field is left half-bound without an error.
    view = finder.findRequiredView(source, R.id.layout_chart_layout, "field 'mChartLayout'");
    target.mChartLayout = finder.castView(view, R.id.layout_chart_layout, "field 'mChartLayout'");
    view = finder.findRequiredView(source, R.id.spent_text, "field 'mSpentValueText'");
    target.mSpentValueText = finder.castView(view, R.id.spent_text, "field 'mSpentValueText'");
    view = finder.findRequiredView(source, R.id.planned_text, "field 'mPlannedValueText'");
    target.mPlannedValueText = finder.castView(view, R.id.planned_text, "field 'mPlannedValueText'");
  }

  /**
   * Must stay in step with bind; a field bound there but not cleared here keeps its view
   * referenced.
   */
  @Override public void unbind(T target) {
    target.mChartLayout = null;
    target.mSpentValueText = null;
    target.mPlannedValueText = null;
  }
}
