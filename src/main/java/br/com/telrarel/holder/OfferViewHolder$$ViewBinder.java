/*
 * Connects the offer card's action and close buttons to their views by id, and clears both fields
 * on unbind.
 */
package br.com.telrarel.holder;

import android.view.View;

import br.com.telrarel.R;

import butterknife.ButterKnife;

public class OfferViewHolder$$ViewBinder<T extends br.com.telrarel.holder.OfferViewHolder> implements ButterKnife.ViewBinder<T> {

  /**
   * Both fields are plain View, so the found views are assigned without a cast. A missing id makes
   * findRequiredView throw.
   */
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.balance_offer_action_button, "field 'mActionButton'");
    target.mActionButton = view;
    view = finder.findRequiredView(source, R.id.balance_offer_close_button, "field 'mCloseButton'");
    target.mCloseButton = view;
  }

  public void unbind(T target) {
    target.mActionButton = null;
    target.mCloseButton = null;
  }
}
