/*
 * Looks up each view that a TransactionViewHolder needs in the source by resource id and stores it
 * in the holder's package-visible fields, so the holder can use them directly; unbind sets every
 * one of those fields back to null. Every lookup uses findRequiredView, so a layout without one of
 * these ids makes binding fail, and the quoted field text names the missing field in the error.
 * Each typed field also goes through castView, which converts the found view to that field's
 * declared type. The holder's constructor triggers bind through ButterKnife.bind, so all twelve
 * fields are filled before any bindChildItem call.
 */
package br.com.telrarel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.telrarel.R;

import butterknife.ButterKnife;

public class TransactionViewHolder$$ViewBinder<T extends br.com.telrarel.holder.TransactionViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The row's three sections (transaction content, date divider, section total) are all looked
    // up here, because one layout holds all of them and the holder only switches their visibility.
    view = finder.findRequiredView(source, R.id.transactions_item_category_circle, "field 'mCategoryCircle'");
    target.mCategoryCircle = finder.castView(view, R.id.transactions_item_category_circle, "field 'mCategoryCircle'");
    view = finder.findRequiredView(source, R.id.transactions_item_category_name, "field 'mCategoryName'");
    target.mCategoryName = finder.castView(view, R.id.transactions_item_category_name, "field 'mCategoryName'");
    view = finder.findRequiredView(source, R.id.transactions_item_transaction_name, "field 'mTransactionName'");
    target.mTransactionName = finder.castView(view, R.id.transactions_item_transaction_name, "field 'mTransactionName'");
    view = finder.findRequiredView(source, R.id.transactions_item_transaction_value, "field 'mTransactionValue'");
    target.mTransactionValue = finder.castView(view, R.id.transactions_item_transaction_value, "field 'mTransactionValue'");
    view = finder.findRequiredView(source, R.id.transactions_item_date_top_line, "field 'mTopLine'");
    // mTopLine and mBottomLine are declared as plain View, so the found view is assigned without
    // castView.
    target.mTopLine = view;
    view = finder.findRequiredView(source, R.id.transaction_item_bottom_line, "field 'mBottomLine'");
    target.mBottomLine = view;
    view = finder.findRequiredView(source, R.id.transaction_item_date_divider, "field 'mDateDividerLayout'");
    target.mDateDividerLayout = finder.castView(view, R.id.transaction_item_date_divider, "field 'mDateDividerLayout'");
    view = finder.findRequiredView(source, R.id.transaction_item_content_layout, "field 'mContentLayout'");
    target.mContentLayout = finder.castView(view, R.id.transaction_item_content_layout, "field 'mContentLayout'");
    view = finder.findRequiredView(source, R.id.transactions_item_date, "field 'mDateTextView'");
    target.mDateTextView = finder.castView(view, R.id.transactions_item_date, "field 'mDateTextView'");
    view = finder.findRequiredView(source, R.id.transaction_item_total, "field 'mTotalLayout'");
    target.mTotalLayout = finder.castView(view, R.id.transaction_item_total, "field 'mTotalLayout'");
    view = finder.findRequiredView(source, R.id.transactions_item_total, "field 'mSectionTotal'");
    target.mSectionTotal = finder.castView(view, R.id.transactions_item_total, "field 'mSectionTotal'");
    view = finder.findRequiredView(source, R.id.transactions_item_total_title, "field 'mTotalTitle'");
    target.mTotalTitle = finder.castView(view, R.id.transactions_item_total_title, "field 'mTotalTitle'");
  }

  /**
   * Clearing the fields drops the holder's references to the views; any use of a field after this
   * gets null.
   */
  @Override public void unbind(T target) {
    target.mCategoryCircle = null;
    target.mCategoryName = null;
    target.mTransactionName = null;
    target.mTransactionValue = null;
    target.mTopLine = null;
    target.mBottomLine = null;
    target.mDateDividerLayout = null;
    target.mContentLayout = null;
    target.mDateTextView = null;
    target.mTotalLayout = null;
    target.mSectionTotal = null;
    target.mTotalTitle = null;
  }
}
