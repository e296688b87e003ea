/*
 * Looks up the planning card's root layout, chart container and two value texts in source by id.
 * Each view is cast to its field's type and stored on target; unbind sets the four fields back to
 * null.
 */
package br.com.telrarel.holder;

import android.view.View;

import br.com.telrarel.R;

import butterknife.ButterKnife;

public class PlanningCardViewHolder$$ViewBinder<T extends br.com.telrarel.holder.PlanningCardViewHolder> implements ButterKnife.ViewBinder<T> {

  /**
   * findRequiredView throws when an id is absent, and castView throws when a view's type does not
   * match the field. The quoted names appear in those error messages.
   */
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_dashboard_layout_planejamento, "field 'mRootLayout'");
    target.mRootLayout = finder.castView(view, R.id.fragment_dashboard_layout_planejamento, "field 'mRootLayout'");
    view = finder.findRequiredView(source, R.id.layout_chart_layout, "field 'mChartLayout'");
    target.mChartLayout = finder.castView(view, R.id.layout_chart_layout, "field 'mChartLayout'");
    view = finder.findRequiredView(source, R.id.spent_text, "field 'mSpentValueText'");
    target.mSpentValueText = finder.castView(view, R.id.spent_text, "field 'mSpentValueText'");
    view = finder.findRequiredView(source, R.id.planned_text, "field 'mPlannedValueText'");
    target.mPlannedValueText = finder.castView(view, R.id.planned_text, "field 'mPlannedValueText'");
  }

  /**
   * After this call, holder code must not touch any of the four views.
   */
  public void unbind(T target) {
    target.mRootLayout = null;
    target.mChartLayout = null;
    target.mSpentValueText = null;
    target.mPlannedValueText = null;
  }
}
