/*
 * Wires the two TextView fields of a WellnessScoreHistoryMessage to views found by id under a
 * source view, and clears them again on unbind.
 */
package br.com.telrarel.view;

import android.view.View;
import android.widget.TextView;

import br.com.telrarel.R;

import butterknife.ButterKnife;

public class WellnessScoreHistoryMessage$$ViewBinder<T extends br.com.telrarel.view.WellnessScoreHistoryMessage> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a missing id fails with the quoted field name instead of leaving
    // the field null.
    view = finder.findRequiredView(source, R.id.wellness_score_history_message, "field 'mMessageTextView'");
    target.mMessageTextView = finder.castView(view, R.id.wellness_score_history_message, "field 'mMessageTextView'");
    view = finder.findRequiredView(source, R.id.wellness_score_history_congrats, "field 'mCongratsMessage'");
    target.mCongratsMessage = finder.castView(view, R.id.wellness_score_history_congrats, "field 'mCongratsMessage'");
  }

  @Override
  public void unbind(T target) {
    // Clearing both fields drops the references to the views once the host is done with them.
    target.mMessageTextView = null;
    target.mCongratsMessage = null;
  }
}
