/*
 * Response bean wrapping one Marketplace; the setter stores the reference it is given, so no copy
 * is made.
 */
package br.com.telrarel.service.api.beans;

import br.com.telrarel.cache.Marketplace;

public class MarketplaceResponse {

    private Marketplace marketplace;


    public Marketplace getMarketplace() {
        return marketplace;
    }

    public void setMarketplace(Marketplace marketplace) {
        this.marketplace = marketplace;
    }
}
