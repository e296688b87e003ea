/*
 * Builds the requests that check a bank connection and fetch a connection URL, and builds the
 * address of a token-card web page. Each request passes mRequester a DataLoader. Its call() runs
 * the matching TelraRelAPI method with the session parameters from buildLoggedParams(), and
 * persist() may store the result. onCompleted() and onFailure() then report to the caller's
 * GBRequestListener, always with request code 0. getTokenCardURLParams does no network work: it
 * only assembles a URL string, and the showTip flag in it comes from a view count kept in shared
 * preferences.
 */
package br.com.telrarel.service.api;

import android.content.Context;
import android.net.Uri;

import br.com.telrarel.controller.AccountController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.gen.GBAccount;
import br.com.telrarel.gen.GBBank;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.service.api.beans.AccountResponse;
import br.com.telrarel.service.api.beans.ConnectionResponse;
import br.com.telrarel.service.api.beans.GBFormUrlEncodedTypedOutput;
import br.com.telrarel.util.GBRequestListener;
import br.com.telrarel.util.SharedPreferencesHandler;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.HashMap;

public class ConnectionAPIClient extends APIClient {
    public static final String HASH_START_KEY = "hashStart";
    public static final String HASH_END_KEY = "hashEnd";

    /**
     * Values sent as the showTip query parameter by getTokenCardURLParams: the first while the tip
     * should appear, the second once it should be hidden.
     */
    public static final String TOKEN_CARD_SHOW_TIP_VISIBLE = "1";
    public static final String TOKEN_CARD_SHOW_TIP_GONE = "0";

    public ConnectionAPIClient(Context context) {
        super(context);
    }

    /**
     * Sends the session parameters plus connectionHashes to GET /v4/connection. A successful
     * response goes to the listener. A response marked unsuccessful fails with the server's own
     * error message. A null response fails with a fixed message.
     */
    public void verifyConnection(final HashMap<String, String> connectionHashes, SpiceManager manager, final GBRequestListener<AccountResponse> listener) {
        mRequester.request(manager, AccountResponse.class,
                new SpiceRequestHelper.DataLoader<TelraRelAPI, AccountResponse>(mContext) {
                    @Override
                    public void onCompleted(AccountResponse accountResponse) {
                        if (accountResponse != null) {
                            if (accountResponse.isSuccess()) {
                                listener.onRequestSuccess(accountResponse, 0);
                                // Runs only after the listener has been told of the success, so
                                // the listener sees the data before older months are cleaned.
                                UserController.getInstance(ConnectionAPIClient.this.mContext).cleanDataFromOtherMonths();
                            } else {
                                SpiceException exception = new SpiceException(accountResponse.getErrorMessage());
                                listener.onRequestFailure(exception, 0);
                            }
                        } else {
                            SpiceException exception = new SpiceException("Não foi possível verificar esta conta no momento.");
                            listener.onRequestFailure(exception, 0);
                        }
                    }

                    @Override
                    public void onFailure(SpiceException e) {
                        listener.onRequestFailure(e, 0);
                    }

                    @Override
                    public void persist(Context context, AccountResponse data) {
                        // Only successful responses have their account handed to
                        // AccountController.insertOrReplaceAccount; failed ones leave local data
                        // untouched.
                        if (data.isSuccess()) {
                            AccountController accountController = new AccountController(ConnectionAPIClient.this.mContext);
                            accountController.insertOrReplaceAccount(data.getAccount());
                        }
                    }

                    @Override
                    public AccountResponse call(TelraRelAPI api) {
                        HashMap<String, String> params = buildLoggedParams();
                        // putAll runs after buildLoggedParams, so a hash entry whose key matches a
                        // session parameter replaces that parameter's value.
                        params.putAll(connectionHashes);
                        return api.verifyConnection(params);
                    }
                }
        );
    }

