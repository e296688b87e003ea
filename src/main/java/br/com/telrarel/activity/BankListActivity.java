/*
 * Shows the banks that can be connected automatically, plus footer rows for adding a manual
 * account, suggesting other banks and declaring that the user has no account, and routes the user
 * onward according to the ORIGIN extra it was launched with. On create it starts the Spice request
 * manager, shows a loading dialog with a 40-second timeout and asks the action creator to check
 * for added statements. When a BankListStore.ChangeEvent arrives, the activity either jumps to the
 * tabs screen or fetches banks and refreshes the adapter. Tapping a bank opens the signup account
 * screen for a result, and onActivityResult then goes home, lets the user add more banks or
 * finishes. progressDialog, mCloseProgressDialogRunnable and the handler are shared by the
 * loading, timeout and request callbacks, so each success or failure path also removes the pending
 * timeout runnable.
 */
package br.com.telrarel.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.telrarel.R;
import br.com.telrarel.action.BankListActionCreator;
import br.com.telrarel.action.DisconnectEvent;
import br.com.telrarel.controller.BankController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.gen.GBBank;
import br.com.telrarel.model.ActivityEnterRightExitRightWithoutStatementValidation;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.service.api.BanksAPIClient;
import br.com.telrarel.service.api.StatementsAPIClient;
import br.com.telrarel.service.api.beans.BankResponse;
import br.com.telrarel.service.api.beans.StatementTypeGroupResponse;
import br.com.telrarel.store.BankListStore;
import br.com.telrarel.store.BankListStoreInterface;
import br.com.telrarel.supplier.BankListSupplier;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.util.GBRequestListener;
import br.com.telrarel.util.MeasureHelper;
import br.com.telrarel.util.MessageEvent;
import br.com.telrarel.util.MessageEventType;
import br.com.telrarel.util.SharedPreferencesHandler;
import br.com.telrarel.view.LoadingView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class BankListActivity extends ActivityEnterRightExitRightWithoutStatementValidation {

  /**
   * Keys and values for intent extras. ORIGIN holds one of the ORIGIN_* strings or NO_ACCOUNT, and
   * isSigningUpUser treats ORIGIN_SIGNUP, ORIGIN_NO_ACCOUNT and NO_ACCOUNT as the signup flow.
   */
  public static final String ORIGIN = "ORIGIN";
  public static final String HAS_STATEMENT = "HAS_STATEMENT";
  public static final String BANK_NAME = "BANK_NAME";
  public static final String BANK_ID = "BANK_ID";
  /**
   * Read from a result intent in onActivityResult, where a non-empty value replaces the default
   * success message.
   */
  public static final String MESSAGE = "MESSAGE";
  public static final String ORIGIN_DASHBOARD = "ORIGIN_DASHBOARD";
  public static final String ORIGIN_TABS = "ORIGIN_TABS";
  public static final String ORIGIN_DASHBOARD_INCENTIVE = "ORIGIN_DASHBOARD_INCENTIVE";
  public static final String ORIGIN_CONFIG = "ORIGIN_CONFIG";
  public static final String ORIGIN_SIGNUP = "ORIGIN_SIGNUP";
  public static final String ORIGIN_NO_ACCOUNT = "ORIGIN_NO_ACCOUNT";
  public static final String NO_ACCOUNT = "NO_ACCOUNT";

  /**
   * Request codes for startActivityForResult; onActivityResult branches only on the
   * add-bank-account code (201) and the manual-bank code (202).
   */
  public static int REQUEST_CODE_NO_BANK_ACCOUNT = 200;
  public static int REQUEST_CODE_ADD_BANK_ACCOUNT = 201;
  public static int REQUEST_CODE_ADD_MANUAL_BANK = 202;
  public static int REQUEST_CODE_ADD_OTHER_BANK_ACCOUNT = 203;

  private ListView mBankListListView;
  /**
   * Starts from the HAS_STATEMENT extra and becomes true after a successful bank connection or an
   * UPDATE_ACCOUNT event in the signup flow; it decides whether the Done item shows and what back
   * does.
   */
  private boolean hasStatement;
  private BankListAdapter adapter;
  private String mOrigin;
  private Analytics mAnalytics;
  private BankListSupplier mBankListSupplier;

  /**
   * The one loading dialog in use; each showLoadingViewWithTimeoutHandler call replaces it, and it
   * is set to null after a failed bank fetch and in onDestroy.
   */
  private MaterialDialog progressDialog;

  private BankListStoreInterface mStore;
  private BankListActionCreator mActionCreator;

  /**
   * The timeout runnable most recently posted; success and failure paths remove it so the
   * 40-second timeout does not fire after the request has been handled.
   */
  private Runnable mCloseProgressDialogRunnable;
  private BankListActivityHandler mDialogHandler;
  /**
   * Created with the activity, started in onCreate and stopped in onDestroy or on a
   * DisconnectEvent; every API call in this activity is made through it.
   */
  private SpiceManager spiceManager = SpiceRequestHelper.newSpiceManager();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bank_list);

    // Used here only to load the automatic banks already stored locally, so the list has content
    // before the network fetch returns.
    BankController mBankController = new BankController(this);
    mBankListSupplier = new BankListSupplier(this);

    mActionCreator = BankListActionCreator.getInstance(this, spiceManager);
    mStore = BankListStore.getInstance(this);

    mAnalytics = Analytics.getSharedInstance(this);
    mOrigin = getIntent().getStringExtra(ORIGIN);
    mBankListListView = (ListView) findViewById(R.id.signup_account_bank_listview);
    // Defaults to false when the extra is absent.
    hasStatement = getIntent().getBooleanExtra(HAS_STATEMENT, Boolean.FALSE);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setTitle("Selecionar Banco");

    // Started before checkForAddedStatements, because the action creator was handed this manager;
    // the check prevents starting it a second time.
    if (!spiceManager.isStarted()) {
      spiceManager.start(this);
    }
    //Caso a lista de contas não tenha sido atualizada em 40s, finalizar a atualização
    mDialogHandler = showLoadingViewWithTimeoutHandler("Atualizando lista de bancos");
    // The result arrives later as a BankListStore.ChangeEvent, handled in onEventMainThread, which
    // navigates to tabs or fetches banks.
    mActionCreator.checkForAddedStatements();
    // Inflated with a null parent; the ListView supplies its layout params once it is added as a
    // footer.
    View footer = getLayoutInflater().inflate(R.layout.signup_account_bank_listview_footer, null, false);

    // Removing the listener and disabling the view makes the security row inert to taps.
    footer.findViewById(R.id.footer_seguranca_layout).setOnClickListener(null);
    footer.findViewById(R.id.footer_seguranca_layout).setEnabled(false);
    LinearLayout layout = (LinearLayout) footer.findViewById(R.id.footer_conta_manual_image_view_layout);
    layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.manual_account_shape));

    LinearLayout layoutOutrosBancos = (LinearLayout) footer.findViewById(R.id.footer_conta_manual_layout_outro_banco);

    // An oval tinted with black_38 serves as the round icon background for the other-banks row.
    ShapeDrawable circle = new ShapeDrawable(new OvalShape());
    circle.getPaint().setColor(getResources().getColor(R.color.black_38));
    layoutOutrosBancos.setBackgroundDrawable(circle);

    // Added before setAdapter, since older Android versions reject footers added after an adapter
    // has been set.
    mBankListListView.addFooterView(footer);

    // Starts with the locally stored banks; updateListOnRequestSuccess swaps in a fresh list once
    // the banks API answers.
    adapter = new BankListAdapter(this, mBankController.getAutomaticBanks());

    findViewById(R.id.footer_outros_bancos_manual).setEnabled(false);
    findViewById(R.id.footer_conta_manual).setEnabled(false);
    //Esse if é para esconder a opção de não possuir conta quando a origem não é o cadastro
    if (mOrigin != null) {
      if (!mOrigin.equals(ORIGIN_SIGNUP) && !mOrigin.equals(ORIGIN_NO_ACCOUNT)) {
        findViewById(R.id.footer_nao_possui_layout).setVisibility(View.GONE);
      }
    }
    // The manual-account row is hidden only for the dashboard incentive origin and is made visible
    // for every other origin, including null.
    if (mOrigin != null && mOrigin.equals(ORIGIN_DASHBOARD_INCENTIVE)) {
      mBankListListView.findViewById(R.id.footer_conta_manual_layout).setVisibility(View.GONE);
    } else {
      mBankListListView.findViewById(R.id.footer_conta_manual_layout).setVisibility(View.VISIBLE);
    }

    mBankListListView.setAdapter(adapter);
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);

  }

  /**
   * Fetches banks through the API client. On success the list is reread from BankController rather
   * than taken from bankResponse, then the loading dialog is closed; on failure the dialog is
   * closed and a no-connection toast is shown.
   */
  private void addBanks() {
    BanksAPIClient banksAPIClient = new BanksAPIClient(this);
    banksAPIClient.getBanks(spiceManager, new GBRequestListener<BankResponse>() {
      @Override
      public void onRequestFailure(SpiceException spiceException, long id) {
        BankListActivity.this.dismissDialogOnRequestFailure();
      }

      @Override
      public void onRequestSuccess(BankResponse bankResponse, long id) {
        BankListActivity.this.updateListOnRequestSuccess();
        BankListActivity.this.dismissDialogOnRequestSuccess();
      }
    });
  }

  /**
   * Reloads the automatic banks and hands the new list to the adapter, which redraws the rows.
   */
  private void updateListOnRequestSuccess() {
    BankController bankController = new BankController(this);
    List<GBBank> banks = bankController.getAutomaticBanks();
    adapter.update(banks);
  }

  /**
   * The isFinishing guard avoids dismissing a dialog whose activity is going away; any exception
   * is logged to Crashlytics instead of crashing. progressDialog keeps its reference on this path.
   */
  private void dismissDialogOnRequestSuccess() {
    try {
      if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
        mDialogHandler.removeCallbacks(mCloseProgressDialogRunnable);
      }
    } catch (Exception e) {
      Crashlytics.getInstance().core.logException(e);
    }
  }

  /**
   * Unlike the success path, this also nulls progressDialog, so dismissDialog and onDestroy later
   * skip it. The toast appears only if the dialog was still showing, so a request that fails after
   * the timeout has already closed the dialog shows nothing.
   */
  private void dismissDialogOnRequestFailure() {
    try {
      if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
        mDialogHandler.removeCallbacks(mCloseProgressDialogRunnable);
        progressDialog = null;
        Toast.makeText(this, getString(R.string.no_internet_connection_error), Toast.LENGTH_LONG).show();
      }
    } catch (Exception e) {
      Crashlytics.getInstance().core.logException(e);
    }
  }

  @Override
  protected void onDestroy() {
    // Dismissing here keeps the dialog from outliving its window; the Spice manager is stopped
    // only if it was started.
    super.onDestroy();
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
    if (spiceManager.isStarted()) {
      spiceManager.shouldStop();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_signup_account, menu);
    for (int i = 0; i < menu.size(); i++) {
      MenuItem item = menu.getItem(i);
      if (isSigningUpUser()) {
        if (hasStatement) {
          if (item.getItemId() == R.id.signup_account_menu_done) {
            item.setVisible(true);
          } else if (item.getItemId() == R.id.signup_account_menu_skip) {
            item.setVisible(false);
          }
        } else {
          // True when either campaign flag in the preferences is set.
          if (shouldShowSkipButton()) {
            setMenuFacebookRadarCPFUser(item);
          } else {
            setMenuDefaultUser(item);
          }
        }
      } else {
        if (item.getItemId() == R.id.signup_account_menu_done) {
          item.setVisible(false);
        } else if (item.getItemId() == R.id.signup_account_menu_skip) {
          item.setVisible(false);
        }
      }
      // The span covers the whole title, from 0 to its length, so the entire text takes the
      // app_texto_menu colour.
      SpannableString spanString = new SpannableString(menu.getItem(i).getTitle().toString());
      spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_texto_menu)), 0, spanString.length(), 0);
      item.setTitle(spanString);
    }
    return true;
  }

  /**
   * Affects only Done and Skip: Skip is shown and Done is hidden; any other item is left as it is.
   */
  private void setMenuFacebookRadarCPFUser(MenuItem item) {
    if (item.getItemId() == R.id.signup_account_menu_done) {
      item.setVisible(false);
    } else if (item.getItemId() == R.id.signup_account_menu_skip) {
      item.setVisible(true);
    }
  }

  /**
   * Hides both Done and Skip; other items are untouched.
   */
  private void setMenuDefaultUser(MenuItem item) {
    if (item.getItemId() == R.id.signup_account_menu_done) {
      item.setVisible(false);
    } else if (item.getItemId() == R.id.signup_account_menu_skip) {
      item.setVisible(false);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Starts as true for the items handled here; unknown items defer to the superclass result.
    boolean found = true;
    switch (item.getItemId()) {
      case R.id.signup_account_menu_done:
        goToHomeAfterSignup();
        break;
      case R.id.signup_account_menu_skip:
        //Enviar evento de adicionar conta
        Analytics.getSharedInstance(this).logAction("[tabs desconectado] Clicou pular - adicionar conta", "Adicionar Conta", "Clicou pular");
        // The skip preference is saved before the activity leaves; CLEAR_TOP drops any activities
        // above an existing TabsActivity, and finish removes this screen.
        saveSkipConnectionPreference();
        Intent intent = new Intent(this, TabsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        break;
      // The Up arrow goes through onBackPressed so the signup back rules apply to it as well.
      case android.R.id.home:
        onBackPressed();
        break;
      default:
        found = super.onOptionsItemSelected(item);
        break;
    }
    return found;
  }

  /**
   * Stores true under SKIP_CONNECTION_PREFERENCE through the shared preferences helper.
   */
  private void saveSkipConnectionPreference() {
    SharedPreferencesHandler sharedPreferencesHandler = new SharedPreferencesHandler(this);
    sharedPreferencesHandler.putBooleanInSharedPreferences("SKIP_CONNECTION_PREFERENCE", Boolean.TRUE);
  }

  /**
   * CLEAR_TOP plus finish leaves the tabs screen on top; the signup origin is passed on only when
   * isSigningUpUser holds.
   */
  private void goToTabs() {
    Intent intent = new Intent(this, TabsActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    if (isSigningUpUser()) intent.putExtra(ORIGIN, ORIGIN_SIGNUP);
    startActivity(intent);
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results other than RESULT_OK are ignored. The default message is used unless the result
    // carries a non-empty MESSAGE extra.
    if (resultCode == RESULT_OK) {
      String message = "Conta adicionada com sucesso!";
      if (data != null && data.hasExtra(BankListActivity.MESSAGE)) {
        String updatedMessage = data.getStringExtra(BankListActivity.MESSAGE);
        if (updatedMessage != null && !updatedMessage.isEmpty())
          message = updatedMessage;
      }
      // Manual account added: in signup the user goes home; otherwise the user is marked as having
      // statements and this screen returns RESULT_OK to its caller.
      if (requestCode == REQUEST_CODE_ADD_MANUAL_BANK) {
        if (isSigningUpUser()) {
          goToHomeAfterSignup();
        } else {
          UserController.getInstance(BankListActivity.this).updateUserHasStatements(Boolean.TRUE);
          if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
          }
          setResult(RESULT_OK);
          finish();
        }
      } else if (requestCode == REQUEST_CODE_ADD_BANK_ACCOUNT) {
        // Bank connected: the ids of connected banks are logged to analytics first, in either
        // flow.
        logConnectedBanks();
        if (isSigningUpUser()) {
          // Set before the dialog so that choosing add bank, which rebuilds the menu, shows Done.
          hasStatement = true;
          new MaterialDialog.Builder(BankListActivity.this)
            .title("TelraRel")
            .content(message)
            .positiveText(R.string.done)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
              @Override
              public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
                goToHomeAfterSignup();
              }
            })
            .negativeText(R.string.add_bank)
            .onNegative(new MaterialDialog.SingleButtonCallback() {
              @Override
              public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
                // Rebuilds the menu; with hasStatement now true, onCreateOptionsMenu shows Done
                // and hides Skip.
                invalidateOptionsMenu();
              }
            })
            .forceStacking(true)
            .show();
        } else {
          // Outside signup the user is marked as having statements only when OK is pressed, and
          // the activity then finishes without setting a result.
          new AlertDialog.Builder(this)
            .setTitle("TelraRel")
            .setMessage(message)
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                UserController.getInstance(BankListActivity.this).updateUserHasStatements(Boolean.TRUE);
                dialog.dismiss();
                finish();
              }
            })
            .show();
        }
      }
    }
  }

  /**
   * Sends the ids of banks with connected statements to the analytics tracker.
   */
  private void logConnectedBanks() {
    BankController controller = new BankController(this);
    List<Long> banksIds = controller.getBanksWithConnectedStatements();
    mAnalytics.logConnectedBanks(banksIds);
  }

  /**
   * Starts the FIRST_LOAD measurement, marks the user as having statements and opens home with
   * CLEAR_TOP. The signup origin is forwarded only for exactly ORIGIN_SIGNUP, not for the
   * no-account origins.
   */
  private void goToHomeAfterSignup() {
    MeasureHelper.getInstance().startMeasure(MeasureHelper.MeasureType.FIRST_LOAD);
    UserController.getInstance(this).updateUserHasStatements(Boolean.TRUE);
    Intent intent = new Intent(this, HomeActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    if (ORIGIN_SIGNUP.equals(mOrigin)) intent.putExtra(ORIGIN, ORIGIN_SIGNUP);
    startActivity(intent);
    finish();
  }

  /**
   * Null-safe because each constant is the receiver of equals; a null origin means not signing up.
   */
  private boolean isSigningUpUser() {
    return ORIGIN_SIGNUP.equals(mOrigin) || ORIGIN_NO_ACCOUNT.equals(mOrigin) || NO_ACCOUNT.equals(mOrigin);
  }

  /**
   * Reads two campaign flags from the private preferences file, each defaulting to false when
   * missing; either one enables Skip.
   */
  private boolean shouldShowSkipButton() {
    SharedPreferences preferences = getSharedPreferences("br.com.telrarel.prefs", Context.MODE_PRIVATE);
    boolean campaignFacebookRadarCPFEnabled = preferences.getBoolean("CAMPAIGN_FACEBOOK_RADAR_CPF", false);
    boolean campaignFacebookLoanSkipEnabled = preferences.getBoolean("CAMPAIGN_FACEBOOK_LOAN_SKIP", false);
    return campaignFacebookRadarCPFEnabled || campaignFacebookLoanSkipEnabled;
  }

  /**
   * Called by event dispatch rather than from this class, hence the unused suppression.
   */
  @SuppressWarnings("unused")
  public void onEventMainThread(MessageEvent event) {
    Timber.d("onEventMainThread");
    // Only UPDATE_ACCOUNT during signup counts; the menu is rebuilt so that Done appears.
    if (event.getMessageEventType().equals(MessageEventType.UPDATE_ACCOUNT) && isSigningUpUser()) {
      hasStatement = true;
      invalidateOptionsMenu();
    }
  }

  @SuppressWarnings("unused")
  public void onEventMainThread(BankListStore.ChangeEvent changeEvent) {
    // The store decides the route. goToTabs finishes the activity, and onDestroy then dismisses
    // the loading dialog that is still open.
    if (mStore.shouldNavigateToDashboard()) {
      goToTabs();
    } else {
      addBanks();
    }
  }

  @SuppressWarnings("unused")
  public void onEventMainThread(DisconnectEvent event) {
    // Pending requests are cancelled before the manager is stopped, so none of them deliver
    // results to this screen afterwards.
    if (spiceManager != null && spiceManager.isStarted()) {
      spiceManager.cancelAllRequests();
      spiceManager.shouldStop();
    }
  }

  /**
   * Creates and shows the dialog, stores it in progressDialog and replaces
   * mCloseProgressDialogRunnable. The runnable calls handleMessage(null) directly instead of
   * sending a message, and 40000L ms is the 40-second timeout. Callers keep the returned handler
   * to remove that runnable later.
   */
  private BankListActivityHandler showLoadingViewWithTimeoutHandler(String message) {
    progressDialog = LoadingView.createDialog(this, "TelraRel", message);
    progressDialog.show();
    final BankListActivityHandler handler = new BankListActivityHandler(this);
    mCloseProgressDialogRunnable = new Runnable() {
      @Override
      public void run() {
        handler.handleMessage(null);
      }
    };
    handler.postDelayed(mCloseProgressDialogRunnable, 40000L);
    return handler;
  }

  /**
   * Holds the activity only through a weak reference; handleMessage ignores its message and closes
   * the loading dialog if the activity is still reachable.
   */
  private static class BankListActivityHandler extends Handler {
    private final WeakReference<BankListActivity> mActivity;

    public BankListActivityHandler(BankListActivity activity) {
      mActivity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      // If the activity has already been collected, the timeout does nothing.
      BankListActivity activity = mActivity.get();
      if (activity != null) {
        activity.dismissDialog();
      }
    }
  }

  /**
   * Loads statement type groups before the manual account screen opens. Each callback dismisses
   * the dialog and removes the timeout through the handler that posted it; success continues to
   * the manual account screen, and failure shows a connection toast.
   */
  private void requestStatementsTypeGroupList() {
    final BankListActivityHandler handler = showLoadingViewWithTimeoutHandler("Por favor, aguarde");

    final RequestListener<StatementTypeGroupResponse> typeGroupResponseRequestListener = new RequestListener<StatementTypeGroupResponse>() {
      @Override
      public void onRequestFailure(SpiceException spiceException) {
        progressDialog.dismiss();
        handler.removeCallbacks(mCloseProgressDialogRunnable);
        Toast.makeText(BankListActivity.this, "Não foi possível criar sua conta manual no momento. Por favor, verifique sua conexão internet.", Toast.LENGTH_LONG).show();
      }

      @Override
      public void onRequestSuccess(StatementTypeGroupResponse statementTypeGroupResponse) {
        progressDialog.dismiss();
        handler.removeCallbacks(mCloseProgressDialogRunnable);
        proceedToAddManualAccount();
      }
    };

    StatementsAPIClient statementsAPIClient = new StatementsAPIClient(this);
    statementsAPIClient.getStatementTypeGroupList(spiceManager, typeGroupResponseRequestListener);
  }

  /**
   * Timeout path: in-flight requests are cancelled first, then the dialog is dismissed. If either
   * step throws, the dismiss is tried once more.
   */
  private void dismissDialog() {
    try {
      if (progressDialog != null && progressDialog.isShowing()) {
        spiceManager.cancelAllRequests();
        progressDialog.dismiss();
      }
    } catch (Exception e) {
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
    }
  }

  /**
   * Click handler for the no-account row: logs the tap, asks for confirmation and then opens the
   * manual account screen with the manual-bank request code, so onActivityResult treats it like
   * the manual-account footer.
   */
  public void noAccountsOnClick(View view) {
    mAnalytics.logAction("Clicou não possui conta",
      "Seleção banco", "Clicou", null);
    new MaterialDialog.Builder(this).content(R.string.suggest_bank_confirm_message).positiveText("Criar").negativeText("Cancelar")
      .positiveColorRes(R.color.app_texto_azul).negativeColorRes(R.color.app_texto_azul).autoDismiss(true)
      .callback(new MaterialDialog.ButtonCallback() {
        @Override
        public void onPositive(MaterialDialog dialog) {
          super.onPositive(dialog);
          Intent intent = new Intent(BankListActivity.this, ManualAccountActivity.class);
          intent.putExtra(BankListActivity.ORIGIN, BankListActivity.ORIGIN_SIGNUP);
          intent.putExtra(BankListActivity.ORIGIN, "ORIGIN_SIGNUP_NO_BANK");
          startActivityForResult(intent, REQUEST_CODE_ADD_MANUAL_BANK);
        }
      }).show();
  }

  /**
   * Button click listener for the manual account
   */
  @SuppressWarnings("unused")
  public void addStatementManualAccount(View v) {
    // When the type groups are already cached, no network request is needed and the screen opens
    // at once.
    if (!mBankListSupplier.hasCachedStatementTypeGroup()) {
      requestStatementsTypeGroupList();
    } else {
      proceedToAddManualAccount();
    }
  }

  /**
   * The origin sent is always ORIGIN_SIGNUP, whatever mOrigin is; the analytics event carries a
   * Bank label and an add-to-cart flag of "1".
   */
  private void proceedToAddManualAccount() {
    Intent intent = new Intent(BankListActivity.this, ManualAccountActivity.class);
    intent.putExtra(BankListActivity.ORIGIN, BankListActivity.ORIGIN_SIGNUP);
    HashMap<String, String> p = new HashMap<>();
    p.put("Bank", "Conta manual");
    p.put("fb_mobile_add_to_cart", "1");
    mAnalytics.logAction("Selecionou conta manual", "Cadastro", "Selecionou conta manual", p, Boolean.TRUE);
    startActivityForResult(intent, REQUEST_CODE_ADD_MANUAL_BANK);
  }

  /**
   * Suggest-other-banks dialog. autoDismiss(false) keeps it open, so the positive handler can show
   * a toast and leave it up when nothing was chosen.
   */
  public void addStatementOtherBanks(View v) {
    mAnalytics.logAction("Clicou outros bancos", "Cadastro", "Clicou outros bancos", null);
    new MaterialDialog.Builder(this).positiveText("Avançar").negativeText("Cancelar").positiveColorRes(R.color.app_texto_azul)
      .negativeColorRes(R.color.app_texto_azul).customView(R.layout.dialog_other_banks, true).autoDismiss(false)
      .callback(new MaterialDialog.ButtonCallback() {
        @Override
        public void onPositive(MaterialDialog dialog) {
          super.onPositive(dialog);
          ArrayList<String> suggestedBanks = new ArrayList<>();
          View v = dialog.getCustomView();
          LinearLayout checkboxLayout = (LinearLayout) v.findViewById(R.id.other_banks_checkbox_layout);
          EditText othersEditText = (EditText) v.findViewById(R.id.other_banks_text_others);
          // Only direct children are scanned; each checked box except Outros adds its label, and
          // the Outros text is handled separately.
          for (int i = 0; i < checkboxLayout.getChildCount(); i++) {
            View subview = checkboxLayout.getChildAt(i);
            if (subview instanceof CheckBox) {
              if (!((CheckBox) subview).getText().equals("Outros") && ((CheckBox) subview).isChecked()) {
                suggestedBanks.add(((CheckBox) subview).getText().toString());
              }
            }
          }
          // For example, two boxes checked with empty text sends those two names and an empty
          // string; no boxes checked but text "X" sends an empty list and "X"; no boxes and no
          // text shows the toast.
          if (!suggestedBanks.isEmpty() || !othersEditText.getText().toString().isEmpty()) {
            StatementsAPIClient statementsAPIClient = new StatementsAPIClient(BankListActivity.this);
            // A copy of the list is sent, so adding the free text to suggestedBanks afterwards
            // does not change what suggestBank received; the free text goes as its own argument,
            // and no listener is attached.
            statementsAPIClient.suggestBank(spiceManager, new ArrayList<>(suggestedBanks), othersEditText.getText().toString(), null);
            if (!TextUtils.isEmpty(othersEditText.getText().toString())) {
              suggestedBanks.add(othersEditText.getText().toString());
            }

            // The analytics people profile gets the combined list, including the free text.
            mAnalytics.getMixPanel().getPeople().set("Bancos sugeridos", suggestedBanks);
            dialog.dismiss();
            // After the suggestion, the user is offered a manual account instead.
            startManualAccountActivity();
          } else {
            Toast.makeText(BankListActivity.this, "É necessário escolher ao menos uma opção.", Toast.LENGTH_LONG).show();
          }
        }

        @Override
        public void onNegative(MaterialDialog dialog) {
          super.onNegative(dialog);
          dialog.dismiss();
        }
      }).showListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        final MaterialDialog materialDialog = (MaterialDialog) dialog;
        // The watcher is attached on show, once the custom view exists; the Outros box follows the
        // text, so typing "a" checks it and clearing the text unchecks it.
        EditText othersEditText = (EditText) materialDialog.getCustomView().findViewById(R.id.other_banks_text_others);
        othersEditText.addTextChangedListener(new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {

          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {

          }

          @Override
          public void afterTextChanged(Editable s) {
            CheckBox othersCheckBox = (CheckBox) materialDialog.getCustomView().findViewById(R.id.other_banks_checkbox_outros);
            othersCheckBox.setChecked(s.toString().length() > 0);
          }
        });
      }
    }).show();
  }

  /**
   * Confirmation step; Avançar calls addStatementManualAccount with a null view, which that method
   * never reads.
   */
  private void startManualAccountActivity() {
    new MaterialDialog.Builder(BankListActivity.this)
      .positiveText("Avançar")
      .negativeText("Cancelar")
      .negativeColorRes(R.color.app_texto_azul)
      .positiveColorRes(R.color.app_texto_azul)
      .content(R.string.suggest_bank_confirm_message)
      .callback(new MaterialDialog.ButtonCallback() {
        @Override
        public void onPositive(MaterialDialog dialog) {
          super.onPositive(dialog);
          addStatementManualAccount(null);
        }
      })
      .show();
  }

  /**
   * Opens the credibility screen with CLEAR_TOP and finishes this one.
   */
  public void goToCredibility() {
    Intent intent = new Intent(this, CredibilityActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
  }

  /**
   * During signup, back goes to the credibility screen only when there is no statement yet and
   * does nothing once there is one; outside signup it behaves normally.
   */
  @Override
  public void onBackPressed() {
    if (isSigningUpUser()) {
      if (!hasStatement)
        goToCredibility();
    } else
      super.onBackPressed();
  }

  /**
   * Non-static inner class so that row clicks can read mOrigin and mAnalytics and launch
   * activities from this screen.
   */
  private class BankListAdapter extends BaseAdapter {

    Context mContext;
    List<GBBank> mList;
    private LayoutInflater mLayoutInflater;
    private View.OnClickListener onClickListener;

    private BankListAdapter(Context context, List<GBBank> list) {
      // The application context is kept for fonts and colours; the passed context supplies the
      // inflater.
      mContext = context.getApplicationContext();
      mList = list;
      mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      // One listener is shared by all rows. The row's tag holds its view holder, so the bank name
      // and id come from whatever apply() last bound to that row.
      onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          BankViewHolder bank = (BankViewHolder) v.getTag();
          String name = bank.mBankName.getText().toString();

          HashMap<String, String> p = new HashMap<String, String>();
          p.put("Bank", name);
          mAnalytics.logAction("Selecionou banco", "Cadastro", "Selecionou banco", p);

          mAnalytics.getMixPanel().getPeople().set("Qual banco selecionou", name);

          Intent intent = new Intent(BankListActivity.this, SignupAccountActivity.class);
          intent.putExtra(BankListActivity.BANK_ID, bank.bankId);
          intent.putExtra(BankListActivity.BANK_NAME, name);
          intent.putExtra(BankListActivity.ORIGIN, mOrigin);
          // The result returns to onActivityResult with the add-bank-account code.
          startActivityForResult(intent, REQUEST_CODE_ADD_BANK_ACCOUNT);
        }
      };
    }

    /**
     * Replaces the list reference and asks the ListView to redraw.
     */
    public void update(List<GBBank> list) {
      mList = list;
      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      return mList.size();
    }

    @Override
    public Object getItem(int pos) {
      return mList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
      // Every row reports id 0.
      return 0;
    }

    /**
     * A recycled row already carries its holder in its tag, so only a missing convertView needs
     * inflating; binding happens every time.
     */
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
      View v = convertView;

      if (v == null) {
        v = newView(parent);
      }

      bindView(pos, v);

      return v;
    }

    private void bindView(int pos, View view) {
      BankViewHolder viewHolder = (BankViewHolder) view.getTag();
      viewHolder.apply((GBBank) this.getItem(pos));
    }

    private View newView(ViewGroup parent) {
      View view = mLayoutInflater.inflate(R.layout.signup_account_bank_listview_item, parent, false);
      BankViewHolder viewHolder = new BankViewHolder(view);
      view.setTag(viewHolder);
      return view;
    }

    /**
     * Caches the row's views and the id of the bank the row currently shows.
     */
    private class BankViewHolder {

      View mRootView;

      TextView mBankName;

      TextView mBankNumber;

      Long bankId;

      public BankViewHolder(View rootView) {
        mRootView = rootView;
        mBankName = (TextView) mRootView.findViewById(R.id.signup_account_bank_listview_item_name);
        mBankNumber = (TextView) mRootView.findViewById(R.id.signup_account_bank_listview_item_number);

        // Set once per inflated row; the listener reads the holder from the tag at click time, so
        // recycled rows still report their current bank.
        mRootView.setOnClickListener(onClickListener);

        FontUtils.setRobotoFont(mContext, mBankName, FontUtils.FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(mContext, mBankNumber, FontUtils.FontFamily.ROBOTO_REGULAR);
      }

      public void apply(GBBank bank) {
        mBankName.setText(bank.getNameDecrypted());
        // Concatenating with an empty string makes the argument a String, so setText shows the
        // number as text rather than choosing another overload.
        mBankNumber.setText("" + bank.getNumber());
        bankId = bank.getBid();

        mBankNumber.setVisibility(View.VISIBLE);

        // The bank's own colour is used only for the config and dashboard origins; every other
        // origin uses dark blue.
        int circleColor;
        if (ORIGIN_CONFIG.equals(mOrigin) || ORIGIN_DASHBOARD.equals(mOrigin)) {
          try {
            // The stored colour gets a "#" prefix; for example, "1A2B3C" becomes "#1A2B3C". A
            // IllegalArgumentException falls back to dark blue.
            circleColor = Color.parseColor("#" + bank.getColor());
          } catch (IllegalArgumentException ex) {
            circleColor = ContextCompat.getColor(mContext, R.color.app_azul_escuro);
          }
        } else {
          circleColor = ContextCompat.getColor(mContext, R.color.app_azul_escuro);
        }

        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(circleColor);

        // setBackground exists from API 16 onward; older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          mBankNumber.setBackground(circle);
        } else {
          mBankNumber.setBackgroundDrawable(circle);
        }

      }
    }
  }
}
