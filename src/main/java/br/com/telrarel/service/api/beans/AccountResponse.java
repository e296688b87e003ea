/*
 * Extends the common response status with a single Account, read through getAccount.
 */
package br.com.telrarel.service.api.beans;

import br.com.telrarel.cache.Account;

// Response carrying one account.
public class AccountResponse extends BasicResponse {

    private Account account;

    public Account getAccount() {
        return account;
    }
}
