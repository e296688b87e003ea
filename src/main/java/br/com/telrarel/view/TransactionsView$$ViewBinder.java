/*
 * Attaches the recycler list, empty-state box and progress layout of a transactions view to the
 * target's fields by resource id, and nulls them on unbind. Binding has to follow inflation of the
 * layout holding these ids, since each lookup is required and castView turns the found view into
 * the field's declared type.
 */
package br.com.telrarel.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import br.com.telrarel.R;

import butterknife.ButterKnife;

public class TransactionsView$$ViewBinder<T extends TransactionsView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.transactions_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.transactions_recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.transactions_no_transactions_layout, "field 'mNoTransactionsBox'");
    target.mNoTransactionsBox = finder.castView(view, R.id.transactions_no_transactions_layout, "field 'mNoTransactionsBox'");
    view = finder.findRequiredView(source, R.id.transactions_progress_layout, "field 'mProgressLayout'");
    target.mProgressLayout = finder.castView(view, R.id.transactions_progress_layout, "field 'mProgressLayout'");
  }

  /**
   * Clearing the three references means the target no longer points at its child views once
   * unbound.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mNoTransactionsBox = null;
    target.mProgressLayout = null;
  }
}
