/*
 * Response bean carrying a single MarketplaceAd, read and written through a getter and setter
 * pair.
 */
package br.com.telrarel.service.api.beans;

import br.com.telrarel.cache.MarketplaceAd;

public class MarketplaceAdResponse {

    private MarketplaceAd ad;


    public MarketplaceAd getMarketplaceAd() {
        return ad;
    }

    public void setMarketplaceAd(MarketplaceAd ad) {
        this.ad = ad;
    }
}
