/*
 * Header that shows a transaction's name, category and value. It does so either in its own
 * inflated layout or, through the static apply(), in labels found inside another layout. Each
 * String setter stores the text and writes it to the matching TextView field at once. The TextView
 * setters swap which view those writes reach, so the TextView fields decide where the text
 * appears.
 */
package br.com.telrarel.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telrarel.R;

public class SplitTransactionHeader extends LinearLayout {
    private TextView mTransactionName;
    private TextView mCategoryName;
    private TextView mTransactionValue;
    private String mName;
    private String mCategory;
    private String mValue;
    private Context mContext;
    private View root;

    public SplitTransactionHeader(Context context) {
        super(context);
        init(context);
    }

    public SplitTransactionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SplitTransactionHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SplitTransactionHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The casts pick the TextView overloads, so the new header's own labels are swapped for the
     * ones found in linearLayout and later String setters write there. An id missing from
     * linearLayout leaves that field null, and the matching String setter then throws
     * NullPointerException.
     */
    public static SplitTransactionHeader apply(Context context, LinearLayout linearLayout) {
        SplitTransactionHeader splitTransactionHeader = new SplitTransactionHeader(context);
        splitTransactionHeader
                .setTransactionName((TextView) linearLayout.findViewById(R.id.split_transaction_short_view_name));
        splitTransactionHeader.setCategoryName(
                (TextView) linearLayout.findViewById(R.id.split_transaction_short_view_category));
        splitTransactionHeader
                .setTransactionValue((TextView) linearLayout.findViewById(R.id.split_transaction_short_view_valor));

        return splitTransactionHeader;
    }

    /**
     * Shared by all constructors: it makes the header fill its parent's width with a wrapped
     * height, then attaches the inflated layout to this view.
     */
    private void init(Context context) {
        mContext = context.getApplicationContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        root = inflater.inflate(R.layout.split_transaction_header, this, true);

        mTransactionName = (TextView) root.findViewById(R.id.split_transaction_short_view_name);
        mCategoryName = (TextView) root.findViewById(R.id.split_transaction_short_view_category);
        mTransactionValue = (TextView) root.findViewById(R.id.split_transaction_short_view_valor);

    }

    public void setCategoryName(String category) {
        this.mCategory = category;
        mCategoryName.setText(mCategory);
    }

    public void setTransactionValue(String value) {
        this.mValue = value;
        mTransactionValue.setText(mValue);
    }

    public String getName() {
        return mName;
    }

    /**
     * The stored String, not the label's current text, is what getName returns later.
     */
    public void setTransactionName(String name) {
        this.mName = name;
        mTransactionName.setText(name);
    }

    public String getValue() {
        return mValue;
    }

    public String getCategory() {
        return mCategory;
    }

    public TextView getCategoryName() {
        return mCategoryName;
    }

    /**
     * Only redirects later writes: the new view keeps its current text and the old view keeps what
     * it showed.
     */
    public void setCategoryName(TextView categoryName) {
        this.mCategoryName = categoryName;
    }

    public TextView getTransactionValue() {
        return mTransactionValue;
    }

    public void setTransactionValue(TextView transactionValue) {
        this.mTransactionValue = transactionValue;
    }

    public TextView getTransactionName() {
        return mTransactionName;
    }

    public void setTransactionName(TextView transactionName) {
        this.mTransactionName = transactionName;
    }
}
