/*
 * Holder for a transactions date header. The constructor binds the date text and the two line
 * views, and the getters expose them so callers can set the date and show or hide each line. There
 * are no setters, so the bound views stay fixed.
 */
package br.com.telrarel.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.com.telrarel.R;

import butterknife.Bind;
import butterknife.ButterKnife;

/**
 * Holder for the date of transactions
 */
public class HeaderDateTransactionsViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.transactions_item_transaction_date)
    TextView mDate;

    @Bind(R.id.transactions_item_date_top_line)
    View mTopLine;

    @Bind(R.id.transactions_item_date_bottom_line)
    View mBottomLine;

    /**
     * Constructor
     */
    public HeaderDateTransactionsViewHolder(View view) {
        super(view);
        // Fails when the layout lacks any of the three ids.
        ButterKnife.bind(this, view);
    }

    /* GETTERS */

    public TextView getDate() {
        return mDate;
    }

    public View getTopLine() {
        return mTopLine;
    }

    public View getBottomLine() {
        return mBottomLine;
    }
}
