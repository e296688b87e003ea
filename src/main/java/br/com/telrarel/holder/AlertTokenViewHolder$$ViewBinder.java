/*
 * Fetches the refresh-now button container for AlertTokenViewHolder and stores it. It fails when
 * the id is missing or is not a LinearLayout; unbind drops the reference again.
 */
package br.com.telrarel.holder;

import android.view.View;
import android.widget.LinearLayout;

import br.com.telrarel.R;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class AlertTokenViewHolder$$ViewBinder<T extends AlertTokenViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_alert_token_refresh_now, "field 'mBtnRefreshNow'");
    target.mBtnRefreshNow = finder.castView(view, R.id.btn_alert_token_refresh_now, "field 'mBtnRefreshNow'");
  }

  @Override public void unbind(final T target) {
    target.mBtnRefreshNow = null;
  }
}
