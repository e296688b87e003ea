/*
 * Holder for a bank account header row, with three TextViews and two ImageViews bound in the
 * constructor. It has no bind method: code outside sets texts, images and listeners through the
 * getters, and the setters let a caller swap in another view. All five fields are null until the
 * constructor's ButterKnife.bind call finishes.
 */
package br.com.telrarel.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telrarel.R;

import butterknife.Bind;
import butterknife.ButterKnife;

public class HeaderAccountViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.number_bank_resume_text)
    TextView mBankNumber;

    @Bind(R.id.name_bank_resume)
    TextView mNameBank;

    @Bind(R.id.feedback_info_bank)
    TextView mFeedbackInfoBank;

    @Bind(R.id.img_bank_actions)
    ImageView mImgActionsBank;

    @Bind(R.id.number_bank_resume_image)
    ImageView mIconBank;

    public HeaderAccountViewHolder(View itemView) {
        super(itemView);
        // A layout that lacks any of the five ids makes this call fail, so the holder cannot be
        // built from that layout.
        ButterKnife.bind(this, itemView);
    }

    public TextView getBankNumber() {
        return mBankNumber;
    }

    public void setBankNumber(TextView mBankNumber) {
        this.mBankNumber = mBankNumber;
    }

    public TextView getNameBank() {
        return mNameBank;
    }

    public void setNameBank(TextView mNameBank) {
        this.mNameBank = mNameBank;
    }

    public TextView getFeedbackInfoBank() {
        return mFeedbackInfoBank;
    }

    public void setFeedbackInfoBank(TextView mFeedbackInfoBank) {
        this.mFeedbackInfoBank = mFeedbackInfoBank;
    }

    public ImageView getImgActionsBank() {
        return mImgActionsBank;
    }

    public void setImgActionsBank(ImageView mImgActionsBank) {
        this.mImgActionsBank = mImgActionsBank;
    }

    public ImageView getIconBank() {
        return mIconBank;
    }

    public void setIconBank(ImageView mIconBank) {
        this.mIconBank = mIconBank;
    }
}
