/*
 * Shows one account row of the account summary. The constructor binds the icon, name and amount
 * views, applies fonts, and makes the whole row post an OnClickSummaryBalanceCard event when
 * tapped. bind fills the row from an AccountsSummaryModel, formatting the amount with cents. The
 * listener is attached once in the constructor, so it stays with the holder across rebinds and
 * carries no row data.
 */
package br.com.telrarel.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.model.list.AccountsSummaryModel;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.util.NumberFormatter;
import br.com.telrarel.view.CountingTextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

public class ItemAccountSummaryViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.account_summary_icon_item_resume)
    ImageView mIconItem;
    @Bind(R.id.account_summary_title_item_resume)
    TextView mTitleItem;
    @Bind(R.id.account_summary_value_item_resume)
    CountingTextView mValueItem;
    private Context mContext;


    public ItemAccountSummaryViewHolder(View itemView, Context context) {
        super(itemView);
        // mContext is set before binding and fonts because applyRoboto passes it to FontUtils
        // along with the bound views.
        mContext = context;
        ButterKnife.bind(this, itemView);
        applyRoboto();
        setListeners();
    }

    private void setListeners() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OnClickSummaryBalanceCard());
            }
        });
    }


    public ImageView getIconItem() {
        return mIconItem;
    }

    public void setIconItem(ImageView iconItem) {
        mIconItem = iconItem;
    }

    public TextView getTitleItem() {
        return mTitleItem;
    }

    public void setTitleItem(TextView titleItem) {
        mTitleItem = titleItem;
    }

    public CountingTextView getValueItem() {
        return mValueItem;
    }

    public void setValueItem(CountingTextView valueItem) {
        mValueItem = valueItem;
    }

    private void applyRoboto() {
        FontUtils.setRobotoFont(mContext, mTitleItem, FontUtils.FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(mContext, mValueItem, FontUtils.FontFamily.ROBOTO_MEDIUM);
    }

    /**
     * Every call overwrites all three views, so a recycled row keeps nothing from the account it
     * showed before.
     */
    public void bind(AccountsSummaryModel accountsSummaryModel) {
        mTitleItem.setText(accountsSummaryModel.getAccountName());
        float accountValue = accountsSummaryModel.getAccountValue();
        mValueItem.setText(NumberFormatter.getStringForValueWithCents(accountValue));
        mIconItem.setImageResource(accountsSummaryModel.getIcon());
    }

    /**
     * This marker event has no fields, so subscribers learn only that some account row was tapped,
     * not which one.
     */
    public class OnClickSummaryBalanceCard {
    }

}
