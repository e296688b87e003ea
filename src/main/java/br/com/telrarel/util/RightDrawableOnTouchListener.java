package br.com.telrarel.util;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Calls onDrawableTouch when a touch is released over the view's current right compound drawable;
 * other touches go to the view as usual.
 */
public abstract class RightDrawableOnTouchListener implements View.OnTouchListener {

    private final TextView mView;

    public RightDrawableOnTouchListener(TextView view) {
        mView = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Drawable drawable = mView.getCompoundDrawables()[2];
        if (drawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            int drawableLeft = mView.getWidth() - mView.getPaddingRight() - drawable.getBounds().width();
            if (event.getX() >= drawableLeft) {
                return onDrawableTouch(event);
            }
        }
        return false;
    }

    public abstract boolean onDrawableTouch(MotionEvent event);
}
