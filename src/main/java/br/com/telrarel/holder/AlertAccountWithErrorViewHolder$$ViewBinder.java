/*
 * Looks up the solve button container and the error message TextView of
 * AlertAccountWithErrorViewHolder in its layout and assigns them, or clears both in unbind.
 */
package br.com.telrarel.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telrarel.R;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class AlertAccountWithErrorViewHolder$$ViewBinder<T extends AlertAccountWithErrorViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // The solve button is a LinearLayout, so castView fails if the layout uses another view type
    // for this id.
    view = finder.findRequiredView(source, R.id.btn_alert_account_with_error_solve, "field 'btnSolve'");
    target.btnSolve = finder.castView(view, R.id.btn_alert_account_with_error_solve, "field 'btnSolve'");
    view = finder.findRequiredView(source, R.id.view_balance_alert_password_error_message, "field 'txtErrorMessage'");
    target.txtErrorMessage = finder.castView(view, R.id.view_balance_alert_password_error_message, "field 'txtErrorMessage'");
  }

  /**
   * After unbind, the holder's getters return null.
   */
  @Override public void unbind(final T target) {
    target.btnSolve = null;
    target.txtErrorMessage = null;
  }
}
