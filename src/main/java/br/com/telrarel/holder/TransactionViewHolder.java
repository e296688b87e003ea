/*
 * Binds one child row of an expandable transactions list, where the same layout acts as a date
 * divider, a section total footer or a transaction row. bindChildItem decides which of the three
 * sections is visible from the child model, fills that section and then sets the top and bottom
 * connector lines from the item's first and last flags. Transaction rows show the decrypted label,
 * the category name, a circle coloured by getCircleColor with the category's white icon, and a
 * value styled by applyStyle. A tap opens one of two details activities, chosen by the account's
 * bank id, or posts ShouldShowTransactionsTabEvent on the default EventBus when the caller turns
 * the side menu off. The holder is reused across rows, so each branch resets the click listener
 * and the visibility of all three sections.
 */
package br.com.telrarel.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.action.ShouldShowTransactionsTabEvent;
import br.com.telrarel.activity.ManualTransactionDetailsActivity;
import br.com.telrarel.activity.TransactionDetailsActivity;
import br.com.telrarel.controller.AccountController;
import br.com.telrarel.gen.GBCategory;
import br.com.telrarel.gen.GBTransaction;
import br.com.telrarel.model.GBDefines;
import br.com.telrarel.model.TransactionsChildModel;
import br.com.telrarel.util.CategoryIDEnum;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.util.NumberFormatter;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;

import de.greenrobot.event.EventBus;

public class TransactionViewHolder extends ChildViewHolder {

    @Bind(R.id.transactions_item_category_circle)
    ImageView mCategoryCircle;
    @Bind(R.id.transactions_item_category_name)
    TextView mCategoryName;
    @Bind(R.id.transactions_item_transaction_name)
    TextView mTransactionName;
    @Bind(R.id.transactions_item_transaction_value)
    TextView mTransactionValue;
    @Bind(R.id.transaction_item_bottom_line)
    View mBottomLine;
    @Bind(R.id.transactions_item_date_top_line)
    View mTopLine;
    @Bind(R.id.transaction_item_date_divider)
    LinearLayout mDateDividerLayout;
    @Bind(R.id.transaction_item_content_layout)
    RelativeLayout mContentLayout;
    @Bind(R.id.transactions_item_date)
    TextView mDateTextView;
    @Bind(R.id.transaction_item_total)
    RelativeLayout mTotalLayout;
    @Bind(R.id.transactions_item_total)
    TextView mSectionTotal;
    @Bind(R.id.transactions_item_total_title)
    TextView mTotalTitle;

    /**
     * Used to load colours, drawables, strings and fonts, to build an AccountController and to
     * start the details activities.
     */
    private final Context mContext;

