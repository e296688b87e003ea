/*
 * A fragment that lists the user's statements, grouped by type group, with an overall total row at
 * the top. A long press on a row opens a dialog of actions for that statement: edit a manual
 * account, pause, resume, remove, or fix a connection error. setupListView reads local statements
 * through StatementController and flattens them into header strings and view models, and the inner
 * adapter picks a layout for each item by its kind. Every network call goes through the fragment's
 * SpiceManager. Successful actions post EventBus events so other screens can refresh. The fix flow
 * chains getConnectionURL, createModalDialog and verifyConnection, which share the hashStart,
 * loadingDialog and loadFirtTime fields.
 */
package br.com.telrarel.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.telrarel.R;
import br.com.telrarel.activity.BankListActivity;
import br.com.telrarel.activity.ManualAccountActivity;
import br.com.telrarel.activity.TransactionsActivity;
import br.com.telrarel.cache.WellnessScore;
import br.com.telrarel.controller.BankController;
import br.com.telrarel.controller.StatementController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.gen.GBAccount;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.gen.GBStatementType;
import br.com.telrarel.gen.GBStatementTypeGroup;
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

public class AccountListKindFragment extends BaseFragment {

    private ListView accounts_list_view;
    private View rootView;
    private ListViewAccountsAdapter adapter;
    /**
     * The attached activity, set in onAttach and cleared in onDetach; setupListView checks it for
     * null before it builds the adapter.
     */
    private Context mContext;
    private Analytics mAnalytics;
    private MaterialDialog loadingDialog;

    /**
     * Created together with the fragment, started in onStart and asked to stop in onDestroy; every
     * API client call in this class receives it.
     */
    private SpiceManager mSpiceManager = SpiceRequestHelper.newSpiceManager();
    /**
     * Lets onPageFinished show the connection modal only for the first finished page;
     * createModalDialog sets it back to false each time it builds a modal.
     */
    private boolean loadFirtTime = false;
    /**
     * The last path segment of the connection URL, stored by createModalDialog and later sent by
     * verifyConnection as "hashStart" beside the page's own "hash" value.
     */
    private String hashStart;

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the manager is started only when it
        // is not already running.
        if (!mSpiceManager.isStarted()) {
            mSpiceManager.start(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSpiceManager.isStarted()) {
            mSpiceManager.shouldStop();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mContext = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_account_list, container, false);
        accounts_list_view = (ListView) rootView.findViewById(R.id.accounts_list_view);
        mAnalytics = Analytics.getSharedInstance(getActivity());
        // Created once per view and shared by the "solve" flow. It is dismissed in the modal's
        // onPageFinished, when the connection URL request does not succeed, or by the 60 s timer.
        loadingDialog = LoadingView.createDialog(getActivity(), "Carregando", "Aguarde alguns instantes.");

        // The list is built synchronously from local data every time the view is created.
        setupListView();

        return rootView;
    }

