/*
 * A FrameLayout that can lay a full-size TabLockView for its type over its contents, creating it
 * at most once on the first showConnectionSellUp call. The animate and hide calls forward to that
 * lock view and do nothing until it exists. Only the constructor taking a type sets mType; the
 * others leave it null, and it is handed to TabLockView as it stands. The view is registered on
 * the bus while attached.
 */
package br.com.telrarel.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import de.greenrobot.event.EventBus;

/** Tab view that can show the "connect your bank" sell-up (a TabLockView) over its contents. */
public class SellUpView extends FrameLayout {

    private String mType;
    /**
     * Null until showConnectionSellUp runs; every method that uses it checks for null first.
     */
    private TabLockView mTabLockView;

    public SellUpView(Context context) {
        super(context);
    }

    public SellUpView(Context context, String type) {
        super(context);
        mType = type;
    }

    public SellUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SellUpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SellUpView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** Tab views take the bus events (tab selected, store changed) while they are on screen. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void showConnectionSellUp() {
        // Repeated calls keep the single overlay that was created first.
        if (mTabLockView == null) {
            mTabLockView = new TabLockView(getContext(), mType);
            // Added after the existing children, so the FrameLayout draws it over them, and sized
            // to fill the whole view.
            addView(mTabLockView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void animateSellupBox() {
        if (mTabLockView != null) {
            mTabLockView.startSellupBoxAnimation();
        }
    }

    public void hideSellupBox() {
        if (mTabLockView != null) {
            mTabLockView.hideSellupBox();
        }
    }
}
