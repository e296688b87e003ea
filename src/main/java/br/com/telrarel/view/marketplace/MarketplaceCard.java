/*
 * Abstract LinearLayout base for dashboard marketplace cards. Each subclass inflates its own
 * layout and may fill it from data in onUpdate. Clicks are funnelled through onRedirectButtonClick
 * to one optional listener, and a SliderListener is kept for subclasses to read.
 */
package br.com.telrarel.view.marketplace;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import br.com.telrarel.gen.GBDashboardMarketplace;
import br.com.telrarel.interfaces.SliderListener;

import java.util.HashMap;

public abstract class MarketplaceCard extends LinearLayout
{
    protected SliderListener mSliderListener;
    private MarketplaceCardListener marketplaceCardListener;

    public MarketplaceCard(Context context)
    {
        super(context);
    }

    public MarketplaceCard(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MarketplaceCard(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called with the marketplace entry this card should show.
     */
    abstract public void onUpdate(GBDashboardMarketplace marketplace);

    public void onRedirectButtonClick(HashMap<String, String> params)
    {
        // With no listener set, the click and its parameters are dropped.
        if(marketplaceCardListener != null)
            marketplaceCardListener.onRedirectButtonClick(params);
    }

    public void setRedirectButtonListener(MarketplaceCardListener listener)
    {
        marketplaceCardListener = listener;
    }

    public void setSliderListener(SliderListener sliderListener)
    {
        mSliderListener = sliderListener;
    }

    /**
     * Receives the parameter map a card builds for its redirect action. Each card decides which
     * keys, if any, it fills.
     */
    public interface MarketplaceCardListener
    {
        void onRedirectButtonClick(HashMap<String, String> params);
    }
}
