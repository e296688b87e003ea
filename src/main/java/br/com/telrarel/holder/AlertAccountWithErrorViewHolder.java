/*
 * Holder for an account-error alert row. The constructor binds the error message TextView and the
 * solve LinearLayout, and the getters hand them to callers. This class sets no text and attaches
 * no click handling itself.
 */
package br.com.telrarel.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telrarel.R;

import butterknife.Bind;
import butterknife.ButterKnife;

public class AlertAccountWithErrorViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.view_balance_alert_password_error_message)
    TextView txtErrorMessage;

    @Bind(R.id.btn_alert_account_with_error_solve)
    LinearLayout btnSolve;

    /**
     * Binding happens here, so the getters return the views as soon as the holder exists.
     */
    public AlertAccountWithErrorViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public LinearLayout getBtnSolve() {
        return btnSolve;
    }

    public void setBtnSolve(LinearLayout btnSolve) {
        this.btnSolve = btnSolve;
    }

    public TextView getTxtErrorMessage() {
        return txtErrorMessage;
    }

    public void setTxtErrorMessage(TextView txtErrorMessage) {
        this.txtErrorMessage = txtErrorMessage;
    }
}
