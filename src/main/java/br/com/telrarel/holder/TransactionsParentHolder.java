/*
 * Binds the header row of one transactions group in an expandable list: a title, a sum text, an
 * expand or collapse icon and a divider line above the header. The constructor binds the views,
 * loads both icons once and sets the title and sum colour and font. bindTransactionsHeader fills
 * the texts and the divider, and both it and onExpansionToggled call updateContents, so the icon
 * and the sum's visibility always follow the current expanded state.
 */
package br.com.telrarel.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.model.TransactionsParentItem;
import br.com.telrarel.util.FontUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

public class TransactionsParentHolder extends ParentViewHolder {

    /**
     * Loaded once in the constructor so that toggling only swaps between the two drawables.
     */
    private final Drawable mDrawableExpand;
    private final Drawable mDrawableCollapse;

    @Bind(R.id.transactions_header_message)
    TextView mHeaderTitle;
    @Bind(R.id.transactions_header_total_value)
    TextView mTotalValueText;
    @Bind(R.id.transactions_collapse_indicator)
    ImageView mIndicator;
    @Bind(R.id.header_divider)
    View mDividerLine;

    public TransactionsParentHolder(View itemView, Context context) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mDrawableExpand = ContextCompat.getDrawable(context, R.drawable.ic_expand);
        mDrawableCollapse = ContextCompat.getDrawable(context, R.drawable.ic_collapse);
        mHeaderTitle.setTextColor(ContextCompat.getColor(context, R.color.black_secondary));
        FontUtils.setRobotoFont(context, mHeaderTitle, FontUtils.FontFamily.ROBOTO_MEDIUM);

        mTotalValueText.setTextColor(ContextCompat.getColor(context, R.color.black_secondary));
        FontUtils.setRobotoFont(context, mTotalValueText, FontUtils.FontFamily.ROBOTO_MEDIUM);
    }

    @Override
    public void onExpansionToggled(boolean expanded) {
        // The parent call runs first, so isExpanded already gives the new state when
        // updateContents reads it.
        super.onExpansionToggled(expanded);

        updateContents();
    }

    public void bindTransactionsHeader(TransactionsParentItem header, int position) {
        mHeaderTitle.setText(header.getHeaderTitle());
        mTotalValueText.setText(header.getSumText());

        updateContents();

        // The header at position 0 hides its divider with INVISIBLE, which keeps the space; every
        // other header shows it.
        if(position == 0) {
            mDividerLine.setVisibility(View.INVISIBLE);
        } else {
            mDividerLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An expanded group shows the collapse icon and hides the sum; a collapsed group shows the
     * expand icon and the sum.
     */
    private void updateContents() {
        if (isExpanded()) {
            mIndicator.setImageDrawable(mDrawableCollapse);
            mTotalValueText.setVisibility(View.INVISIBLE);
        } else {
            mIndicator.setImageDrawable(mDrawableExpand);
            mTotalValueText.setVisibility(View.VISIBLE);
        }
    }
}
