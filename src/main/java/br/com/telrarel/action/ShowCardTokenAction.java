/*
 * Holds the account id as a boxed Long, so it may be null.
 */
package br.com.telrarel.action;

public class ShowCardTokenAction {

    private Long mAccountId;

    public ShowCardTokenAction(Long id) {
        this.mAccountId = id;
    }

    public Long getAccountId() {
        return mAccountId;
    }
}
