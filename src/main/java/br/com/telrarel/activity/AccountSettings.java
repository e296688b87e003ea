/*
 * Shows the user's bank accounts (statements) from the local database, grouped under bank-name
 * headers, and rebuilds that list on every resume and after each change. Tapping an account opens
 * a dialog whose buttons edit a manual account, pause or resume it, delete it, or reconnect it.
 * Reconnecting fetches a connection URL and loads it in a full-screen WebView dialog. That page
 * talks back by navigating to URLs containing "telrarel-webview", and the "cadastro" command sends
 * the start and end hashes for verification. Every network call is queued on one SpiceManager,
 * which is started in onStart and stopped in onDestroy, and successful changes post update events
 * on the EventBus.
 */
package br.com.telrarel.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.telrarel.R;
import br.com.telrarel.cache.WellnessScore;
import br.com.telrarel.controller.BankController;
import br.com.telrarel.controller.TelraRelLockManager;
import br.com.telrarel.controller.StatementController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.gen.GBBank;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.gen.GBStatementType;
import br.com.telrarel.model.ActivityEnterRightExitRight;
import br.com.telrarel.model.GBDefines;
import br.com.telrarel.model.list.AccountListViewModel;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.service.api.ConnectionAPIClient;
import br.com.telrarel.service.api.StatementsAPIClient;
import br.com.telrarel.service.api.WellnessScoreAPIClient;
import br.com.telrarel.service.api.beans.AccountResponse;
import br.com.telrarel.service.api.beans.BasicResponse;
import br.com.telrarel.service.api.beans.ConnectionResponse;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.GBRequestListener;
import br.com.telrarel.util.MessageEvent;
import br.com.telrarel.util.MessageEventType;
import br.com.telrarel.util.NumberFormatter;
import br.com.telrarel.util.TransactionsUpdateEvent;
import br.com.telrarel.util.UpdateDashboardEvent;
import br.com.telrarel.util.UpdateType;
import br.com.telrarel.view.LoadingView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.github.clans.fab.FloatingActionButton;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class AccountSettings extends ActivityEnterRightExitRight {

    /**
     * Request code checked in onActivityResult: a result for it while the session token is empty
     * sends the user to HomeActivity.
     */
    private static final int NO_ACCOUNT = 1001;
    /**
     * Intent extra key for where the screen was opened from; onCreate reads it and getView
     * compares it with "ORIGIN_DASHBOARD" and "ORIGIN_CONFIG".
     */
    public static final String ORIGIN = "ORIGIN";
    /**
     * Created with the activity, started in onStart and stopped only in onDestroy, so requests
     * queued here can still deliver results while the activity is stopped behind another screen.
     */
    private SpiceManager mSpiceManager = SpiceRequestHelper.newSpiceManager();
    private ListView mAccountList;
    private AccountsListViewAdapter adapter;
    private Analytics mAnalytics;
    /**
     * Must be present in the intent: onCreate and getView call equals on it directly, so a missing
     * extra throws NullPointerException.
     */
    private String mOrigin;
    /**
     * Shown by the solve button and closed when the web view reaches 100% progress or finishes a
     * page.
     */
    private MaterialDialog loadingDialog;
    /**
     * Last path segment of the connection URL, later sent as "hashStart"; for "a/b/xyz" it is
     * "xyz", and for "a/b/" it is "b" because split drops trailing empty strings.
     */
    private String mHashStart;
    /**
     * False until the first onPageFinished of the current web dialog, which shows and sizes the
     * dialog once; later page loads in the same dialog skip that step.
     */
    private boolean loadFirtTime = false;
    private FloatingActionButton mFab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings);
        mAnalytics = Analytics.getSharedInstance(this);
        mOrigin = getIntent().getStringExtra(ORIGIN);
        loadingDialog = LoadingView.createDialog(this, "Carregando", "Aguarde alguns instantes.");
        mAccountList = (ListView) findViewById(R.id.account_settings_listview);
        // Only for the dashboard origin, a long-click listener returns false, so long presses are
        // reported as not handled.
        if (mOrigin.equals("ORIGIN_DASHBOARD")) {
            mAccountList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    return false;
                }
            });
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Contas Conectadas");
        // A transparent drawable as the action-bar icon leaves the title with no visible icon.
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        mFab = (FloatingActionButton) findViewById(R.id.account_settings_fab);

        // Opens the bank list to add an account and passes on the same origin this screen
        // received.
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAnalytics.logAction("Clicou em adicionar conta", "Configurações", "Clicou em adicionar conta", null);
                Intent intent = new Intent(AccountSettings.this, BankListActivity.class);
                intent.putExtra("ORIGIN", mOrigin);
                startActivity(intent);

            }
        });

        // Starts the delayed slide-up of the button once the layout exists.
        animateFAB();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible, so the manager is only started when
        // it is not already running.
        if (!mSpiceManager.isStarted()) {
            mSpiceManager.start(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSpiceManager.isStarted()) {
            mSpiceManager.shouldStop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds from the local database on each resume, so accounts added or edited in other
        // screens appear on return.
        setupListView(getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the session token is empty, the app lock is disabled and HomeActivity becomes the
        // root of a new task; the clear-task flag removes this activity and everything under it.
        if (requestCode == NO_ACCOUNT) {
            if (TextUtils.isEmpty(UserController.getInstance(this).getSessionToken())) {
                Intent intent = new Intent(this, HomeActivity.class);
                TelraRelLockManager.getInstance().getCurrentAppLock().disable();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retorno;

        // The toolbar's up arrow acts like the back key, and returning true marks the item as
        // handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                retorno = true;
                break;

            default:
                retorno = super.onOptionsItemSelected(item);
                break;
        }

        return retorno;
    }

    private void animateFAB() {
        // After a 400 ms delay the button moves up over 300 ms by the offset dimension plus
        // dpToPx(18); with an offset of 48 and dpToPx returning 36, translationY becomes -84.
        mFab.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewPropertyAnimator.animate(mFab).translationY(-1.0f * (getResources().getDimension(R.dimen.offset) + dpToPx(18))).setDuration(300);
            }
        }, 400);

    }

    /**
     * Builds one flat list that mixes String bank headers with AccountListViewModel rows, and
     * getView tells them apart by type. With bank A holding two statements and bank B one, the
     * list is [A name, A1, A2, B name, B1], which is five rows. The context is used only when the
     * adapter is created the first time; later calls refill the same adapter.
     */
    private void setupListView(Context context) {
        ArrayList<Object> objects = new ArrayList<>();

        /* Query statements from local DB, sorted by Bank */
        StatementController statementController = new StatementController(this);
        Map<GBBank, List<GBStatement>> statementsByBank = statementController.getStatementsGroupedByBank();

        /* Create sorted list with fetched banks, to populate the main list */
        List<GBBank> keys = new ArrayList<>();
        // Keys are copied into a separate list so they can be sorted without touching the map.
        keys.addAll(statementsByBank.keySet());
        Collections.sort(keys, new Comparator<GBBank>() {
            public int compare(GBBank b1, GBBank b2) {
                return b1.compareTo(b2);
            }
        });

        /* Populate listview with fetched data */
        for (GBBank bank : keys) {
            objects.add(bank.getNameDecrypted());
            List<GBStatement> statements = statementsByBank.get(bank);
            // Sorts each bank's list in place inside the map, so the rows under a header follow
            // compareGroupedByBank order.
            Collections.sort(statements, new Comparator<GBStatement>() {
                @Override
                public int compare(GBStatement s1, GBStatement s2) {
                    return s1.compareGroupedByBank(s2);
                }
            });
            for (GBStatement statement : statements) {
                AccountListViewModel model = new AccountListViewModel(statement);
                objects.add(model);
            }
        }

        if (objects.size() > 0) {
            // The first call with data creates and attaches the adapter; after that the same
            // adapter is cleared and refilled so the ListView keeps its adapter.
            if (adapter == null) {
                adapter = new AccountsListViewAdapter(context, 0, objects);
                mAccountList.setAdapter(adapter);
            } else {
                adapter.clear();
                adapter.addAll(objects);
            }
        } else if (adapter != null) {
            // The last statement is gone, so the rows still shown are emptied.
            adapter.clear();
        }
    }

    /**
     * Builds a hidden dialog that holds a WebView, loads the connection URL, and shows the dialog
     * only when the first page finishes. The page drives the flow through command URLs, and
     * resources ending in "save" bring up a progress dialog. statementId is not read in the body.
     */
    private void createModalDialog(final ConnectionResponse connectionResponse, final String bankName, final long statementId) {
        final Dialog alert = new Dialog(this);

        // A URL with no "/" yields a one-element array, so the whole URL becomes mHashStart.
        String[] urlPart = connectionResponse.getUrl().split("/");
        mHashStart = urlPart[urlPart.length - 1];

        // The no-title feature must be requested before setContentView, or Android throws.
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setContentView(R.layout.modal);
        final WebView wv = (WebView) alert.findViewById(R.id.modal_wv);
        // Both the web view and the dialog stay hidden until onPageFinished.
        wv.setVisibility(View.GONE);
        alert.hide();

        // JavaScript is enabled so the page can run its scripts, including the navigations to
        // command URLs handled below.
        wv.getSettings().setJavaScriptEnabled(true);
        // Not cancelable, so the back key does not close it; it closes on the "cadastro" command
        // or when the connection URL plus "#" finishes loading.
        alert.setCancelable(false);

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Conectando-se à sua conta");
        // The progress dialog cannot be cancelled by the user; only the alert, removeLoading and
        // cadastro commands, or verifyConnection, dismiss it.
        progressDialog.setCancelable(false);


        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Timber.d("Progress: " + newProgress);
                // At 100% the outer loading dialog closes, even if onPageFinished has not run yet.
                if (newProgress == 100) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });

        wv.setWebViewClient(new WebViewClient() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Timber.d("shouldInterceptRequest ");
                return super.shouldInterceptRequest(view, request);

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Timber.d("shouldInterceptRequest " + url);
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                Timber.d("shouldOverrideUrlLoading " + url);

                if (url.contains("telrarel-webview")) {
                    final Uri uri = Uri.parse(url);

                    // On "alert", the modal stays open; the progress dialog closes, the optional
                    // message query parameter is shown and logged as the error code, and the bank
                    // name is logged as not connected.
                    if (uri.getAuthority().equals("alert")) {
                        /* Pass value to analytics class and log connection rejected */
                        HashMap<String, String> properties = new HashMap<>();

                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        /* Parse the erro message that was set on LP and show it to user */
                        if (!TextUtils.isEmpty(uri.getQueryParameter("message"))) {
                            properties.put("Código do erro", uri.getQueryParameter("message"));
                            AlertDialog.Builder builder = new AlertDialog.Builder(AccountSettings.this)
                                    .setMessage(uri.getQueryParameter("message"))
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });

                            AlertDialog errorAlert = builder.create();
                            errorAlert.show();
                        }

                        // Logged even when there is no message, so each alert command produces one
                        // analytics event.
                        properties.put("Banco NÃO conectado", bankName);
                        mAnalytics.logAction("Conexão não funcionou", "Cadastro", "Conexão não funcionou", properties);

                    } else if (uri.getAuthority().equals("removeLoading")) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } else if (uri.getAuthority().equals("cadastro")) {
                        // The modal closes first; the progress dialog stays up until the
                        // verification request answers, or closes at once without a hash.
                        alert.dismiss();
                        verifyConnection(uri, progressDialog, bankName);
                    }
                } else {
                    view.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // The progress dialog opens when a loaded resource's last path segment is "save";
                // "x/account/save" and "x/account/save/" both match.
                String[] urlPart = url.split("/");
                if (urlPart[urlPart.length - 1].equals("save")) {
                    progressDialog.show();
                }
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Timber.d("onReceivedError - " + description + "; " + failingUrl);
                // Load errors only produce a toast; the dialog stays as it is.
                Toast.makeText(AccountSettings.this, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The certificate may be null, and the catch falls back to logging a message with
                // no URL or issuer details.
                try {
                    /* Crashlytics */
                    Crashlytics.getInstance().core.logException(new RuntimeException("AccountSettings - SSL ERROR. URL:"
                            + error.getUrl()
                            + " . Certificate Info: IssuedBy:"
                            + error.getCertificate().getIssuedBy()
                            + " - IssuedTo:"
                            + error.getCertificate().getIssuedTo()));
                } catch (NullPointerException e) {
                    Crashlytics.getInstance().core.logException(new RuntimeException("AccountSettings - SSL ERROR."));
                }
                /* Cancel handler */
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                // Each finished page makes the web view visible, because it was hidden before the
                // first load.
                view.setVisibility(View.VISIBLE);

                //dismiss material dialog
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                // Runs only for the first finished page: it shows the dialog and stretches it to
                // full width and height. copyFrom keeps the window's other attributes unchanged.
                if (!loadFirtTime) {
                    loadFirtTime = !loadFirtTime;
                    alert.show();

                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(alert.getWindow().getAttributes());
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

                    view.getSettings().setLoadWithOverviewMode(true);
                    view.getSettings().setUseWideViewPort(true);

                    alert.getWindow().setAttributes(layoutParams);
                    view.requestFocus(View.FOCUS_DOWN);
                }

                Timber.d("onPageFinished(WebView view, String url: " + url);

                // A load of the exact connection URL followed by an empty "#" fragment closes the
                // dialog.
                if (url.equals(connectionResponse.getUrl() + "#")) {
                    alert.dismiss();
                }

            }
        });
        wv.loadUrl(connectionResponse.getUrl());

        // loadUrl only starts the load, and its callbacks arrive later on the UI thread, so this
        // reset comes before the first onPageFinished of this dialog.
        loadFirtTime = false;
    }

    /**
     * Sends the start and end hashes to confirm the connection. When the page gives no "hash"
     * parameter, no request is sent and the progress dialog is closed.
     */
    private void verifyConnection(Uri uri, final ProgressDialog progressDialog, final String bankName) {
        // The end hash comes from the cadastro command URL, and the start hash was stored when the
        // dialog was built.
        String hashEnd = uri.getQueryParameter("hash");

        if (!TextUtils.isEmpty(hashEnd)) {
            HashMap<String, String> connectionHashes = new HashMap<String, String>();
            connectionHashes.put("hashStart", mHashStart);
            connectionHashes.put("hashEnd", hashEnd);

            ConnectionAPIClient connectionAPIClient = new ConnectionAPIClient(this);
            connectionAPIClient.verifyConnection(connectionHashes, mSpiceManager, new GBRequestListener<AccountResponse>() {

                @Override
                public void onRequestFailure(SpiceException spiceException, long requestId) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    Toast.makeText(AccountSettings.this, "Erro. Tente novamente.", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onRequestSuccess(AccountResponse accountResponse, long requestId) {
                    // On success the account and dashboard update events are posted, the list is
                    // rebuilt from the database, and a confirmation names the account and bank.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    EventBus.getDefault().post(new MessageEvent(MessageEventType.UPDATE_ACCOUNT));
                    EventBus.getDefault().post(new UpdateDashboardEvent(UpdateType.LOCAL));

                    String accountDigit = accountResponse.getAccount().getAccountDigit();

                    // The literal string "null" counts as no digit: account "1234" with digit "7"
                    // gives "Conta 1234-7 do …", and with an empty or "null" digit gives "Conta
                    // 1234 do …".
                    if (!TextUtils.isEmpty(accountDigit) && !"null".equals(accountDigit)) {
                        accountDigit = "-" + accountDigit;
                    } else {
                        accountDigit = "";
                    }

                    final String message = "Conta " + accountResponse.getAccount().getAccount() + accountDigit + " do "
                            + bankName + " conectada com sucesso";

                    setupListView(AccountSettings.this);

                    new MaterialDialog.Builder(AccountSettings.this)
                            .content(message)
                            .positiveText("OK")
                            .positiveColorRes(R.color.app_texto_azul)
                            .show();
                }
            });
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends the ids of banks that still have connected statements to analytics; it runs after each
     * delete response, whatever its success flag.
     */
    private void logConnectedBanks() {
        BankController controller = new BankController(this);
        List<Long> banksIds = controller.getBanksWithConnectedStatements();
        mAnalytics.logConnectedBanks(banksIds);
    }

    /**
     * Adapter over the mixed header/account list built by setupListView. One click listener is
     * shared by every account row and reads the row's model from the view tag.
     */
    private class AccountsListViewAdapter extends ArrayAdapter<Object> {
        private Context context = null;
        LayoutInflater inflater;
        View.OnClickListener listener;

        public AccountsListViewAdapter(Context c, int resource, ArrayList<Object> objects) {
            super(c, resource, objects);
            context = c;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Only account rows carry a model tag, so clicks on any view without one do nothing.
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getTag() instanceof AccountListViewModel) {

                        final AccountListViewModel model = (AccountListViewModel) view.getTag();
                        final MaterialDialog dialog = setupDialogButtons(model);
                        dialog.show();
                    }
                }
            };
        }

        /**
         * Builds the per-account action dialog, wires its five buttons and sets their visibility
         * from the statement's state. The positive button is labelled cancel and only closes the
         * dialog. One wait dialog is shared by the sync, pause and delete flows.
         */
        private MaterialDialog setupDialogButtons(final AccountListViewModel model) {
            final MaterialDialog dialog = new MaterialDialog.Builder(AccountSettings.this)
                    .title(model.displayName())
                    .customView(R.layout.dialog_account_settings, true)
                    .positiveColorRes(R.color.app_texto_azul)
                    .positiveText(R.string.cancel_label)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build();

            final MaterialDialog waitDialog = LoadingView.createDialog(AccountSettings.this, "TelraRel", "Aguarde");

            Button editManualStatement = (Button) dialog.getCustomView().findViewById(R.id.dialog_account_settings_edit);
            Button pauseButton = (Button) dialog.getCustomView().findViewById(R.id.dialog_account_settings_pause);
            Button removeButton = (Button) dialog.getCustomView().findViewById(R.id.dialog_account_settings_remove);
            Button solveButton = (Button) dialog.getCustomView().findViewById(R.id.dialog_account_settings_solve);
            Button syncButton = (Button) dialog.getCustomView().findViewById(R.id.dialog_account_settings_sync);

            editManualStatement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the manual-account editor for this statement id with the ORIGIN_CONFIG
                    // origin.
                    dialog.dismiss();
                    Intent editIntent = new Intent(AccountSettings.this, ManualAccountActivity.class);
                    editIntent.putExtra("ORIGIN", "ORIGIN_CONFIG");
                    editIntent.putExtra("STATEMENT_ID", model.statement.getSid());
                    startActivity(editIntent);
                }
            });

            solveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    // The loading dialog is shown before the request and is given to
                    // Commons.timerDelayRemoveDialog with 60000 ms; on success the web dialog's
                    // page events close it.
                    loadingDialog.show();
                    Commons.timerDelayRemoveDialog(AccountSettings.this, 60000L, loadingDialog, null);
                    final String name = model.statement.getAccount().getBank().getNameDecrypted();

                    ConnectionAPIClient connectionAPIClient = new ConnectionAPIClient(AccountSettings.this);
                    connectionAPIClient.getConnectionURL(model.statement.getAccount(), mSpiceManager, new GBRequestListener<ConnectionResponse>() {

                        @Override
                        public void onRequestFailure(SpiceException spiceException, long requestId) {
                            Toast.makeText(AccountSettings.this, R.string.webview_response_error, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onRequestSuccess(ConnectionResponse connectionResponse, long requestId) {
                            // The response can arrive with a failure flag; then its error message
                            // is shown instead of opening the web dialog.
                            if (connectionResponse.isSuccess()) {
                                createModalDialog(connectionResponse, name, model.statement.getSid());
                            } else {
                                Toast.makeText(AccountSettings.this, connectionResponse.getErrorMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            });

            syncButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends status 1 for this statement, the call whose success message says the
                    // account was resumed; success posts the update events and rebuilds the list.
                    dialog.dismiss();
                    waitDialog.show();

                    RequestListener<BasicResponse> callback = new RequestListener<BasicResponse>() {
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            waitDialog.dismiss();
                            Commons.showBasicNoTitle(AccountSettings.this, "Erro, conta não retomada", null);
                        }

                        @Override
                        public void onRequestSuccess(BasicResponse basicResponse) {
                            waitDialog.dismiss();
                            if (basicResponse.isSuccess()) {
                                EventBus.getDefault().post(new MessageEvent(MessageEventType.UPDATE_ACCOUNT));
                                EventBus.getDefault().post(new UpdateDashboardEvent(UpdateType.LOCAL));
                                Commons.showBasicNoTitle(AccountSettings.this, "Conta retomada com sucesso!", null);

                                //update listview
                                setupListView(getApplicationContext());

                            } else {
                                Commons.showBasicNoTitle(AccountSettings.this, basicResponse.getErrorMessage(), null);

                            }
                        }
                    };

                    StatementsAPIClient statementsAPIClient = new StatementsAPIClient(AccountSettings.this);
                    // The pause button sends 0 through the same call.
                    statementsAPIClient.updateStatementStatus(mSpiceManager, model.statement, 1, callback);
                }
            });

            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    waitDialog.show();
                    RequestListener<BasicResponse> callback = new RequestListener<BasicResponse>() {
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            waitDialog.dismiss();
                            Commons.showBasicNoTitle(AccountSettings.this, "Erro, conta não pausada", null);
                        }

                        @Override
                        public void onRequestSuccess(BasicResponse basicResponse) {
                            waitDialog.dismiss();
                            if (basicResponse.isSuccess()) {
                                EventBus.getDefault().post(new MessageEvent(MessageEventType.UPDATE_ACCOUNT));
                                EventBus.getDefault().post(new UpdateDashboardEvent(UpdateType.LOCAL));
                                Commons.showBasicNoTitle(AccountSettings.this, "Conta pausada com sucesso!", null);

                                //update listview
                                setupListView(getApplicationContext());

                            } else {
                                Commons.showBasicNoTitle(AccountSettings.this, basicResponse.getErrorMessage(), null);
                            }
                        }
                    };

                    StatementsAPIClient statementsAPIClient = new StatementsAPIClient(AccountSettings.this);
                    statementsAPIClient.updateStatementStatus(mSpiceManager, model.statement, 0, callback);
                }
            });

            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Picks the confirmation text by statement type group: 1 uses the credit card
                    // text, 2 the investment text, and anything else the checking account text.
                    // The {ACCOUNT_NAME} placeholder is then replaced with the row's display name.
                    mAnalytics.logAction("Clicou excluir banco", "Configurações", "Excluiu conta", null);
                    dialog.dismiss();
                    String message = getString(R.string.delete_statement_checking_account_message);
                    GBStatementType statementType = model.statement.getStatementType();
                    if (statementType.getStatementTypeGroupId().intValue() == 1) {
                        message = getString(R.string.delete_statement_credit_card_message);
                    } else if (statementType.getStatementTypeGroupId().intValue() == 2) {
                        message = getString(R.string.delete_statement_investiment_message);
                    }
                    message = message.replace("{ACCOUNT_NAME}", model.displayName());

                    MaterialDialog doubleCheckDialog = new MaterialDialog.Builder(AccountSettings.this)
                            .title("TelraRel")
                            .content(message)
                            .negativeText(R.string.cancel_label)
                            .positiveText(R.string.delete_statement_action_confirm)
                            .negativeColorRes(R.color.app_texto_azul)
                            .positiveColorRes(R.color.app_texto_azul)
                            .autoDismiss(true)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    // This dialog parameter is the confirmation dialog, not the
                                    // action dialog, which was already dismissed.
                                    requestDeleteStatement(waitDialog, dialog, model);
                                }
                            })
                            .build();
                    doubleCheckDialog.show();
                }
            });

            // The solve button appears only for statements with an error.
            if (model.statement.hasError()) {
                solveButton.setVisibility(View.VISIBLE);
            } else {
                solveButton.setVisibility(View.GONE);
            }
            /* Bank id 6 is the manual account bank */
            if (model.statement.getStatus().equals(GBDefines.StatementStatusActive)) {
                if (model.statement.getAccount().getBank().getBid().longValue() == GBDefines.GBBankIdContaManual) {
                    editManualStatement.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                }
            } else {
                if (model.statement.getAccount().getBank().getBid().longValue() == GBDefines.GBBankIdContaManual) {
                    editManualStatement.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                } else {
                    syncButton.setVisibility(View.VISIBLE);
                    editManualStatement.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.GONE);
                }
            }
            return dialog;
        }

        /**
         * Deletes on the server while the wait dialog shows. Any response is logged to analytics,
         * including logConnectedBanks. On a success flag the wellness score is requested, and
         * finishStatementDelete runs whether that request succeeds or fails, so a score error does
         * not block finishing the delete.
         */
        private void requestDeleteStatement(final MaterialDialog waitDialog,
                                            final MaterialDialog dialog, final AccountListViewModel model) {
            waitDialog.show();

            StatementsAPIClient statementsAPIClient = new StatementsAPIClient(getApplicationContext());
            statementsAPIClient.deleteSingleStatement(mSpiceManager, model.statement, new RequestListener<BasicResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    waitDialog.dismiss();
                    Commons.showBasicNoTitle(AccountSettings.this, getString(R.string.delete_statement_error_message), null);
                }

                @Override
                public void onRequestSuccess(BasicResponse basicResponse) {
                    mAnalytics.logAction("Excluiu banco", "Configurações", "Excluiu conta", null);
                    logConnectedBanks();
                    if (basicResponse.isSuccess()) {
                        requestWellnessScore(new RequestListener<WellnessScore>() {
                            @Override
                            public void onRequestFailure(SpiceException spiceException) {
                                finishStatementDelete(waitDialog, model);
                            }

                            @Override
                            public void onRequestSuccess(WellnessScore wellnessScore) {
                                finishStatementDelete(waitDialog, model);
                            }
                        });

                    } else {
                        waitDialog.dismiss();
                        Commons.showBasicNoTitle(AccountSettings.this, basicResponse.getErrorMessage(), null);
                    }

                }
            });
        }

        /**
         * Closes the wait dialog and posts the account, transactions and dashboard updates before
         * showing the confirmation. When the user taps OK, the bank list opens with the
         * "NO_ACCOUNT" origin if no statement is left, and the list is rebuilt in either case.
         */
        private void finishStatementDelete(final MaterialDialog waitDialog, final AccountListViewModel model) {
            waitDialog.dismiss();
            EventBus.getDefault().post(new MessageEvent(MessageEventType.UPDATE_ACCOUNT));
            EventBus.getDefault().post(new TransactionsUpdateEvent(true, 0));
            EventBus.getDefault().post(new UpdateDashboardEvent(UpdateType.LOCAL));

            String message = model.statement.getNameDecrypted() + " removido com sucesso!";
            Commons.showBasicNoTitle(AccountSettings.this, message, new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {

                    if (!hasStatement()) {
                        Intent intent = new Intent(getApplicationContext(), BankListActivity.class);
                        intent.putExtra("ORIGIN", "NO_ACCOUNT");
                        startActivity(intent);
                    }

                    //update listview
                    setupListView(getApplicationContext());

                }
            });
        }

        private void requestWellnessScore(final RequestListener<WellnessScore> requestListener) {
            WellnessScoreAPIClient wellnessScoreAPIClient = new WellnessScoreAPIClient(getApplicationContext());
            wellnessScoreAPIClient.wellnessScore(mSpiceManager, requestListener);
        }

        /**
         * Queries the local database through StatementController, so it reflects the deletion only
         * once local data no longer holds the statement.
         */
        private boolean hasStatement() {
            StatementController statementController = new StatementController(getApplicationContext());
            return statementController.hasStatement();
        }

        /**
         * convertView is ignored, so each call inflates a new row. Header rows are disabled and
         * have no listener. A model row gets its model as the tag for the shared listener, plus
         * error and warning indicators and a colored balance. Any other item type returns null.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = null;
            Object thisItem = getItem(position);

            if (thisItem instanceof String) {
                v = inflater.inflate(R.layout.fragment_account_list_header, parent, false);
                TextView headerTextView = (TextView) v.findViewById(R.id.fragment_account_list_header_text);

                v.setOnClickListener(null);
                v.setEnabled(false);
                headerTextView.setText((String) thisItem);

            } else if (thisItem instanceof AccountListViewModel) {


                v = inflater.inflate(R.layout.activity_account_settings_item, parent, false);
                AccountListViewModel statementViewModel = (AccountListViewModel) thisItem;

                v.setTag(statementViewModel);

                TextView statementNameTextView = (TextView) v.findViewById(R.id.account_settings_list_item_statement_name);
                TextView statementBalanceTextView = (TextView) v.findViewById(R.id.account_settings_list_item_valor);
                ImageView errorImageView = (ImageView) v.findViewById(R.id.account_settings_list_item_error);
                TextView warningTextView = (TextView) v.findViewById(R.id.fragment_account_list_warning_text_view);
                LinearLayout warningLayout = (LinearLayout) v.findViewById(R.id.fragment_account_list_warning_layout);
                GBStatement thisStatement = statementViewModel.statement;

                statementNameTextView.setText(statementViewModel.displayName());

                if (thisStatement.hasError()) {
                    errorImageView.setVisibility(View.VISIBLE);
                } else {
                    errorImageView.setVisibility(View.GONE);
                }

                if (thisStatement.hasWarning()) {
                    warningTextView.setText(thisStatement.getAccountErrorMessage());
                    warningLayout.setVisibility(View.VISIBLE);
                } else {
                    warningLayout.setVisibility(View.GONE);
                }

                // Paused statements show name and balance in light gray. Otherwise the text is
                // medium gray, and a negative balance turns red, so -10.5 is red and 0 is gray.
                if (thisStatement.getStatus().intValue() == GBDefines.StatementStatusPaused) {
                    statementNameTextView.setTextColor(getResources().getColor(R.color.app_texto_cinza_claro));
                    statementBalanceTextView.setTextColor(getResources().getColor(R.color.app_texto_cinza_claro));
                } else {
                    statementNameTextView.setTextColor(getResources().getColor(R.color.app_texto_cinza_medio));
                    statementBalanceTextView.setTextColor(getResources().getColor(R.color.app_texto_cinza_medio));

                    if (statementViewModel.statementValue >= 0) {
                        statementBalanceTextView.setTextColor(getResources().getColor(R.color.app_texto_cinza_medio));
                    } else {
                        statementBalanceTextView.setTextColor(getResources().getColor(R.color.app_vermelho));
                    }
                }

                statementBalanceTextView.setText(NumberFormatter.getStringForValueWithCents(statementViewModel.statementValue));

                // The click listener is attached only for the dashboard and config origins; with
                // any other origin the rows do not respond to taps.
                if (mOrigin.equals("ORIGIN_DASHBOARD")) {
                    v.setOnClickListener(listener);
                } else if (mOrigin.equals("ORIGIN_CONFIG")) {
                    v.setOnClickListener(listener);
                }
            }
            return v;
        }
    }
}
