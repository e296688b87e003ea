/*
 * Finds the status message text and the refresh balance button in the source by id and assigns
 * them to an UpdateMessageViewHolder, failing through findRequiredView if either id is missing;
 * unbind sets both fields back to null.
 */
package br.com.telrarel.holder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.telrarel.R;

import butterknife.ButterKnife;

public class UpdateMessageViewHolder$$ViewBinder<T extends br.com.telrarel.holder.UpdateMessageViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lbl_update_status_message, "field 'mfeedbackInfo'");
    target.mfeedbackInfo = finder.castView(view, R.id.lbl_update_status_message, "field 'mfeedbackInfo'");
    view = finder.findRequiredView(source, R.id.btn_refresh_balance, "field 'mBtnRefreshBalance'");
    target.mBtnRefreshBalance = finder.castView(view, R.id.btn_refresh_balance, "field 'mBtnRefreshBalance'");
  }

  @Override public void unbind(T target) {
    target.mfeedbackInfo = null;
    target.mBtnRefreshBalance = null;
  }
}