    /**
     * Builds a flat list: the total row first, then for each group a header String followed by its
     * statement models. For example, group A with values 100 and -30 and group B with 50 give
     * [total 120, "A", m(100), m(-30), "B", m(50)].
     */
    private void setupListView() {
        final ArrayList<Object> objects = new ArrayList<>();

        StatementController statementController = new StatementController(mContext);

        Map<GBStatementTypeGroup, List<GBStatement>> statementsByTypeGroup = statementController.getStatementsGroupedByTypeGroup();
        // Sums the value of every statement in every group, whatever its status, so paused
        // accounts also count toward the total row.
        float allAccVal =0;

        List<GBStatementTypeGroup> keys = new ArrayList<GBStatementTypeGroup>();
        keys.addAll(statementsByTypeGroup.keySet());
        // Groups are ordered by GBStatementTypeGroup.compareTo, and that order fixes the order of
        // the headers on screen.
        Collections.sort(keys, new Comparator<GBStatementTypeGroup>() {
            @Override
            public int compare(GBStatementTypeGroup gbStatementTypeGroup, GBStatementTypeGroup t1) {
                return gbStatementTypeGroup.compareTo(t1);
            }
        });

        for (GBStatementTypeGroup typeGroup : keys) {
            // The header is stored as a plain String; the adapter recognises header rows only by
            // instanceof String.
            objects.add(typeGroup.getNameDecrypted());

            List<GBStatement> statements = statementsByTypeGroup.get(typeGroup);

            // Sorts the list held in the map in place, using the statement's own grouped-by-type
            // ordering.
            Collections.sort(statements, new Comparator<GBStatement>() {
                @Override
                public int compare(GBStatement statement, GBStatement t1) {
                    return statement.compareGroupedByType(t1);
                }
            });
            for (GBStatement statement : statements) {
                AccountListViewModel model = new AccountListViewModel(statement);
                objects.add(model);
                allAccVal+=statement.getValue();
            }
        }

        // A synthetic row with no statement behind it; the click listener recognises it by its
        // "Todas as contas" name, and getView gives it no long-click handler.
        AccountListViewModel modelTodasAsContas = new AccountListViewModel();
        modelTodasAsContas.bankImageResource = 0;
        modelTodasAsContas.statementName = "Todas as contas";
        modelTodasAsContas.statementStatus = 0;
        modelTodasAsContas.statementValue = allAccVal;
        // Inserted at index 0 after the loop so that the sum covers all groups; the adapter always
        // treats position 0 as the total row.
        objects.add(0, modelTodasAsContas);
        try{
            // The size is at least one here because of the total row, so the fragment's attachment
            // and context decide whether the adapter is replaced.
            if (objects.size() > 0 && mContext != null && isAdded()) {
                adapter = new ListViewAccountsAdapter(mContext, objects);
                accounts_list_view.setAdapter(adapter);

            }
        } catch (Exception e){

            // Any exception while building the adapter is only reported to Crashlytics, and the
            // list keeps whatever adapter it had before.
            Crashlytics.getInstance().core.logException(e);
        }

    }

    /**
     * Sends the ids of banks that still have connected statements to analytics; it is called after
     * the server answers a delete request.
     */
    private void logConnectedBanks() {
        BankController controller = new BankController(mContext);
        List<Long> banksIds = controller.getBanksWithConnectedStatements();

        mAnalytics.logConnectedBanks(banksIds);
    }

    /**
     * A public hook that rereads all local statements and replaces the adapter.
     */
    public void update() {
        setupListView();
    }

