/*
 * Reports whether a marketplace ad request succeeded, together with the origin it was requested
 * for, as posted by MarketplaceActionCreator.
 */
package br.com.telrarel.action;

public class MarketplaceAdUpdatedAction {

    private boolean isSuccess;
    private String mOrigin;

    public MarketplaceAdUpdatedAction(boolean isSuccess, String origin){
        this.isSuccess = isSuccess;
        mOrigin = origin;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getOrigin() {
        return mOrigin;
    }
}
