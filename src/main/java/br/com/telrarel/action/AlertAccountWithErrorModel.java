/*
 * Pairs an account id with an error message; both are set once in the constructor and only read
 * afterwards, and neither is checked for null.
 */
package br.com.telrarel.action;

public class AlertAccountWithErrorModel {
    private Long mAccountId;
    private String mErrorMessage;

    public AlertAccountWithErrorModel(Long accountId, String errorMessage) {
        mAccountId = accountId;
        mErrorMessage = errorMessage;
    }

    public Long getAccountId() {
        return mAccountId;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
