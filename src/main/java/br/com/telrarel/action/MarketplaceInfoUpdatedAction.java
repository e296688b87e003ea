/*
 * Holds a success flag that the constructor sets and that has no setter, so it never changes
 * afterwards.
 */
package br.com.telrarel.action;

public class MarketplaceInfoUpdatedAction {

    private boolean isSuccess;

    public MarketplaceInfoUpdatedAction(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