    /**
     * ButterKnife.bind runs after mContext is set, so every bound field is filled before any bind
     * method can be called.
     */
    public TransactionViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        ButterKnife.bind(this, itemView);
    }

    public ImageView getCategoryCircle() {
        return mCategoryCircle;
    }

    public TextView getCategoryName() {
        return mCategoryName;
    }

    public TextView getTransactionName() {
        return mTransactionName;
    }

    public TextView getTransactionValue() {
        return mTransactionValue;
    }

    public View getTopLine() {
        return mTopLine;
    }

    public View getBottomLine() {
        return mBottomLine;
    }

    /**
     * Uses the default of true, so transaction rows open the details screen when tapped.
     */
    public void bindChildItem(TransactionsChildModel childItem) {
        bindChildItem(childItem, true);
    }

    /**
     * For a transaction row, the details listener is set in bindTransaction first; when
     * shouldShowSidemenu is false, setupSummaryOnClickListener then replaces it, so the EventBus
     * post is the only tap action.
     */
    public void bindChildItem(TransactionsChildModel childItem, boolean shouldShowSidemenu) {
        if (childItem.isDateDividerItem()) {
            bindDate(childItem.getDateDescription());
            // Clearing the listener stops a recycled holder from keeping the tap action of the
            // transaction it showed before.
            itemView.setOnClickListener(null);
            mContentLayout.setVisibility(View.GONE);
            mDateDividerLayout.setVisibility(View.VISIBLE);
            mTotalLayout.setVisibility(View.GONE);
        } else if (childItem.isFooter()) {
            bindTotal(childItem.getTotalDescription());
            itemView.setOnClickListener(null);
            mContentLayout.setVisibility(View.GONE);
            mDateDividerLayout.setVisibility(View.GONE);
            mTotalLayout.setVisibility(View.VISIBLE);
        } else {
            bindTransaction(childItem.getTransaction());
            mContentLayout.setVisibility(View.VISIBLE);
            mDateDividerLayout.setVisibility(View.GONE);
            mTotalLayout.setVisibility(View.GONE);

            if (!shouldShowSidemenu) {
                setupSummaryOnClickListener();
            }
        }

        // INVISIBLE keeps the line's space, so the row height stays the same when the connector
        // above the first item or below the last item is hidden.
        mTopLine.setVisibility(childItem.isFirstItem() ? View.INVISIBLE : View.VISIBLE);
        mBottomLine.setVisibility(childItem.isLastItem() ? View.INVISIBLE : View.VISIBLE);
    }

    private void bindDate(String date) {
        mDateTextView.setText(date);
    }

    /**
     * Only the amount text comes from the model; mTotalTitle gets only its font here.
     */
    private void bindTotal(String total) {
        mSectionTotal.setText(total);

        FontUtils.setRobotoFont(mContext, mSectionTotal, FontUtils.FontFamily.ROBOTO_MEDIUM);
        FontUtils.setRobotoFont(mContext, mTotalTitle, FontUtils.FontFamily.ROBOTO_MEDIUM);
    }

    /**
     * The category name set here is replaced by the duplicate label in applyStyle when the
     * transaction is marked duplicated, so applyStyle must run after it.
     */
    private void bindTransaction(final GBTransaction transaction) {
        mTransactionName.setText(transaction.getLabelDecrypted());
        mCategoryName.setText(transaction.getCategory() != null ? transaction.getCategory().getNameDecrypted() : null);
        applyStyle(transaction);

        // get the category for the transaction and try to load the image according to its cid.
        GBCategory category = transaction.getCategory();

        if (category != null) {
            // Get category color and create a bgDrawable to be used as mCategoryCircle's background
            int color = getCircleColor(transaction);
            ShapeDrawable bgDrawable = new ShapeDrawable(new OvalShape());
            bgDrawable.getPaint().setColor(color);
            // setBackground exists from Jelly Bean on; older versions fall back to
            // setBackgroundDrawable, which was deprecated later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mCategoryCircle.setBackground(bgDrawable);
            } else {
                mCategoryCircle.setBackgroundDrawable(bgDrawable);
            }

            // The category's cid picks the enum entry whose white icon is drawn on top of the
            // coloured circle.
            CategoryIDEnum transactionCategory = CategoryIDEnum.get(category.getCid());

            Drawable drawable = ContextCompat.getDrawable(mContext, transactionCategory.getWhiteImageId());
            mCategoryCircle.setImageDrawable(drawable);
        }

        // The transaction is captured as final, so a tap acts on the transaction bound at that
        // time.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // Transactions whose account bank id equals GBBankIdContaManual open
                // ManualTransactionDetailsActivity and all others open TransactionDetailsActivity;
                // both get the transaction id under the "TRANSACTION_ID" extra.
                if (transaction.getStatement().getAccount().getBankId().longValue() == GBDefines.GBBankIdContaManual) {
                    intent = new Intent(mContext, ManualTransactionDetailsActivity.class);
                    intent.putExtra("TRANSACTION_ID", transaction.getTid());
                } else {
                    intent = new Intent(mContext, TransactionDetailsActivity.class);
                    intent.putExtra("TRANSACTION_ID", transaction.getTid());
                }

                mContext.startActivity(intent);
            }
        });
    }

    /**
     * With exactly one account connected, no bank colour is used: duplicated transactions get
     * grey_200 and all others blue_grey_600. With any other count, a non-duplicated transaction
     * uses its bank's colour with "#" put in front, for example "1976D2" becomes "#1976D2" for
     * Color.parseColor. If anything in the statement, account or bank chain throws, or the string
     * can't be parsed, the catch falls back to blue_grey_600.
     */
    private int getCircleColor(GBTransaction transaction) {
        int finalColor;
        // A new AccountController is built on every call, so the connected-account count is read
        // again for each bound row.
        AccountController accountController = new AccountController(mContext);
        if (accountController.numberOfAccountsConnected() == 1) { // Only 1 account connected
            if (transaction.getDuplicated()) {
                finalColor = ContextCompat.getColor(mContext, R.color.grey_200);
            } else {
                finalColor = ContextCompat.getColor(mContext, R.color.blue_grey_600);
            }
        } else { // Any other number of accounts connected
            try {
                if (transaction.getDuplicated()) {
                    finalColor = ContextCompat.getColor(mContext, R.color.grey_200);
                } else {
                    String bankColor = "#" + transaction.getStatement().getAccount().getBank().getColor();
                    finalColor = Color.parseColor(bankColor);
                }
            } catch (Exception e) {
                finalColor = ContextCompat.getColor(mContext, R.color.blue_grey_600);
            }
        }
        return finalColor;
    }

    // verify if the transaction is duplicated.
    // If its not a duplicated transaction,
    // check if it is the "classificar" category to change the categoryName
    // to red instead of gray.
    private void applyStyle(GBTransaction transaction) {
        // The decrypted value drives both the text and its colour, so it is read once and passed
        // on.
        float value = transaction.getValueDecrypted();
        FontUtils.setRobotoFont(mContext, mTransactionName, FontUtils.FontFamily.ROBOTO_REGULAR);
        // Non-duplicated rows reset every colour, so a recycled holder does not keep the greyed
        // colours of a duplicate.
        if (!transaction.getDuplicated()) {
            mTransactionName.setTextColor(ContextCompat.getColor(mContext,R.color.black_primary));
            mTransactionValue.setTextColor(ContextCompat.getColor(mContext, R.color.black_primary));
            applyValueTextStyle(value);

            // The CLASSIFICAR category shows its name in red_a_200 and all other categories in
            // black_secondary.
            if (transaction.getCategoryId().longValue() == CategoryIDEnum.CLASSIFICAR.getId()) { // Classificar
                mCategoryName.setTextColor(ContextCompat.getColor(mContext, R.color.red_a_200));
            } else {
                mCategoryName.setTextColor(ContextCompat.getColor(mContext, R.color.black_secondary));
            }
        } else {
            // Duplicates replace the category name with the "duplicada" string, format the value
            // here without applyValueTextStyle, and grey out all three texts.
            mCategoryName.setText(mContext.getResources().getString(R.string.duplicada));
            mTransactionValue.setText(String.format("%s", NumberFormatter.getStringForValueWithCents(value)));
            mCategoryName.setTextColor(ContextCompat.getColor(mContext, R.color.black_38));
            mTransactionName.setTextColor(ContextCompat.getColor(mContext, R.color.black_26));
            mTransactionValue.setTextColor(ContextCompat.getColor(mContext, R.color.black_26));
        }
    }

    /**
     * Negative values are shown in black_primary and zero or positive values in medium_green; for
     * example -12.5 is black and 0 is green.
     */
    private void applyValueTextStyle(float value) {
        if (value < 0) {
            mTransactionValue.setText(String.format("%s", NumberFormatter.getStringForValueWithCents(value)));
            mTransactionValue.setTextColor(ContextCompat.getColor(mContext, R.color.black_primary));
        } else {
            mTransactionValue.setText(String.format("%s", NumberFormatter.getStringForValueWithCents(value)));
            mTransactionValue.setTextColor(mContext.getResources().getColor(R.color.medium_green));
        }
        FontUtils.setRobotoFont(mContext, mTransactionValue, FontUtils.FontFamily.ROBOTO_MEDIUM);
    }

    /**
     * The click only posts a new ShouldShowTransactionsTabEvent on the default EventBus; whoever
     * subscribes to it decides what the tap does.
     */
    private void setupSummaryOnClickListener() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ShouldShowTransactionsTabEvent());
            }
        });
    }

}
