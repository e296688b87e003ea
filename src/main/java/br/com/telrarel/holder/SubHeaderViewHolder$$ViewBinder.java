/*
 * Binds SubHeaderViewHolder's single title TextView by id and nulls it on unbind.
 */
package br.com.telrarel.holder;

import android.view.View;

import br.com.telrarel.R;

import butterknife.ButterKnife;

public class SubHeaderViewHolder$$ViewBinder<T extends br.com.telrarel.holder.SubHeaderViewHolder> implements ButterKnife.ViewBinder<T> {

  /**
   * Throws if the id is missing or the view is not a TextView.
   */
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.summary_title_sub_header, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.summary_title_sub_header, "field 'mTitle'");
  }

  public void unbind(T target) {
    target.mTitle = null;
  }
}
