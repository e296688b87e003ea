/*
 * Holds one account id, fixed at construction, for a token alert.
 */
package br.com.telrarel.model;

public class AlertTokenModel {

    private Long mAccountId;

    public AlertTokenModel(final Long accountId) {
        mAccountId = accountId;
    }

    public Long getAccountId() {
        return mAccountId;
    }

}
