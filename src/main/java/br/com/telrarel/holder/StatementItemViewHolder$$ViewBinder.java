/*
 * Fills StatementItemViewHolder's four view fields from source by id and nulls them again on
 * unbind. Each view is cast to LinearLayout, TextView or CountingTextView, as its field declares.
 */
package br.com.telrarel.holder;

import android.view.View;

import br.com.telrarel.R;

import butterknife.ButterKnife;

public class StatementItemViewHolder$$ViewBinder<T extends br.com.telrarel.holder.StatementItemViewHolder> implements ButterKnife.ViewBinder<T> {

  /**
   * Each lookup is independent, but the first missing or mistyped view aborts binding with an
   * exception, leaving the later fields unset.
   */
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_balance_statement_item_main_layout, "field 'mMainLayout'");
    target.mMainLayout = finder.castView(view, R.id.view_balance_statement_item_main_layout, "field 'mMainLayout'");
    view = finder.findRequiredView(source, R.id.statement_name_type, "field 'mTypeName'");
    target.mTypeName = finder.castView(view, R.id.statement_name_type, "field 'mTypeName'");
    view = finder.findRequiredView(source, R.id.statement_name, "field 'mStatementName'");
    target.mStatementName = finder.castView(view, R.id.statement_name, "field 'mStatementName'");
    view = finder.findRequiredView(source, R.id.statement_value, "field 'mStatementValue'");
    target.mStatementValue = finder.castView(view, R.id.statement_value, "field 'mStatementValue'");
  }

  /**
   * Only the references are cleared; no listeners or texts are touched.
   */
  public void unbind(T target) {
    target.mMainLayout = null;
    target.mTypeName = null;
    target.mStatementName = null;
    target.mStatementValue = null;
  }
}
