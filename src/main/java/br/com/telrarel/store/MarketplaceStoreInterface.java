/*
 * Adds a read of the dashboard marketplace info to the common store contract.
 */
package br.com.telrarel.store;

import br.com.telrarel.gen.GBDashboardMarketplace;
import br.com.telrarel.interfaces.StoreInterface;

public interface MarketplaceStoreInterface extends StoreInterface{
    GBDashboardMarketplace getMarketplaceInfo();
}
