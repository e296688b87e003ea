/*
 * Carries a connection URL, a success flag and, optionally, the account the URL was fetched for.
 */
package br.com.telrarel.action;

import br.com.telrarel.gen.GBAccount;

public class ConnectionURLAction {
    private String mConnectionURL;
    private boolean mSuccess;
    private GBAccount mGBAccount;

    /**
     * Supplying a URL marks the action successful; the no-argument constructor below leaves the
     * URL null and success false.
     */
    public ConnectionURLAction(String connectionURL) {
        mConnectionURL = connectionURL;
        mSuccess = true;
    }

    public ConnectionURLAction() {
        mConnectionURL = null;
        mSuccess = false;
    }


    public String getConnectionURL() {
        return mConnectionURL;
    }

    public void setConnectionURL(String connectionURL) {
        mConnectionURL = connectionURL;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public void setSuccess(boolean success) {
        mSuccess = success;
    }

    public GBAccount getGBAccount() {
        return mGBAccount;
    }

    public void setGBAccount(GBAccount GBAccount) {
        mGBAccount = GBAccount;
    }
}
