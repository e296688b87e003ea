/*
 * Carries one message explaining why an account update cannot go ahead; BalanceActionCreator posts
 * it on its failure paths.
 */
package br.com.telrarel.action;

public class AccountUpdateNotAvailableEvent {
    String mMessage;

    public AccountUpdateNotAvailableEvent(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
