/*
 * Finds the TextView with id title_my_accounts and stores it as the header title of
 * HeaderAccountSummaryViewHolder, or clears it on unbind. The lookup fails when the id is absent.
 */
package br.com.telrarel.holder;

import android.view.View;
import android.widget.TextView;

import br.com.telrarel.R;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class HeaderAccountSummaryViewHolder$$ViewBinder<T extends HeaderAccountSummaryViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_my_accounts, "field 'mTitleHeader'");
    target.mTitleHeader = finder.castView(view, R.id.title_my_accounts, "field 'mTitleHeader'");
  }

  @Override public void unbind(final T target) {
    target.mTitleHeader = null;
  }
}
