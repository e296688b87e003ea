/*
 * Runs a bank-account connection flow inside a WebView. onCreate shows a full-screen "secure
 * connection" dialog, arms a 50-second slow-connection timeout and asks ConnectionAPIClient for a
 * connection URL. On success createModalDialog keeps the URL's last path segment as hashStart and
 * loads the page. The page signals back through "telrarel-webview" URLs, and a "cadastro" signal
 * makes verifyConnection send both hashes to the server. A verified account arrives as a
 * SignupCompletedEvent, whose handler refreshes data, logs analytics and finishes with RESULT_OK;
 * every request shares one SpiceManager, started in onResume and stopped in onDestroy.
 */
package br.com.telrarel.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.telrarel.R;
import br.com.telrarel.action.WellnessScoreUpdatedAction;
import br.com.telrarel.cache.Account;
import br.com.telrarel.cache.WellnessScore;
import br.com.telrarel.controller.AccountController;
import br.com.telrarel.controller.BankController;
import br.com.telrarel.controller.StatementController;
import br.com.telrarel.fragment.AddNewBankAccountDialog;
import br.com.telrarel.gen.GBAccount;
import br.com.telrarel.gen.GBBank;
import br.com.telrarel.model.ActivityEnterRightExitRightWithoutStatementValidation;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.service.api.AccountAPIClient;
import br.com.telrarel.service.api.ConnectionAPIClient;
import br.com.telrarel.service.api.WellnessScoreAPIClient;
import br.com.telrarel.service.api.beans.AccountResponse;
import br.com.telrarel.service.api.beans.ConnectionResponse;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.GBRequestListener;
import br.com.telrarel.util.MessageEvent;
import br.com.telrarel.util.MessageEventType;
import br.com.telrarel.util.RunOnUIThread;
import br.com.telrarel.util.SignupCompletedEvent;
import br.com.telrarel.util.TransactionsUpdateEvent;
import br.com.telrarel.util.UpdateDashboardEvent;
import br.com.telrarel.util.UpdateType;

import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.pnikosis.materialishprogress.ProgressWheel;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * Also acts as the AddNewBankAccountDialog listener, so that dialog's buttons can rebuild the menu
 * or close the screen.
 */
public class SignupAccountActivity extends ActivityEnterRightExitRightWithoutStatementValidation implements AddNewBankAccountDialog.AddNewBankAccountDialogListener {

    /**
     * Milliseconds the dialog keeps showing its "established" state after a page finishes, before
     * it closes itself: 3000 ms is three seconds.
     */
    private static final long DISMISS_TIME = 3000;

    private WebView mWebView;
    /**
     * Created in createModalDialog and shown or dismissed by the WebView client, verifyConnection
     * and dismissProgressDialog. It is null until the connection URL has arrived.
     */
    private ProgressDialog progressDialog;
    private String mBankName;
    private String mOrigin;
    /**
     * Last path segment of the connection URL. For ".../connect/abc123" it is "abc123".
     * verifyConnection sends it back as "hashStart".
     */
    private String hashStart;
    private Analytics mAnalytics;

    /**
     * The security dialog. It is set to null once it closes after a successful load, or in
     * onDestroy, which is why the checks that touch it test for null first.
     */
    private Dialog dialog;

    /**
     * Built with the activity but not started here. onResume and requestWellnessScore start it
     * only when it is not already running.
     */
    private SpiceManager mSpiceManager = SpiceRequestHelper.newSpiceManager();


