package br.com.telrarel.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import br.com.telrarel.util.NumberFormatter;

/** TextView that counts its number up or down to a new value. */
public class CountingTextView extends TextView {

    private static final long DURATION = 1000;

    private String mFormat;
    private float mCurrentValue;

    public CountingTextView(Context context) {
        super(context);
    }

    public CountingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFormat(String format) {
        mFormat = format;
    }

    public void setTextForAnimation(int value) {
        animateFromZero(value);
    }

    public void animateFromZero(int value) {
        animateValue(0, value, false);
    }

    public void setTextForAnimationFromCurrentValue(int value) {
        animateValue(mCurrentValue, value, false);
    }

    public void setTextForAnimationFromCurrentValue(Float value) {
        animateValue(mCurrentValue, value, true);
    }

    private void animateValue(float from, float to, final boolean withCents) {
        mCurrentValue = to;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                setText(withCents ? NumberFormatter.getStringForValueWithCents(value) : formatInt(Math.round(value)));
            }
        });
        animator.start();
    }

    private String formatInt(int value) {
        return mFormat != null ? String.format(mFormat, value) : String.valueOf(value);
    }
}
