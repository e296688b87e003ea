package br.com.telrarel.action;

/**
 * Event posted after an account update, telling whether it succeeded and whether it was the last
 * account of the round.
 */
public class AccountUpdatedAction {
    private boolean mSuccess;
    private boolean mLastAccountToUpdate;

    public AccountUpdatedAction(boolean success, boolean lastAccountToUpdate) {
        mSuccess = success;
        mLastAccountToUpdate = lastAccountToUpdate;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public boolean isLastAccountToUpdate() {
        return mLastAccountToUpdate;
    }
}
