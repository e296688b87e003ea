/*
 * Each public setter picks a start value, a target and a display kind and passes them to
 * animateValue. That method runs a one-second ValueAnimator and rewrites the text on every frame.
 * The last target is kept in mCurrentValue so the FromCurrentValue variants continue from it.
 */
package br.com.telrarel.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import br.com.telrarel.util.NumberFormatter;

/** TextView that counts its number up or down to a new value: points, or money in reais (whole or with cents). */
public class CountingTextView extends TextView {

    private static final long DURATION = 1000;
    /**
     * Display kinds: POINTS rounds the value and applies mFormat, MONEY rounds it to a whole
     * amount, and MONEY_WITH_CENTS keeps the fraction.
     */
    private static final int POINTS = 0, MONEY = 1, MONEY_WITH_CENTS = 2;

    private String mFormat;
    /**
     * Holds the last target, not the value on screen: it is set before animating, so a call made
     * halfway through an animation from 0 to 100 starts from 100.
     */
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

    /** An account's balance in whole reais, counted up from zero. */
    public void setTextForAnimation(int value) {
        animateValue(0, value, MONEY);
    }

    public void animateFromZero(int value) {
        animateValue(0, value, POINTS);
    }

    public void setTextForAnimationFromCurrentValue(int value) {
        animateValue(mCurrentValue, value, POINTS);
    }

    public void setTextForAnimationFromCurrentValue(Float value) {
        animateValue(mCurrentValue, value, MONEY_WITH_CENTS);
    }

    private void animateValue(float from, float to, final int kind) {
        mCurrentValue = to;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                setText(kind == MONEY_WITH_CENTS ? NumberFormatter.getStringForValueWithCents(value)
                        : kind == MONEY ? NumberFormatter.getStringForValue(Math.round(value)) : formatInt(Math.round(value)));
            }
        });
        animator.start();
    }

    private String formatInt(int value) {
        // mFormat must accept one int argument, e.g. "%d pts" with 42 gives "42 pts"; without a
        // format, the bare number is shown.
        return mFormat != null ? String.format(mFormat, value) : String.valueOf(value);
    }
}
