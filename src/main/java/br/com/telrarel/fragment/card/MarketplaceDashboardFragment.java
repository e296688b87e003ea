/*
 * Shows a single marketplace promotion card whose view class depends on the ad segment in the
 * MarketplaceCardModel. onCreateView builds a hidden vertical container and tries to fill it at
 * once. setContents can arrive before or after that, and it only redraws when the container exists
 * and the model has changed. A redraw replaces the container's child with a new card, gives it the
 * marketplace data, and hooks up the slider listener and a redirect callback. A redirect goes to
 * MainActivity, or shows a long error toast when the marketplace or its URL is missing.
 */
package br.com.telrarel.fragment.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.telrarel.R;
import br.com.telrarel.activity.MainActivity;
import br.com.telrarel.fragment.SliderFragment;
import br.com.telrarel.gen.GBDashboardMarketplace;
import br.com.telrarel.model.card.MarketplaceCardModel;
import br.com.telrarel.view.marketplace.MarketplaceCard;
import br.com.telrarel.view.marketplace.MarketplaceCardCreditCard;
import br.com.telrarel.view.marketplace.MarketplaceCardInsurance;
import br.com.telrarel.view.marketplace.MarketplaceCardInvestment;
import br.com.telrarel.view.marketplace.MarketplaceCardSlider;

import java.util.HashMap;

public class MarketplaceDashboardFragment extends SliderFragment {

    /**
     * Segment values compared in updateMarketplaceView; the loan value is never compared, because
     * any segment that matches none of the others ends up on the slider card.
     */
    public static final String MARKETPLACE_CREDIT_CARD_VALUE = "cartao";
    public static final String MARKETPLACE_LOAN_VALUE = "emprestimo-pessoal";
    public static final String MARKETPLACE_INVESTMENT_VALUE = "investimentos";
    public static final String MARKETPLACE_INSURANCE_VALUE= "seguro";
    /**
     * Card currently shown in containerView; each redraw replaces it, and it stays null until the
     * first redraw with a visible model.
     */
    private MarketplaceCard marketplaceCardView;

    /**
     * Last model given to setContents; while it is null the container stays hidden.
     */
    private MarketplaceCardModel mContents;
    private LinearLayout containerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The container is created in code and starts out GONE, so nothing appears until
        // setMarketplaceView finds a visible model.
        containerView = new LinearLayout(getContext());
        containerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        containerView.setVisibility(View.GONE);
        containerView.setOrientation(LinearLayout.VERTICAL);

        // Draws a model that setContents stored before the view existed.
        setMarketplaceView();

        return containerView;
    }

    private void setMarketplaceView() {
        // The card must be created and added first, because onUpdate and the listener setup below
        // act on marketplaceCardView.
        if (mContents != null && mContents.isMarketplaceVisible()) {
            updateMarketplaceView();
            containerView.setVisibility(View.VISIBLE);
            marketplaceCardView.onUpdate(mContents.getMarketplace());
            marketplaceCardView.setSliderListener(mSliderListener);
            marketplaceCardView.setRedirectButtonListener(new MarketplaceCard.MarketplaceCardListener() {
                @Override
                public void onRedirectButtonClick(HashMap<String, String> clickedButtonEvent) {
                    redirectToMarketplace(clickedButtonEvent);
                }
            });
        } else {
            containerView.setVisibility(View.GONE);
        }
    }

    /**
     * Before onCreateView the container is null, so both show and hide do nothing then; show
     * ignores the model and makes the container visible whether or not a card is in it.
     */
    public void hideMarketplaceView() {
        if (containerView != null) {
            containerView.setVisibility(View.GONE);
        }
    }

    public void showMarketplaceView() {
        if(containerView != null) {
            containerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The button's event map is passed through unchanged; the cast needs the host activity to be
     * MainActivity, otherwise it throws ClassCastException.
     */
    public void redirectToMarketplace(HashMap<String, String> clickedButtonEvent) {
        GBDashboardMarketplace marketplace = null;

        if (mContents != null) {
            marketplace = mContents.getMarketplace();
        }

        if (marketplace == null || marketplace.getUrl() == null) {
            Toast.makeText(getContext(), this.getString(R.string.marketplace_error), Toast.LENGTH_LONG).show();
        } else {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.onMarketplaceCardClick(clickedButtonEvent);
        }
    }

    public void setContents(MarketplaceCardModel contents) {
        // The first call always stores the model, even a null one; later calls store only a model
        // that is not equal to the current one, so repeated equal models cause no redraw.
        if (mContents == null || !mContents.equals(contents)) {
            mContents = contents;

            // Before onCreateView the model is only stored, and onCreateView draws it later.
            if (containerView != null) {
                setMarketplaceView();
            }
        }
    }

    private void updateMarketplaceView() {
        // Removing the old card first means repeated redraws never stack cards in the container.
        containerView.removeAllViews();
        String segment = getMarketplaceType();

        // For example, segment "seguro" gives MarketplaceCardInsurance, while "emprestimo-pessoal"
        // or a missing segment gives MarketplaceCardSlider.
        if (segment.equals(MARKETPLACE_CREDIT_CARD_VALUE)) {
            marketplaceCardView = getMarketplaceCardCreditCard();
        } else if (segment.equals(MARKETPLACE_INSURANCE_VALUE)) {
            marketplaceCardView = getMarketplaceCardInsurance();
        } else if (segment.equals(MARKETPLACE_INVESTMENT_VALUE)) {
            marketplaceCardView = getMarketplaceCardInvestment();
        } else {
            marketplaceCardView = getMarketplaceCardLoan();
        }

        containerView.addView(this.marketplaceCardView);
    }

    /**
     * Never returns null, because a missing model, marketplace or segment all give the empty
     * default; this keeps the equals calls in updateMarketplaceView from throwing.
     */
    public String getMarketplaceType(){
        String segment = "";

        if (mContents != null) {

            GBDashboardMarketplace marketplace = mContents.getMarketplace();

            if(marketplace!= null && marketplace.getAdSegment() != null){
                segment = marketplace.getAdSegment();
            }
        }
        return segment;
    }
    private MarketplaceCard getMarketplaceCardInvestment() {
        return new MarketplaceCardInvestment(getContext());
    }
    private MarketplaceCard getMarketplaceCardInsurance() {
        return new MarketplaceCardInsurance(getContext());
    }
    private MarketplaceCard getMarketplaceCardCreditCard() {
        return new MarketplaceCardCreditCard(getContext());
    }
    /**
     * Used for the fallback branch, so the loan segment and any unknown segment both get the
     * slider card.
     */
    private MarketplaceCard getMarketplaceCardLoan() {
        return new MarketplaceCardSlider(getContext());
    }

}
