/*
 * Binds five views of the wellness score card into WellnessScoreDashboardFragment: the increase
 * text, the current score value, the chart layout, the card's outer layout and the message text.
 * Each lookup is required against source, and unbind nulls all five so the fragment drops the
 * views.
 */
package br.com.telrarel.fragment.card;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.view.CountingTextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class WellnessScoreDashboardFragment$$ViewBinder<T extends WellnessScoreDashboardFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // The increase view and the current-score view are bound separately, so the fragment can fill
    // them independently.
    view = finder.findRequiredView(source, R.id.fragment_dashboard_wellness_score_acrescimo, "field 'mWellnessScoreAcrescimo'");
    target.mWellnessScoreAcrescimo = finder.castView(view, R.id.fragment_dashboard_wellness_score_acrescimo, "field 'mWellnessScoreAcrescimo'");
    view = finder.findRequiredView(source, R.id.fragment_dashboard_wellness_score_pontuacao_corrente, "field 'mWellnessScoreValue'");
    target.mWellnessScoreValue = finder.castView(view, R.id.fragment_dashboard_wellness_score_pontuacao_corrente, "field 'mWellnessScoreValue'");
    // The chart layout and the outer card layout are two different views, which lets the fragment
    // work with the chart area apart from the whole card.
    view = finder.findRequiredView(source, R.id.fragment_dashboard_linear_layout_wellness_score_grafico, "field 'mWellnessScoreGraficoLayout'");
    target.mWellnessScoreGraficoLayout = finder.castView(view, R.id.fragment_dashboard_linear_layout_wellness_score_grafico, "field 'mWellnessScoreGraficoLayout'");
    view = finder.findRequiredView(source, R.id.fragment_dashboard_layout_wellness_score, "field 'mWellnessScoreLayout'");
    target.mWellnessScoreLayout = finder.castView(view, R.id.fragment_dashboard_layout_wellness_score, "field 'mWellnessScoreLayout'");
    // The field name mWellnesScoreMessage is used exactly as written, so a rename in the fragment
    // must also be made here and in unbind.
    view = finder.findRequiredView(source, R.id.fragment_dashboard_wellness_score_message, "field 'mWellnesScoreMessage'");
    target.mWellnesScoreMessage = finder.castView(view, R.id.fragment_dashboard_wellness_score_message, "field 'mWellnesScoreMessage'");
  }

  /**
   * Must clear every field bind assigns; keep the two lists in step when views are added or
   * removed.
   */
  @Override public void unbind(T target) {
    target.mWellnessScoreAcrescimo = null;
    target.mWellnessScoreValue = null;
    target.mWellnessScoreGraficoLayout = null;
    target.mWellnessScoreLayout = null;
    target.mWellnesScoreMessage = null;
  }
}
