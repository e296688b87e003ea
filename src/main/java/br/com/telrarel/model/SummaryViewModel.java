/*
 * Holds a flag for accounts being updated, a mixed list of row objects and an optional marketplace
 * ad. hasOverdraftOffer checks whether that list holds an overdraft offer row.
 */
package br.com.telrarel.model;

import br.com.telrarel.gen.MarketplaceAd;
import br.com.telrarel.model.list.OverdraftOfferModel;

import java.util.List;

public class SummaryViewModel {

  private boolean mUpdatingAccounts;
  private List<Object> mList;
  private MarketplaceAd mMarketplaceAd;

  public boolean isUpdatingAccounts() {
    return mUpdatingAccounts;
  }

  public void setUpdatingAccounts(boolean updatingAccounts) {
    mUpdatingAccounts = updatingAccounts;
  }

  public List<Object> getList() {
    return mList;
  }

  public void setList(List<Object> list) {
    mList = list;
  }

  public MarketplaceAd getMarketplaceAd() {
    return mMarketplaceAd;
  }

  public void setMarketplaceAd(MarketplaceAd marketplaceAd) {
    mMarketplaceAd = marketplaceAd;
  }

  /**
   * Scans the list and returns true at the first OverdraftOfferModel instance. The list must be
   * set first, because it starts null and iterating null throws NullPointerException.
   */
  public boolean hasOverdraftOffer() {
    for(Object item : mList) {
      if(item instanceof OverdraftOfferModel) return true;
    }
    return false;
  }

}
