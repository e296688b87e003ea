/*
 * Builds the balance screen's list model from accounts, their banks and their statements, and
 * keeps it current in response to event bus actions. The constructor creates the controllers,
 * registers on the bus and builds the list once, so the view model and its list exist before any
 * handler runs. Most handlers call postStoreChange, which rebuilds the list and then posts an
 * OnBalanceStoreChange; the others change state or forward a message without rebuilding. Token
 * cards are kept in a map keyed by account id: updateTokenCard adds or removes entries, the show
 * and hide actions choose the one card placed at the top, and each rebuild adds an alert row for
 * every account found in the map.
 */
package br.com.telrarel.store;

import android.content.Context;

import br.com.telrarel.R;
import br.com.telrarel.action.AccountUpdateNotAvailableEvent;
import br.com.telrarel.action.AccountUpdatedAction;
import br.com.telrarel.action.AccountUpdatedUsingTokenAction;
import br.com.telrarel.action.AlertAccountWithErrorModel;
import br.com.telrarel.action.CancelUpdateAccountWithTokenAction;
import br.com.telrarel.action.ConnectionURLAction;
import br.com.telrarel.action.DashboardTokenNeededAction;
import br.com.telrarel.action.HideCardTokenAction;
import br.com.telrarel.action.OnAccountErrorFixed;
import br.com.telrarel.action.RawDataRequestStartedAction;
import br.com.telrarel.action.RawDataRequestedFallbackEvent;
import br.com.telrarel.action.RawDataUpdatedAction;
import br.com.telrarel.action.ShowCardTokenAction;
import br.com.telrarel.action.TabsActivityOnResumeEvent;
import br.com.telrarel.controller.AccountController;
import br.com.telrarel.controller.MarketplaceAdController;
import br.com.telrarel.controller.StatementController;
import br.com.telrarel.gen.GBAccount;
import br.com.telrarel.gen.GBBank;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.model.AlertTokenModel;
import br.com.telrarel.model.BalanceViewModel;
import br.com.telrarel.model.FooterModel;
import br.com.telrarel.model.card.TokenCardModel;
import br.com.telrarel.model.list.AccountCardExtraPaddingModel;
import br.com.telrarel.model.list.HeaderAccountModel;
import br.com.telrarel.service.UpdateAccountManager;
import br.com.telrarel.service.api.ConnectionAPIClient;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.ConnectionURLInfo;
import br.com.telrarel.util.UpdateFeedbackInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BalanceStore extends Store implements BalanceStoreInterface {


    /**
     * Created on the first rebuild and reused afterwards; token cards and connection info set on
     * it survive rebuilds because updateViewModel replaces only its list.
     */
    private BalanceViewModel mViewModel;
    private StatementController mStatementController;
    private AccountController mAccountController;
    private MarketplaceAdController mMarketplaceAdController;


    public BalanceStore(Context context) {
        super(context);

        this.mStatementController = new StatementController(mContext);
        this.mAccountController = new AccountController(mContext);
        this.mMarketplaceAdController = new MarketplaceAdController(mContext);

        this.registerEventBus();
        // Building here means handlers that read getList, such as the resume handler, find it
        // populated.
        this.updateViewModel();
    }

    @Override
    protected void postStoreChange() {
        // Rebuilds before posting so subscribers that read getViewModel while handling the event
        // see the new list; this variant never flags an ad update.
        updateViewModel();
        EventBus.getDefault().post(new OnBalanceStoreChange(false));
    }

    /**
     * Same rebuild-then-post sequence as postStoreChange, but the caller decides whether the
     * change event is marked as an ad update.
     */
    private void postStoreChange(boolean isLoadAd) {
        updateViewModel();
        EventBus.getDefault().post(new OnBalanceStoreChange(isLoadAd));
    }

    @Override
    protected void postMessage(UpdateFeedbackInfo updateFeedbackInfo) {

    }

    @Override
    public BalanceViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected void updateViewModel() {

        if (mViewModel == null) {
            mViewModel = new BalanceViewModel();
        }

        // Row order is: the chosen token card if any, then for each account its header, an error
        // or token alert, its statements and a padding row, and finally the footer.
        ArrayList<Object> listModel = new ArrayList<Object>();
        List<GBAccount> allAccounts = mAccountController.getAllAccounts();
        // A single padding instance is appended after every account's block, so the same object
        // can appear several times in the list.
        AccountCardExtraPaddingModel accountCardExtraPaddingModel = new AccountCardExtraPaddingModel();

        setTokenCardModelIfNecessary(listModel);
        // Both sorts are stable and false orders before true, so the second sort decides first and
        // the manual flag only breaks ties: accounts A (manual), B (not manual, all paused) and C
        // (not manual) in that order become B, C, A and then C, A, B.
        Collections.sort(allAccounts, new Comparator<GBAccount>() {
            @Override
            public int compare(GBAccount lhs, GBAccount rhs) {
                return lhs.isManualAccount().compareTo(rhs.isManualAccount());
            }
        });
        Collections.sort(allAccounts, new Comparator<GBAccount>() {
            @Override
            public int compare(GBAccount lhs, GBAccount rhs) {
                return lhs.hasAllStatementPaused().compareTo(rhs.hasAllStatementPaused());
            }
        });
        for (GBAccount account : allAccounts) {
            setHeaderAccountModel(listModel, account);

            if (account.hasError()) {
                listModel.add(new AlertAccountWithErrorModel(account.getAid(), account.getErrorMessageDecrypted()));
            } else {
                // An account with an error gets only the error alert; token alerts are also left
                // out while accounts are updating.
                if (!mViewModel.isUpdatingAccounts()) {
                    setAlertTokenModelIfNecessary(listModel, account);
                }
            }
            List<GBStatement> statementsByAccount = mStatementController.getStatementsByAccount(account.getAid());
            setAccountStatements(listModel, statementsByAccount);

            listModel.add(accountCardExtraPaddingModel);
        }

        // The footer is always appended, so the list is never empty even with no accounts.
        listModel.add(new FooterModel());
        mViewModel.setList(listModel);
    }

    private void setTokenCardModelIfNecessary(ArrayList<Object> listModel) {
        if (mViewModel.getTokenCardModel() != null) {
            listModel.add(mViewModel.getTokenCardModel());
        }
    }

    private void setAlertTokenModelIfNecessary(ArrayList<Object> listModel, GBAccount account) {
        // Adds an alert row only when the account id is a key in the token card map; a null or
        // empty map adds nothing.
        if (mViewModel.getTokenCardModelList() != null && mViewModel.getTokenCardModelList().size() > 0) {
            HashMap<Long, TokenCardModel> tokenCardModelList = mViewModel.getTokenCardModelList();
            if (tokenCardModelList.containsKey(account.getAid())) {
                listModel.add(new AlertTokenModel(account.getAid()));
            }
        }
    }

    private void setAccountStatements(ArrayList<Object> listModel, List<GBStatement> accountStatements) {
        // Sorts the controller's list in place, unpaused statements before paused ones, keeping
        // their original order within each group.
        Collections.sort(accountStatements, new Comparator<GBStatement>() {
            @Override
            public int compare(GBStatement lhs, GBStatement rhs) {
                return lhs.isPaused().compareTo(rhs.isPaused());
            }
        });
        for (GBStatement statement : accountStatements) {
            listModel.add(statement);
        }
    }

    private void setHeaderAccountModel(ArrayList<Object> listModel, GBAccount account) {
        GBBank bank = account.getBank();
        HeaderAccountModel headerAccountModel = new HeaderAccountModel();
        headerAccountModel.setNameBank(bank.getNameDecrypted());
        headerAccountModel.setFeedbackInfoBank(mAccountController.getLastUpdatedMessage(account));
        headerAccountModel.setNumberBank(bank.getNumber());
        headerAccountModel.setColorBank(bank.getColor());
        headerAccountModel.setBankId(bank.getBid());
        // The icon defaults to 0, becomes the manual-account icon for a manual bank, and otherwise
        // becomes the credit-card icon only when the statement controller reports that all
        // statements for this bank id are credit cards.
        headerAccountModel.setIconBank(0);
        headerAccountModel.setAccountId(account.getAid());
        if (bank.isManualBank())
            headerAccountModel.setIconBank(R.drawable.ic_manual_account);

        else if (mStatementController.isAllStatementsAreCreditCardType(bank.getBid())) {
            headerAccountModel.setIconBank(R.drawable.ic_credit_card_white);
        }

        listModel.add(headerAccountModel);
    }


    public String getAccountUpdateStatusMessage() {

        AccountController accountController = new AccountController(mContext);
        UpdateAccountManager updateAccountManager = UpdateAccountManager.getInstance(mContext);

        int accountsCount = accountController.getAllActiveAccounts().size();
        // The count is raised by one so the message names the account being updated now: with 2
        // finished and 5 active accounts, "$" becomes 3 and "#" becomes 5.
        int finishedUpdateCount = updateAccountManager.getFinishedUpdateCount() + 1;
        return mContext.getString(R.string.message_update_account).
                replace("$", String.valueOf(finishedUpdateCount)).
                replace("#", String.valueOf(accountsCount));

    }

    /**
     * Adds a token card for the next account waiting for a token; nothing is rebuilt or posted
     * here, so the account's alert row appears on the next rebuild.
     */
    public void checkAccountWaitingForToken() {
        UpdateAccountManager updateAccountManager = UpdateAccountManager.getInstance(mContext);
        GBAccount gbAccount = updateAccountManager.getNextAccountWaitingForToken();

        if (gbAccount != null)
            updateTokenCard(gbAccount, false);
    }

    /**
     * Fetches the token URL parameters for the account and either adds a card for it or, after a
     * token was used, removes its card and alert rows.
     */
    private void updateTokenCard(GBAccount account, boolean isUpdateAfterUsingToken) {

        ConnectionAPIClient connectionAPIClient = new ConnectionAPIClient(mContext);
        String tokenURL = connectionAPIClient.getTokenCardURLParams(account);
        // A null or empty URL leaves the map untouched, and this also applies to the removal path.
        if (tokenURL != null && !tokenURL.isEmpty()) {
            TokenCardModel tokenCardModel = new TokenCardModel(account, tokenURL);
            HashMap<Long, TokenCardModel> tokenCardModelList;
            if (mViewModel.getTokenCardModelList() == null) {
                tokenCardModelList = new HashMap<Long, TokenCardModel>();
            } else {
                tokenCardModelList = mViewModel.getTokenCardModelList();
            }
            if (isUpdateAfterUsingToken) {
                deleteAccountAndAlertToken(account, tokenCardModelList);
            } else {
                // put replaces any earlier card for the same account id, so each account has at
                // most one card.
                tokenCardModelList.put(account.getAid(), tokenCardModel);
            }
            // Needed on the first call, when the map was created here and the view model still
            // holds null.
            mViewModel.setTokenCardModelList(tokenCardModelList);
        }
    }

    /**
     * Removes the account's map entry, then walks the current list in place, removing every
     * AlertTokenModel row for that account through the iterator so the removal does not break the
     * iteration; any match also hides the displayed token card.
     */
    private void deleteAccountAndAlertToken(GBAccount account, HashMap<Long, TokenCardModel> tokenCardModelList) {
        tokenCardModelList.remove(account.getAid());
        List<Object> mViewModelList = mViewModel.getList();
        Iterator<Object> iterator = mViewModelList.iterator();
        while (iterator.hasNext()) {
            Object model = iterator.next();
            if (model instanceof AlertTokenModel) {
                AlertTokenModel alertTokenModel = (AlertTokenModel) model;
                if (alertTokenModel.getAccountId().equals(account.getAid())) {
                    iterator.remove();
                    mViewModel.setTokenCardModel(null);
                }

            }
        }

    }

    //********** EVENT BUS **************
    public void onEvent(ConnectionURLAction connectionURLAction) {
        ConnectionURLInfo connectionURLInfo = new ConnectionURLInfo(connectionURLAction);
        mViewModel.setConnectionURLInfo(connectionURLInfo);
        postStoreChange();
    }

    public void onEvent(RawDataUpdatedAction rawDataUpdatedAction) {
        postStoreChange();
    }

    public void onEvent(AccountUpdatedUsingTokenAction accountUpdatedUsingToken) {
        GBAccount gbAccount = accountUpdatedUsingToken.getGbAccount();
        // No rebuild or change event follows; the alert rows were already removed from the
        // existing list in place.
        updateTokenCard(gbAccount, true);
    }

    public void onEvent(DashboardTokenNeededAction tokenNeededAction) {
        GBAccount account = tokenNeededAction.getAccount();
        // Adds the card to the map before rebuilding, so the rebuilt list includes the account's
        // alert row.
        updateTokenCard(account, false);
        postStoreChange();
    }

    public void onEvent(AccountUpdatedAction accountUpdatedAction) {
        postStoreChange();
    }

    public void onEvent(TabsActivityOnResumeEvent onResumeEvent) {

        if (mAccountController.shouldUpdateAccounts()) {
            // When the controller says accounts need updating, a raw data request for the current
            // server month is posted instead of a rebuild.
            EventBus.getDefault().post(new RawDataRequestedFallbackEvent(Commons.getServerMonthNumber()));
        } else {
            // A TokenCardModel at index 0 gets a plain change event with no rebuild; anything else
            // triggers a rebuild.
            Object model = mViewModel.getList().get(0);
            // get(0) cannot fail because every rebuild ends with a footer row; the no-argument
            // event carries isAdUpdate false.
            if (model instanceof TokenCardModel) {
                EventBus.getDefault().post(new OnBalanceStoreChange());
            } else {
                postStoreChange();
            }
        }
    }

    public void onEvent(RawDataRequestStartedAction rawDataRequestStarted) {
        postStoreChange();
    }

    public void onEvent(AccountUpdateNotAvailableEvent accountUpdateNotAvailableEvent) {
        String message = accountUpdateNotAvailableEvent.getMessage();
        // Forwards the text to subscribers without touching the view model.
        EventBus.getDefault().post(new OnErrorMessageReceived(message));
    }

    public void onEvent(CancelUpdateAccountWithTokenAction onCancelUpdateAccountWithToken) {
        // Hides only the displayed card; the account keeps its map entry, so its alert row stays
        // after the rebuild.
        mViewModel.setTokenCardModel(null);
        postStoreChange();
    }

    public void onEvent(OnAccountErrorFixed accountErrorFixed) {
        // No change event is posted, so subscribers see the cleared info only after the next post.
        mViewModel.setConnectionURLInfo(null);
    }

    public void onEvent(ShowCardTokenAction showCardToken) {
        HashMap<Long, TokenCardModel> tokenCardModelList = mViewModel.getTokenCardModelList();
        // An account id missing from the map gives null, which hides the card just as
        // HideCardTokenAction does.
        TokenCardModel tokenCardModel = tokenCardModelList.get(showCardToken.getAccountId());

        mViewModel.setTokenCardModel(tokenCardModel);
        postStoreChange();
    }

    public void onEvent(HideCardTokenAction hideCardTokenAction) {
        mViewModel.setTokenCardModel(null);
        postStoreChange();
    }

    //********** CHANGE STORE EVENTS **************
    public class OnErrorMessageReceived {
        private String mMessage;

        public OnErrorMessageReceived(String message) {
            mMessage = message;
        }

        public String getMessage() {
            return mMessage;
        }
    }


    /**
     * A non-static inner class, so each instance is tied to this store; isAdUpdate is false unless
     * the boolean constructor is given true.
     */
    public class OnBalanceStoreChange {
        private boolean mIsAdUpdate;

        public OnBalanceStoreChange() {
            mIsAdUpdate = false;
        }

        public OnBalanceStoreChange(boolean isAdUpdate) {
            mIsAdUpdate = isAdUpdate;
        }

        public boolean isAdUpdate() {
            return mIsAdUpdate;
        }
    }


}
