/*
 * Shows a month-by-month list of transactions, optionally narrowed by intent extras to one
 * statement, one category, income only or spending only, and offers a floating menu for adding
 * manual, recurring or category-preset transactions. onCreate reads the filters once, builds the
 * views, and hosts a TransactionsFragmentItem. The fragment then calls back through OnRefreshData
 * to fetch its rows, trigger a server refresh and keep the search text across month changes. Every
 * add path first checks that a manual statement exists. If none does, it sends the user to create
 * one and resumes in onActivityResult.
 */
package br.com.telrarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.cache.RawData;
import br.com.telrarel.controller.CategoryController;
import br.com.telrarel.controller.StatementController;
import br.com.telrarel.controller.TransactionController;
import br.com.telrarel.fragment.TransactionsFragmentItem;
import br.com.telrarel.gen.GBCategory;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.model.ActivityEnterRightExitRight;
import br.com.telrarel.model.GBDefines;
import br.com.telrarel.receiver.GcmBroadcastReceiver;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.service.api.RawDataAPIClient;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.FABCategoryIDEnum;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.util.GBRequestListener;
import br.com.telrarel.util.OnRefreshData;
import br.com.telrarel.util.RunOnUIThread;
import br.com.telrarel.util.TransactionTypeVisibleEnum;
import br.com.telrarel.view.MonthSpinnerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

public class TransactionsActivity extends ActivityEnterRightExitRight implements OnRefreshData {

    /**
     * Intent extra keys read in onCreate. The statement and category ids are longs, the two filter
     * flags are booleans, and SERVER_MONTH is an int month in the server's numbering.
     */
    public static final String STATEMENT_ID_FILTRO = "STATEMENT_ID_FILTRO";
    public static final String CATEGORY_ID_FILTRO = "CATEGORY_ID_FILTRO";
    public static final String FILTER_TRANSACTIONS_BY_RENDA = "FILTER_TRANSACTIONS_BY_RENDA";
    public static final String FILTER_TRANSACTIONS_BY_SPENT = "FILTER_TRANSACTIONS_BY_SPENT";
    public static final String SERVER_MONTH = "SERVER_MONTH";

    /**
     * Request codes for ManualAccountActivity. onActivityResult uses them to tell which add flow
     * to resume once the account exists.
     */
    private final static int RESULT_CREATE_ACCOUNT_BEFORE_ADD_MANUAL_TRANSACTION = 101;
    private final static int RESULT_CREATE_ACCOUNT_BEFORE_ADD_SERIAL_TRANSACTION = 102;

    /**
     * Sentinel stored when the statement or category extra is absent; both filter fields treat it
     * as "no filter".
     */
    private static final long DEFAULT_STATEMENT_ID = -2;
    private long statementIdToFilter;
    private long categoryIdToFilter;
    private boolean filterByRenda;

    private boolean filterBySpent;

