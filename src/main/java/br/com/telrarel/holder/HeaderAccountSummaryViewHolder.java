/*
 * Holder for an account summary header that binds one title TextView in its constructor. It
 * exposes the view through a getter and setter and leaves the text to the caller.
 */
package br.com.telrarel.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.com.telrarel.R;

import butterknife.Bind;
import butterknife.ButterKnife;

public class HeaderAccountSummaryViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.title_my_accounts)
    TextView mTitleHeader;

    public HeaderAccountSummaryViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public TextView getTitleHeader() {
        return mTitleHeader;
    }

    public void setTitleHeader(TextView mTitleHeader) {
        this.mTitleHeader = mTitleHeader;
    }
}
