/*
 * A LinearLayout that shows the balance statement list and forwards the list's button callbacks,
 * and the card-token and fix-account web view callbacks, to a BalanceActionCreator. Construction
 * inflates the layout, binds the RecyclerView, builds a BalanceStore and starts the SpiceManager
 * that the action creator uses for its requests. Store changes arrive on the main thread through
 * EventBus: each one re-reads the view model, may build a full-screen web dialog for fixing an
 * account, and pushes the model into the adapter. Attaching registers with EventBus and starts the
 * SpiceManager; detaching unregisters and stops both the store and the SpiceManager.
 */
package br.com.telrarel.view;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import br.com.telrarel.R;
import br.com.telrarel.action.BalanceActionCreator;
import br.com.telrarel.action.OnTabSelectedEvent;
import br.com.telrarel.action.RawDataRequestedFallbackEvent;
import br.com.telrarel.action.UnlockScreenAction;
import br.com.telrarel.adapter.BalanceListAdapter;
import br.com.telrarel.gen.GBAccount;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.interfaces.BalanceRefresh;
import br.com.telrarel.model.BalanceViewModel;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.store.BalanceStore;
import br.com.telrarel.store.BalanceStoreInterface;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.ConnectionURLInfo;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.octo.android.robospice.SpiceManager;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class BalanceView extends LinearLayout
        implements BalanceRefresh, CardTokenWebViewClient.TokenCardListener, FixAccountWebViewClient.FixAccountListener {

    /**
     * Built in init with the same mSpiceManager this view starts and stops, so its requests run
     * only while that manager is started.
     */
    private BalanceActionCreator mActionCreator;

    @Bind(R.id.statements_list) RecyclerView mBalanceList;

    private BalanceListAdapter mBalanceListAdapter;
    private Context mContext;

    /**
     * Last path segment of the fix-account URL, set each time the fix-account dialog is built and
     * later handed to verifyAccountConnection.
     */
    private String mHashStart;
    /**
     * Null until the store first reports a usable fix-account URL; replaced by a new dialog on
     * every later such change.
     */
    private Dialog mModalDialogToFixAccount;
    private BalanceStoreInterface mStore;
    private BalanceViewModel mViewModel;
    /**
     * Created with the instance, before init runs, so init can start it and pass it to the action
     * creator.
     */
    private SpiceManager mSpiceManager = SpiceRequestHelper.newSpiceManager();

    public BalanceView(Context context) {
        super(context);
        init(context);
    }

    public BalanceView(Context context, String type) {
        super(context);
        init(context);
    }

    public BalanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BalanceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BalanceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init already registers, so this guard stops a second registration on the first attach,
        // while a view that was detached and attached again gets registered anew.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Restarts the manager when the view comes back after onDetachedFromWindow stopped it;
        // does nothing if it is still running.
        startSpiceManager();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The store is stopped on every detach, while the EventBus subscription and SpiceManager
        // are restored on the next attach.
        mStore.shouldStop();
        if (mSpiceManager.isStarted()) {
            mSpiceManager.shouldStop();
        }
        super.onDetachedFromWindow();
    }

    private void init(Context context) {
        // Registers at construction, so store events can reach the view before it is attached;
        // onAttachedToWindow checks isRegistered because of this.
        EventBus.getDefault().register(this);
        mContext = context;
        // The layout must be inflated into this view before ButterKnife.bind, which looks up
        // statements_list among the inflated children.
        inflate(getContext(), R.layout.sample_balance_view, this);
        mStore = new BalanceStore(mContext);
        // Must run before the action creator is built, since that creator keeps this manager for
        // its requests.
        startSpiceManager();
        mActionCreator = new BalanceActionCreator(mContext, mSpiceManager);
        // The first view model comes straight from the new store, so the list has data before any
        // change event arrives.
        mViewModel = mStore.getViewModel();
        // Sets mBalanceList; setupStatementList below uses it and would fail if run first.
        ButterKnife.bind(this);
        setupStatementList();
    }

    private void startSpiceManager() {
        if (!mSpiceManager.isStarted()) {
            mSpiceManager.start(mContext);
        }
    }

    private void setupStatementList() {
        mBalanceList.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter first animates its contents; store changes later call setContents(false), so
        // only the first fill animates.
        mBalanceList.setHasFixedSize(true);
        mBalanceListAdapter = new BalanceListAdapter(mContext, mViewModel, this);
        mBalanceList.setAdapter(mBalanceListAdapter);
        mBalanceListAdapter.setAnimateContents(true);
    }

    public void onEventMainThread(OnTabSelectedEvent event) {
        String balanceType = "BALANCE_TYPE";
        String eventViewType = event.getViewType();
        if (eventViewType != null && !balanceType.equals(eventViewType)) {
        }
    }

    /**
     * Runs for every BalanceStore change: re-reads the view model, handles a pending fix-account
     * request, then redraws the list.
     */
    public void onEventMainThread(BalanceStore.OnBalanceStoreChange onBalanceStoreChanged) {
        mViewModel = mStore.getViewModel();

        // A non-null ConnectionURLInfo marks a fix-account request; without one only the list is
        // refreshed.
        if (mViewModel.getConnectionURLInfo() != null) {
            shouldShowModalFixAccount();
        }

        setContents(false);
    }

    /**
     * Sets the animation flag before updateAdapter so the new contents are drawn with that
     * setting.
     */
    private void setContents(boolean animateContents) {
        mBalanceListAdapter.setAnimateContents(animateContents);
        mBalanceListAdapter.updateAdapter(mViewModel);
    }

    /**
     * Needs a non-null ConnectionURLInfo. A successful result with a URL builds the dialog; a
     * failed result, or a success with no URL, goes to notifyFailToFixAccount instead.
     */
    private void shouldShowModalFixAccount() {
        ConnectionURLInfo connectionURLInfo = mViewModel.getConnectionURLInfo();

        if (connectionURLInfo.isSuccess() && connectionURLInfo.getFixAccountConnectionURL() != null) {
            // Only builds the dialog; it appears when showModalDialogFixAccount is called.
            createModalDialogToFixAccount(connectionURLInfo);
        } else {
            mActionCreator.notifyFailToFixAccount();
        }
    }

    /**
     * Builds a non-cancelable, full-screen dialog holding a JavaScript-enabled WebView that loads
     * the fix-account URL, with this view as the FixAccountWebViewClient listener.
     */
    private void createModalDialogToFixAccount(ConnectionURLInfo connectionURL) {
        mModalDialogToFixAccount = new Dialog(mContext);

        // For a URL ending in a/b/c the split gives a, b, c and mHashStart becomes c; a URL ending
        // in a slash has no empty last element after split, so the segment before it is used.
        String[] urlPart = connectionURL.getFixAccountConnectionURL().split("/");
        mHashStart = urlPart[urlPart.length - 1];

        // Android requires window features to be requested before content is set, so this line
        // must stay above setContentView.
        mModalDialogToFixAccount.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mModalDialogToFixAccount.setContentView(R.layout.modal);
        // The user cannot back out of the dialog; only dismissModalDialogFixAccount or
        // onShowMessageFixAccount close it.
        mModalDialogToFixAccount.setCancelable(false);

        // Fresh layout params with MATCH_PARENT width and height make the dialog window fill the
        // screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        mModalDialogToFixAccount.getWindow().setAttributes(lp);

        final WebView webView = (WebView) mModalDialogToFixAccount.findViewById(R.id.modal_wv);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        FixAccountWebViewClient fixAccountWebViewClient = new FixAccountWebViewClient(mContext, this);
        webView.setWebViewClient(fixAccountWebViewClient);
        webView.loadUrl(connectionURL.getFixAccountConnectionURL());
    }

    @Override
    public void onClickBalanceRefresh() {
        EventBus.getDefault().post(new RawDataRequestedFallbackEvent(Commons.getServerMonthNumber()));
    }

    @Override
    public void onClickRefreshAccount(Long accountId) {
        mActionCreator.updateAccount(accountId);
    }

    @Override
    public void onClickPauseStatement(GBStatement gbStatement) {
        mActionCreator.pauseStatement(gbStatement);
    }

    @Override
    public void onClickResumeStatement(GBStatement gbStatement) {
        mActionCreator.resumeStatement(gbStatement);
    }

    @Override
    public void onClickDeleteStatement(final GBStatement gbStatement) {
        // Shows a confirmation dialog with delete, pause and cancel buttons looked up from its
        // custom layout.
        final MaterialDialog doubleCheckDialog =
                new MaterialDialog.Builder(mContext).customView(R.layout.custom_layout_dialog_delete_statement, true)
                                                    .build();
        doubleCheckDialog.show();

        Button btnDelete = (Button) doubleCheckDialog.findViewById(R.id.btn_dialog_delete_statement_delete);
        Button btnPause = (Button) doubleCheckDialog.findViewById(R.id.btn_dialog_delete_statement_pause);
        Button btnCancel = (Button) doubleCheckDialog.findViewById(R.id.btn_dialog_delete_statement_cancel);

        btnDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete runs from the dismiss listener, so it happens only after the dialog
                // has closed.
                doubleCheckDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mActionCreator.deleteStatement(gbStatement);
                    }
                });
                doubleCheckDialog.dismiss();
            }
        });

        btnPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause is chosen the same way as delete, deferred until the dialog is dismissed.
                doubleCheckDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mActionCreator.pauseStatement(gbStatement);
                    }
                });
                doubleCheckDialog.dismiss();
            }
        });

        // Cancel sets no dismiss listener, so closing the dialog triggers no action.
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doubleCheckDialog.dismiss();
            }
        });
    }

    @Override
    public void onClickShowCardToken(Long accountId) {
        mActionCreator.showCardToken(accountId);
    }

    @Override
    public void onClickFixAccount(final Long accountId) {
        mActionCreator.fixAccount(accountId);
    }

    @Override
    public void onCancelUpdate(GBAccount account) {
        mActionCreator.cancelUpdate(account);
    }

    @Override
    public void onShowMessage(String message) {
        if (mContext != null) {
            new MaterialDialog.Builder(mContext).content(message)
                                                .positiveColorRes(R.color.app_texto_azul)
                                                .positiveText(R.string.ok_label)
                                                .positiveColorRes(R.color.app_texto_azul)
                                                .callback(new MaterialDialog.ButtonCallback() {
                                                    @Override
                                                    public void onPositive(MaterialDialog dialog) {
                                                        dialog.dismiss();
                                                        EventBus.getDefault()
                                                                .post(new RawDataRequestedFallbackEvent(Commons.getServerMonthNumber()));
                                                    }
                                                })
                                                .build()
                                                .show();
        }
    }

    @Override
    public void onUpdate(GBAccount account, Map<String, String> parameters) {
        mActionCreator.updateWithToken(account, parameters);
    }

    @Override
    public void onOpenOtherApp(Uri otherAppUri) {
        final Intent otherAppIntent = new Intent(Intent.ACTION_VIEW, otherAppUri);
        final List<ResolveInfo> activities = mContext.getPackageManager()
                                                     .queryIntentActivities(otherAppIntent,
                                                                            PackageManager.MATCH_DEFAULT_ONLY);

        if (activities.size() > 0) {
            mContext.startActivity(otherAppIntent);
        } else {
            new MaterialDialog.Builder(mContext).content(R.string.app_not_installed_error)
                                                .positiveColorRes(R.color.app_texto_azul)
                                                .positiveText(R.string.ok_label)
                                                .positiveColorRes(R.color.app_texto_azul)
                                                .callback(new MaterialDialog.ButtonCallback() {
                                                    @Override
                                                    public void onPositive(MaterialDialog dialog) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .build()
                                                .show();
        }
    }

    @Override
    public void dismissModalDialogFixAccount() {
        mModalDialogToFixAccount.dismiss();
    }

    @Override
    public void verifyConnectionFixAccount(Uri uri) {
        ConnectionURLInfo connectionURLInfo = mViewModel.getConnectionURLInfo();
        GBAccount accountToFix = connectionURLInfo.getGBAccount();

        mActionCreator.verifyAccountConnection(uri, mHashStart, accountToFix);
    }

    @Override
    public void showModalDialogFixAccount() {
        mModalDialogToFixAccount.show();
    }

    @Override
    public void onShowMessageFixAccount(String message) {
        if (mModalDialogToFixAccount.isShowing()) {
            mModalDialogToFixAccount.dismiss();
        }
        EventBus.getDefault().post(new UnlockScreenAction());

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setMessage(message)
                                                                       .setCancelable(false)
                                                                       .setPositiveButton("OK",
                                                                                          new DialogInterface.OnClickListener() {
                                                                                              public void onClick(
                                                                                                      DialogInterface dialog,
                                                                                                      int id) {
                                                                                                  dialog.dismiss();
                                                                                              }
                                                                                          });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
