package br.com.telrarel.action;

import br.com.telrarel.gen.GBAccount;

import java.util.Map;

/**
 * Event requesting an account update with the token parameters typed on the token card. Kept apart
 * from UpdateAccountWithTokenRequested: EventBus delivers subclasses to superclass subscribers, so
 * a shared hierarchy would run TabsActivity's update twice.
 */
public class UpdateAccountWithTokenEvent {
    private GBAccount mAccount;
    private Map<String, String> mParameters;

    public UpdateAccountWithTokenEvent(GBAccount account, Map<String, String> parameters) {
        mAccount = account;
        mParameters = parameters;
    }

    public GBAccount getAccount() {
        return mAccount;
    }

    public Map<String, String> getParameters() {
        return mParameters;
    }
}
