/*
 * Binds the title message and subtitle views of the no-transaction dashboard card into
 * NoTransactionDashboardFragment, and nulls both fields on unbind.
 */
package br.com.telrarel.fragment.card;

import android.view.View;
import android.widget.TextView;

import br.com.telrarel.R;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class NoTransactionDashboardFragment$$ViewBinder<T extends NoTransactionDashboardFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Both lookups are required, so source must hold the message and the subtitle, or binding
    // fails at the first id it lacks.
    view = finder.findRequiredView(source, R.id.fragment_dashboard_no_transaction_message, "field 'mNoTransactionCardMessage'");
    target.mNoTransactionCardMessage = finder.castView(view, R.id.fragment_dashboard_no_transaction_message, "field 'mNoTransactionCardMessage'");
    view = finder.findRequiredView(source, R.id.fragment_dashboard_no_transaction_subtitle, "field 'mNoTransactionCardSubtitle'");
    target.mNoTransactionCardSubtitle = finder.castView(view, R.id.fragment_dashboard_no_transaction_subtitle, "field 'mNoTransactionCardSubtitle'");
  }

  /**
   * Clears the two fields set in bind so the fragment stops referencing views it no longer owns.
   */
  @Override public void unbind(T target) {
    target.mNoTransactionCardMessage = null;
    target.mNoTransactionCardSubtitle = null;
  }
}
