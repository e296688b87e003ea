/*
 * Card that lets the user pick a loan amount between a minimum and a maximum in fixed steps, shown
 * as "R$" money text. Construction inflates the layout and wires the buttons, and onUpdate then
 * reads the bounds, step and default from the marketplace data and shows the starting value.
 * Pressing plus or minus steps the value once, and holding either one repeats the step every 125
 * ms through a runnable that re-posts itself while a flag stays true. The redirect button hands
 * the current value to the base class under OFFER_VALUE.
 */
package br.com.telrarel.view.marketplace;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.gen.GBDashboardMarketplace;

import java.util.HashMap;

public class MarketplaceCardSlider extends MarketplaceCard
{
    private GBDashboardMarketplace mMarketplace;
    /**
     * mLoanValue is the amount on screen. It changes only through updateLoanValue, so the field
     * and the text always agree.
     */
    private int mMinValue, mMaxValue, mStepValue, mDefaultValue, mLoanValue;

    private View rootView, minusButton, plusButton;
    private TextView minValueView, maxValueView, currentValueView;
    private Button redirectButton;

    /**
     * Hold-to-repeat flags. A press sets a flag to whether its first step succeeded, and release,
     * cancel or a step that would leave the range clears it, which ends the runnable chain.
     */
    private boolean plusButtonClicked, minusButtonClicked;

    public MarketplaceCardSlider(Context context)
    {
        super(context); setMarketplaceCard();
    }

    public MarketplaceCardSlider(Context context, AttributeSet attrs)
    {
        super(context, attrs); setMarketplaceCard();
    }

    public MarketplaceCardSlider(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr); setMarketplaceCard();
    }

    @Override
    public void onUpdate(GBDashboardMarketplace mMarketplace)
    {
        this.mMarketplace = mMarketplace;

        mMinValue = mMarketplace.getMinValue(); mMaxValue = mMarketplace.getMaxValue(); mStepValue = mMarketplace.getValueStep();

        // Order of choice: a positive default from the data, else 5000 when the maximum exceeds
        // 5000, else the stepped midpoint below.
        if(mMarketplace.getDefaultValue() != null && mMarketplace.getDefaultValue() > 0)
            mDefaultValue = mMarketplace.getDefaultValue();
        else
        if(mMaxValue > 5000)
            mDefaultValue = 5000;
        else
        {
            // The middle of the range, down to a step from the minimum. Example: min 1000, max
            // 4000, step 400 gives value 1500, mod 300, default 2200. A step of 0 throws
            // ArithmeticException here.
            int value = (mMaxValue - mMinValue) / 2;
            int mod   = value % mStepValue;

            mDefaultValue = mMinValue + value - mod;
        }

        String minValueText = getMoneyText(mMinValue); minValueView.setText(minValueText);
        String maxValueText = getMoneyText(mMaxValue); maxValueView.setText(maxValueText);

        // Every update resets the shown amount to the default, dropping any value the user had
        // stepped to.
        updateLoanValue(mDefaultValue);
    }

    private void setMarketplaceCard()
    {
        plusButtonClicked = minusButtonClicked = false;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this card, so the findViewById calls below search its
        // children.
        rootView = inflater.inflate(R.layout.fragment_marketplace_dashboard_slider, this, true);

        minValueView     = (TextView) findViewById(R.id.marketplace_card_min_value);
        maxValueView     = (TextView) findViewById(R.id.marketplace_card_max_value);
        currentValueView = (TextView) findViewById(R.id.marketplace_card_current_value);
        redirectButton   = (Button)   findViewById(R.id.marketplace_card_redirect);

        redirectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                // Sent as plain digits with no grouping, e.g. "2200" while the screen shows "R$
                // 2.200".
                params.put("OFFER_VALUE", "" + mLoanValue);

                onRedirectButtonClick(params);
            }
        });

        minusButton = findViewById(R.id.marketplace_card_min_button);
        minusButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();

                if(action == MotionEvent.ACTION_DOWN)
                {
                    minusButtonClicked = decreaseValue();

                    // The repeat starts after one delay. A tap released within 125 ms clears the
                    // flag first, so it yields exactly one step.
                    postDelayed(new IncrementValueRunnable(), DELAY_BETWEEN_INCREMENT);
                }
                else
                if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                {
                    minusButtonClicked = false;
                }

                // Consuming every event keeps ACTION_UP and ACTION_CANCEL coming to this listener,
                // and those clear the flag.
                return true;
            }
        });

        plusButton = findViewById(R.id.marketplace_card_max_button);
        plusButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();

                if(action == MotionEvent.ACTION_DOWN)
                {
                    plusButtonClicked = incrementValue();

                    postDelayed(new IncrementValueRunnable(), DELAY_BETWEEN_INCREMENT);
                }
                else
                if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                {
                    plusButtonClicked = false;
                }

                return true;
            }
        });
    }

    private boolean incrementValue()
    {
        // Example: loan 2200, step 400, max 4000 gives 2600, which is accepted. From 3800, 4200
        // exceeds the max, nothing changes, and false stops any repeat, so an unaligned max is
        // never reached.
        int newValue = mLoanValue + mStepValue; boolean success = false;

        if(newValue <= mMaxValue)
        {
            updateLoanValue(newValue); success = true;
        }

        return success;
    }

    private boolean decreaseValue()
    {
        // Mirror of incrementValue: a step below mMinValue is refused and returns false.
        int newValue = mLoanValue - mStepValue; boolean success = false;

        if(newValue >= mMinValue)
        {
            updateLoanValue(newValue); success = true;
        }

        return success;
    }

    private void updateLoanValue(int loanValue)
    {
        String currentValueText; mLoanValue = loanValue;

        currentValueText = getMoneyText(loanValue); currentValueView.setText(currentValueText);
    }

    private String getMoneyText(int value)
    {
        // "%,d" groups digits with the default locale's separator, and a comma is swapped for a
        // dot. With a comma locale, 1500000 becomes "R$ 1.500.000".
        String valueText = String.format("%,d", value).replace(',', '.');
        return "R$ " + valueText;
    }

    /**
     * Runs on the view's thread via postDelayed. Each run steps once and schedules a fresh
     * instance only while its flag is still true. Plus is checked before minus.
     */
    private class IncrementValueRunnable implements Runnable
    {
        @Override
        public void run() {
            if(plusButtonClicked)
            {
                plusButtonClicked = incrementValue();

                postDelayed(new IncrementValueRunnable(), DELAY_BETWEEN_INCREMENT);
            }
            else if(minusButtonClicked)
            {
                minusButtonClicked = decreaseValue();

                postDelayed(new IncrementValueRunnable(), DELAY_BETWEEN_INCREMENT);
            }
        }
    }

    /**
     * Milliseconds between repeated steps, so a held button makes 8 steps a second.
     */
    private final long DELAY_BETWEEN_INCREMENT = 125;
}