    /**
     * Reset to false in createModalDialog and set to true when the security dialog closes itself
     * after a page load.
     */
    private boolean loadFirstTime = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_account);
        mAnalytics = Analytics.getSharedInstance(this);
        // ORIGIN tells where the screen was opened from. fromConfig, logEvents and the
        // MessageEvent handler branch on it.
        mOrigin = getIntent().getStringExtra("ORIGIN");
        mWebView = (WebView) findViewById(R.id.signup_webview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowCustomEnabled(true);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Conexão Segura");

        mBankName = getIntent().getStringExtra("BANK_NAME");
        // If the caller passed no BANK_ID, this falls back to -1.
        Long bankId = getIntent().getLongExtra("BANK_ID", -1L);

        // Must run after mBankName is read, because the dialog copies the bank name into its text
        // view when it is built.
        setupSecurityConnectionDialog();

        // Slow-connection guard. After 50000 ms (50 s) it cancels the screen only if the activity
        // is still alive, the security dialog is still up and the WebView has not reached 100
        // percent. A successful load nulls the dialog, so the guard then does nothing.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (!SignupAccountActivity.this.isFinishing()
                        && dialog != null
                        && dialog.isShowing()
                        && mWebView.getProgress() < 100) {
                    // Any exception while tearing down is sent to Crashlytics instead of crashing
                    // the app.
                    try {
                        dialog.dismiss();
                        mWebView.stopLoading();
                        Toast.makeText(SignupAccountActivity.this, "Conexão lenta, por favor tente novamente.", Toast.LENGTH_LONG).show();
                        setResult(RESULT_CANCELED);
                        SignupAccountActivity.this.finish();
                    } catch (Exception e) {
                        Crashlytics.getInstance().core.logException(e);
                    }
                }
            }
        };
        handler.postDelayed(r, 50000);

        dialog.show();

        // Called last, so the dialog is already visible while the URL request is in flight.
        getConnectionURL(bankId);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_signup_account_add, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guard avoids a second start when the activity resumes more than once.
        if (!mSpiceManager.isStarted()) {
            mSpiceManager.start(this);
        }
    }

    /**
     * Builds the dialog but does not show it. The check image starts hidden and the wheel spins;
     * onPageFinished later shows the image, changes the text and fills the wheel.
     */
    private void setupSecurityConnectionDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_security_signup);
        // Not cancelable, so the back key cannot close it. Only the timeout, a page load,
        // onDestroy or the success delay can close it.
        dialog.setCancelable(false);
        TextView bankName = (TextView) dialog.findViewById(R.id.securtiy_signup_bank_name);
        bankName.setText(mBankName);
        dialog.findViewById(R.id.securtiy_signup_image).setVisibility(View.GONE);

        TextView txt = (TextView) dialog.findViewById(R.id.securtiy_signup_text);
        txt.setText("Estabelecendo conexão segura \n com o");
        ProgressWheel progressWheel = (ProgressWheel) dialog.findViewById(R.id.securtiy_progress_wheel);
        progressWheel.spin();

        // Copies the window's current attributes and widens them to MATCH_PARENT in both
        // directions, so the dialog covers the whole screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Looks up the local bank by id and asks the server for that bank's connection URL through the
     * shared SpiceManager.
     */
    private void getConnectionURL(Long bankId) {
        BankController bankController = new BankController(this);
        GBBank bank = bankController.getBankById(bankId);

        ConnectionAPIClient connectionAPIClient = new ConnectionAPIClient(this);

        connectionAPIClient.getConnectionURL(bank, mSpiceManager, new GBRequestListener<ConnectionResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException, long id) {
                // A transport failure only shows a toast here. Nothing in this callback closes the
                // security dialog.
                Toast.makeText(SignupAccountActivity.this, "Não foi possível conectar esta conta no momento", Toast.LENGTH_LONG)
                        .show();
            }

            @Override
            public void onRequestSuccess(ConnectionResponse connectionResponse, long id) {
                // The server can answer without a transport error and still refuse. In that case
                // its own error message is shown and no page is loaded.
                if (connectionResponse.isSuccess()) {
                    createModalDialog(connectionResponse);
                } else {
                    Toast.makeText(SignupAccountActivity.this, connectionResponse.getErrorMessage(), Toast.LENGTH_LONG)
                            .show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the request manager and dismisses both dialogs, so no dialog window is left
        // attached to a destroyed activity.
        super.onDestroy();
        if (mSpiceManager.isStarted()) {
            mSpiceManager.shouldStop();
        }
        if (dialog != null){
            dialog.dismiss();
            dialog = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void createModalDialog(ConnectionResponse connectionResponse) {
        String[] urlPart = connectionResponse.getUrl().split("/");

        hashStart = urlPart[urlPart.length - 1];

        // JavaScript has to be on for the connection page and for the menu action that clicks
        // "bt-open-overlay" through a javascript: URL.
        mWebView.getSettings().setJavaScriptEnabled(true);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Conectando-se à sua conta");
        progressDialog.setCancelable(false);

        // The client is set before loadUrl, so the very first navigation and resource load already
        // pass through it.
        setupWebView(progressDialog);
        mWebView.loadUrl(connectionResponse.getUrl());
        loadFirstTime = false;
    }


    /**
     * The progressDialog argument is the same object as the field. The anonymous client captures
     * it so each callback can show or dismiss it.
     */
    private void setupWebView(final ProgressDialog progressDialog) {

        mWebView.setWebViewClient(new WebViewClient() {

            // URLs containing "telrarel-webview" are commands from the page, chosen by authority:
            // "alert", "removeLoading" or "cadastro". All other URLs load in this same WebView.
            // Returning true keeps every navigation inside the app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Timber.d("shouldOverrideUrlLoading " + url);
                // The marker can appear anywhere in the URL, not only in the scheme. The parsed
                // authority then chooses the command.
                if (url.contains("telrarel-webview")) {
                    Uri uri = Uri.parse(url);
                    if (uri.getAuthority().equals("alert")) {
                        HashMap<String, String> p = new HashMap<>();
                        // An alert means the connection attempt failed, so any "saving" spinner is
                        // closed before the message appears.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The message query parameter is both shown to the user and logged as the
                        // error code. If it is empty, no dialog is shown but the failure is still
                        // logged below.
                        if (!TextUtils.isEmpty(uri.getQueryParameter("message"))) {
                            p.put("Código do erro", uri.getQueryParameter("message"));

                            final AlertDialog.Builder builder = new AlertDialog.Builder(SignupAccountActivity.this)
                                    .setMessage(uri.getQueryParameter("message"))
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });

                            // Exceptions thrown while showing the alert are printed and swallowed,
                            // so the navigation callback still returns.
                            try {
                                RunOnUIThread.run(new RunOnUIThread.TaskToRun() {
                                    @Override
                                    public void task() {
                                        AlertDialog alert11 = builder.create();
                                        alert11.show();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        // Logged for every alert, with or without a message. The map holds the
                        // bank name plus the error code when one was given.
                        p.put("Banco NÃO conectado", mBankName);
                        mAnalytics.logAction("Conexão não funcionou", "Cadastro", "Conexão não funcionou", p);

                    } else if (uri.getAuthority().equals("removeLoading")) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } else if (uri.getAuthority().equals("cadastro")) {
                        // The page signals that the account form is done. The hash it carries is
                        // checked against hashStart on the server.
                        verifyConnection(uri, progressDialog, mBankName);
                    }
                } else {
                    // Loading the URL here, and returning true below, keeps ordinary navigation
                    // inside this WebView.
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // A resource whose last path segment is "save" marks the form submission. It shows
                // the progress dialog, which stays up until an alert, removeLoading, a completion
                // without a hash, a failed verification or the activity finishing.
                String[] urlPart = url.split("/");

                // The match must be exact, so ".../save" shows the dialog but ".../save?x=1" does
                // not, because the query stays in the last segment.
                if (urlPart[urlPart.length - 1].equals("save")) {
                    progressDialog.show();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Timber.d("onReceivedError - " + description + "; " + failingUrl);
                // The WebView's own error description is shown as-is. The page is not reloaded and
                // the screen stays open.
                Toast.makeText(SignupAccountActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Reporting reads the failing URL and the certificate's issuer and subject. If
                // that reading throws NullPointerException, a shorter report without details is
                // sent instead.
                try {
                    Crashlytics.getInstance().core.logException(new RuntimeException("Signup - SSL ERROR. URL:" + error.getUrl() + " . Certificate Info: " +
                            "IssuedBy:" + error.getCertificate().getIssuedBy() + " - " + "IssuedTo:" + error.getCertificate().getIssuedTo()));
                } catch (NullPointerException e) {
                    Crashlytics.getInstance().core.logException(new RuntimeException("Signup - SSL ERROR."));
                }

                // Cancelling stops the load instead of proceeding past the certificate error.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Any finished page whose URL does not end in "#" switches the security dialog to
                // its "established" state. Once the dialog has been nulled, later page loads skip
                // this.
                if (!url.endsWith("#")) {
                    if (dialog != null) {
                        try {
                            ImageView image = (ImageView) dialog.findViewById(R.id.securtiy_signup_image);
                            image.setVisibility(View.VISIBLE);

                            TextView txt = (TextView) dialog.findViewById(R.id.securtiy_signup_text);
                            txt.setText("Conexão segura estabelecida com o");

                            ProgressWheel wheel = (ProgressWheel) dialog.findViewById(R.id.securtiy_progress_wheel);
                            wheel.setProgress(1.0f);

                            // The delayed close rechecks that the activity is alive and the dialog
                            // still showing, since either may have changed during DISMISS_TIME.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!SignupAccountActivity.this.isFinishing() && dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                        dialog = null;
                                        if (!loadFirstTime) {
                                            loadFirstTime = !loadFirstTime;
                                        }
                                    }
                                }
                            }, DISMISS_TIME);

                        } catch (Exception e) {
                            Crashlytics.getInstance().core.logException(e);
                            e.printStackTrace();
                        }
                    }

                }

                // A URL ending in "#" closes the screen from here without calling setResult.
                if (url.endsWith("#")) {
                    new Intent();

                    SignupAccountActivity.this.finish();
                }
            }
        });
    }


    /**
     * Sends hashStart (from the connection URL) and hashEnd (the page's "hash" parameter) to the
     * server. If hashEnd is empty, no request is made and the progress dialog is closed.
     */
    private void verifyConnection(Uri uri, final ProgressDialog progressDialog, final String bankName) {
        String hashEnd = uri.getQueryParameter("hash");

        if (!TextUtils.isEmpty(hashEnd)) {
            final HashMap<String, String> connectionHashes = new HashMap<String, String>();
            // hashStart was stored in createModalDialog when the connection URL was loaded.
            connectionHashes.put("hashStart", hashStart);
            connectionHashes.put("hashEnd", hashEnd);

            final ConnectionAPIClient connectionAPIClient = new ConnectionAPIClient(this);

            connectionAPIClient.verifyConnection(connectionHashes, mSpiceManager, new GBRequestListener<AccountResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException, long id) {
                    // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1). Older devices
                    // can check only isFinishing before touching the dialog.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (!SignupAccountActivity.this.isFinishing() && !SignupAccountActivity.this.isDestroyed()) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    } else {
                        if (!SignupAccountActivity.this.isFinishing()) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }

                    // The error toast is shown even when the dialog was left alone because the
                    // activity was closing.
                    Toast.makeText(SignupAccountActivity.this, "Erro. Tente novamente.", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onRequestSuccess(AccountResponse accountResponse, long id) {
                    if (accountResponse.isSuccess()) {
                        // Success is handed to onEventMainThread(SignupCompletedEvent). The
                        // progress dialog stays up until that handler's finish(event) dismisses
                        // it.
                        EventBus.getDefault().post(new SignupCompletedEvent(true, accountResponse));
                    } else {
                        // Appends the server's return code to a Mixpanel people property. The
                        // screen then closes without a result or success message.
                        mAnalytics
                                .getMixPanel()
                                .getPeople()
                                .append("Conta nao suportada", accountResponse.getReturnCode());
                        Toast.makeText(SignupAccountActivity.this, accountResponse.getErrorMessage(), Toast.LENGTH_LONG).show();
                        SignupAccountActivity.this.finish();
                    }
                }
            });
        } else {
            progressDialog.dismiss();
        }
    }


    /**
     * Called when the add-account dialog is confirmed; rebuilds the options menu.
     */
    @Override
    public void doPositiveClick() {
        invalidateOptionsMenu();
    }

    @Override
    public void doNegativeClick() {
        finish();
    }


    /**
     * Updates analytics properties, posts refresh events and logs the connection, in that order.
     * Every branch below ends in finish(event): the update and wellness-score requests finish the
     * screen whether they succeed or fail.
     */
    public void onEventMainThread(final SignupCompletedEvent event) {
        StatementController statementController = new StatementController(this);
        // The value sent as "Qtde bancos" is the number of automatic statements stored locally.
        setEvents(statementController.getAutomaticStatements().size());
        postEvents();
        logEvents();

        if (fromConfig()) {
            AccountAPIClient accountAPIClient = new AccountAPIClient(this);
            // For config or dashboard origins, the new account is refreshed on the server by the
            // id in the verification response before the score request.
            Long accountId = event.getAccountResponse().getAccount().getId();
            accountAPIClient.updateAccount(mSpiceManager, accountId, new RequestListener<Account>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    finish(event);
                }

                @Override
                public void onRequestSuccess(Account account) {
                    requestWellnessScore(event);
                }
            });
        } else {
            finish(event);
        }
    }

    private boolean fromConfig() {
        // The constants sit on the left, so a null mOrigin gives false instead of throwing.
        return "ORIGIN_CONFIG".equals(mOrigin) || "ORIGIN_DASHBOARD".equals(mOrigin);
    }

    private void requestWellnessScore(final SignupCompletedEvent event) {
        // Restarts the manager if it stopped, so the score request is not dropped on a stopped
        // manager.
        if (!mSpiceManager.isStarted()) {
            mSpiceManager.start(this);
        }

        WellnessScoreAPIClient wellnessScoreAPIClient = new WellnessScoreAPIClient(this);
        wellnessScoreAPIClient.wellnessScore(mSpiceManager, new RequestListener<WellnessScore>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                finish(event);
            }

            @Override
            public void onRequestSuccess(WellnessScore wellnessScore) {
                WellnessScoreUpdatedAction wellnessScoreUpdatedAction = new WellnessScoreUpdatedAction();
                // Only signals that a new score exists. The WellnessScore object itself is not
                // passed along.
                EventBus.getDefault().post(wellnessScoreUpdatedAction);

                finish(event);
            }
        });
    }

    /**
     * A private overload, separate from Activity.finish(). It dismisses the spinner and then
     * returns the success result.
     */
    private void finish(SignupCompletedEvent event) {
        dismissProgressDialog();
        closeActivity(event.getAccountResponse());
    }

    private void closeActivity(AccountResponse accountResponse) {
        Intent intent = new Intent();
        // The caller reads the success text from the "MESSAGE" extra of the RESULT_OK intent.
        intent.putExtra("MESSAGE", getSuccessMessage(accountResponse));
        setResult(RESULT_OK, intent);

        finish();
    }

    private void logEvents() {
        HashMap<String, String> p = new HashMap<>();
        p.put("Bank", mBankName);
        // The "fb_mobile_add_payment_info" entry is sent as a parameter of the "Completou conexão"
        // action.
        p.put("fb_mobile_add_payment_info", "1");
        mAnalytics.logAction("Completou conexão", "Cadastro", "Completou conexão", p, true, true);

        mAnalytics.getMixPanel().getPeople().set("Completou conexão", 1);

        // Repeats the fromConfig test. For these origins p is replaced by a map holding only the
        // bank name, and that map is also used by the first-account event below.
        if ("ORIGIN_CONFIG".equals(mOrigin) || "ORIGIN_DASHBOARD".equals(mOrigin)) {
            p = new HashMap<>();
            p.put("Bank", mBankName);
            mAnalytics.logAction("Adicionou banco", "Configurações", "Adicionou banco", p);
        }

        AccountController accountController = new AccountController(this);

        List<GBAccount> connectedAccounts = accountController.getAutomaticAccounts();
        // Exactly one automatic account means the one just connected is the user's first.
        if (connectedAccounts.size() == 1) {
            mAnalytics.logAction("Conectou primeira conta", "Configurações", "Conectou primeira conta", p);
        }
    }

    private String getSuccessMessage(AccountResponse accountResponse) {
        AccountController accountController = new AccountController(this);
        // The account must already be in the local store. Example result: "Conta 1234 do Banco X
        // adicionada com sucesso".
        Long accountId = accountResponse.getAccount().getId();
        GBAccount gbAccount = accountController.getAccountById(accountId);
        return "Conta " + gbAccount.displayAccount() + " do " + gbAccount.getBank().getNameDecrypted() + " adicionada com sucesso";
    }

    private void postEvents() {
        // Asks other screens to reload accounts, transactions with arguments (true, 0) and the
        // dashboard from local data.
        EventBus.getDefault().post(new MessageEvent(MessageEventType.UPDATE_ACCOUNT));
        EventBus.getDefault().post(new TransactionsUpdateEvent(true, 0));
        EventBus.getDefault().post(new UpdateDashboardEvent(UpdateType.LOCAL));
    }

    /**
     * The banks argument is written to the "Qtde bancos" people property, next to the connected
     * bank's name.
     */
    private void setEvents(int banks) {
        mAnalytics
                .getMixPanel()
                .getPeople()
                .set("Qual banco conectou", mBankName);

        mAnalytics
                .getMixPanel()
                .getPeople()
                .set("Qtde bancos", banks);
    }

    /**
     * Uses the same API-level guard as the verification failure, so no dialog is dismissed on a
     * finishing activity, or on a destroyed one from API 17.
     */
    private void dismissProgressDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!SignupAccountActivity.this.isFinishing() && !SignupAccountActivity.this.isDestroyed()) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } else {
            if (!SignupAccountActivity.this.isFinishing()) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    public void onEventMainThread(MessageEvent event) {
        // Reacts only to UPDATE_ACCOUNT, and only when the screen was opened from signup or a
        // no-account origin. mOrigin is null-checked first because the comparisons call equals on
        // it.
        if (event.getMessageEventType().equals(MessageEventType.UPDATE_ACCOUNT)
                && mOrigin != null &&
                (mOrigin.equals("ORIGIN_SIGNUP") || mOrigin.equals("ORIGIN_NO_ACCOUNT") || mOrigin.equals("NO_ACCOUNT"))) {
            invalidateOptionsMenu();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow behaves like the back key.
                this.onBackPressed();
                return true;

            case R.id.signup_account_menu_security:
                // Runs JavaScript in the loaded page to click its "bt-open-overlay" element. This
                // only works while JavaScript is enabled and the page has that element.
                mWebView.loadUrl("javascript:document.getElementById(\"bt-open-overlay\").click();");
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