    /**
     * Shared body of both public overloads. account may be null, but bank may not, because its
     * getBid() is always read.
     */
    private void getConnectionURL(final GBAccount account, final GBBank bank, SpiceManager manager, final GBRequestListener<ConnectionResponse> listener) {
        mRequester.request(manager, ConnectionResponse.class,
                new SpiceRequestHelper.DataLoader<TelraRelAPI, ConnectionResponse>(mContext) {
                    @Override
                    public void onCompleted(ConnectionResponse connectionResponse) {
                        // A response that arrives without a URL is reported as a failure, just
                        // like a missing response, so listeners get a non-null URL on success.
                        if (connectionResponse != null && connectionResponse.getUrl() != null) {
                            listener.onRequestSuccess(connectionResponse, 0);
                        } else {
                            listener.onRequestFailure(new SpiceException("ConnectionURLRequest failed."), 0);
                        }
                    }

                    @Override
                    public void onFailure(SpiceException e) {
                        listener.onRequestFailure(e, 0);
                    }

                    // Nothing is stored here; the URL only travels to the listener.
                    @Override
                    public void persist(Context context, ConnectionResponse data) {
                    }

                    @Override
                    public ConnectionResponse call(TelraRelAPI api) {
                        HashMap<String, String> params = buildLoggedParams();
                        // The id is turned into text by concatenation, so a bid of 12 is sent as
                        // "12".
                        params.put("bankId", bank.getBid() + "");
                        // accountId is added only when an existing account is given; the bank-only
                        // overload sends just bankId.
                        if (account != null) {
                            params.put("accountId", account.getAid() + "");
                        }
                        // The empty form body lets the request go out as a POST while the values
                        // ride in the query map.
                        return api.getConnectionURL(params, new GBFormUrlEncodedTypedOutput());
                    }
                }
        );
    }

    /**
     * Takes the bank from the account itself, so the account must be non-null.
     */
    public void getConnectionURL(GBAccount account, SpiceManager manager, GBRequestListener<ConnectionResponse> listener) {
        getConnectionURL(account, account.getBank(), manager, listener);
    }

    /**
     * Passing a null account means no accountId is sent, only the bank.
     */
    public void getConnectionURL(GBBank bank, SpiceManager manager, GBRequestListener<ConnectionResponse> listener) {
        getConnectionURL(null, bank, manager, listener);
    }

    /**
     * Returns a complete URL rather than a parameter map. It copies the session, app and device
     * tokens out of the logged parameters and adds the bank id, the displayed account, the
     * decrypted connection type, a fixed css value and the show-tip flag. appendQueryParameter
     * encodes each value.
     */
    public String getTokenCardURLParams(GBAccount gbAccount) {
        HashMap<String, String> params = buildLoggedParams();

        // bankId.toString() below requires the account to carry a non-null bank id.
        Long bankId = gbAccount.getBankId();
        String connectionType = gbAccount.getConnectionTypeDecrypted();
        String account = gbAccount.displayAccount();
        String showTip = getShowTip();

        String base = APIClient.getRingtoneURL() + "/connection/connectionType?";
        Uri builtUri = Uri.parse(base)
                .buildUpon()
                .appendQueryParameter("sessionToken", params.get("sessionToken"))
                .appendQueryParameter("appToken", params.get("appToken"))
                .appendQueryParameter("deviceToken", params.get("deviceToken"))
                .appendQueryParameter("bankId", bankId.toString())
                .appendQueryParameter("account", account)
                .appendQueryParameter("type", connectionType)
                .appendQueryParameter("css", "2")
                .appendQueryParameter("showTip", showTip)
                .build();
        return builtUri.toString();
    }

    private int getTokenCardViewedCount() {
        SharedPreferencesHandler prefHandler = new SharedPreferencesHandler(mContext);
        // Defaults to 0 when the count has never been stored; nothing in this class increments it.
        return prefHandler.getIntFromSharedPreferences("TOKEN_CARD_VIEWED_PREFERENCE", 0);
    }

    // The tip is hidden once the token card has been viewed three times
    private String getShowTip() {
        // Starts as visible. For example, a count of 2 keeps "1", while a count of 3 or more
        // switches to "0".
        String showConnectionTipDialog = TOKEN_CARD_SHOW_TIP_VISIBLE;
        if (getTokenCardViewedCount() >= 3) {
            showConnectionTipDialog = TOKEN_CARD_SHOW_TIP_GONE;
        }
        return showConnectionTipDialog;
    }
}
