/*
 * Wraps an optional dashboard marketplace object, and a null object means the card reports itself
 * as not visible. Equality requires the exact same class, then compares the two wrapped
 * marketplaces on URL and ad segment, treating null on both sides as a match.
 */
package br.com.telrarel.model.card;

import br.com.telrarel.gen.GBDashboardMarketplace;

import java.io.Serializable;

public class MarketplaceCardModel implements Serializable {
    private GBDashboardMarketplace mMarketplace;


    public MarketplaceCardModel(GBDashboardMarketplace marketplace) {
        this.mMarketplace = marketplace;
    }

    public GBDashboardMarketplace getMarketplace() {
        return mMarketplace;
    }

    public boolean isMarketplaceVisible() {
        return mMarketplace != null;
    }

    @Override
    public boolean equals(Object objectCard) {

        // Comparing getClass instead of using instanceof makes an instance of any subclass unequal
        // to this class.
        if (objectCard != null && objectCard.getClass() == MarketplaceCardModel.class) {
            MarketplaceCardModel marketplaceCard = (MarketplaceCardModel) objectCard;
            GBDashboardMarketplace marketReceived = marketplaceCard.getMarketplace();
            return compareGBDashboardMarketplace(this.mMarketplace, marketReceived);

        }
        return false;
    }

    /**
     * Returns true when both are null and false when exactly one is null; otherwise the URL and
     * the ad segment must each be null on both sides or equal by String.equals. For example,
     * matching URLs with ad segments null and non-null return false at once, while two null ad
     * segments count as equal.
     */
    private boolean compareGBDashboardMarketplace(GBDashboardMarketplace marketplace1, GBDashboardMarketplace marketplace2) {
        if (marketplace1 == null && marketplace2 == null) {
            return true;
        } else if (marketplace1 != null && marketplace2 == null) {
            return false;
        } else if (marketplace1 == null && marketplace2 != null) {
            return false;
        }

        boolean equals = true;

        String url1 = marketplace1.getUrl();
        String url2 = marketplace2.getUrl();
        if (url1 != null && url2 != null) {
            equals &= url1.equals(url2);
        } else if (url1 != null && url2 == null) {
            return false;
        } else if (url1 == null && url2 != null) {
            return false;
        }

        String adSegment1 = marketplace1.getAdSegment();
        String adSegment2 = marketplace2.getAdSegment();
        if (adSegment1 != null && adSegment2 != null) {
            equals &= adSegment1.equals(adSegment2);
        } else if (adSegment1 != null && adSegment2 == null) {
            return false;
        } else if (adSegment1 == null && adSegment2 != null) {
            return false;
        }

        return equals;
    }
}
