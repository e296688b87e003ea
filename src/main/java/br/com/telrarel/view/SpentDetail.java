/*
 * Compound row that inflates a layout into itself and shows a name, a transaction count, a value,
 * a percentage and a color swatch. The text and color setters only store values in fields, and
 * apply() copies all of them into the child views at once. Callers therefore set everything first
 * and then call apply(). setColorVisibility is the exception and acts on the swatch immediately.
 */
package br.com.telrarel.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.util.FontUtils;

public class SpentDetail extends RelativeLayout{
    private String mName;
    private String mNunTransactions;
    private String mValue;
    private String mPercentageValue;
    private Context mContext;
    private  View root;
    private ImageView mColorImageView;
    private TextView mTextTextView;
    private TextView mNumTransactionsTextView;
    private TextView mValueTextView;
    private TextView mPercentageValueTextView;
    private ShapeDrawable mColor;

    public SpentDetail(Context context) {
        super(context);
        init(context);
    }

    public SpentDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpentDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SpentDetail(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Runs from every constructor, so the child views exist before any setter or apply() is
     * called.
     */
    private void init(Context context) {
        // The application context is kept for font loading, while the passed context supplies the
        // inflater.
        mContext = context.getApplicationContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Attaching to this makes the layout's views children of this RelativeLayout, and the
        // returned root is this view itself, so the lookups below search it.
        root = inflater.inflate(R.layout.spent_detail, this, true);

        mColorImageView = (ImageView) root.findViewById(R.id.spent_detail_color);
        mTextTextView = (TextView) root.findViewById(R.id.spent_detail_text);
        mNumTransactionsTextView = (TextView) root.findViewById(R.id.spent_detail_num_transacoes);
        mValueTextView = (TextView) root.findViewById(R.id.spent_detail_valor);
        mPercentageValueTextView = (TextView) root.findViewById(R.id.spent_detail_porcentagem);


        // The value label gets the medium weight, and the other three labels use regular.
        FontUtils.setRobotoFont(mContext, mTextTextView, FontUtils.FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(mContext, mNumTransactionsTextView, FontUtils.FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(mContext, mValueTextView, FontUtils.FontFamily.ROBOTO_MEDIUM);
        FontUtils.setRobotoFont(mContext, mPercentageValueTextView, FontUtils.FontFamily.ROBOTO_REGULAR);

    }

    public String getPercentageValue() {
        return mPercentageValue;
    }

    public void setPercentageValue(String percentageValue) {
        this.mPercentageValue = percentageValue;
    }

    public String getNunTransactions() {
        return mNunTransactions;
    }

    public void setNunTransactions(String nunTransactions) {
        this.mNunTransactions = nunTransactions;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        this.mValue = value;
    }

    /**
     * A field that was never set is passed as null, which leaves that label empty.
     */
    public void apply(){
        mNumTransactionsTextView.setText(mNunTransactions);
        mValueTextView.setText(mValue);
        // setBackground exists only from API 16 (Jelly Bean), so older devices use
        // setBackgroundDrawable for the same effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mColorImageView.setBackgroundDrawable(mColor);
        } else {
            mColorImageView.setBackground(mColor);
        }
        mTextTextView.setText(mName);
        mPercentageValueTextView.setText(mPercentageValue);
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setColorVisibility(int visibility) {
        mColorImageView.setVisibility(visibility);
    }

    /**
     * Only stored; it reaches the swatch on the next apply().
     */
    public void setColor(ShapeDrawable color) {
        this.mColor = color;
    }
}
