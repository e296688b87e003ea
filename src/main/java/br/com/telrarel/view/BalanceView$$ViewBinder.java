/*
 * Binds the view with id statements_list from source to the target's mBalanceList field, and
 * clears that field again on unbind.
 */
package br.com.telrarel.view;

import android.view.View;

import butterknife.ButterKnife;

public class BalanceView$$ViewBinder<T extends br.com.telrarel.view.BalanceView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field if the layout has no statements_list
    // view, so the field is never bound to null here.
    view = finder.findRequiredView(source, br.com.telrarel.R.id.statements_list, "field 'mBalanceList'");
    target.mBalanceList = finder.castView(view, br.com.telrarel.R.id.statements_list, "field 'mBalanceList'");
  }

  @Override public void unbind(T target) {
    target.mBalanceList = null;
  }
}
