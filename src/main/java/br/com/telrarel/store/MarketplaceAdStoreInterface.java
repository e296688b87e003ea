/*
 * Lets callers look up a marketplace ad by its origin string.
 */
package br.com.telrarel.store;

import br.com.telrarel.gen.MarketplaceAd;

public interface MarketplaceAdStoreInterface {
    public MarketplaceAd getMarketplaceAd(String origin);
}
