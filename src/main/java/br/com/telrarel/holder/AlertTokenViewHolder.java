/*
 * Holder for a token alert row whose only bound view is the refresh-now LinearLayout. Callers get
 * it through the getter, because this class attaches no listener.
 */
package br.com.telrarel.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import br.com.telrarel.R;

import butterknife.Bind;
import butterknife.ButterKnife;

public class AlertTokenViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.btn_alert_token_refresh_now)
    LinearLayout mBtnRefreshNow;

    public LinearLayout getBtnRefreshNow() {
        return mBtnRefreshNow;
    }

    public void setBtnRefreshNow(LinearLayout mBtnRefreshNow) {
        this.mBtnRefreshNow = mBtnRefreshNow;
    }

    /**
     * The field stays null until ButterKnife.bind runs here.
     */
    public AlertTokenViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
