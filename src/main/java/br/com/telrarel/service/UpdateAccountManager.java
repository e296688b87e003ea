/*
 * Process-wide registry of per-account update status (UPDATING, WAITING, FINISHED, CANCELLED) kept
 * as a list of UpdateAccountAction entries. Callers move an account between states with
 * updateAccount, waitForTokenInput, finishUpdate and cancelUpdate; each goes through
 * getUpdateActionForAccount, which creates an entry on first reference, so setters never miss.
 * Aggregate queries scan the whole list in insertion order. finishSession drops the singleton so
 * the next getInstance starts with an empty list.
 */
package br.com.telrarel.service;

import android.content.Context;

import br.com.telrarel.controller.AccountController;
import br.com.telrarel.gen.GBAccount;
import br.com.telrarel.util.UpdateAccountAction;
import br.com.telrarel.util.UpdateStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UpdateAccountManager {

    private static UpdateAccountManager sInstance = null;

    private Context mContext;
    private ArrayList<UpdateAccountAction> mUpdateAccountActions;

    private UpdateAccountManager(Context context) {
        mContext = context;
        mUpdateAccountActions = new ArrayList<>();
    }

    public static UpdateAccountManager getInstance(Context context) {
        if (sInstance == null) {
            // Keeping the application context stops the singleton from holding on to the Activity
            // that first asked for it.
            sInstance = new UpdateAccountManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Replaces the context used for the AccountController lookups with whatever is passed.
     */
    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * Only clears the static reference; code still holding the old instance keeps seeing its list.
     */
    public void finishSession() {
        sInstance = null;
    }

    public void clearAllUpdateActions() {
         mUpdateAccountActions = new ArrayList<>();
    }

    /**
     * Linear search by Long.equals; a miss appends a new entry, so even a lookup grows the list
     * and ids are never duplicated through this path.
     */
    public UpdateAccountAction getUpdateActionForAccount(Long anAccountId) {
        for (UpdateAccountAction updateAccountAction : mUpdateAccountActions) {
            if (updateAccountAction.getAccountId().equals(anAccountId)) {
                 return updateAccountAction;
            }
        }
        UpdateAccountAction newAction = new UpdateAccountAction(anAccountId);
        mUpdateAccountActions.add(newAction);
        return  newAction;

    }

    /**
     * Goes through getInstance, so after finishSession it reads a fresh instance rather than this
     * one; an unknown id gets an entry created as a side effect.
     */
    public boolean isAccountUpdating(long anAccountId) {
        UpdateAccountManager updateAccountManager = getInstance(mContext);
        UpdateAccountAction updateAccountAction = updateAccountManager.getUpdateActionForAccount(anAccountId);
        return updateAccountAction.getUpdateStatus().equals(UpdateStatus.UPDATING);
    }

    /**
     * Iterator.remove drops every entry with the id without a ConcurrentModificationException.
     */
    public void removeUpdateActionForAccount(Long anAccountId) {
            Iterator<UpdateAccountAction> iterator = mUpdateAccountActions.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getAccountId().equals(anAccountId)) {
                    iterator.remove();
                }
            }
    }

    /**
     * Counts both end states; e.g. statuses FINISHED, CANCELLED, UPDATING give 2.
     */
    public int getFinishedUpdateCount() {
        int count = 0;
        for (UpdateAccountAction accountAction : mUpdateAccountActions) {
            if (accountAction.getUpdateStatus() == UpdateStatus.FINISHED || accountAction.getUpdateStatus() == UpdateStatus.CANCELLED) {
                count++;
            }
        }
        return count;
    }

    public boolean isUpdatingAccounts() {
        for (UpdateAccountAction action : mUpdateAccountActions) {
            if (action.getUpdateStatus() == UpdateStatus.UPDATING) {
                return true;
            }
        }
        return false;
    }

    public boolean isAnyAccountWaitingToken() {
        for (UpdateAccountAction action : mUpdateAccountActions) {
            if (action.getUpdateStatus() == UpdateStatus.WAITING) {
                return  true;
            }
        }
        return  false;
    }

    /**
     * Returns the first WAITING entry in insertion order, loaded through AccountController, or
     * null when none is waiting.
     */
    public GBAccount getNextAccountWaitingForToken() {
        for (UpdateAccountAction action : mUpdateAccountActions) {
            if (action.getUpdateStatus() == UpdateStatus.WAITING) {
                AccountController accountController = new AccountController(mContext);
                return accountController.getAccountById(action.getAccountId());
            }
        }
        return null;
    }

    /**
     * True when nothing is UPDATING or WAITING, including when the list is empty.
     */
    public boolean isAllAccountsUpdated() {
        return !isAnyAccountWaitingToken() && !isUpdatingAccounts();
    }

    public void updateAccount(Long anAccountId) {
        UpdateAccountAction action =  getUpdateActionForAccount(anAccountId);
        action.setUpdateStatus(UpdateStatus.UPDATING);
    }

    /**
     * Marks every active account UPDATING, creating entries as needed; entries for inactive
     * accounts keep their status.
     */
    public void updateAllAccounts() {
        AccountController accountController = new AccountController(mContext);

        List<GBAccount> activeAccounts = accountController.getAllActiveAccounts();
        for (GBAccount theAccount : activeAccounts) {
            updateAccount(theAccount.getAid());
        }
    }

    public void finishUpdate(Long anAccountId) {
        UpdateAccountAction action = getUpdateActionForAccount(anAccountId);
        action.setUpdateStatus(UpdateStatus.FINISHED);
    }

    public void cancelUpdate(Long anAccountId) {
        UpdateAccountAction action = getUpdateActionForAccount(anAccountId);
        action.setUpdateStatus(UpdateStatus.CANCELLED);
    }

    public void waitForTokenInput(Long anAccountId) {
        UpdateAccountAction action = getUpdateActionForAccount(anAccountId);
        action.setUpdateStatus(UpdateStatus.WAITING);
    }

    private void removePausedAccounts() {
        AccountController accountController = new AccountController(mContext);

        Iterator<UpdateAccountAction> iterator = mUpdateAccountActions.iterator();
        while (iterator.hasNext()) {
            UpdateAccountAction updateAccountAction = iterator.next();
            GBAccount account = accountController.getAccountById(updateAccountAction.getAccountId());

            if (account.hasAllStatementPaused()) {
                iterator.remove();
            }
        }
    }

    @Override
    public String toString() {
        return "UpdateAccountService{ " +
                "AccountsStatus=" + mUpdateAccountActions +
                 "}";
    }

}
