/*
 * Mutable serializable card pairing an account object with a token URL string; both can be
 * supplied through the constructor or set later.
 */
package br.com.telrarel.model.card;

import br.com.telrarel.gen.GBAccount;

import java.io.Serializable;

public class TokenCardModel implements Serializable {

    private GBAccount mAccount;
    private String mTokenURL;

    /**
     * Leaves the account and URL null until the setters run.
     */
    public TokenCardModel() {
    }

    public TokenCardModel(GBAccount account, String tokenURL) {
        mAccount = account;
        mTokenURL = tokenURL;
    }

    public GBAccount getAccount() {
        return mAccount;
    }

    public void setAccount(GBAccount account) {
        this.mAccount = account;
    }

    public String getTokenURL() {
        return mTokenURL;
    }

    public void setTokenURL(String tokenURL) {
        this.mTokenURL = tokenURL;
    }
}
