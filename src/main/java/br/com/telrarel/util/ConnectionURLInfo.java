/*
 * Holds the outcome of a connection-URL request in a Serializable object. It copies the success
 * flag, the URL string and the GBAccount from a ConnectionURLAction at construction, and its
 * setters let callers replace each value afterwards.
 */
package br.com.telrarel.util;

import br.com.telrarel.action.ConnectionURLAction;
import br.com.telrarel.gen.GBAccount;

import java.io.Serializable;

public class ConnectionURLInfo implements Serializable {
    private boolean mSuccess;
    private String mFixAccountConnectionURL;
    private GBAccount mGBAccount;

    /**
     * Success and URL are read once, so later changes to the action are not seen here. The account
     * is stored as the same reference the action returns.
     */
    public ConnectionURLInfo(ConnectionURLAction connectionURLAction) {

        mSuccess = connectionURLAction.isSuccess();
        mFixAccountConnectionURL = connectionURLAction.getConnectionURL() ;
        mGBAccount = connectionURLAction.getGBAccount();
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public void setSuccess(boolean success) {
        mSuccess = success;
    }

    public String getFixAccountConnectionURL() {
        return mFixAccountConnectionURL;
    }

    public void setFixAccountConnectionURL(String fixAccountConnectionURL) {
        mFixAccountConnectionURL = fixAccountConnectionURL;
    }

    public GBAccount getGBAccount() {
        return mGBAccount;
    }

    public void setGBAccount(GBAccount GBAccount) {
        mGBAccount = GBAccount;
    }
}
