/*
 * Mutable event carrying whether swiping is enabled; setIsSwipeEnabled can change the flag after
 * construction.
 */
package br.com.telrarel.action;

public class MarketplaceEnableSwipe {

    private boolean isSwipeEnabled;

    public MarketplaceEnableSwipe(boolean isSwipeEnabled){
        this.isSwipeEnabled = isSwipeEnabled;
    }

    public boolean isSwipeEnabled() {
        return isSwipeEnabled;
    }

    public void setIsSwipeEnabled(boolean isSwipeEnabled) {
        this.isSwipeEnabled = isSwipeEnabled;
    }
}
