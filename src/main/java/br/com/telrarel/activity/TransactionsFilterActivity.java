/*
 * Shows a transaction list built from a TransactionsFilter passed as JSON, optionally narrowed to
 * one statement id, with a month picker and a floating menu that adds manual or serial
 * transactions. onCreate uses the launching intent's extras to build the toolbar title, the
 * floating menu and the TransactionsView. onResume starts the SpiceManager, creates the
 * TransactionsActionCreator that uses it, attaches the month spinner once and registers on the
 * default EventBus; onStop unregisters. Month changes and results from the add-transaction screen
 * go to the action creator to reload data, and bus events slide the menu in or out or stop network
 * requests.
 */
package br.com.telrarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import br.com.telrarel.R;
import br.com.telrarel.action.DisconnectEvent;
import br.com.telrarel.action.HideFabEvent;
import br.com.telrarel.action.ShowFabEvent;
import br.com.telrarel.action.TransactionsActionCreator;
import br.com.telrarel.action.TransactionsFilterOnResumeEvent;
import br.com.telrarel.controller.StatementController;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.model.FabItemModel;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.RunOnUIThread;
import br.com.telrarel.util.filter.TransactionsFilter;
import br.com.telrarel.view.MonthSpinnerView;
import br.com.telrarel.view.TransactionsView;
import br.com.telrarel.view.behavior.FABBehavior;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.octo.android.robospice.SpiceManager;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TransactionsFilterActivity extends AppCompatActivity {

    /**
     * Intent extra holding a category name, used only as the toolbar title when no statement id
     * was passed.
     */
    public static final String CATEGORY_NAME = "CATEGORY_NAME";
    /**
     * Sentinel default for getLongExtra that means no statement id was given; every read of
     * STATEMENT_ID_KEY compares against it.
     */
    public static final long INVALID_STATEMENT_ID = -1;
    /**
     * Delay passed to RunOnUIThread.runDelayed so the add flow starts after the close(true) call
     * made just before it on the menu.
     */
    private static final int FAB_CLOSE_DELAY = 350;
    public static final String STATEMENT_ID_KEY = "STATEMENT_ID_KEY";
    public static final String SERVER_MONTH_KEY = "SERVER_MONTH_KEY";
    public static final String FILTER_KEY = "FILTER_KEY";
    /**
     * Request code for creating an account before a serial transaction, kept apart from
     * ManualAccountActivity's own code so onActivityResult can tell the two flows apart.
     */
    private static final int RESULT_CREATE_ACCOUNT_BEFORE_ADD_SERIAL_TRANSACTION = 102;
    /**
     * Set when a menu item is tapped and cleared inside the delayed task, so a second tap during
     * the delay starts nothing.
     */
    private boolean isTransitioning;
    /**
     * Created lazily in the first onResume, because it needs the started SpiceManager; it is null
     * before that.
     */
    private TransactionsActionCreator mActionCreator;
    private MonthSpinnerView mMonthSpinnerView;
    private SpiceManager mSpiceManager;
    private TransactionsView mTransactionView;
    /**
     * These fields are package-private because the generated ViewBinder assigns them directly.
     */
    @Bind(R.id.transactions_content_layout)
    LinearLayout mContentLayout;
    @Bind(R.id.month_spinner_layout)
    LinearLayout mMonthSpinnerLayout;
    @Bind(R.id.transactions_fab)
    FloatingActionMenu mFloatingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transactions_filter);
        // Must come after setContentView and before setupFab and addContentView, which use the
        // bound fields.
        ButterKnife.bind(this);

        setupActionBar();

        setupFab();

        addContentView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Started before the action creator is built, since the creator receives this manager.
        startSpiceManager();

        if(mActionCreator == null) mActionCreator = new TransactionsActionCreator(this, mSpiceManager);

        // Builds the spinner only on the first resume; later resumes keep the existing one.
        setupMonthSpinnerView();

        loadFilter();

        EventBus eventB = EventBus.getDefault();
        // Registering on the bus twice would fail, so repeated resumes check first; this pairs
        // with the unregister in onStop.
        if (!eventB.isRegistered(this))
            eventB.register(this);

        // Posted after registration, so this activity's own subscriber methods are already active.
        eventB.post(new TransactionsFilterOnResumeEvent());

    }

    /**
     * Parses the FILTER_KEY JSON extra with Gson and falls back to a default TransactionsFilter
     * when the extra is absent or parses to null. Each call builds a new object, so a caller
     * changing it touches no other copy.
     */
    private TransactionsFilter loadFilter() {
        String objSerialized = getIntent().getStringExtra(FILTER_KEY);
        TransactionsFilter f = null;
        if(objSerialized != null)
            f = new Gson().fromJson(objSerialized, TransactionsFilter.class);
        if(f == null){
            f = new TransactionsFilter();
        }

        return f;
    }

    @Override
    protected void onStop() {

        // Events posted while the activity is stopped are not delivered here, because it is
        // unregistered until the next onResume.
        EventBus evB = EventBus.getDefault();
        if (evB.isRegistered(this))
            evB.unregister(this);

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The manager exists only after a resume, and a DisconnectEvent may already have stopped
        // it.
        if (mSpiceManager != null && mSpiceManager.isStarted())
            mSpiceManager.shouldStop();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void startSpiceManager() {
        // Created once, then started on any resume where it reports that it is not started.
        if (mSpiceManager == null)
            mSpiceManager = SpiceRequestHelper.newSpiceManager();
        if (!mSpiceManager.isStarted())
            mSpiceManager.start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles three results. An account created before a manual transaction opens a new manual
        // transaction screen. An account created before a serial one opens the same screen with
        // KEY_IS_SERIAL. A transaction that was added reloads the statement's transactions when a
        // statement id was given.
        if (resultCode == RESULT_OK && requestCode == ManualAccountActivity.RESULT_CREATE_MANUAL_ACCOUNT_BEFORE_ADD_TRANSACTION) {

            Intent i = new Intent(this, ManualTransactionDetailsActivity.class);
            i.putExtra("KEY_NEW_MANUAL_TRANSACTION", true);

            startActivity(i);

        }else if (resultCode == RESULT_OK && requestCode == RESULT_CREATE_ACCOUNT_BEFORE_ADD_SERIAL_TRANSACTION) {

            Intent i = new Intent(this, ManualTransactionDetailsActivity.class);
            i.putExtra("KEY_NEW_MANUAL_TRANSACTION", true);
            i.putExtra("KEY_IS_SERIAL", true);

            startActivity(i);

        }else if (resultCode == RESULT_OK && requestCode == ManualTransactionDetailsActivity.REQUEST_CODE_ADD_TRANSACTION_FROM_TRANSACTIONS_FILTER_ACTIVITY){

            long extraIdStatement = getIntent().getLongExtra(STATEMENT_ID_KEY, INVALID_STATEMENT_ID);
            if(extraIdStatement!=INVALID_STATEMENT_ID) {
                mActionCreator.requestTransactionsForStatement(extraIdStatement);
            }

            // data can be null when the child sets no result intent. Raw data is reloaded for the
            // spinner's month only when the child asks for it.
            if(data != null && data.getBooleanExtra("SHOULD_REQUEST_RAW_DATA",false)){
                mActionCreator.updateRawData(mMonthSpinnerView.getSelectedMonth());
            }
        }
    }

    /**
     * EventBus delivers onEventMainThread methods on the main thread, so views can be animated
     * here directly.
     */
    public void onEventMainThread(ShowFabEvent event) {
        setFabVisible(true);
    }

    public void onEventMainThread(HideFabEvent event) {
        setFabVisible(false);
    }

    /**
     * Cancels pending requests before stopping, so no response from them is handled after a
     * disconnect.
     */
    public void onEventMainThread(DisconnectEvent event) {
        if (mSpiceManager != null && mSpiceManager.isStarted()) {
            mSpiceManager.cancelAllRequests();
            mSpiceManager.shouldStop();
        }
    }

    private void addContentView() {

      long idToFilter = getIntent().getLongExtra(STATEMENT_ID_KEY, INVALID_STATEMENT_ID);
      TransactionsFilter f = loadFilter();
      // A statement id from the intent overrides any statement stored in the JSON filter.
      if(idToFilter != INVALID_STATEMENT_ID) f.setStatement(idToFilter);

         mTransactionView = new TransactionsView(this,idToFilter,f);

        // Makes the list fill the content layout in both directions.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        mTransactionView.setLayoutParams(lp);

        mContentLayout.addView(mTransactionView);

    }

    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        long selectedStatementId = intent.getLongExtra(STATEMENT_ID_KEY, INVALID_STATEMENT_ID);
        String categoryName = intent.getStringExtra(CATEGORY_NAME);

        // Default title. It is replaced by the decrypted statement name when a statement id is
        // present, otherwise by the category name. The statement id wins when both are set.
        String title = "Extrato";

        if(selectedStatementId != INVALID_STATEMENT_ID){
            StatementController controller = new StatementController(this);
            // The returned statement is used without a null check, so a statement id passed in
            // must match a stored statement.
            GBStatement statement = controller.getStatementById(selectedStatementId);
            title =  statement.getNameDecrypted();
        }else if(categoryName!=null){
            title = categoryName;
        }


        ActionBar actionbar = getSupportActionBar();
        if(actionbar != null){
            actionbar.setTitle(title);

            actionbar.setDisplayHomeAsUpEnabled(true);

        }

    }

    private void setupMonthSpinnerView() {
        if (mMonthSpinnerView == null) {

            // The month comes from the intent, with the current server month from Commons as the
            // default.
            int serverMonth = getIntent().getIntExtra(SERVER_MONTH_KEY, Commons.getServerMonthNumber());
            mMonthSpinnerView = new MonthSpinnerView(this,serverMonth);
            mMonthSpinnerLayout.addView(mMonthSpinnerView.getView());
            mMonthSpinnerLayout.invalidate();
            // Picking a month reloads raw data for it and logs an analytics action. The null check
            // skips both if the action creator does not exist yet.
            mMonthSpinnerView.setListener(new MonthSpinnerView.MonthSpinnerListener() {
                @Override
                public void onItemSelected(int originalServerMonth) {
                    if(mActionCreator != null){

                        mActionCreator.updateRawData(originalServerMonth);

                        Analytics.getSharedInstance(TransactionsFilterActivity.this).logAction("Mudou mes","TransactionsFilter", "Mudou mes");

                    }
                }
            });
        }
    }

    private void setupFab() {
        mFloatingMenu.setClosedOnTouchOutside(true);
        // Set up Behavior of FAB
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) mFloatingMenu.getLayoutParams();
        // The cast requires the menu's parent to be a CoordinatorLayout. FABBehavior is attached
        // only when no behavior was already set on the layout params.
        if (params.getBehavior() == null) {
            params.setBehavior(new FABBehavior());
        }

        addFabItems();
    }

    private void addFabItems() {

        // Both menu items share the icon and the analytics label. They differ only in their title
        // and in which start method the delayed task calls.
        FabItemModel recurrentTransactionItem = new FabItemModel(R.drawable.ic_add_transacao_branco, getString(R.string.fab_action_add_recurrent_transaction), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFloatingMenu.close(true);
                // The menu always closes, but the add flow is scheduled only when none is pending.
                // For example, two quick taps give one delayed task.
                if (!isTransitioning) {
                    isTransitioning = true;
                    RunOnUIThread.runDelayed(new RunOnUIThread.TaskToRun() {
                        @Override
                        public void task() {

                            Analytics.getSharedInstance(TransactionsFilterActivity.this).logAction("Clicou adicionar transação manual no extrato", "Extrato", "Tentou clicar", null);

                            isTransitioning = false;
                            startSerialTransactionDetailActivity();
                        }
                    }, FAB_CLOSE_DELAY);
                }
            }

        });

        FabItemModel manualTransactionItem = new FabItemModel(R.drawable.ic_add_transacao_branco, getString(R.string.fab_action_add_manual_transaction), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFloatingMenu.close(true);
                if (!isTransitioning) {
                    isTransitioning = true;
                    RunOnUIThread.runDelayed(new RunOnUIThread.TaskToRun() {
                        @Override
                        public void task() {

                            Analytics.getSharedInstance(TransactionsFilterActivity.this).logAction("Clicou adicionar transação manual no extrato", "Extrato", "Tentou clicar", null);

                            isTransitioning = false;
                            startManualTransactionDetailActivity();
                        }
                    }, FAB_CLOSE_DELAY);
                }

            }

        });

        // Buttons appear in the menu in the order they are added here.
        addFabItemButton(recurrentTransactionItem);
        addFabItemButton(manualTransactionItem);

    }

    private void addFabItemButton(FabItemModel item) {
        // The themed context applies MenuButtonsStyle to the new button.
        FloatingActionButton actionButton = new FloatingActionButton(new ContextThemeWrapper(this, R.style.MenuButtonsStyle));
        actionButton.setButtonSize(FloatingActionButton.SIZE_MINI);
        actionButton.setLabelText(item.getTitle());
        actionButton.setImageResource(item.getResource());
        // The same accent color is used for the normal, pressed and ripple states.
        actionButton.setColorNormal(ContextCompat.getColor(this, R.color.accent));
        actionButton.setColorPressed(ContextCompat.getColor(this, R.color.accent));
        actionButton.setColorRipple(ContextCompat.getColor(this, R.color.accent));
        actionButton.setShadowColorResource(R.color.fab_shadow);
        actionButton.setShadowRadius(getResources().getDimension(R.dimen.fab_shadow_radius));
        actionButton.setShadowXOffset(getResources().getDimension(R.dimen.fab_shadow_x_offset));
        actionButton.setShadowYOffset(getResources().getDimension(R.dimen.fab_shadow_y_offset));
        actionButton.setOnClickListener(item.getOnClickListener());
        mFloatingMenu.addMenuButton(actionButton);
    }

    /**
     * Slides the menu back to its resting position, or down by the fab_hide_transalation
     * dimension, with an animation duration of 200.
     */
    private void setFabVisible(boolean isVisible) {
        if (isVisible) {
            ViewPropertyAnimator.animate(mFloatingMenu).translationY(0).setDuration(200);
        } else {
            ViewPropertyAnimator.animate(mFloatingMenu).translationY(getResources().getDimension(R.dimen.fab_hide_transalation)).setDuration(200);
        }
    }

    /**
     * With no manual statements, a dialog offers to create an account, and onActivityResult then
     * opens the new-transaction screen. Otherwise the screen opens directly with the selected
     * month, plus the statement id when one was passed.
     */
    private void startManualTransactionDetailActivity() {
        StatementController controller = new StatementController(this);
        List<GBStatement> statements = controller.getManualStatements();
        if (statements == null || statements.size() == 0) {
            new MaterialDialog.Builder(this)
                    .title(R.string.app_name)
                    .content(R.string.create_manual_statement_warning)
                    .positiveText("Criar conta")
                    .negativeText("Cancelar")
                    .positiveColorRes(R.color.app_texto_azul)
                    .negativeColorRes(R.color.app_texto_azul)
                    .autoDismiss(true)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            Intent i = new Intent(TransactionsFilterActivity.this, ManualAccountActivity.class);
                            startActivityForResult(i, ManualAccountActivity.RESULT_CREATE_MANUAL_ACCOUNT_BEFORE_ADD_TRANSACTION);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            Intent i = new Intent(this, ManualTransactionDetailsActivity.class);
            i.putExtra("KEY_NEW_MANUAL_TRANSACTION", true);
            i.putExtra("CURRENT_SERVER_MONTH", mMonthSpinnerView.getSelectedMonth());

            long extraIdStatement = getIntent().getLongExtra(STATEMENT_ID_KEY, INVALID_STATEMENT_ID);
            if(extraIdStatement != INVALID_STATEMENT_ID){
                i.putExtra("EXTRA_KEY_STATEMENT_ID",extraIdStatement);
            }

            // This request code matches the branch in onActivityResult that reloads the list after
            // a transaction is added.
            startActivityForResult(i, ManualTransactionDetailsActivity.REQUEST_CODE_ADD_TRANSACTION_FROM_TRANSACTIONS_FILTER_ACTIVITY);
        }
    }

    /**
     * Serial counterpart of startManualTransactionDetailActivity. It uses its own request code for
     * account creation and passes no statement id.
     */
    private void startSerialTransactionDetailActivity(){
        StatementController controller = new StatementController(this);
        List<GBStatement> statements = controller.getManualStatements();
        if (statements == null || statements.size() == 0) {
            new MaterialDialog.Builder(this)
                    .title(R.string.app_name)
                    .content(R.string.create_manual_statement_warning)
                    .positiveText("Criar conta")
                    .negativeText("Cancelar")
                    .positiveColorRes(R.color.app_texto_azul)
                    .negativeColorRes(R.color.app_texto_azul)
                    .autoDismiss(true)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            Intent i = new Intent(TransactionsFilterActivity.this, ManualAccountActivity.class);
                            startActivityForResult(i, RESULT_CREATE_ACCOUNT_BEFORE_ADD_SERIAL_TRANSACTION);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            Intent i = new Intent(this, ManualTransactionDetailsActivity.class);
            i.putExtra("KEY_NEW_MANUAL_TRANSACTION", true);
            i.putExtra("KEY_IS_SERIAL", true);
            i.putExtra("CURRENT_SERVER_MONTH", mMonthSpinnerView.getSelectedMonth());
            // Started with startActivity, so this flow sends no result to onActivityResult.
            startActivity(i);
        }
    }

}
