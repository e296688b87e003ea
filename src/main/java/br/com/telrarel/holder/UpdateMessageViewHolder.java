/*
 * Holds one update status row for a RecyclerView: a message text and a refresh balance button. The
 * constructor binds both views and sets the message font, and bind then copies the message and the
 * button's visibility from an UpdateMessageModel.
 */
package br.com.telrarel.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.model.list.UpdateMessageModel;
import br.com.telrarel.util.FontUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

public class UpdateMessageViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.lbl_update_status_message)
    TextView mfeedbackInfo;

    @Bind(R.id.btn_refresh_balance)
    Button mBtnRefreshBalance;

    private Context mContext;

    public UpdateMessageViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        ButterKnife.bind(this, itemView);
        // applyRoboto needs both mContext and the bound mfeedbackInfo, so it runs only after both
        // are set.
        applyRoboto();
    }

    public TextView getMfeedbackInfo() {
        return mfeedbackInfo;
    }

    /**
     * The setters replace the field only; the new view gets no font here and is not attached to
     * the row.
     */
    public void setMfeedbackInfo(TextView mfeedbackInfo) {
        this.mfeedbackInfo = mfeedbackInfo;
    }

    public Button getBtnRefreshBalance() {
        return mBtnRefreshBalance;
    }

    public void setBtnRefreshBalance(Button mBtnRefreshBalance) {
        this.mBtnRefreshBalance = mBtnRefreshBalance;
    }

    private void applyRoboto() {
        FontUtils.setRobotoFont(mContext, mfeedbackInfo, FontUtils.FontFamily.ROBOTO_REGULAR);
    }

    /**
     * When the model hides the button it is set to GONE, so it takes no space in the row.
     */
    public void bind(UpdateMessageModel updateMessageModel) {
        mBtnRefreshBalance.setVisibility(updateMessageModel.isUpdateButtonVisible() ? View.VISIBLE : View.GONE);
        mfeedbackInfo.setText(updateMessageModel.getMessage());
    }
}
