/*
 * Serializable message about an update. It holds the message text, the accounts that had problems
 * and an optional action model. hasAccountsWithIssues lets callers branch without checking for
 * null first.
 */
package br.com.telrarel.util;

import br.com.telrarel.gen.GBAccount;
import br.com.telrarel.model.MessageActionModel;

import java.io.Serializable;
import java.util.List;

/**
 * Serialization succeeds only if the list and the action model held at that time are themselves
 * serializable.
 */
public class UpdateFeedbackInfo implements Serializable {
    /**
     * Not set by the constructor, so it is null until setActionModel is called.
     */
    private MessageActionModel mActionModel;
    private String mMessage;
    private List<GBAccount> mAccountsWithIssues;

    public UpdateFeedbackInfo(String message, List<GBAccount> accountsWithIssues) {
        mMessage = message;
        mAccountsWithIssues = accountsWithIssues;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public List<GBAccount> getAccountsWithIssues() {
        return mAccountsWithIssues;
    }

    public void setAccountsWithIssues(List<GBAccount> accountsWithIssues) {
        mAccountsWithIssues = accountsWithIssues;
    }

    public boolean hasAccountsWithIssues() {
        // A null list and an empty list both count as having no issues.
        return mAccountsWithIssues != null && mAccountsWithIssues.size() > 0;
    }

    public MessageActionModel getActionModel() {
        return mActionModel;
    }

    public void setActionModel(MessageActionModel actionModel) {
        mActionModel = actionModel;
    }
}
