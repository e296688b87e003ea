/*
 * Finds the four views a TransactionsParentHolder needs in the source by id and assigns them to
 * the holder's fields, and unbind clears those fields again. findRequiredView makes a missing id
 * fail binding, with the quoted field text naming the field.
 */
package br.com.telrarel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telrarel.R;

import butterknife.ButterKnife;

public class TransactionsParentHolder$$ViewBinder<T extends br.com.telrarel.holder.TransactionsParentHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.transactions_header_message, "field 'mHeaderTitle'");
    target.mHeaderTitle = finder.castView(view, R.id.transactions_header_message, "field 'mHeaderTitle'");
    view = finder.findRequiredView(source, R.id.transactions_header_total_value, "field 'mTotalValueText'");
    target.mTotalValueText = finder.castView(view, R.id.transactions_header_total_value, "field 'mTotalValueText'");
    view = finder.findRequiredView(source, R.id.transactions_collapse_indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.transactions_collapse_indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.header_divider, "field 'mDividerLine'");
    // mDividerLine is a plain View, so it is stored without castView.
    target.mDividerLine = view;
  }

  @Override public void unbind(T target) {
    target.mHeaderTitle = null;
    target.mTotalValueText = null;
    target.mIndicator = null;
    target.mDividerLine = null;
  }
}
