/*
 * Looks up the five child views that TabLockView uses by resource id in the given source, casts
 * each to its field's declared type and stores it on the target's package-visible fields; unbind
 * clears them again. bind must follow inflation of the layout holding these ids, because
 * findRequiredView fails on an id that is absent.
 */
package br.com.telrarel.view;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telrarel.R;

import butterknife.ButterKnife;

public class TabLockView$$ViewBinder<T extends TabLockView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is only used to describe the failure when the id cannot be found or
    // cast, so the message points at the field that was meant to receive it.
    view = finder.findRequiredView(source, R.id.sellup_box, "field 'mSellupBox'");
    target.mSellupBox = finder.castView(view, R.id.sellup_box, "field 'mSellupBox'");
    view = finder.findRequiredView(source, R.id.sellup_connection_button, "field 'mSellupButton'");
    target.mSellupButton = finder.castView(view, R.id.sellup_connection_button, "field 'mSellupButton'");
    view = finder.findRequiredView(source, R.id.sellup_background_layout, "field 'mSellupBackground'");
    target.mSellupBackground = finder.castView(view, R.id.sellup_background_layout, "field 'mSellupBackground'");
    view = finder.findRequiredView(source, R.id.connect_now_label, "field 'mConnectNowLabel'");
    target.mConnectNowLabel = finder.castView(view, R.id.connect_now_label, "field 'mConnectNowLabel'");
    view = finder.findRequiredView(source, R.id.connect_now_message, "field 'mConnectNowMessage'");
    target.mConnectNowMessage = finder.castView(view, R.id.connect_now_message, "field 'mConnectNowMessage'");
  }

  /**
   * Nulls every field bound above, so the target stops holding references to its child views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.mSellupBox = null;
    target.mSellupButton = null;
    target.mSellupBackground = null;
    target.mConnectNowLabel = null;
    target.mConnectNowMessage = null;
  }
}
