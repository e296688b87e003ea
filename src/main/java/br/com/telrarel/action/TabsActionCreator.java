/*
 * Turns tab-screen user actions and app lifecycle calls into network requests and EventBus posts.
 * Raw data for a month is fetched when its cached row is missing or failed. Each fetch is tracked
 * by a row id that is inserted before the call and updated in the callback. A successful
 * current-month fetch starts an update of every active account, and each account's completion
 * passes through finishUpdateRequest. Once the shared UpdateAccountManager reports that no account
 * is still updating, wellness score and CPF radar requests follow, and the marketplace request
 * follows the wellness score. The class also decides whether to offer previous-month navigation,
 * using the transaction count, the day of the month and a stored dismissal flag.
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
import br.com.telrarel.gen.GBAccount;
import br.com.telrarel.gen.GBRawData;
import br.com.telrarel.model.GBDefines;
import br.com.telrarel.service.UpdateAccountManager;
import br.com.telrarel.service.api.AccountAPIClient;
import br.com.telrarel.service.api.MarketplaceAPIClient;
import br.com.telrarel.service.api.RadarCPFAPIClient;
import br.com.telrarel.service.api.RawDataAPIClient;
import br.com.telrarel.service.api.WellnessScoreAPIClient;
import br.com.telrarel.service.api.beans.RadarCPFResponse;
import br.com.telrarel.util.AccountConnectionType;
import br.com.telrarel.util.BadgeManager;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.GBRequestListener;
import br.com.telrarel.util.RawDataStatus;
import br.com.telrarel.util.filter.TransactionsFilter;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TabsActionCreator {
	/**
	 * Day-of-month boundary: until the last millisecond of this day, the month counts as just
	 * starting (see getLimitDatetoShowLastMonth).
	 */
	private static final int LAST_DAY_TO_SEE_PREVIOUS_MONTH = 10;

	private Context mContext;
	/**
	 * Shared by every request here; methods that send requests start it first if it is not already
	 * running.
	 */
	private SpiceManager mSpiceManager;
	private RawDataAPIClient mRawDataAPIClient;
	/**
	 * Tracks which account ids are being updated or are waiting for a token; finishUpdateRequest
	 * queries it to tell when every update is done.
	 */
	private UpdateAccountManager mUpdateAccountManager;

	public TabsActionCreator(Context context, SpiceManager spiceManager) {
		mContext = context;
		mSpiceManager = spiceManager;
		mRawDataAPIClient = RawDataAPIClient.getInstance(context);
		mUpdateAccountManager = UpdateAccountManager.getInstance(mContext);
	}

	/**
	 * If a row exists whose status is not the failure value, no request is sent and subscribers
	 * get a successful RawDataUpdatedAction straight away.
	 */
	public void updateRawData(int monthNumber) {
		if (shouldRequestRawData(monthNumber)) {
			requestRawData(monthNumber);
		} else {
			RawDataUpdatedAction rawDataUpdatedAction = new RawDataUpdatedAction(true, monthNumber);
			EventBus.getDefault().post(rawDataUpdatedAction);
		}
	}

	/**
	 * Unlike updateRawData, this always sends a request and ignores any cached row.
	 */
	public void updateRawDataOnUserInteraction(int monthNumber) {
		requestRawData(monthNumber);
	}

	/**
	 * Makes the same unconditional request as updateRawDataOnUserInteraction.
	 */
	public void updateRawDataOnAppStarted(int monthNumber) {
		requestRawData(monthNumber);
	}

	/**
	 * Any request is started before the action is posted, and the action's flag records whether
	 * one was started for this month.
	 */
	public void selectMonth(int monthNumber) {
		OnMonthSelectAction action = new OnMonthSelectAction(monthNumber);
		if (shouldRequestRawData(monthNumber)) {
			action.setRawDataRequested(true);
			requestRawData(monthNumber);
		}
		EventBus.getDefault().post(action);
	}

	/**
	 * True when no row is stored for the month or when the row's status equals the ordinal of
	 * GBRawDataStatusFail, because the status is stored as that enum's ordinal.
	 */
	private boolean shouldRequestRawData(int monthNumber) {
		RawDataController rawDataController = new RawDataController(mContext);
		GBRawData rawData = rawDataController.get(monthNumber);
		return rawData == null || rawData.getStatus().equals(RawDataStatus.GBRawDataStatusFail.ordinal());
	}

	/**
	 * Inserts the tracking row first so its id can be passed to the API client and handed back to
	 * the listener.
	 */
	private void requestRawData(final int monthNumber) {
		if (!mSpiceManager.isStarted()) {
			mSpiceManager.start(mContext);
		}

		final RawDataController rawDataController = new RawDataController(mContext);
		long rawDataId = rawDataController.insert(monthNumber);

		// Hides any token card and announces the start of the request before the network call goes
		// out.
		EventBus.getDefault().post(new HideCardTokenAction());
		EventBus.getDefault().post(new RawDataRequestStartedAction(monthNumber));

		requestRawData(monthNumber, rawDataController, rawDataId);
	}

	/**
	 * Used by the month request and by requestRawDataForLastMonth; the caller must already have
	 * inserted the row whose id is passed in.
	 */
	private void requestRawData(final int monthNumber, final RawDataController rawDataController,
			long rawDataId) {
		mRawDataAPIClient.getRawData(mSpiceManager, monthNumber, rawDataId,
				new GBRequestListener<RawData>() {

					@Override
					public void onRequestFailure(SpiceException spiceException, long rawDataId) {
						// Stores the attempt time and a failure mark, so shouldRequestRawData will
						// request this month again next time.
						rawDataController.update(rawDataId, new Date(), false);

						RawDataUpdatedAction rawDataUpdatedAction = new RawDataUpdatedAction(false,
								monthNumber);
						EventBus.getDefault().post(rawDataUpdatedAction);

						// No account update follows a failure, so the unlock is posted here.
						postUnlockScreenAction();
					}

					@Override
					public void onRequestSuccess(RawData rawData, long rawDataId) {
						// Runs before the row is marked; it does nothing unless monthNumber is the
						// current server month, so a last-month fetch from
						// requestRawDataForLastMonth does not start another round of account
						// updates.
						updateAllAccounts(monthNumber);

						// A null body still counts as a successful request; only the event's data
						// flag reports that it was empty.
						boolean hasData = rawData != null;
						rawDataController.update(rawDataId, new Date(), true);

						RawDataUpdatedAction rawDataUpdatedAction = new RawDataUpdatedAction(hasData,
								monthNumber);
						EventBus.getDefault().post(rawDataUpdatedAction);
					}

				});
	}

	/**
	 * Registers the account with the manager before sending, so isUpdatingAccounts stays true
	 * until finishUpdateRequest removes it, whether the call succeeds or fails.
	 */
	private void requestUpdateAccount(final GBAccount gbAccount,
			final Map<String, String> tokenParams, final boolean shouldRequestLastMonth) {
		if (!mSpiceManager.isStarted()) {
			mSpiceManager.start(mContext);
		}

		UpdateAccountManager.getInstance(mContext).updateAccount(gbAccount.getAid());

		// The second argument is the all-accounts-updated flag, posted as false while this request
		// is outstanding.
		EventBus.getDefault().post(new AccountUpdatedAction(true, false));
		EventBus.getDefault().post(new HideCardTokenAction());

		AccountAPIClient accountAPIClient = new AccountAPIClient(mContext);
		accountAPIClient.updateAccount(mSpiceManager, gbAccount.getAid(), tokenParams,
				new RequestListener<Account>() {

					@Override
					public void onRequestFailure(SpiceException spiceException) {
						finishUpdateRequest(gbAccount, shouldRequestLastMonth);
					}

					@Override
					public void onRequestSuccess(Account account) {
						finishUpdateRequest(gbAccount, shouldRequestLastMonth);

						// Only a token-driven update, one with non-null params, gets this extra
						// event.
						if (tokenParams != null) {
							EventBus.getDefault().post(new AccountUpdatedUsingTokenAction(gbAccount));
						}
					}

				});
	}

	/**
	 * Example: with the server month at 5, a call with 5 updates every active account with
	 * last-month fetching turned on, while a call with 4 does nothing. With no active accounts, no
	 * account reaches finishUpdateRequest, so the follow-up requests are not sent from this path.
	 */
	public void updateAllAccounts(int monthNumber) {
		int currentMonth = Commons.getServerMonthNumber();
		if (monthNumber == currentMonth) {
			mUpdateAccountManager.updateAllAccounts();

			AccountUpdatedAction accountAction = new AccountUpdatedAction(true, false);
			EventBus.getDefault().post(accountAction);

			AccountController accountController = new AccountController(mContext);
			List<GBAccount> allActiveAccounts = accountController.getAllActiveAccounts();

			for (GBAccount account : allActiveAccounts) {
				// Null params send APP_TOKEN accounts to the token card instead of a request; true
				// asks for last month's raw data once every account has finished.
				updateAccount(account, null, true);
			}
		}
	}

	/**
	 * Puts the account into the manager's waiting-for-token state and asks the dashboard for a
	 * token; nothing is sent until updateAccount is called again with params.
	 */
	private void postShowTokenCardNeededAction(GBAccount account) {
		mUpdateAccountManager.waitForTokenInput(account.getAid());
		EventBus.getDefault().post(new DashboardTokenNeededAction(account));
	}

	/**
	 * Branches the same way as the three-argument overload, with shouldRequestLastMonth set to
	 * false.
	 */
	public void updateAccount(GBAccount account, Map<String, String> params) {
		if (account.hasError()) {
			finishUpdateRequest(account, false);
		} else if (account.getConnectionTypeDecrypted().equals(AccountConnectionType.APP_TOKEN.getType())
				&& params == null) {
			postShowTokenCardNeededAction(account);
		} else {
			requestUpdateAccount(account, params, false);
		}
	}

	/**
	 * An account already in error is finished at once without a request; an APP_TOKEN account with
	 * no params waits for a token; any other account is sent to the server.
	 */
	public void updateAccount(GBAccount account, Map<String, String> params, boolean shouldRequestLastMonth) {
		if (account.hasError()) {
			finishUpdateRequest(account, shouldRequestLastMonth);
		} else if (account.getConnectionTypeDecrypted().equals(AccountConnectionType.APP_TOKEN.getType())
				&& params == null) {
			postShowTokenCardNeededAction(account);
		} else {
			requestUpdateAccount(account, params, shouldRequestLastMonth);
		}
	}

	/**
	 * Called once per account on either outcome; the follow-ups run only on the call that leaves
	 * no account updating. Example: with three accounts being updated, the first two calls post
	 * AccountUpdatedAction(true, false), and the third posts (true, true) and triggers the
	 * follow-ups.
	 */
	private void finishUpdateRequest(GBAccount account, boolean shouldRequestLastMonth) {
		UpdateAccountManager updateAccountManager = UpdateAccountManager.getInstance(mContext);
		updateAccountManager.finishUpdate(account.getAid());

		boolean allAccountsUpdated = !updateAccountManager.isUpdatingAccounts();
		AccountUpdatedAction accountAction = new AccountUpdatedAction(true, allAccountsUpdated);
		EventBus.getDefault().post(accountAction);

		if (allAccountsUpdated) {
			// The marketplace is requested only from the wellness score success callback, so it
			// depends on this call succeeding.
			requestWellnessScore();
			requestRadarCPF();

			postAccountsUpdateFinishedAction();
			postUnlockScreenAction();

			if (shouldRequestLastMonth) {
				requestRawDataForLastMonth();
			}
		}
	}

	/**
	 * Inserts a tracking row for the previous server month and fetches it without the start and
	 * hide-card events that the one-argument requestRawData posts.
	 */
	private void requestRawDataForLastMonth() {
		RawDataController rawDataController = new RawDataController(mContext);
		int lastMonth = Commons.getServerMonthNumber() - 1;
		long lastMonthRawDataId = rawDataController.insert(lastMonth);

		requestRawData(lastMonth, rawDataController, lastMonthRawDataId);
	}

	private void postAccountsUpdateFinishedAction() {
		EventBus.getDefault().post(new AccountsUpdateFinishedAction());
	}

	/**
	 * Failures are ignored; only a success refreshes the badges.
	 */
	private void requestRadarCPF() {
		RadarCPFAPIClient radarCPFAPIClient = new RadarCPFAPIClient(mContext);
		radarCPFAPIClient.requestCPFInfo(mSpiceManager, new RequestListener<RadarCPFResponse>() {

			@Override
			public void onRequestFailure(SpiceException spiceException) {
			}

			@Override
			public void onRequestSuccess(RadarCPFResponse radarCPF) {
				updateBadges();
			}

		});
	}

	/**
	 * On success this notifies subscribers, unlocks the screen and chains the marketplace request;
	 * a failure is silent and skips the marketplace request.
	 */
	private void requestWellnessScore() {
		WellnessScoreAPIClient wellnessScoreAPIClient = new WellnessScoreAPIClient(mContext);
		wellnessScoreAPIClient.wellnessScore(mSpiceManager, new RequestListener<WellnessScore>() {

			@Override
			public void onRequestFailure(SpiceException spiceException) {
			}

			@Override
			public void onRequestSuccess(WellnessScore wellnessScore) {
				WellnessScoreUpdatedAction wellnessScoreUpdatedAction;
				wellnessScoreUpdatedAction = new WellnessScoreUpdatedAction();
				EventBus.getDefault().post(wellnessScoreUpdatedAction);

				postUnlockScreenAction();
				requestMarketplace();
			}

		});
	}

	/**
	 * Success notifies subscribers and unlocks the screen; failures are ignored.
	 */
	private void requestMarketplace() {
		if (!mSpiceManager.isStarted()) {
			mSpiceManager.start(mContext);
		}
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
	 * Stores the dismissal keyed by the previous server month, which shouldLoadLastMonth reads
	 * back as selectedMonth - 1.
	 */
	public void onPreviousMonthDialogDismissed() {
		final int previousMonth = Commons.getServerMonthNumber() - 1;
		SettingsController settingsController = new SettingsController(mContext);
		settingsController.setPreviousMonthDismissed(true, previousMonth);
	}

	/**
	 * @param origin
	 *            how the user navigated to the current month, e.g. ORIGIN_APP_OPENED,
	 *            ORIGIN_LOGIN or ORIGIN_SIGNUP
	 */
	private boolean shouldLoadLastMonth(int selectedMonth, String origin) {
		// Only users with an automatic account are offered the previous month.
		AccountController accountController = new AccountController(mContext);
		if (accountController.hasAutomaticAccount()) {

			SettingsController settingsController = new SettingsController(mContext);
			boolean previousMonthDismissed = settingsController.isPreviousMonthDismissed(selectedMonth - 1);

			boolean loginFewTransactions = isLoginUserWithFewTransactions(origin);
			boolean signupFewTransactions = isSignupUserWithFewTransactions(origin);

			// Example: an automatic-account user who logs in on day 3 with no current-month
			// transactions and no stored dismissal gets true.
			return !previousMonthDismissed && (loginFewTransactions || signupFewTransactions);

		}
		return false;
	}

	/**
	 * True while the current time is before the end of day LAST_DAY_TO_SEE_PREVIOUS_MONTH of this
	 * month: on day 7 it is true, and on day 11 it is false.
	 */
	private boolean isMonthStarting() {
		Date date = getLimitDatetoShowLastMonth();
		Date date2 = new Date();
		return date2.compareTo(date) < 0;
	}

	/**
	 * Login and app-open users qualify only with zero current-month transactions and only while
	 * the month is starting.
	 */
	private boolean isLoginUserWithFewTransactions(String origin) {
		TransactionController transactionController = new TransactionController(mContext);
		boolean hasTransactions = transactionController
				.hasTransactionsForMonth(Commons.getServerMonthNumber(Calendar.getInstance()));
		boolean isLoginOrAppOpened = "ORIGIN_LOGIN".equals(origin) || "ORIGIN_APP_OPENED".equals(origin);
		return isLoginOrAppOpened && !hasTransactions && isMonthStarting();
	}

	/**
	 * Signup users qualify on any day with fewer than 10 current-month transactions: 9 qualifies
	 * and 10 does not.
	 */
	private boolean isSignupUserWithFewTransactions(String origin) {
		boolean isSignup = "ORIGIN_SIGNUP".equals(origin);
		if (isSignup) {
			AccountController accountController = new AccountController(mContext);
			TransactionController transactionController = new TransactionController(mContext);
			boolean hasFewTransactions = transactionController
					.getTransactionCountByMonth(Commons.getServerMonthNumber(Calendar.getInstance())) < 10L;
			boolean hasAutomaticAccount = accountController.hasAutomaticAccount();
			return hasAutomaticAccount && hasFewTransactions;
		}
		return false;
	}

	/**
	 * Only the current server month can show the dialog. The login path already requires
	 * isMonthStarting, so it always gets the month-starting message; a signup after day 10 gets
	 * the default message.
	 */
	public void tryShowDialogPreviousMonthNavigation(int selectedMonth, String navigationOrigin) {
		int monthNumber = Commons.getServerMonthNumber();
		if (monthNumber == selectedMonth && shouldLoadLastMonth(monthNumber, navigationOrigin)) {
			String message = mContext.getString(R.string.no_transactions_user_message);
			if (isMonthStarting()) {
				message = mContext.getString(R.string.no_transactions_user_message_month_starting);
			}
			EventBus.getDefault().post(new ShowDialogPreviousMonthNavigationAction(monthNumber, message));
		}
	}

	/**
	 * Builds the last millisecond of day 10 of the current month in the default time zone, taking
	 * the hour, minute, second and millisecond maxima from the calendar (23, 59, 59 and 999 for a
	 * Gregorian calendar).
	 */
	private Date getLimitDatetoShowLastMonth() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, LAST_DAY_TO_SEE_PREVIOUS_MONTH);
		cal.set(Calendar.HOUR_OF_DAY, Calendar.getInstance().getActualMaximum(Calendar.HOUR_OF_DAY));
		cal.set(Calendar.SECOND, Calendar.getInstance().getActualMaximum(Calendar.SECOND));
		cal.set(Calendar.MINUTE, Calendar.getInstance().getActualMaximum(Calendar.MINUTE));
		cal.set(Calendar.MILLISECOND, Calendar.getInstance().getActualMaximum(Calendar.MILLISECOND));
		return cal.getTime();
	}

	/**
	 * If getMostRecentUpdate throws IllegalStateException, this returns without a request.
	 * Otherwise the milliseconds since that update are compared with the limit, and when the limit
	 * is exceeded the current month is fetched unconditionally.
	 */
	public void checkIfRawDataUpdateIsNecessary() {
		AccountController accountController = new AccountController(mContext);
		Date now = new Date();
		Date lastUpdated;

		try {
			lastUpdated = accountController.getMostRecentUpdate();
		} catch (IllegalStateException e) {
			return;
		}

		long timeSinceLastUpdate = now.getTime() - lastUpdated.getTime();
		if (timeSinceLastUpdate > GBDefines.RAW_DATA_REQUEST_TIME_LIMIT) {
			int currentMonth = Commons.getServerMonthNumber();
			updateRawDataOnUserInteraction(currentMonth);
		}
	}

	/**
	 * Subscribers are told to refresh before any raw data request starts.
	 */
	public void updateTabs() {
		EventBus.getDefault().post(new UpdateTabsAction());
		checkIfRawDataUpdateIsNecessary();
	}

	/**
	 * Recomputes the badges, clears the push-notification value and only then refreshes, so the
	 * refresh sees the cleared value.
	 */
	public void updateBadges() {
		BadgeManager.getInstance(mContext).updateBadges();
		BadgeManager.getInstance(mContext).clearBadgeValue(BadgeManager.BadgeType.PUSH_NOTIFICATION);
		BadgeManager.getInstance(mContext).refresh();
	}

	private void postUnlockScreenAction() {
		EventBus.getDefault().post(new UnlockScreenAction());
	}

	/**
	 * Fetches last month only when hasRawDataForMonth is false, so an app start with that month
	 * already stored sends nothing.
	 */
	public void updateRawDataForLastMonthOnAppStarted() {
		RawDataController rawDataController = new RawDataController(mContext);
		int lastMonth = Commons.getServerMonthNumber() - 1;

		if (!rawDataController.hasRawDataForMonth(lastMonth)) {
			requestRawDataForLastMonth();
		}
	}

	/**
	 * Posts a filter that holds only the search text; its other fields keep the defaults of a new
	 * TransactionsFilter.
	 */
	public void filterTransactions(String text) {
		TransactionsFilter transactionsFilter = new TransactionsFilter();
		transactionsFilter.setSearchText(text);
		EventBus.getDefault().post(new ApplyTransactionsFilterAction(transactionsFilter));
	}
}
