/*
 * Binds the my-accounts title TextView of DividerSectionMyAccountsHolder by id and clears it on
 * unbind. HeaderAccountSummaryViewHolder's binder uses the same title_my_accounts id.
 */
package br.com.telrarel.holder;

import android.view.View;
import android.widget.TextView;

import br.com.telrarel.R;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class DividerSectionMyAccountsHolder$$ViewBinder<T extends DividerSectionMyAccountsHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_my_accounts, "field 'mTitleMyAccounts'");
    target.mTitleMyAccounts = finder.castView(view, R.id.title_my_accounts, "field 'mTitleMyAccounts'");
  }

  @Override public void unbind(final T target) {
    target.mTitleMyAccounts = null;
  }
}
