/*
 * Holds one GBAccount, set only in the constructor and read back through getGbAccount; there is no
 * setter.
 */
package br.com.telrarel.action;

import br.com.telrarel.gen.GBAccount;

public class AccountUpdatedUsingTokenAction {
    private GBAccount mGbAccount;

    public AccountUpdatedUsingTokenAction(GBAccount gbAccount) {
        mGbAccount = gbAccount;
    }

    public GBAccount getGbAccount() {
        return mGbAccount;
    }
}
