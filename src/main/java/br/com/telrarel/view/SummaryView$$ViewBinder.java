/*
 * Binds the RecyclerView with id summary_list to SummaryView's package-visible mSummaryList field
 * and clears that field again on unbind.
 */
package br.com.telrarel.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.telrarel.R;

import butterknife.ButterKnife;

public class SummaryView$$ViewBinder<T extends SummaryView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Throws an error naming the field when the id is absent, instead of leaving the field null.
    view = (View) finder.findRequiredView(source, R.id.summary_list, "field 'mSummaryList'");
    target.mSummaryList = (RecyclerView) finder.castView(view, R.id.summary_list, "field 'mSummaryList'");
  }

  @Override public void unbind(T target) {
    target.mSummaryList = null;
  }
}