    private FloatingActionMenu mFab;
    private GBStatement mGBStatement;
    private SpiceManager spiceManager = SpiceRequestHelper.newSpiceManager();
    private TransactionsFragmentItem fragmentItem;
    private MonthSpinnerView mMonthSpinnerView;
    private LinearLayout mMonthSpinnerLayout;
    /**
     * Month passed in the intent, or the current server month when the extra is absent or zero.
     */
    private int mServerMonth;
    private TransactionController mTransactionController;
    private Analytics mAnalytics;
    /**
     * Month handed to the detail screens as CURRENT_SERVER_MONTH. It is copied before the zero
     * replacement, so it keeps a 0 extra as 0.
     */
    private int mCurrentMonh;
    /**
     * Search text saved by the fragment; null until keepQueryAfterChangingMonth is first called.
     */
    private String mQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions);
        mTransactionController = new TransactionController(this);
        mAnalytics = Analytics.getSharedInstance(this);

        mAnalytics.getMixPanel().getPeople().increment("Qtde visualizacoes extrato", 1d);

        // Missing extras fall back to DEFAULT_STATEMENT_ID, so later checks against -2 mean "not
        // filtering by this".
        statementIdToFilter = getIntent().getLongExtra(STATEMENT_ID_FILTRO, DEFAULT_STATEMENT_ID);
        categoryIdToFilter = getIntent().getLongExtra(CATEGORY_ID_FILTRO, DEFAULT_STATEMENT_ID);
        filterByRenda = getIntent().getBooleanExtra(FILTER_TRANSACTIONS_BY_RENDA, false);
        filterBySpent = getIntent().getBooleanExtra(FILTER_TRANSACTIONS_BY_SPENT, false);
        mServerMonth = getIntent().getIntExtra(SERVER_MONTH, Commons.getServerMonthNumber(Calendar.getInstance()));
        mCurrentMonh = mServerMonth;
        if (mServerMonth == 0) {
            mServerMonth = Commons.getServerMonthNumber(Calendar.getInstance());
        }
        // Any id above -2, including -1, triggers a lookup. mGBStatement stays null otherwise, and
        // later code checks for that null.
        if (statementIdToFilter > DEFAULT_STATEMENT_ID) {
            StatementController statementController = new StatementController(this);
            mGBStatement = statementController.getStatementById(statementIdToFilter);
        }
        // Order matters: findViews supplies the layout and mFab used by the next steps, and
        // setListeners needs the spinner that setupMonthSpinnerView creates. The fragment is built
        // from the spinner's selected month.
        findViews();
        setupMonthSpinnerView();
        setListeners();
        setupActionBar();
        setupFab();

        animateFAB();
        setupCurrentFragment(mMonthSpinnerView.getSelectedMonth());

        // Runs last so the manual-transaction screen opens on top of a fully built activity.
        addManualTransactionByPushNotification();
    }

    private void addManualTransactionByPushNotification() {

        Bundle extras = getIntent().getExtras();
        // request code sent by the notification that opens the manual transaction screen
        if (extras != null && extras.getInt("requestCode", 0) == GcmBroadcastReceiver.PUSH_NEW_TRANSACTION_REQUEST_CODE) {
            startManualTransactionDetailActivity(null);
        }
    }

    private void setupMonthSpinnerView() {

        // Reads the extra directly rather than mServerMonth, so the spinner starts on whatever
        // month the caller sent, including 0.
        int selectedMonth = getIntent().getIntExtra(SERVER_MONTH, Commons.getServerMonthNumber(Calendar.getInstance()));
        mMonthSpinnerView = new MonthSpinnerView(this, selectedMonth);
        mMonthSpinnerLayout.addView(mMonthSpinnerView.getView());
        mMonthSpinnerLayout.invalidate();

    }

    /**
     * The first call creates the fragment with the filters fixed at that point and commits it.
     * Later calls only tell the existing fragment to show another month, so filters cannot change
     * after creation.
     */
    private void setupCurrentFragment(int selectedMonth) {

        if (fragmentItem == null) {
            fragmentItem = TransactionsFragmentItem.build(mGBStatement, selectedMonth, filterByRenda, filterBySpent,
                                                          statementIdToFilter, categoryIdToFilter);
            getSupportFragmentManager().beginTransaction().replace(R.id.transactions_fragment_container, fragmentItem).commit();
        } else {
            fragmentItem.updateContents(selectedMonth);
        }
    }


    private void findViews() {

        mMonthSpinnerLayout = (LinearLayout) findViewById(R.id.month_spinner_layout);
        mMonthSpinnerLayout.setVisibility(View.VISIBLE);
        mFab = (FloatingActionMenu) findViewById(R.id.transactions_fab);
    }

    private void setListeners() {

        // Each month picked in the spinner reuses the existing fragment through
        // setupCurrentFragment and logs an analytics action.
        mMonthSpinnerView.setListener(new MonthSpinnerView.MonthSpinnerListener() {

            @Override
            public void onItemSelected(int selectedMonth) {

                setupCurrentFragment(selectedMonth);
                mAnalytics.logAction("Mudou mes", "Transações", "Mudou mes", null);
            }
        });
    }

    private void animateFAB() {

        // Waits 400 ms, then slides the menu up by the offset dimension over 300 ms and adds 16 dp
        // of bottom padding. The padding grows each time this runs.
        mFab.postDelayed(new Runnable() {

            @Override
            public void run() {

                ViewPropertyAnimator.animate(mFab).translationY(-1 * getResources().getDimension(R.dimen.offset)).setDuration(300);
                mFab.setPadding(mFab.getPaddingLeft(), mFab.getPaddingTop(), mFab.getPaddingRight(), mFab.getPaddingBottom() + dpToPx(16));
            }
        }, 400L);
    }

    private void setupActionBar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Looks up the platform's own action-bar title view by resource name so its font can be
        // set to Roboto Regular.
        int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        TextView title = (TextView) findViewById(titleId);
        FontUtils.setRobotoFont(this, title, FontUtils.FontFamily.ROBOTO_REGULAR);
    }


    @Override
    public void onStart() {

        super.onStart();
        // The isStarted guard keeps a repeated onStart from starting the manager twice. It is
        // stopped only in onDestroy, so requests can still complete while the activity is stopped.
        if (!spiceManager.isStarted()) {
            spiceManager.start(this);
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
    }

    @Override
    public void onBackPressed() {

        // When the floating menu is open, Back only closes it; a second Back leaves the screen.
        if (mFab.isOpened()) {
            mFab.close(true);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public ArrayList<Object> getListViewTransactionItems(Integer month) {

        ArrayList<Object> listFilteredByStatement = null;
        if (month != null) {
            TransactionController controller = new TransactionController(this);
            // The literal -2 is the same value as DEFAULT_STATEMENT_ID.
            if (statementIdToFilter != -2) {
                listFilteredByStatement = controller.getListFilteredByStatement(TransactionTypeVisibleEnum.NORMAL_TRANSACTION,
                                                                                statementIdToFilter, month);
            } else if (categoryIdToFilter != -2) {
                listFilteredByStatement = controller.getModelListFilteredByCategory(TransactionTypeVisibleEnum.NORMAL_TRANSACTION,
                                                                                    categoryIdToFilter, month.intValue());
            } else if (filterByRenda) {
                listFilteredByStatement = controller.getListFilteredByRenda(TransactionTypeVisibleEnum.NORMAL_TRANSACTION, month);
            } else if (filterBySpent) {
                listFilteredByStatement = controller.getListFilteredBySpent(TransactionTypeVisibleEnum.NORMAL_TRANSACTION, month);
            } else {
                listFilteredByStatement = controller.getUnfilteredListForListView(TransactionTypeVisibleEnum.NORMAL_TRANSACTION, month);
                mAnalytics.logAction("Viu extrato", "Transações", "Viu extrato", null);
            }
        }

        return listFilteredByStatement;
    }

    @Override
    public void getRawData(int month) {

        // Asks the API client for the month's raw data on this activity's SpiceManager, which
        // onStart starts. The fragment built in onCreate is refreshed on both success and failure,
        // so the list is redrawn either way.
        RawDataAPIClient.getInstance(this).getRawData(spiceManager, month, new GBRequestListener<RawData>() {

            @Override
            public void onRequestFailure(SpiceException spiceException, long duration) {

                Timber.d("Transaction rawdata request failure");

                fragmentItem.updateContents();
            }

            @Override
            public void onRequestSuccess(RawData rawData, long duration) {

                Timber.d("Transaction rawdata request success");

                fragmentItem.updateContents();
            }
        });
    }

    @Override
    public void keepQueryAfterChangingMonth(String query) {

        // Lets the fragment keep its search text while the month changes; getCurrentQuery hands it
        // back.
        this.mQuery = query;
    }

    @Override
    public String getCurrentQuery() {

        return this.mQuery;
    }

    /**
     * Adds the "recurring transaction" mini button to the floating menu.
     */
    private void buildFABSerialTransaction() {

        FloatingActionButton fab = new FloatingActionButton(this);

        fab.setButtonSize(FloatingActionButton.SIZE_MINI);

        fab.setLabelText("Adicionar transação recorrente");

        fab.setImageResource(R.drawable.ic_add_transacao_branco);
        fab.setColorNormal(getResources().getColor(R.color.accent));
        fab.setColorPressed(getResources().getColor(R.color.accent));
        fab.setColorRipple(getResources().getColor(R.color.accent));
        fab.setShadowColorResource(R.color.fab_shadow);
        fab.setShadowRadius(getResources().getDimension(R.dimen.fab_shadow_radius));
        fab.setShadowXOffset(getResources().getDimension(R.dimen.fab_shadow_x_offset));
        fab.setShadowYOffset(getResources().getDimension(R.dimen.fab_shadow_y_offset));

        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The menu closes first, and the screen opens 350 ms later, presumably so the
                // closing animation can play.
                mFab.close(true);
                RunOnUIThread.runDelayed(new RunOnUIThread.TaskToRun() {

                    @Override
                    public void task() {

                        //checa se o usuario tem conta manual para logar ele
                        startSerialTransactionDetailActivity();
                    }
                }, 350);
            }
        });
        mFab.addMenuButton(fab);
    }

    /**
     * Decides whether index i gets a category shortcut, which caps shortcuts at three. With 5
     * categories, i = 0, 1, 2 pass and i = 3 fails the first clause. With 2 categories, i = 0, 1
     * pass through the second clause. With 0 categories, the loop never runs.
     */
    private boolean buildFABCondition(int i, List<GBCategory> mostUsedCategories) {

        boolean hasManualStatement = (i < 3 && mostUsedCategories.size() > 3);
        boolean isValidManualTransaction = i < mostUsedCategories.size() && mostUsedCategories.size() <= 3;
        return (hasManualStatement || isValidManualTransaction);
    }

    /**
     * Adds the generic "manual transaction" mini button, which opens the detail screen with no
     * preset category.
     */
    private void buildFABManualTransaction() {

        FloatingActionButton fab = new FloatingActionButton(this);
        fab.setButtonSize(FloatingActionButton.SIZE_MINI);

        fab.setColorNormal(getResources().getColor(R.color.accent));
        fab.setColorPressed(getResources().getColor(R.color.accent));
        fab.setColorRipple(getResources().getColor(R.color.accent));

        fab.setLabelText("Adicionar transação manual");

        fab.setShadowColorResource(R.color.fab_shadow);
        fab.setShadowRadius(getResources().getDimension(R.dimen.fab_shadow_radius));
        fab.setShadowXOffset(getResources().getDimension(R.dimen.fab_shadow_x_offset));
        fab.setShadowYOffset(getResources().getDimension(R.dimen.fab_shadow_y_offset));

        fab.setImageResource(R.drawable.ic_add_transacao_branco);
        mFab.addMenuButton(fab);

        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mFab.close(true);

                RunOnUIThread.runDelayed(new RunOnUIThread.TaskToRun() {

                    @Override
                    public void task() {

                        //checa se o usuario tem conta manual para logar ele
                        startManualTransactionDetailActivity(null);
                    }
                }, 350);
            }
        });


    }

    private void setupFab() {

        mFab.setClosedOnTouchOutside(true);

        TransactionController transactionController = new TransactionController(this);

        // Category shortcuts appear only when the controller reports manual transactions for the
        // month. The recurring and manual buttons are always added after them, in that order.
        boolean hasManualTransaction = transactionController.hasManualTransactionsForMonth();

        if (hasManualTransaction) {
            CategoryController categoryController = new CategoryController(this);
            final List<GBCategory> mostUsedCategories = categoryController.getMostUsedCategories();
            // The loop ends when buildFABCondition fails, so get(i) is only reached for indices it
            // allowed.
            for (int i = 0; buildFABCondition(i, mostUsedCategories); i++) {
                final GBCategory mCategory = mostUsedCategories.get(i);
                buildFAB(mCategory);
            }
        }
        buildFABSerialTransaction();
        buildFABManualTransaction();
    }

    /**
     * Builds a shortcut button labelled with the decrypted category name. Its icon is picked from
     * FABCategoryIDEnum by the category id, and clicking it opens the manual-transaction screen
     * preset to that category.
     */
    private void buildFAB(GBCategory category) {

        // Final copy captured by the click listener below.
        final GBCategory mCategory = category;

        FloatingActionButton fab = new FloatingActionButton(this);
        fab.setButtonSize(FloatingActionButton.SIZE_MINI);

        fab.setLabelText(("Adicionar " + category.getNameDecrypted()));

        // The icon comes from FABCategoryIDEnum using the category id, so the button's image
        // depends on which category it adds.
        fab.setImageResource(FABCategoryIDEnum.get(category.getCid()).getImageId());

        fab.setColorNormal(getResources().getColor(R.color.accent));
        fab.setColorPressed(getResources().getColor(R.color.accent));
        fab.setColorRipple(getResources().getColor(R.color.accent));

        fab.setShadowColorResource(R.color.fab_shadow);
        fab.setShadowRadius(getResources().getDimension(R.dimen.fab_shadow_radius));
        fab.setShadowXOffset(getResources().getDimension(R.dimen.fab_shadow_x_offset));
        fab.setShadowYOffset(getResources().getDimension(R.dimen.fab_shadow_y_offset));

        mFab.addMenuButton(fab);

        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mFab.close(true);

                RunOnUIThread.runDelayed(new RunOnUIThread.TaskToRun() {

                    @Override
                    public void task() {

                        startManualTransactionDetailActivity(mCategory);

                    }
                }, 350);
            }
        });
    }

    private void startSerialTransactionDetailActivity() {

        StatementController statementController = new StatementController(TransactionsActivity.this);
        List<GBStatement> manualStatements = statementController.getManualStatements();
        // Proceeds only when the manual statement list is non-null and non-empty. Otherwise the
        // user is offered to create a manual account.
        if (!(manualStatements == null || (manualStatements != null && manualStatements.size() == 0))) {
            Intent i = new Intent(TransactionsActivity.this, ManualTransactionDetailsActivity.class);
            i.putExtra("KEY_NEW_MANUAL_TRANSACTION", true);
            i.putExtra("KEY_IS_SERIAL", true);
            i.putExtra("CURRENT_SERVER_MONTH", mCurrentMonh);
            startActivity(i);
        } else {
            new MaterialDialog.Builder(this).title(R.string.app_name).content(R.string.create_manual_statement_warning)
                .positiveText("Criar conta")
                .negativeText("Cancelar")
                .positiveColorRes(R.color.app_texto_azul)
                .negativeColorRes(R.color.app_texto_azul)
                .autoDismiss(true)
                .callback(new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {

                        super.onPositive(dialog);

                        Intent i = new Intent(TransactionsActivity.this, ManualAccountActivity.class);
                        // A RESULT_OK from the account screen resumes the recurring-transaction
                        // flow in onActivityResult.
                        startActivityForResult(i, RESULT_CREATE_ACCOUNT_BEFORE_ADD_SERIAL_TRANSACTION);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {

                        dialog.dismiss();
                    }
                })
                .show();
        }
    }

    /**
     * Category is null for the generic button and the push-notification path. The analytics action
     * is logged on every call, even when no manual statement exists yet.
     */
    private void startManualTransactionDetailActivity(GBCategory category) {

        mAnalytics.logAction("Clicou Adicionar transação manual", "Transações", "Adicionou transação manual no extrato", null);

        StatementController statementController = new StatementController(TransactionsActivity.this);
        List<GBStatement> manualStatements = statementController.getManualStatements();
        if (!(manualStatements == null || (manualStatements != null && manualStatements.size() == 0))) {
            Intent i = new Intent(TransactionsActivity.this, ManualTransactionDetailsActivity.class);

            // Carries the activity's income filter into the detail screen so a new entry there
            // matches the list being viewed.
            if (filterByRenda) {
                i.putExtra("FILTER_BY_RENDA", filterByRenda);
            }

            i.putExtra("KEY_NEW_MANUAL_TRANSACTION", true);
            i.putExtra("CURRENT_SERVER_MONTH", mCurrentMonh);

            if (category != null) {
                // A category whose type id is 1 also sets FILTER_BY_RENDA, even when the activity
                // itself is not filtering by income.
                if ((long) category.getCategoryTypeId() == 1L) {
                    i.putExtra("FILTER_BY_RENDA", true);
                }
                i.putExtra("EXTRA_KEY_CATEGORY_ID", category.getCid());
                i.putExtra("EXTRA_KEY_CATEGORY_NAME", category.getNameDecrypted());
                // Passes the category id, name and type color so the detail screen opens with that
                // category already chosen.
                i.putExtra("EXTRA_KEY_CATEGORY_COLOR", category.getCategoryType().getColor());
            }

            // bank id 6 marks a manual statement
            if (mGBStatement != null && mGBStatement.getAccount().getBank().getBid() == GBDefines.GBBankIdContaManual) {
                // Preselects the filtered statement only when it belongs to the manual-account
                // bank.
                i.putExtra("EXTRA_KEY_STATEMENT_ID", mGBStatement.getSid());
                i.putExtra("EXTRA_KEY_STATEMENT_NAME", mGBStatement.getNameDecrypted());
            }
            startActivity(i);
        } else {
            new MaterialDialog.Builder(this).title(R.string.app_name).content(R.string.create_manual_statement_warning)
                .positiveText("Criar conta")
                .negativeText("Cancelar")
                .positiveColorRes(R.color.app_texto_azul)
                .negativeColorRes(R.color.app_texto_azul)
                .callback(new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {

                        super.onPositive(dialog);

                        Intent i = new Intent(TransactionsActivity.this, ManualAccountActivity.class);
                        // Once the account is created, onActivityResult continues to the
                        // manual-transaction screen, but without any category chosen earlier.
                        startActivityForResult(i, RESULT_CREATE_ACCOUNT_BEFORE_ADD_MANUAL_TRANSACTION);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {

                        dialog.dismiss();
                    }
                })
                .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == RESULT_CREATE_ACCOUNT_BEFORE_ADD_MANUAL_TRANSACTION && resultCode == RESULT_OK) {
            // Builds the same extras as startManualTransactionDetailActivity, minus any category,
            // and skips its manual-statement check.
            Intent i = new Intent(TransactionsActivity.this, ManualTransactionDetailsActivity.class);
            if (filterByRenda) {
                i.putExtra("FILTER_BY_RENDA", filterByRenda);
            }
            i.putExtra("KEY_NEW_MANUAL_TRANSACTION", true);
            i.putExtra("CURRENT_SERVER_MONTH", mCurrentMonh);
            if (mGBStatement != null && mGBStatement.getAccount().getBank().getBid() == GBDefines.GBBankIdContaManual) {
                i.putExtra("EXTRA_KEY_STATEMENT_ID", mGBStatement.getSid());
                i.putExtra("EXTRA_KEY_STATEMENT_NAME", mGBStatement.getNameDecrypted());
            }
            startActivity(i);
        } else if (requestCode == RESULT_CREATE_ACCOUNT_BEFORE_ADD_SERIAL_TRANSACTION && resultCode == RESULT_OK) {
            // Same extras as startSerialTransactionDetailActivity, opened directly because the
            // account now exists.
            Intent i = new Intent(TransactionsActivity.this, ManualTransactionDetailsActivity.class);
            i.putExtra("KEY_NEW_MANUAL_TRANSACTION", true);
            i.putExtra("KEY_IS_SERIAL", true);
            i.putExtra("CURRENT_SERVER_MONTH", mCurrentMonh);
            startActivity(i);
        } else {
            // Lets the fragment handle results of screens it started itself.
            fragmentItem.onActivityResult(requestCode, resultCode, data);
        }
    }
}
