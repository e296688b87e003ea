/*
 * Refreshes the dashboard by fetching a month's raw data, updating every active account and then
 * chaining the wellness score, marketplace and possibly previous-month fetches, reporting each
 * step as an event on the default EventBus. refreshDashboard checks the local raw-data record and
 * fetches only when it is missing or failed. A successful fetch calls updateAllAccounts, which
 * sends each active account through updateAccount to finishUpdateRequest. When
 * UpdateAccountManager reports no account still updating, finishUpdateRequest starts the follow-up
 * chain. The SpiceManager is started lazily before every network request.
 */
package br.com.telrarel.action;

import android.content.Context;

import br.com.telrarel.R;
import br.com.telrarel.cache.Account;
import br.com.telrarel.cache.Marketplace;
import br.com.telrarel.cache.RawData;
import br.com.telrarel.cache.WellnessScore;
import br.com.telrarel.controller.AccountController;
import br.com.telrarel.controller.RawDataController;
import br.com.telrarel.controller.SettingsController;
import br.com.telrarel.controller.TransactionController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.gen.GBAccount;
import br.com.telrarel.gen.GBRawData;
import br.com.telrarel.gen.GBUser;
import br.com.telrarel.service.UpdateAccountManager;
import br.com.telrarel.service.api.AccountAPIClient;
import br.com.telrarel.service.api.ConnectionAPIClient;
import br.com.telrarel.service.api.MarketplaceAPIClient;
import br.com.telrarel.service.api.RawDataAPIClient;
import br.com.telrarel.service.api.WellnessScoreAPIClient;
import br.com.telrarel.service.api.beans.ConnectionResponse;
import br.com.telrarel.util.AccountConnectionType;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.GBRequestListener;
import br.com.telrarel.util.MeasureHelper;
import br.com.telrarel.util.RawDataStatus;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DashboardActionCreator {

    /**
     * getLimitDatetoShowLastMonth turns this day-of-month into a cutoff at 00:00:00.000 on that
     * day, so days 1 to 5 of the current month count as the month starting.
     */
    private static final int LAST_DAY_TO_SEE_LAST_MONTH = 6;
    private final static long DONT_REQUEST_TIME_GAP = 60*60*1000*6; //6 hours

    private Context mContext;
    private SpiceManager mSpiceManager;
    private UpdateAccountManager mUpdateAccountManager;
    private RawDataAPIClient mRawDataAPIClient;

    /**
     * The SpiceManager is not started here; each request method starts it on demand before use.
     */
    public DashboardActionCreator(Context context, SpiceManager spiceManager){
        mContext = context;
        mSpiceManager = spiceManager;
        mRawDataAPIClient = RawDataAPIClient.getInstance(context);
        mUpdateAccountManager = UpdateAccountManager.getInstance(mContext);
    }

    /**
     * Unlike refreshDashboard, this skips the cached-record check and the screen lock, so it
     * always fetches with origin "ORIGIN_REFRESH" and starts both measures at once.
     */
    public void refreshDashboardUserInteraction(int monthNumber){
        MeasureHelper.getInstance().startMeasure(MeasureHelper.MeasureType.DASHBOARD, MeasureHelper.MeasureType.DASHBOARD_FULL);
        requestRawData(monthNumber, "ORIGIN_REFRESH");
    }

    public void refreshDashboard(int monthNumber, String origin){
        MeasureHelper.getInstance().startMeasure(MeasureHelper.MeasureType.DASHBOARD);
        // A cached record whose status is not the fail value counts as usable: a successful
        // DashboardRefreshAction is posted right away and no account update runs.
        if (shouldRequestRawData(monthNumber)){
            MeasureHelper.getInstance().startMeasure(MeasureHelper.MeasureType.DASHBOARD_FULL);
            // origin is compared with equals inside lockScreenIfNecessary, so it must be non-null
            // on this path.
            lockScreenIfNecessary(origin);
            requestRawData(monthNumber, origin);
        }else{
            DashboardRefreshAction refreshAction = new DashboardRefreshAction(true, monthNumber, origin);
            EventBus.getDefault().post(refreshAction);
        }
    }

    /**
     * Only unlocks the screen unless monthNumber is the current server month. This first AccountUpdatedAction
     * has lastAccount false, and each account's finishUpdateRequest posts another.
     */
    public void updateAllAccounts(int monthNumber, String origin){
        int currentMonth = Commons.getServerMonthNumber();
        if (monthNumber == currentMonth){
            // This runs before any per-account call, and an account with an error reaches
            // finishUpdateRequest synchronously inside the loop below, which then asks this same
            // manager whether updates remain.
            mUpdateAccountManager.updateAllAccounts();

            AccountUpdatedAction accountAction = new AccountUpdatedAction(true, false);
            EventBus.getDefault().post(accountAction);

            AccountController accountController = new AccountController(mContext);
            List<GBAccount> allActiveAccounts = accountController.getAllActiveAccounts();

            for(GBAccount account : allActiveAccounts){
                // credentials are null here, so an APP_TOKEN account is only requested when origin
                // is "ORIGIN_SIGNUP"; otherwise it gets the token card.
                updateAccount(account, origin, null);
            }
            // With no active accounts finishUpdateRequest never runs, so the unlock must be posted
            // here; the wellness score and previous-month steps do not run in that case.
            if (allActiveAccounts.isEmpty()){
                postUnlockScreenAction();
            }
        }else{
            postUnlockScreenAction();
        }
    }

    /**
     * Marks the account as waiting in the manager, then posts the account so a subscriber can ask
     * for the token. A later updateAccount call with non-null credentials takes the request path
     * instead.
     */
    private void postShowTokenCardNeededAction(GBAccount account) {
        mUpdateAccountManager.waitForTokenInput(account.getAid());

        DashboardTokenNeededAction action = new DashboardTokenNeededAction(account);
        EventBus.getDefault().post(action);
    }

    /**
     * An account with an error is finished without a request. Otherwise a request is made unless
     * the account is APP_TOKEN, credentials are null and origin is not "ORIGIN_SIGNUP". Example:
     * APP_TOKEN, null credentials, origin "ORIGIN_LOGIN" shows the token card; the same account
     * with origin "ORIGIN_SIGNUP" is requested. The equals call is written on the literal, so a
     * null origin is handled.
     */
    public void updateAccount(GBAccount account, String origin, Map<String, String> credentials ){
        if(account.hasError()){
            finishUpdateRequest(account, origin);
        }else{
            if(!account.getConnectionTypeDecrypted().equals(AccountConnectionType.APP_TOKEN.getType())
                    || credentials != null || "ORIGIN_SIGNUP".equals(origin)) {
                requestUpdateAccount(account, origin, credentials);
            }else{
                postShowTokenCardNeededAction(account);
            }
        }
    }

    /**
     * Exactly one ConnectionURLAction is posted per call. It carries the URL on success; on
     * failure the no-argument form is posted, so subscribers hear back either way.
     */
    public void getFixAccountConnectionURL(GBAccount accountToFix){
        if (!mSpiceManager.isStarted()) mSpiceManager.start(mContext);
        ConnectionAPIClient connectionAPIClient = new ConnectionAPIClient(mContext);
        connectionAPIClient.getConnectionURL(accountToFix, mSpiceManager, new GBRequestListener<ConnectionResponse>() {
            @Override
            public void onRequestSuccess(ConnectionResponse response, long requestStartDateTime) {
                ConnectionURLAction connectionURLAction = new ConnectionURLAction(response.getUrl());
                EventBus.getDefault().post(connectionURLAction);
            }

            @Override
            public void onRequestFailure(SpiceException spiceException, long requestStartDateTime) {
                ConnectionURLAction connectionURLAction = new ConnectionURLAction();
                EventBus.getDefault().post(connectionURLAction);
            }
        });
    }

    /**
     * Only posts the event; this class keeps no counter.
     */
    public void incrementDashboardViewCount(){
        DashboardViewedAction dashboardViewedAction = new DashboardViewedAction();
        EventBus.getDefault().post(dashboardViewedAction);
    }

    //region Private functions
    private void requestUpdateAccount(final GBAccount gbAccount, final String origin, Map<String, String> params) {

        if (!mSpiceManager.isStarted()) mSpiceManager.start(mContext);

        // Failure and success both go to finishUpdateRequest, so every started account is counted
        // as finished and the last-account chain still runs. The returned Account is not read
        // here.
        AccountAPIClient accountAPIClient = new AccountAPIClient(mContext);
        accountAPIClient.updateAccount(
            mSpiceManager,
            gbAccount.getAid(),
            params,
            new RequestListener<Account>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                   finishUpdateRequest(gbAccount, origin);
                }

                @Override
                public void onRequestSuccess(Account account) {
                    finishUpdateRequest(gbAccount, origin);
                }
            });
    }

    /**
     * lastAccount becomes true once the manager reports nothing updating after this aid is
     * finished. Example with two accounts: the first finish posts (true, false); the second posts
     * (true, true) and starts the follow-up chain.
     */
    private void finishUpdateRequest(GBAccount account, String origin){

        UpdateAccountManager updateAccountManager = UpdateAccountManager.getInstance(mContext);
        updateAccountManager.finishUpdate(account.getAid());
        boolean lastAccount = false;
        if(!updateAccountManager.isUpdatingAccounts()){
            lastAccount = true;
        }

        AccountUpdatedAction accountAction = new AccountUpdatedAction(true, lastAccount);
        EventBus.getDefault().post(accountAction);

        if (lastAccount){
            requestWellnessScore();
            postUnlockScreenAction();
            // origin is passed as the navigation origin for the last-month decision. The fetch it
            // may start uses "ORIGIN_IN_APP".
            requestPreviousMonthRawData(origin);
        }
    }

    private void requestRawData(final int monthNumber, final String origin){

        if (!mSpiceManager.isStarted()) mSpiceManager.start(mContext);

        final RawDataController rawDataController = new RawDataController(mContext);
        // A local record is inserted before the fetch. Its id comes back as id in both callbacks
        // and is used to store the finish time and outcome. shouldRequestRawData reads this record
        // on the next refreshDashboard.
        final long rawDataId = rawDataController.insert(monthNumber);
         mRawDataAPIClient.getRawData(mSpiceManager, monthNumber, rawDataId, new GBRequestListener<RawData>() {
             @Override
             public void onRequestSuccess(RawData rawData, long id) {
                 // Accounts are updated even when rawData is null. For a past month, as from
                 // requestPreviousMonthRawData, updateAllAccounts only unlocks the screen, so the
                 // chain does not loop back into another previous-month fetch.
                 updateAllAccounts(monthNumber, origin);
                 boolean success = rawData!=null;
                 DashboardRefreshAction refreshAction = new DashboardRefreshAction(success, monthNumber, origin);
                 EventBus.getDefault().post(refreshAction);
                 rawDataController.update(id, new Date(), success);
             }

             @Override
             public void onRequestFailure(SpiceException spiceException, long id) {
                 DashboardRefreshAction refreshAction = new DashboardRefreshAction(false, monthNumber, origin);
                 EventBus.getDefault().post(refreshAction);
                 // No account update runs on failure, so finishUpdateRequest will not unlock the
                 // screen; the unlock is posted here.
                 postUnlockScreenAction();
                 rawDataController.update(id, new Date(), false);
             }
         });
    }

    /**
     * On failure nothing is posted and the marketplace is not requested. On success the
     * marketplace request follows.
     */
    private void requestWellnessScore(){
        if (!mSpiceManager.isStarted()) mSpiceManager.start(mContext);

        WellnessScoreAPIClient wellnessScoreAPIClient = new WellnessScoreAPIClient(mContext);
        wellnessScoreAPIClient.wellnessScore(mSpiceManager, new RequestListener<WellnessScore>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                //Nothing happens here.
            }

            @Override
            public void onRequestSuccess(WellnessScore wellnessScore) {
                WellnessScoreUpdatedAction wellnessScoreUpdatedAction = new WellnessScoreUpdatedAction();
                EventBus.getDefault().post(wellnessScoreUpdatedAction);
                // UnlockScreenAction can be posted several times in one refresh: by
                // finishUpdateRequest, here and after the marketplace response.
                postUnlockScreenAction();
                requestMarketplace();
            }
        });
    }

    private void requestMarketplace() {
        if (!mSpiceManager.isStarted()) mSpiceManager.start(mContext);

        MarketplaceAPIClient marketplaceAPIClient = new MarketplaceAPIClient(mContext);
        marketplaceAPIClient.requestMarkeplaceInfo(mSpiceManager, new RequestListener<Marketplace>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
            }

            @Override
            public void onRequestSuccess(Marketplace marketplace) {
                MarketplaceUpdateAction marketplaceUpdateAction = new MarketplaceUpdateAction();
                EventBus.getDefault().post(marketplaceUpdateAction);
                postUnlockScreenAction();
            }
        });
    }

    /**
     * A fetch is needed only when no record exists for the month or its status equals the ordinal
     * of GBRawDataStatusFail. Any other status value skips the fetch.
     */
    private boolean shouldRequestRawData(int monthNumber){
        RawDataController rawDataController = new RawDataController(mContext);
        GBRawData rawData = rawDataController.get(monthNumber);

        return rawData == null || rawData.getStatus().equals(RawDataStatus.GBRawDataStatusFail.ordinal());
    }

    private void postUnlockScreenAction(){
        UnlockScreenAction action = new UnlockScreenAction();
        EventBus.getDefault().post(action);
    }

    /**
     * Dismissal is checked for selectedMonth - 1. The result is true when that card was not
     * dismissed and either the login rule or the signup rule holds.
     */
    private boolean shouldLoadLastMonth(int selectedMonth, String navigationOrigin){
        SettingsController settingsController = new SettingsController(mContext);
        boolean cardDismissedByUser = settingsController.isPreviousMonthDismissed(selectedMonth - 1);
        boolean loginFewTransactions = isLoginUserWithFewTransactions(navigationOrigin);
        boolean signupFewTransactions = isSignupUserWithFewTransactions(navigationOrigin);
        return !cardDismissedByUser && (loginFewTransactions || signupFewTransactions);
    }

    /**
     * Compares the current time with day 6 at midnight in the default time zone. On the 5th at
     * 23:59 it returns true; on the 6th at 00:00 it returns false.
     */
    private boolean isMonthStarting(){
        Date limitDate = getLimitDatetoShowLastMonth();
        return (new Date()).compareTo(limitDate) < 0;
    }

    // User logged in > before the 6th day of the month > User has no transactions in the current month
    private boolean isLoginUserWithFewTransactions(String navigationOrigin){
        TransactionController transactionController = new TransactionController(mContext);
        boolean hasTransactions = transactionController.hasTransactionsForMonth(Commons.getServerMonthNumber(Calendar.getInstance()));
        // A null origin counts as opening after login, and also as opening after sign-up in the
        // next method.
        boolean openAppAfterLogin = navigationOrigin == null || (navigationOrigin.equals("ORIGIN_LOGIN"));
        return openAppAfterLogin && !hasTransactions && isMonthStarting();
    }

    //User signUp on app > User has an automatic account > User has less than 10 transactions of the current month
    private boolean isSignupUserWithFewTransactions(String navigationOrigin){
        boolean signupFewTransactions = false;
        boolean openAppAfterSignUp = navigationOrigin == null || (navigationOrigin.equals("ORIGIN_SIGNUP"));
        if (openAppAfterSignUp){
            AccountController accountController = new AccountController(mContext);
            TransactionController transactionController = new TransactionController(mContext);
            // The count is strict: 9 transactions qualify and 10 do not.
            boolean hasFewTransactions = transactionController.getTransactionCountByMonth(Commons.getServerMonthNumber(Calendar.getInstance())) < 10;
            boolean hasAutomaticAccount = accountController.hasAutomaticAccount();
            signupFewTransactions = hasFewTransactions && hasAutomaticAccount;
        }
        return signupFewTransactions;
    }

    /**
     * The month is decremented only when shouldLoadLastMonth agrees; otherwise nothing is
     * requested.
     */
    private void requestPreviousMonthRawData(String navigationOrigin){
        int monthNumber = Commons.getServerMonthNumber();
        if (shouldLoadLastMonth(monthNumber, navigationOrigin)){
            monthNumber--;
            requestRawData(monthNumber, "ORIGIN_IN_APP");
        }
    }

    /**
     * Uses Calendar.getInstance, so it works in the current month and the default time zone. Hour,
     * minute, second and millisecond are set to their actual minimums.
     */
    private static Date getLimitDatetoShowLastMonth(){
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, LAST_DAY_TO_SEE_LAST_MONTH);
        cal.set(Calendar.HOUR_OF_DAY, cal.getActualMinimum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getActualMinimum(Calendar.MINUTE));
        cal.set(Calendar.SECOND, cal.getActualMinimum(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, cal.getActualMinimum(Calendar.MILLISECOND));

        return cal.getTime();
    }

    /**
     * "ORIGIN_SIGNUP" shows the new-user loader text. "ORIGIN_LOGIN", or a cache still being
     * built, shows the regular loader. Any other origin posts no lock. Both locks are posted as
     * not dismissable.
     */
    private void lockScreenIfNecessary(String origin){
        if(origin.equals("ORIGIN_SIGNUP")){
            LockScreenAction lockScreenAction = new LockScreenAction(false, mContext.getResources().getString(R.string.loader_new_user));
            EventBus.getDefault().post(lockScreenAction);
        }else if(origin.equals("ORIGIN_LOGIN") || isUpdatingCache()){
            LockScreenAction lockScreenAction = new LockScreenAction(false, mContext.getResources().getString(R.string.loader_user));
            EventBus.getDefault().post(lockScreenAction);
        }
    }

    /**
     * True only when the user record reports statements but no accounts are stored locally. A null
     * user gives false.
     */
    private boolean isUpdatingCache(){
        GBUser user = UserController.getInstance(mContext).getUser();
        boolean userHaveStatement = user != null ? user.getHasStatements() : false;
        AccountController accountController = new AccountController(mContext);
        List<GBAccount> accounts = accountController.getAllAccounts();
        return userHaveStatement && accounts.isEmpty();
    }
    //endregion
}
