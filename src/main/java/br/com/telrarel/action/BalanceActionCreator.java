/*
 * Turns user requests about accounts and statements into network calls through a shared
 * SpiceManager, and reports every step by posting events on the default EventBus. An account
 * refresh takes one of three paths: paused accounts get a not-available event, APP_TOKEN accounts
 * are handed off with UpdateAccountWithTokenRequested, and the rest are registered with
 * UpdateAccountManager and sent to the API, with a wellness score request once no updates remain.
 * Statement pause, resume and delete lock the screen before the request and unlock it in each
 * callback, then ask for fresh raw data for the server month. Repairing a connection spans
 * fixAccount, then verifyAccountConnection or notifyFailToFixAccount, which release the lock
 * fixAccount takes.
 */
package br.com.telrarel.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import br.com.telrarel.R;
import br.com.telrarel.activity.BankListActivity;
import br.com.telrarel.cache.Account;
import br.com.telrarel.cache.WellnessScore;
import br.com.telrarel.controller.AccountController;
import br.com.telrarel.controller.BankController;
import br.com.telrarel.controller.StatementController;
import br.com.telrarel.gen.GBAccount;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.model.GBDefines;
import br.com.telrarel.service.UpdateAccountManager;
import br.com.telrarel.service.api.AccountAPIClient;
import br.com.telrarel.service.api.ConnectionAPIClient;
import br.com.telrarel.service.api.StatementsAPIClient;
import br.com.telrarel.service.api.WellnessScoreAPIClient;
import br.com.telrarel.service.api.beans.AccountResponse;
import br.com.telrarel.service.api.beans.BasicResponse;
import br.com.telrarel.service.api.beans.ConnectionResponse;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.AccountConnectionType;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.GBRequestListener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BalanceActionCreator {
    private Context mContext;
    private SpiceManager mSpiceManager;
    /**
     * Built once in the constructor and shared by the resume, pause and delete statement calls.
     */
    private StatementsAPIClient mStatementsAPIClient;

    public BalanceActionCreator(Context context, SpiceManager spiceManager) {
        mContext = context;
        mSpiceManager = spiceManager;
        mStatementsAPIClient = new StatementsAPIClient(mContext);
    }

    /**
     * The local lookup result is dereferenced at once, so accountId must resolve to an account
     * known to AccountController; the decrypted connection type must also be non-null for the
     * equals call.
     */
    public void updateAccount(Long accountId) {
        final AccountController accountController = new AccountController(mContext);
        final GBAccount account = accountController.getAccountById(accountId);

        // Checked first, so an account that is both paused and token-based gets the paused
        // message, not a token request.
        if (account.hasAllStatementPaused()) {
            AccountUpdateNotAvailableEvent notAvailableEvent = new AccountUpdateNotAvailableEvent(mContext.getString(R.string.paused_account_message));
            EventBus.getDefault().post(notAvailableEvent);
        } else if (account.getConnectionTypeDecrypted().equals(AccountConnectionType.APP_TOKEN.getType())) {
            EventBus.getDefault().post(new UpdateAccountWithTokenRequested(account));
        } else {
            final AccountAPIClient accountAPIClient = new AccountAPIClient(mContext);
            UpdateAccountManager manager = UpdateAccountManager.getInstance(mContext);
            // The id is registered before isUpdatingAccounts is read, so the flag below reflects
            // the pending set including this account.
            manager.updateAccount(accountId);

            boolean wasLastAccount = !manager.isUpdatingAccounts();

            // Posted before the request starts so listeners can show progress; finishUpdateRequest
            // posts the same event type again when the request ends.
            AccountUpdatedAction accountAction = new AccountUpdatedAction(true, wasLastAccount);
            EventBus.getDefault().post(accountAction);

            // Both outcomes call finishUpdateRequest, so the account is released from
            // UpdateAccountManager whether or not the request succeeded; the returned Account is
            // not used here.
            accountAPIClient.updateAccount(mSpiceManager, accountId, new RequestListener<Account>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    finishUpdateRequest(accountId);
                }

                @Override
                public void onRequestSuccess(Account account) {
                    finishUpdateRequest(accountId);
                }
            });
        }
    }

    /**
     * Releases the account, posts an AccountUpdatedAction saying whether any update is still
     * pending, and requests the wellness score only when none is. Example: with two accounts
     * updating, if the manager still reports an update after the first completes, that call posts
     * wasLastAccount false and skips the score; the second posts true and calls
     * requestWellnessScore.
     */
    private void finishUpdateRequest(Long accountId) {
        UpdateAccountManager manager = UpdateAccountManager.getInstance(mContext);
        manager.finishUpdate(accountId);

        boolean wasLastAccount = !manager.isUpdatingAccounts();

        AccountUpdatedAction accountAction = new AccountUpdatedAction(true, wasLastAccount);
        EventBus.getDefault().post(accountAction);

        if (wasLastAccount) {
            requestWellnessScore();
        }
    }

    private void requestWellnessScore() {
        // The request below needs a started manager, so it is started here if it is not running.
        if (!mSpiceManager.isStarted()) {
            mSpiceManager.start(mContext);
        }

        WellnessScoreAPIClient wellnessScoreAPIClient = new WellnessScoreAPIClient(mContext);

        wellnessScoreAPIClient.wellnessScore(mSpiceManager, new RequestListener<WellnessScore>() {
            // Failures are dropped: no event is posted and nothing is retried.
            @Override
            public void onRequestFailure(SpiceException spiceException) {
            }

            @Override
            public void onRequestSuccess(WellnessScore wellnessScore) {
                // The event has no payload; the WellnessScore result is not passed on to
                // subscribers.
                WellnessScoreUpdatedAction wellnessScoreUpdatedAction = new WellnessScoreUpdatedAction();
                EventBus.getDefault().post(wellnessScoreUpdatedAction);
            }
        });
    }


    /**
     * Sends status value 1 for the statement, where pauseStatement sends 0; on success the local
     * model is left as it is and only a RawDataRequestedEvent for the server month is posted. Its
     * messages are fixed text rather than string resources.
     */
    public void resumeStatement(GBStatement model) {

        // The lock is posted before the request is sent, and every callback branch below posts
        // UnlockScreenAction first, so the screen is released whatever the outcome.
        EventBus.getDefault().post(new LockScreenAction(false, mContext.getString(R.string.wait)));

        RequestListener<BasicResponse> callback = new RequestListener<BasicResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                EventBus.getDefault().post(new UnlockScreenAction());
                Commons.showBasicNoTitle(mContext, "Erro, conta não retomada", null);
            }

            @Override
            public void onRequestSuccess(BasicResponse basicResponse) {

                // Unlock comes before the success check, so a server-reported error also releases
                // the screen.
                EventBus.getDefault().post(new UnlockScreenAction());

                if (basicResponse.isSuccess()) {
                    EventBus.getDefault().post(new RawDataRequestedEvent(Commons.getServerMonthNumber()));
                    Commons.showBasicNoTitle(mContext, "Conta retomada com sucesso!", null);
                } else {
                    Commons.showBasicNoTitle(mContext, basicResponse.getErrorMessage(), null);
                }

            }
        };

        mStatementsAPIClient.updateStatementStatus(mSpiceManager, model, 1, callback);

    }


    /**
     * Sends status value 0; on success the local GBStatement is also set to
     * GBDefines.StatementStatusPaused and saved through StatementController before fresh data is
     * requested.
     */
    public void pauseStatement(final GBStatement model) {

        EventBus.getDefault().post(new LockScreenAction(false, mContext.getString(R.string.wait)));

        RequestListener<BasicResponse> callback = new RequestListener<BasicResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                EventBus.getDefault().post(new UnlockScreenAction());
                Commons.showBasicNoTitle(mContext, mContext.getString(R.string.error_doesnt_paused_account), null);
            }

            @Override
            public void onRequestSuccess(BasicResponse basicResponse) {

                EventBus.getDefault().post(new UnlockScreenAction());

                if (basicResponse.isSuccess()) {
                    // The model changes only after the server confirms, so a failed or rejected
                    // request leaves the local status as it was.
                    model.setStatus(GBDefines.StatementStatusPaused);
                    StatementController statementController = new StatementController(mContext);
                    statementController.update(model);

                    EventBus.getDefault().post(new RawDataRequestedEvent(Commons.getServerMonthNumber()));

                } else {
                    Commons.showBasicNoTitle(mContext, basicResponse.getErrorMessage(), null);
                }

            }
        };

        mStatementsAPIClient.updateStatementStatus(mSpiceManager, model, 0, callback);
    }


    /**
     * Deletes the statement on the server with the screen locked. On any response that arrives,
     * the delete is logged to Analytics and connected bank ids are sent to Mixpanel before the
     * body's success flag is checked, so both run even when the server rejects the delete.
     */
    public void deleteStatement(final GBStatement model) {

        EventBus.getDefault().post(new LockScreenAction(false, mContext.getString(R.string.wait)));

        mStatementsAPIClient.deleteSingleStatement(mSpiceManager, model, new RequestListener<BasicResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                EventBus.getDefault().post(new UnlockScreenAction());
                showErrorMessage(mContext.getString(R.string.delete_statement_error_message));
            }

            @Override
            public void onRequestSuccess(BasicResponse basicResponse) {

                Analytics.getSharedInstance(mContext).logAction("Excluiu banco", "Configurações", "Excluiu conta", null);

                EventBus.getDefault().post(new UnlockScreenAction());

                logConnectedBanks();

                if (basicResponse.isSuccess()) {
                    finishStatementDelete(model);
                } else {
                    showErrorMessage(basicResponse.getErrorMessage());
                }

            }
        });
    }

    /**
     * Falls back to the generic delete error text when the server message is null or empty, so the
     * dialog body is not left blank.
     */
    private void showErrorMessage(String errorMessage) {
        if (errorMessage == null || errorMessage.isEmpty()) {
            Commons.showBasicNoTitle(mContext, mContext.getString(R.string.delete_statement_error_message), null);
        } else {
            Commons.showBasicNoTitle(mContext, errorMessage, null);
        }
    }

    /**
     * Posts WellnessScoreUpdatedAction at once, then shows a confirmation whose OK button picks
     * the next step: with no statements in the local store it opens BankListActivity with ORIGIN
     * set to NO_ACCOUNT, otherwise it requests fresh raw data. hasStatement is read when OK is
     * pressed, not when the dialog opens.
     */
    private void finishStatementDelete(GBStatement model) {
        String name = model.getNameDecrypted();

        // For a statement named "Conta X" the dialog reads "Conta X removido com sucesso!".
        String formattedMessage = name + " removido com sucesso!";

        WellnessScoreUpdatedAction wellnessScoreUpdatedAction = new WellnessScoreUpdatedAction();
        EventBus.getDefault().post(wellnessScoreUpdatedAction);

        Commons.showBasicNoTitle(mContext, formattedMessage, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                StatementController statementController = new StatementController(mContext);

                if (statementController.hasStatement() == false) {
                    Intent intent = new Intent(mContext, BankListActivity.class);
                    intent.putExtra("ORIGIN", "NO_ACCOUNT");
                    mContext.startActivity(intent);
                } else {
                    EventBus.getDefault().post(new RawDataRequestedEvent(Commons.getServerMonthNumber()));
                }
            }
        });
    }

    /**
     * set replaces the "Bancos Conectados" property with the whole current list of ids, read after
     * the delete response arrives.
     */
    private void logConnectedBanks() {
        // Recupera a lista de bancos conectados pra logar no Mixpanel
        BankController controller = new BankController(mContext);
        List<Long> banksIds = controller.getConnectedBanksIds();

        Analytics.getSharedInstance(mContext).getMixPanel().getPeople().set("Bancos Conectados", banksIds);
    }


    /**
     * Removes the account's id from UpdateAccountManager and posts
     * CancelUpdateAccountWithTokenAction; unlike finishUpdateRequest it posts no
     * AccountUpdatedAction and requests no wellness score.
     */
    public void cancelUpdate(GBAccount account) {
        UpdateAccountManager manager = UpdateAccountManager.getInstance(mContext);
        manager.cancelUpdate(account.getAid());

        EventBus.getDefault().post(new CancelUpdateAccountWithTokenAction());
    }

    /**
     * Only posts the account and token map as UpdateAccountWithTokenEvent; no request is made in
     * this method.
     */
    public void updateWithToken(GBAccount gbAccount, Map<String, String> tokenMap) {
        EventBus.getDefault().post(new UpdateAccountWithTokenEvent(gbAccount, tokenMap));
    }

    /**
     * Locks the screen, then fetches a connection URL. Both failure paths unlock; after a
     * successful response the lock stays until notifyFailToFixAccount or
     * verifyAccountConnection's callbacks post the unlock.
     */
    public void fixAccount(Long accountId) {

        EventBus.getDefault().post(new LockScreenAction(false, "Aguarde alguns instantes."));

        AccountController accountController = new AccountController(mContext);
        // Final so the success callback can attach it to the ConnectionURLAction it posts.
        final GBAccount accountToFix = accountController.getAccountById(accountId);

        ConnectionAPIClient connectionAPIClient = new ConnectionAPIClient(mContext);

        connectionAPIClient.getConnectionURL(accountToFix, mSpiceManager, new GBRequestListener<ConnectionResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException, long id) {
                EventBus.getDefault().post(new UnlockScreenAction());
                EventBus.getDefault().post(new AccountUpdateNotAvailableEvent(mContext.getString(R.string.get_connect_url_error)));
            }

            @Override
            public void onRequestSuccess(ConnectionResponse connectionResponse, long id) {
                if (connectionResponse.isSuccess()) {
                    // The one-argument constructor already marks success, so setSuccess(true)
                    // changes nothing; the account is attached so the receiver knows which account
                    // the URL belongs to.
                    ConnectionURLAction connectionURLAction = new ConnectionURLAction(connectionResponse.getUrl());
                    connectionURLAction.setSuccess(true);
                    connectionURLAction.setGBAccount(accountToFix);
                    EventBus.getDefault().post(connectionURLAction);
                } else {
                    EventBus.getDefault().post(new UnlockScreenAction());
                    EventBus.getDefault().post(new AccountUpdateNotAvailableEvent(connectionResponse.getErrorMessage()));
                }

            }
        });

    }

    /**
     * Reads the hash query parameter from the returned Uri and sends it with the caller's
     * hashStart. Only a non-empty hash leads to a request; otherwise the method posts nothing.
     * Example: for a Uri ending in ?hash=abc the map holds hashStart with the caller's value and
     * hashEnd with abc.
     */
    public void verifyAccountConnection(Uri data, String hashStart, final GBAccount accountToFix) {
        String hashEnd = data.getQueryParameter("hash");
        if (!TextUtils.isEmpty(hashEnd)) {

            HashMap<String, String> connectionHashes = new HashMap<>();
            connectionHashes.put("hashStart", hashStart);
            connectionHashes.put("hashEnd", hashEnd);

            ConnectionAPIClient connectionAPIClient = new ConnectionAPIClient(mContext);

            connectionAPIClient.verifyConnection(connectionHashes, mSpiceManager, new GBRequestListener<AccountResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException, long id) {
                    EventBus.getDefault().post(new UnlockScreenAction());
                    EventBus.getDefault().post(new AccountUpdateNotAvailableEvent(mContext.getString(R.string.get_connect_url_error)));
                }

                @Override
                public void onRequestSuccess(AccountResponse accountResponse, long id) {
                    EventBus.getDefault().post(new UnlockScreenAction());

                    // The error flag is cleared and saved before OnAccountErrorFixed is posted, so
                    // subscribers that read the account see it as fixed.
                    accountToFix.setError(false);
                    accountToFix.update();

                    // getBank is dereferenced, so the account must have a bank loaded.
                    String message = "Conta " + accountToFix.displayName() + " do " + accountToFix.getBank().getNameDecrypted() + " conectada com sucesso";

                    EventBus.getDefault().post(new OnAccountErrorFixed());

                    new MaterialDialog.Builder(mContext)
                            .content(message)
                            .positiveText("OK")
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    // Pressing OK asks for data through
                                    // RawDataRequestedFallbackEvent rather than the
                                    // RawDataRequestedEvent used elsewhere in this class.
                                    EventBus.getDefault().post(new RawDataRequestedFallbackEvent(Commons.getServerMonthNumber()));

                                }
                            })
                            .positiveColorRes(R.color.app_texto_azul)
                            .show();

                }
            });
        }
    }

    public void showCardToken(Long accountId) {
        EventBus.getDefault().post(new ShowCardTokenAction(accountId));
    }

    /**
     * Ends a repair that never reached verification, releasing the lock fixAccount took and
     * showing the same connection error as fixAccount's failure paths.
     */
    public void notifyFailToFixAccount() {
        EventBus.getDefault().post(new UnlockScreenAction());
        EventBus.getDefault().post(new AccountUpdateNotAvailableEvent(mContext.getString(R.string.get_connect_url_error)));
    }

}
