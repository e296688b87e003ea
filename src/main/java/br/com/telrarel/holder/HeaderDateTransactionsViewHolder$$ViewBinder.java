/*
 * Assigns the date TextView and the top and bottom line views of HeaderDateTransactionsViewHolder,
 * and clears all three on unbind.
 */
package br.com.telrarel.holder;

import android.view.View;
import android.widget.TextView;

import br.com.telrarel.R;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class HeaderDateTransactionsViewHolder$$ViewBinder<T extends HeaderDateTransactionsViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.transactions_item_transaction_date, "field 'mDate'");
    target.mDate = finder.castView(view, R.id.transactions_item_transaction_date, "field 'mDate'");
    view = finder.findRequiredView(source, R.id.transactions_item_date_top_line, "field 'mTopLine'");
    // The lines are plain View fields, so no cast is done and any widget type with these ids is
    // accepted.
    target.mTopLine = view;
    view = finder.findRequiredView(source, R.id.transactions_item_date_bottom_line, "field 'mBottomLine'");
    target.mBottomLine = view;
  }

  @Override public void unbind(final T target) {
    target.mDate = null;
    target.mTopLine = null;
    target.mBottomLine = null;
  }
}
