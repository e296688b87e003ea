/*
 * Fixed credit card marketplace card whose content comes only from its inflated layout. Every
 * constructor runs setMarketplaceCard, so the layout and click handling exist whether the view is
 * built in code or from XML. A tap anywhere on the card calls the base class's redirect with an
 * empty parameter map.
 */
package br.com.telrarel.view.marketplace;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import br.com.telrarel.R;
import br.com.telrarel.gen.GBDashboardMarketplace;

import java.util.HashMap;

public class MarketplaceCardCreditCard extends MarketplaceCard
{
    private View rootView;

    public MarketplaceCardCreditCard(Context context)
    {
        super(context); setMarketplaceCard();
    }

    public MarketplaceCardCreditCard(Context context, AttributeSet attrs)
    {
        super(context, attrs); setMarketplaceCard();
    }

    public MarketplaceCardCreditCard(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr); setMarketplaceCard();
    }

    @Override
    public void onUpdate(GBDashboardMarketplace mMarketplace)
    {

    }

    private void setMarketplaceCard()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the card itself, so the listener below covers
        // the whole card.
        rootView = inflater.inflate(R.layout.fragment_marketplace_dashboard_credit_card, this, true);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No parameters are sent, unlike the slider card's OFFER_VALUE.
                onRedirectButtonClick(new HashMap<String, String>());
            }
        });
    }
}
