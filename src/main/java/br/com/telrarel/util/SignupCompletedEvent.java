/*
 * Event object reporting that signup finished. It carries whether a bank was added and the account
 * response returned, both set at construction and mutable afterwards.
 */
package br.com.telrarel.util;

import br.com.telrarel.service.api.beans.AccountResponse;

public class SignupCompletedEvent {

    /**
     * True when the signup flow included adding a bank.
     */
    private boolean addedBank;
    private AccountResponse accountResponse;

    public SignupCompletedEvent(boolean addedBank, AccountResponse accountResponse) {
        this.addedBank = addedBank;
        this.accountResponse = accountResponse;
    }

    public boolean isAddedBank() {
        return addedBank;
    }

    public void setAddedBank(boolean addedBank) {
        this.addedBank = addedBank;
    }

    public AccountResponse getAccountResponse() {
        return accountResponse;
    }

    public void setAccountResponse(AccountResponse accountResponse) {
        this.accountResponse = accountResponse;
    }
}
