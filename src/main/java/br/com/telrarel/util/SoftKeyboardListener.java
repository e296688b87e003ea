package br.com.telrarel.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Reports the soft keyboard opening and closing, judged on each global layout by how much of the
 * root view's height the visible window frame has lost (more than a quarter means shown).
 */
public class SoftKeyboardListener {

    public interface SoftKeyboardChanged {
        void onSoftKeyboardHide();

        void onSoftKeyboardShow();
    }

    private final ViewGroup mLayout;
    private SoftKeyboardChanged mCallback;
    private boolean mKeyboardShow = false;

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visibleFrame = new Rect();
            mLayout.getWindowVisibleDisplayFrame(visibleFrame);
            View rootView = mLayout.getRootView();
            boolean show = rootView.getHeight() - visibleFrame.height() > rootView.getHeight() / 4;
            if (show != mKeyboardShow) {
                mKeyboardShow = show;
                if (mCallback != null) {
                    if (show) {
                        mCallback.onSoftKeyboardShow();
                    } else {
                        mCallback.onSoftKeyboardHide();
                    }
                }
            }
        }
    };

    /**
     * The InputMethodManager is accepted for the callers' signature; detection uses layout only.
     */
    public SoftKeyboardListener(ViewGroup layout, InputMethodManager im) {
        mLayout = layout;
        mLayout.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    public void setSoftKeyboardCallback(SoftKeyboardChanged callback) {
        mCallback = callback;
    }

    @SuppressWarnings("deprecation")
    public void unRegisterSoftKeyboardCallback() {
        mCallback = null;
        mLayout.getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener);
    }

    public boolean isKeyboardShow() {
        return mKeyboardShow;
    }
}
