/*
 * Row holder for an accounts total. The constructor binds the title and value TextViews through
 * ButterKnife and keeps the context. bind then writes the model's description and applies the
 * Roboto medium font to both views.
 */
package br.com.telrarel.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.model.AccountsTotalModel;
import br.com.telrarel.util.FontUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

public class AccountsTotalViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.transactions_item_total_title)
    TextView mTotalTitle;

    @Bind(R.id.transactions_item_total)
    TextView mTotalTextView;

    private Context mContext;

    /**
     * The context is stored because bind needs it later for FontUtils.
     */
    public AccountsTotalViewHolder(View view, Context context) {
        super(view);
        this.mContext = context;

        ButterKnife.bind(this, view);
    }

    /**
     * Only the value text changes here; the title keeps whatever the layout sets. The fonts are
     * applied again on every bind.
     */
    public void bind(AccountsTotalModel totalModel) {
        mTotalTextView.setText(totalModel.getTotalDescription());
        FontUtils.setRobotoFont(mContext, mTotalTextView, FontUtils.FontFamily.ROBOTO_MEDIUM);
        FontUtils.setRobotoFont(mContext, mTotalTitle, FontUtils.FontFamily.ROBOTO_MEDIUM);
    }
}
