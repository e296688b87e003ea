/*
 * Assigns the single TextView with id textView to EmptyTransactionsViewHolder, failing if it is
 * absent or of another type, and nulls it on unbind.
 */
package br.com.telrarel.holder;

import android.view.View;
import android.widget.TextView;

import br.com.telrarel.R;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class EmptyTransactionsViewHolder$$ViewBinder<T extends EmptyTransactionsViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView, "field 'mText'");
    target.mText = finder.castView(view, R.id.textView, "field 'mText'");
  }

  @Override public void unbind(final T target) {
    target.mText = null;
  }
}
