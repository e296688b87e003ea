/*
 * Wires the two TextViews of AccountsTotalViewHolder from its layout and clears them again.
 * ButterKnife.bind finds this class by its name and calls bind, which needs both ids to be
 * present.
 */
package br.com.telrarel.holder;

import android.view.View;
import android.widget.TextView;

import br.com.telrarel.R;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class AccountsTotalViewHolder$$ViewBinder<T extends AccountsTotalViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error quoting the field description when the id is absent,
    // and castView fails when the view is not a TextView.
    view = finder.findRequiredView(source, R.id.transactions_item_total, "field 'mTotalTextView'");
    target.mTotalTextView = finder.castView(view, R.id.transactions_item_total, "field 'mTotalTextView'");
    view = finder.findRequiredView(source, R.id.transactions_item_total_title, "field 'mTotalTitle'");
    target.mTotalTitle = finder.castView(view, R.id.transactions_item_total_title, "field 'mTotalTitle'");
  }

  /**
   * Nulls both fields so the holder stops referencing the views.
   */
  @Override public void unbind(final T target) {
    target.mTotalTextView = null;
    target.mTotalTitle = null;
  }
}
