/*
 * LinearLayout subclass that adds no behavior. Its four constructors pass their arguments straight
 * to the matching LinearLayout constructors, so it can be named in layouts as its own type.
 */
package br.com.telrarel.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SplitTransactionItem extends LinearLayout {

    public SplitTransactionItem(Context context) {
        super(context);
    }

    public SplitTransactionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplitTransactionItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument form exists only from API 21 (Lollipop).
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SplitTransactionItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
