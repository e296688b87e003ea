/*
 * Connects each annotated view field of WellnessScoreView to a child view found under the given
 * source by its resource id, and clears those fields again. bind looks up each id through the
 * ButterKnife finder, casts the result to the field's declared type and assigns it. unbind sets
 * the same eleven fields back to null. ButterKnife.bind(this) in the view's init reaches this
 * binder, so bind runs during construction, before any bound field is read.
 */
package br.com.telrarel.view;

import android.view.View;

import br.com.telrarel.R;

import butterknife.ButterKnife;

public class WellnessScoreView$$ViewBinder<T extends br.com.telrarel.view.WellnessScoreView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair first finds a required view and then casts it. The quoted field text is what
   * ButterKnife puts in its error when the id is absent or the view has another type, so a layout
   * lacking any of these ids fails here rather than later. The single local view is reused for
   * every lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wellness_current_score, "field 'mCurrentScore'");
    target.mCurrentScore = finder.castView(view, R.id.wellness_current_score, "field 'mCurrentScore'");
    view = finder.findRequiredView(source, R.id.wellness_score_status, "field 'mScoreStatus'");
    target.mScoreStatus = finder.castView(view, R.id.wellness_score_status, "field 'mScoreStatus'");
    view = finder.findRequiredView(source, R.id.wellness_indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.wellness_indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.wellness_top_card, "field 'mTopCardLayout'");
    target.mTopCardLayout = finder.castView(view, R.id.wellness_top_card, "field 'mTopCardLayout'");
    view = finder.findRequiredView(source, R.id.wellness_score_understand_metrics, "field 'mUnderstandMetricsLabel'");
    target.mUnderstandMetricsLabel = finder.castView(view, R.id.wellness_score_understand_metrics, "field 'mUnderstandMetricsLabel'");
    view = finder.findRequiredView(source, R.id.wellness_points_subtitle, "field 'mPointsSubtitle'");
    target.mPointsSubtitle = finder.castView(view, R.id.wellness_points_subtitle, "field 'mPointsSubtitle'");
    view = finder.findRequiredView(source, R.id.wellness_score_history_layout, "field 'mHistoryLayout'");
    target.mHistoryLayout = finder.castView(view, R.id.wellness_score_history_layout, "field 'mHistoryLayout'");
    view = finder.findRequiredView(source, R.id.chart, "field 'mChart'");
    target.mChart = finder.castView(view, R.id.chart, "field 'mChart'");
    view = finder.findRequiredView(source, R.id.wellness_score_detail_card, "field 'mDetailCard'");
    target.mDetailCard = finder.castView(view, R.id.wellness_score_detail_card, "field 'mDetailCard'");
    view = finder.findRequiredView(source, R.id.wellness_no_score_layout, "field 'mNoScoreLayout'");
    target.mNoScoreLayout = finder.castView(view, R.id.wellness_no_score_layout, "field 'mNoScoreLayout'");
    view = finder.findRequiredView(source, R.id.wellness_nested_scroll, "field 'mNestedScrollView'");
    target.mNestedScrollView = finder.castView(view, R.id.wellness_nested_scroll, "field 'mNestedScrollView'");
  }

  /**
   * Nulling the fields drops the references to the inflated views. After this, any use of the
   * bound fields in WellnessScoreView dereferences null.
   */
  @Override public void unbind(T target) {
    target.mCurrentScore = null;
    target.mScoreStatus = null;
    target.mIndicator = null;
    target.mTopCardLayout = null;
    target.mUnderstandMetricsLabel = null;
    target.mPointsSubtitle = null;
    target.mHistoryLayout = null;
    target.mChart = null;
    target.mDetailCard = null;
    target.mNoScoreLayout = null;
    target.mNestedScrollView = null;
  }
}
