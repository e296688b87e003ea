/*
 * Posted by DashboardActionCreator when an app-token account needs a token before its update can
 * run; carries that account.
 */
package br.com.telrarel.action;

import br.com.telrarel.gen.GBAccount;

public class DashboardTokenNeededAction {

    private GBAccount mAccount;

    public DashboardTokenNeededAction(GBAccount account) {
        mAccount = account;
    }

    public GBAccount getAccount() {
        return mAccount;
    }

    public void setAccount(GBAccount mAccount) {
        this.mAccount = mAccount;
    }
}
