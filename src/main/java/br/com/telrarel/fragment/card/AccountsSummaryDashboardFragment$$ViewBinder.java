/*
 * Binds the connected-accounts container into the fragment's mConnectedAccountsLayout field using
 * ButterKnife's Finder, and clears that field again on unbind so the fragment stops referencing
 * the view.
 */
package br.com.telrarel.fragment.card;

import android.view.View;
import android.widget.ListView;

import br.com.telrarel.R;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class AccountsSummaryDashboardFragment$$ViewBinder<T extends AccountsSummaryDashboardFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source instead of returning null, and the
    // quoted field name only appears in that failure message.
    view = finder.findRequiredView(source, R.id.dashboard_linearlayout_contas_item_container, "field 'mConnectedAccountsLayout'");
    target.mConnectedAccountsLayout = finder.castView(view, R.id.dashboard_linearlayout_contas_item_container, "field 'mConnectedAccountsLayout'");
  }

  @Override public void unbind(T target) {
    target.mConnectedAccountsLayout = null;
  }
}