    /**
     * Builds the per-statement settings dialog. Its single positive button carries the cancel
     * label and only dismisses the dialog. Which action buttons appear is decided at the end from
     * the account's error flag, the statement status and whether the bank is the manual-account
     * bank.
     */
    private MaterialDialog setupDialogButtons(final AccountListViewModel model) {

        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(model.displayName())
                .customView(R.layout.dialog_account_settings, true)
                .positiveText(R.string.cancel_label)
                .positiveColorRes(R.color.app_texto_azul)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build();

        // One wait dialog per settings dialog, shared by the sync, pause and remove flows; each of
        // their callbacks dismisses it.
        final MaterialDialog waitDialog = LoadingView.createDialog(getActivity(), "TelraRel", "Aguarde");

        Button editManualStatement = (Button) dialog.getCustomView().findViewById(R.id.dialog_account_settings_edit);
        Button pauseButton = (Button) dialog.getCustomView().findViewById(R.id.dialog_account_settings_pause);
        Button removeButton = (Button) dialog.getCustomView().findViewById(R.id.dialog_account_settings_remove);
        Button solveButton = (Button) dialog.getCustomView().findViewById(R.id.dialog_account_settings_solve);
        Button syncButton = (Button) dialog.getCustomView().findViewById(R.id.dialog_account_settings_sync);

        editManualStatement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Opens the manual account editor in configuration mode for this statement's sid.
                Intent editIntent = new Intent(getActivity(), ManualAccountActivity.class);
                editIntent.putExtra("ORIGIN", "ORIGIN_CONFIG");
                editIntent.putExtra("STATEMENT_ID", model.statement.getSid());
                startActivity(editIntent);
            }
        });

        solveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Uses the fragment-wide loadingDialog, which the 60000 ms timer removes if
                // neither the page load nor an error response has closed it by then.
                loadingDialog.show();
                Commons.timerDelayRemoveDialog(getActivity(), 60000, loadingDialog, null);
                getConnectionURL(model);
            }
        });

        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserController.getInstance(getActivity());
                dialog.dismiss();
                waitDialog.show();

               // Resume flow: status 1 is sent to the server. On success only refresh events are
               // posted; the local statement is not modified here. A non-success response shows
               // the server's error message.
               RequestListener<BasicResponse> callback = new RequestListener<BasicResponse>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        waitDialog.dismiss();
                        Commons.showBasicNoTitle(getActivity(), "Erro, conta não retomada", null);
                    }

                    @Override
                    public void onRequestSuccess(BasicResponse basicResponse) {
                        waitDialog.dismiss();
                        if (basicResponse.isSuccess()) {
                            EventBus.getDefault().post(new MessageEvent(MessageEventType.UPDATE_ACCOUNT));
                            EventBus.getDefault().post(new UpdateDashboardEvent(UpdateType.LOCAL));
                            Commons.showBasicNoTitle(getActivity(), "Conta retomada com sucesso!", null);
                        } else {
                            Commons.showBasicNoTitle(getActivity(), basicResponse.getErrorMessage(), null);
                        }
                    }
                };

                StatementsAPIClient statementsAPIClient = new StatementsAPIClient(getActivity());
                // The numeric argument is the status to send; resume uses 1 and pause uses 0.
                statementsAPIClient.updateStatementStatus(mSpiceManager, model.statement, 1, callback);

            }
        });

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserController.getInstance(getActivity());
                dialog.dismiss();
                waitDialog.show();



                // Pause flow: on a successful response the local statement is marked paused and
                // saved before the events are posted, so event listeners that read local data
                // already see the new status.
                RequestListener<BasicResponse> callback = new RequestListener<BasicResponse>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        waitDialog.dismiss();
                        Commons.showBasicNoTitle(getActivity(), "Erro, conta não pausada", null);
                    }

                    @Override
                    public void onRequestSuccess(BasicResponse basicResponse) {
                        waitDialog.dismiss();
                        if (basicResponse.isSuccess()) {
                            model.statement.setStatus(GBDefines.StatementStatusPaused);

                            StatementController statementController = new StatementController(mContext);
                            statementController.update(model.statement);

                            EventBus.getDefault().post(new MessageEvent(MessageEventType.UPDATE_ACCOUNT));
                            EventBus.getDefault().post(new UpdateDashboardEvent(UpdateType.LOCAL));

                            Commons.showBasicNoTitle(getActivity(), "Conta pausada com sucesso!", null);
                        } else {
                            Commons.showBasicNoTitle(getActivity(), basicResponse.getErrorMessage(), null);
                        }
                    }
                };

                StatementsAPIClient statementsAPIClient = new StatementsAPIClient(getActivity());
                statementsAPIClient.updateStatementStatus(mSpiceManager, model.statement, 0, callback);

            }
        });

        removeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Logged when the remove button is pressed, before the user confirms.
                mAnalytics.logAction("Clicou excluir banco", "Configurações",
                        "Excluiu conta", null);

                dialog.dismiss();
                String message = getString(R.string.delete_statement_checking_account_message);
                // The confirmation text depends on the type group id: 1 uses the credit card
                // message, 2 the investment message, and any other id keeps the checking-account
                // message.
                GBStatementType statementType = model.statement.getStatementType();
                if (statementType.getStatementTypeGroupId().intValue() == 1)
                    message = getString(R.string.delete_statement_credit_card_message);
                else if (statementType.getStatementTypeGroupId().intValue() == 2)
                    message = getString(R.string.delete_statement_investiment_message);
                // The {ACCOUNT_NAME} placeholder in the chosen text is replaced with the model's
                // display name.
                message = message.replace("{ACCOUNT_NAME}", model.displayName());


                // Only the positive button starts the delete; autoDismiss closes the dialog on
                // either button.
                MaterialDialog doubleCheckDialog = new MaterialDialog.Builder(getActivity())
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
                                requestDeleteStatement(waitDialog, dialog, model);
                            }
                        })
                        .build();

                doubleCheckDialog.show();

            }
        });


        // The error flag is a nullable Boolean, and null counts as no error, so the solve button
        // shows only when the flag is true.
        if (model.statement.getAccount().getError() != null && model.statement.getAccount().getError()) {
            solveButton.setVisibility(View.VISIBLE);
        } else {
            solveButton.setVisibility(View.GONE);
        }
        // An active manual account shows edit and hides pause. An active non-manual account keeps
        // the layout's defaults. An inactive manual account also shows edit and hides pause. An
        // inactive non-manual account shows sync and hides edit and pause.
        if (model.statement.getStatus() == GBDefines.StatementStatusActive) {
            if (model.statement.getAccount().getBank().getBid() == GBDefines.GBBankIdContaManual) {
                editManualStatement.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
            }
        } else {
            if (model.statement.getAccount().getBank().getBid() == GBDefines.GBBankIdContaManual) {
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
     * Deletes the statement on the server. Any response that reaches onRequestSuccess is logged to
     * analytics, whatever its success flag. On success the wellness score is requested next, and
     * the delete is finished whether that request succeeds or fails.
     */
    private void requestDeleteStatement(final MaterialDialog waitDialog, MaterialDialog dialog, final AccountListViewModel model) {
        waitDialog.show();

        StatementsAPIClient statementsAPIClient = new StatementsAPIClient(getActivity());

        statementsAPIClient.deleteSingleStatement(mSpiceManager, model.statement, new RequestListener<BasicResponse>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                showErrorMessage(waitDialog, null);
            }

            @Override
            public void onRequestSuccess(BasicResponse basicResponse) {
                mAnalytics.logAction("Excluiu banco", "Configurações",
                        "Excluiu conta", null);
                logConnectedBanks();

                if (basicResponse.isSuccess()) {
                    // A failed wellness score request does not stop the delete from being
                    // completed on screen.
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
                    showErrorMessage(waitDialog, basicResponse.getErrorMessage());
                }
            }

        });

    }

    /**
     * Dismisses the wait dialog and shows the server's message; a null or empty message falls back
     * to the generic delete error string.
     */
    private void showErrorMessage(MaterialDialog waitDialog, String errorMessage) {
        waitDialog.dismiss();
        if(errorMessage != null && !errorMessage.isEmpty())
            Commons.showBasicNoTitle(getActivity(), errorMessage, null);
        else
            Commons.showBasicNoTitle(getActivity(), getString(R.string.delete_statement_error_message), null);
    }

    /**
     * Posts account, transactions and dashboard refresh events, then shows a success dialog. When
     * the user presses OK, they are sent to BankListActivity with origin NO_ACCOUNT if no
     * statement is left; otherwise the list is rebuilt.
     */
    private void finishStatementDelete(MaterialDialog waitDialog, final AccountListViewModel model) {
        waitDialog.dismiss();

        EventBus.getDefault().post(new MessageEvent(MessageEventType.UPDATE_ACCOUNT));
        EventBus.getDefault().post(new TransactionsUpdateEvent(true, 0));
        EventBus.getDefault().post(new UpdateDashboardEvent(UpdateType.LOCAL));

        // The removed statement's decrypted name comes first in the success text.
        String message = model.statement.getNameDecrypted() + " removido com sucesso!";

        Commons.showBasicNoTitle(getActivity(), message,
                new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {

                        if (!hasStatement()) {
                            Intent intent = new Intent(getActivity(), BankListActivity.class);
                            intent.putExtra("ORIGIN", "NO_ACCOUNT");
                            startActivity(intent);
                        } else {
                            setupListView();
                        }
                    }
                });
    }

    /**
     * The response is passed straight to the caller's listener; requestDeleteStatement uses it
     * only to sequence the final step.
     */
    private void requestWellnessScore(RequestListener<WellnessScore> requestListener) {
        WellnessScoreAPIClient wellnessScoreAPIClient = new WellnessScoreAPIClient(getActivity());
        wellnessScoreAPIClient.wellnessScore(mSpiceManager, requestListener);
    }

    /**
     * Reads the local store through a fresh controller on each call, so it reflects the state
     * after the delete.
     */
    private boolean hasStatement() {
        StatementController statementController = new StatementController(getActivity());
        return statementController.hasStatement();
    }

    /**
     * Builds a non-cancelable, untitled dialog whose WebView loads the connection URL. The dialog
     * stays hidden and the WebView gone until the first page finishes. The page talks back through
     * URLs carrying the webview marker: authority "alert" shows a message, "removeLoading" closes
     * the progress dialog, and "cadastro" closes the modal and verifies the connection.
     */
    private void createModalDialog(final ConnectionResponse connectionResponse, final GBAccount account) {

        final Dialog alert = new Dialog(getActivity());

        String[] urlPart = connectionResponse.getUrl().split("/");
        // For example, a URL ending in ".../connect/abc123" stores "abc123" as hashStart.
        hashStart = urlPart[(urlPart.length - 1)];

        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setContentView(R.layout.modal);
        WebView wv = (WebView) alert.findViewById(R.id.modal_wv);
        wv.loadUrl(connectionResponse.getUrl());
        wv.setVisibility(View.GONE);
        alert.hide();
        alert.setCancelable(false);
        wv.getSettings().setJavaScriptEnabled(true);

        // Shown when a resource ending in "save" loads, and dismissed by the alert, removeLoading
        // and verification paths.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Conectando-se à sua conta");

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns true for "alert" and "removeLoading", so the WebView does not navigate
                // to those URLs. "cadastro" and any URL without the marker return false, so the
                // WebView loads them normally.
                boolean handled = false;
                if (url.contains("telrarel-webview")) {
                    Uri uri = Uri.parse(url);
                    if (uri.getAuthority().equals("alert")) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // A message dialog is shown only when the "message" query parameter is
                        // present and non-empty; the progress dialog is closed either way.
                        if (!TextUtils.isEmpty(uri.getQueryParameter("message"))) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                    .setMessage(uri.getQueryParameter("message"))
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.dismiss();
                                        }
                                    });
                            AlertDialog messageDialog = builder.create();
                            messageDialog.show();
                        }
                        handled = true;
                    } else if (uri.getAuthority().equals("removeLoading")) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        handled = true;
                    } else if (uri.getAuthority().equals("cadastro")) {
                        alert.dismiss();
                        // Passes the callback URL, so the "hash" query parameter can be read from
                        // it.
                        verifyConnection(uri, progressDialog, account);
                    }
                }
                return handled;
            }

            // On newer platforms this overload simply defers to the default behaviour.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Returning null lets the WebView fetch the resource itself, so beyond super the
                // only effect of this method is the debug log.
                Timber.d("shouldInterceptRequest(WebView view, String url: " + url);
                if (url.contains("telrarel-webview")) {
                    Uri uri = Uri.parse(url);
                    if (uri.getAuthority().equals("alert")) {
                        return null;
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Shows progress when the last path segment is exactly "save": ".../account/save"
                // matches, but ".../save?x=1" ends in "save?x=1" and does not.
                String[] urlPart = url.split("/");
                if (urlPart[(urlPart.length - 1)].equals("save")) {
                    progressDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Every finished page makes the WebView visible and dismisses the shared loading
                // dialog, while the flag lets the modal be shown only once.
                webView.setVisibility(View.VISIBLE);
                loadingDialog.dismiss();
                if (loadFirtTime == false) {
                    loadFirtTime = !loadFirtTime;
                    alert.show();
                }

                Timber.d("onPageFinished(WebView view, String url: " + url);
                // A page finishing at the connection URL with a trailing "#" closes the modal.
                if (url.equals(connectionResponse.getUrl() + "#")) {
                    alert.dismiss();
                }
            }
        });

        loadFirtTime = false;

    }

    /**
     * Asks the server for the connection URL for the statement's account. On success,
     * loadingDialog stays up until the modal's first page finishes or the timer fires. On failure
     * or a non-success response it is dismissed and a toast is shown.
     */
    private void getConnectionURL(AccountListViewModel model) {

        final GBAccount accountToFix = model.statement.getAccount();
        ConnectionAPIClient connectionAPIClient = new ConnectionAPIClient(mContext);
        connectionAPIClient.getConnectionURL(accountToFix, mSpiceManager, new GBRequestListener<ConnectionResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException, long id) {
                loadingDialog.dismiss();
                Toast.makeText(getActivity(), R.string.get_connect_url_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRequestSuccess(ConnectionResponse connectionResponse, long id) {
                if (connectionResponse.isSuccess()) {
                    createModalDialog(connectionResponse, accountToFix);
                } else {
                    loadingDialog.dismiss();
                    Toast.makeText(getActivity(), connectionResponse.getErrorMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Sends nothing when the page returned no "hash" parameter, and closes the progress dialog.
     */
    private void verifyConnection(Uri uri, final ProgressDialog progressDialog, final GBAccount account) {

        // When a hash is present, both hashes are sent. On success the account's error flag is
        // cleared and saved, UPDATE_ACCOUNT is posted, and a confirmation built from the returned
        // account name and the local bank name is shown.
        String hashEnd = uri.getQueryParameter("hash");

        if (!TextUtils.isEmpty(hashEnd)) {
            HashMap<String, String> connectionHashes = new HashMap<>();
            connectionHashes.put("hashStart", hashStart);
            connectionHashes.put("hashEnd", hashEnd);
            ConnectionAPIClient connectionAPIClient = new ConnectionAPIClient(mContext);
            connectionAPIClient.verifyConnection(connectionHashes, mSpiceManager, new GBRequestListener<AccountResponse>() {

                @Override
                public void onRequestFailure(SpiceException spiceException, long id) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), spiceException.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onRequestSuccess(AccountResponse accountResponse, long id) {
                    account.setError(false);
                    account.update();

                    EventBus.getDefault().post(new MessageEvent(MessageEventType.UPDATE_ACCOUNT));

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    String accountDigit = accountResponse.getAccount().getAccountDigit();
                    // An empty digit or the literal text "null" is left out. A digit "7" with name
                    // "12345" produces "12345-7" in the message.
                    if (TextUtils.isEmpty(accountDigit) || "null".equals(accountDigit)) {
                        accountDigit = "";
                    } else {
                        accountDigit = "-" + accountDigit;
                    }
                    String message = "Conta " + accountResponse.getAccount().getName() + accountDigit + " do " + account.getBank().getName() + " conectada com sucesso";
                    new MaterialDialog.Builder(getActivity())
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
     * Maps the flat list to three row layouts and inflates a new view on every getView call,
     * without reusing convertView. Clicks open the transactions screen; long presses on statement
     * rows open the settings dialog.
     */
    private class ListViewAccountsAdapter extends ArrayAdapter<Object> {

        private final int VIEW_TYPE_TOTAL = 0;
        private final int VIEW_TYPE_HEADER = 1;
        private final int VIEW_TYPE_ITEM = 2;
        /**
         * Must equal the number of distinct values that getItemViewType returns, which are 0, 1
         * and 2.
         */
        private final int TYPE_COUNT = 3;
        private Context context = null;
        private final LayoutInflater inflater;
        private final View.OnClickListener listener;
        private final View.OnLongClickListener longClicklistener;

        public ListViewAccountsAdapter(Context c, ArrayList<Object> objects) {
            super(c, 0, objects);
            this.context = c;
            this.inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            // The total row opens TransactionsActivity with no filter, and any other row passes
            // its statement sid as STATEMENT_ID_FILTRO. NEW_TASK is added because the activity is
            // started from the adapter's context.
            this.listener = new View.OnClickListener() {
                public void onClick(View view) {

                    Intent intent = new Intent(context, TransactionsActivity.class);

                    if (view.getTag() instanceof AccountListViewModel) {
                        AccountListViewModel model = (AccountListViewModel) view.getTag();
                        if(model.statementName.equals("Todas as contas")) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
                        }else{
                        intent.putExtra("STATEMENT_ID_FILTRO", model.statement.getSid());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
                        }
                        context.startActivity(intent);
                    }

                }


            };

            // Returning true consumes the long press, so the row's click listener does not also
            // fire afterwards.
            this.longClicklistener = new View.OnLongClickListener() {
                public boolean onLongClick(View view) {

                    if (view.getTag() instanceof AccountListViewModel) {
                        AccountListViewModel model = (AccountListViewModel) view.getTag();
                        MaterialDialog dialog = setupDialogButtons(model);
                        dialog.show();
                    }

                    return true;
                }
            };

        }

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is always the total row, matching its insertion at index 0 in
            // setupListView.
            if (position == 0)
                return VIEW_TYPE_TOTAL;

            return getItem(position) instanceof String ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
        }

        /**
         * True for the final item or for an item followed by a header. In [total, "A", m1, m2,
         * "B", m3], m2 and m3 are last in their groups and m1 is not.
         */
        private boolean isLastItemFromGroup(int position) {
            boolean result = false;
            int lastItem = getCount() - 1;
            if (position == lastItem) {
                result = true;
            } else {
                int nextPosition = position + 1;
                result = getItemViewType(nextPosition) == VIEW_TYPE_HEADER;
            }
            return result;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int viewType = getItemViewType(position);
            View v = convertView;
            Object thisItem = getItem(position);

            if (viewType == VIEW_TYPE_TOTAL) {
                v = inflater.inflate(R.layout.fragment_account_list_item_total, parent, false);

                AccountListViewModel thisModel = (AccountListViewModel) thisItem;
                v.setTag(thisModel);

                v.setOnClickListener(listener);


                TextView mTotalValue = (TextView) v.findViewById(R.id.fragment_account_list_total_valor);

                if (thisModel.statementValue >= 0) {
                    mTotalValue.setTextColor(getResources().getColor(R.color.app_texto_cinza_medio));
                } else {
                    mTotalValue.setTextColor(getResources().getColor(R.color.app_vermelho));
                }

                mTotalValue.setText(NumberFormatter.getStringForValueWithCents(thisModel.statementValue));


            } else if (viewType == VIEW_TYPE_HEADER) {
                v = inflater.inflate(R.layout.fragment_account_list_header, parent, false);

                TextView fragment_account_list_header_text = (TextView) v.findViewById(R.id.fragment_account_list_header_text);
                fragment_account_list_header_text.setText((String) thisItem);
                // Header rows get no click handlers and are disabled, so pressing them does
                // nothing.
                v.setOnClickListener(null);

                v.findViewById(R.id.fragment_account_list_header).setOnClickListener(null);
                v.findViewById(R.id.fragment_account_list_header).setEnabled(false);


            } else if (viewType == VIEW_TYPE_ITEM) {


                v = inflater.inflate(R.layout.fragment_account_list_item, parent, false);
                AccountListViewModel thisModel = (AccountListViewModel) thisItem;
                v.setTag(thisModel);
                TextView fragment_account_list_item_statement_name = (TextView) v.findViewById(R.id.fragment_account_list_item_statement_name);
                TextView fragment_account_list_item_img_view_text_status = (TextView) v.findViewById(R.id.fragment_account_list_item_img_view_text_status);
                TextView fragment_account_list_item_img_view_text_valor = (TextView) v.findViewById(R.id.fragment_account_list_item_img_view_text_valor);

                GBStatement thisStatement = ((AccountListViewModel) thisItem).statement;

                fragment_account_list_item_statement_name.setText(thisModel.displayName());

                // Statements in type group 1 are labelled "Em aberto" whatever their status.
                // Otherwise active statements get "Saldo", and any other status keeps the layout's
                // text.
                if (thisStatement.getStatementTypeId() != null &&
                        thisStatement.getStatementType().getStatementTypeGroupId() == 1) {
                    fragment_account_list_item_img_view_text_status.setText("Em aberto");
                } else if (thisStatement.getStatus() == GBDefines.StatementStatusActive) {
                    fragment_account_list_item_img_view_text_status.setText("Saldo");
                }

                // Paused rows use one muted colour for all three texts. Other rows use the medium
                // grey and turn the value red when it is negative, for example -30.
                if (thisStatement.getStatus() != null && thisStatement.getStatus() == GBDefines.StatementStatusPaused) {

                    fragment_account_list_item_statement_name.setTextColor(getResources().getColor(R.color.gb_dash_add_transaction_bg_dark));
                    fragment_account_list_item_img_view_text_valor.setTextColor(getResources().getColor(R.color.gb_dash_add_transaction_bg_dark));
                    fragment_account_list_item_img_view_text_status.setTextColor(getResources().getColor(R.color.gb_dash_add_transaction_bg_dark));


                } else {
                    fragment_account_list_item_statement_name.setTextColor(getResources().getColor(R.color.app_texto_cinza_medio));
                    fragment_account_list_item_img_view_text_valor.setTextColor(getResources().getColor(R.color.app_texto_cinza_medio));
                    fragment_account_list_item_img_view_text_status.setTextColor(getResources().getColor(R.color.app_texto_cinza_medio));
                    if (thisModel.statementValue >= 0) {
                        fragment_account_list_item_img_view_text_valor.setTextColor(getResources().getColor(R.color.app_texto_cinza_medio));
                    } else {
                        fragment_account_list_item_img_view_text_valor.setTextColor(getResources().getColor(R.color.app_vermelho));
                    }
                }
                // Last card of a group gets the bottom margin and no bottom padding
                if (isLastItemFromGroup(position)) {
                    CardView cardView = (CardView) v.findViewById(R.id.fragment_account_list_item_cardview);
                    FrameLayout.LayoutParams cardViewLayoutParams = (FrameLayout.LayoutParams) cardView.getLayoutParams();
                    int bottomMargin = (int) getResources().getDimension(R.dimen.cardview_margin_bottom);
                    // Every row is inflated fresh, so these margin and padding changes never carry
                    // over to another row.
                    cardViewLayoutParams.setMargins(cardViewLayoutParams.leftMargin, cardViewLayoutParams.topMargin,
                            cardViewLayoutParams.rightMargin, bottomMargin);
                    cardView.setLayoutParams(cardViewLayoutParams);
                    cardView.setContentPadding(cardView.getContentPaddingLeft(), cardView.getContentPaddingTop(),
                            cardView.getContentPaddingRight(), 0);
                }

                // The value is formatted with cents through NumberFormatter, as in the total row.
                fragment_account_list_item_img_view_text_valor.setText(NumberFormatter.getStringForValueWithCents(thisModel.statementValue));

                v.setOnClickListener(listener);

                v.setOnLongClickListener(longClicklistener);
            }

            return v;

        }

    }

}
