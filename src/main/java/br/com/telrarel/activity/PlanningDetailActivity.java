/*
 * Shows one category's budget for a month: its planned goal, the total and count of that month's
 * normal transactions in the category, and a list of those transactions, with an edit mode for
 * changing or deleting the goal. onCreate reads the budget id, month and category id from the
 * intent, builds the PlanningSupplier that resolves the budget, then binds views, fills them and
 * attaches the adapter. A floating button and the toolbar home button flip mIsEditing through
 * switchEditMode, and onPrepareOptionsMenu reads that flag to show the save item. Saving or
 * deleting writes through PlanningSupplier.updateUserBudget and posts EventBus events; the
 * onEventMainThread handlers recompute totals and the list when transactions or planning change.
 * The selected budget and month live in static fields that the handlers, dialogs and adapter all
 * read.
 */
package br.com.telrarel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.cache.Cache;
import br.com.telrarel.cache.UserBudget;
import br.com.telrarel.controller.BudgetController;
import br.com.telrarel.controller.TransactionController;
import br.com.telrarel.gen.GBUserBudget;
import br.com.telrarel.model.ActivityEnterRightExitRight;
import br.com.telrarel.model.GBDefines;
import br.com.telrarel.model.list.TransactionListViewModel;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.supplier.PlanningSupplier;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.AndroidHelper;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.util.MessageEvent;
import br.com.telrarel.util.MessageEventType;
import br.com.telrarel.util.NumberFormatter;
import br.com.telrarel.util.PlanningUpdateEvent;
import br.com.telrarel.util.TransactionTypeVisibleEnum;
import br.com.telrarel.util.TransactionsUpdateEvent;
import br.com.telrarel.util.UpdateDashboardEvent;
import br.com.telrarel.util.UpdateType;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

public class PlanningDetailActivity extends ActivityEnterRightExitRight {

    /**
     * Intent extra keys. A missing budget or category id defaults to -2 and a missing month
     * defaults to 0.
     */
    public static final String USER_BUDGET_ID = "USER_BUDGET_ID";
    public static final String SERVER_MONTH = "SERVER_MONTH";
    public static final String CATEGORY_ID = "CATEGORY_ID";
    /**
     * Static, so it is shared by every instance of this activity and replaced on each onCreate;
     * most methods dereference it directly, so it must be set before setupActionBar and
     * fillActivity run.
     */
    private static GBUserBudget    mSelectedBudget   = null;
    /**
     * Server month being shown, taken from SERVER_MONTH in onCreate; it is used for the
     * transaction queries, written into the budget on save and carried by PlanningUpdateEvent.
     */
    private static int             mSelectedMonth    = -2;
    /**
     * True while the edit layout is shown; it decides whether the save item is visible and whether
     * the home button cancels editing or leaves the screen.
     */
    private boolean mIsEditing = false;
    private EditText                                mPlannedValueEditText;
    private TextView                                mTransacoesDesteMes;
    private TextView                                mGastosTotaisMes;
    private LinearLayout listCard;
    private ListView                            mListView;
    private TextView                            mTextViewGastoPlanejado;
    private TextView                            mTransactionsLabel;
    private MenuItem                            mConfirmItem;
    private TextView                            mToolbarTitle;
    private FloatingActionButton                mFloatingActionEdit;
    private LinearLayout                        mToolbarAccessory;
    private LinearLayout                        mPlanningEditLayout;
    private LinearLayout                        mPlanningDetailLayout;
    private TextView plannedValueTextView;
    private Analytics         mAnalytics;
    private BudgetController  mBudgetController;
    private TransactionController mTransactionController;
    /**
     * Created with the activity and passed to PlanningSupplier; started in onStart and asked to
     * stop in onDestroy.
     */
    private SpiceManager            mSpiceManager           = SpiceRequestHelper.newSpiceManager();
    private PlanningSupplier        mPlanningSupplier;
    private PlanningDetailAdapter   adapter                 = null;
    /**
     * Set in fillActivity from the category type; when true, the income labels replace the
     * spending labels.
     */
    private boolean                                 isIncome            = false;
    /**
     * Written as a side effect of getTransactionsValue and read right after it to choose between
     * the singular and plural count text, so the two calls must stay in that order.
     */
    private int mTransactionCount = 0;
    private TextView                       totalValueEditView;
    private LinearLayout                   mDeleteLayout;
    /**
     * Its checked state is passed as the second argument of updateUserBudget on save and delete,
     * and it picks the texts of the delete dialog; fillActivity sets its initial state from the
     * supplier.
     */
    private Switch mPersistSwitch;
    private LinearLayout                            mPlannedValueInputLayout;
    private TextView total_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planning_detail);

        // -2 is the fallback when the caller passed no budget id.
        long budgetId = getIntent().getLongExtra(USER_BUDGET_ID, -2);

        mSelectedMonth = getIntent().getIntExtra(SERVER_MONTH, 0);
        // The supplier must exist before the budget lookup on the next line, because the lookup
        // goes through it.
        setupSupplier();
        mSelectedBudget = mPlanningSupplier.getUserBudgetById(budgetId);

        // The toolbar must be the support action bar before switchEditMode or onPrepareOptionsMenu
        // use getSupportActionBar.
        setupActionBar();

        setupControllers();
        // Views must be bound before setFonts, setListeners and fillActivity, which all touch
        // them.
        findViews();
        setFonts();
        setListeners();
        // fillActivity also attaches the text watcher, after it has written the initial planned
        // value, so that first write is not reformatted.
        fillActivity();
        setRippleTouchFeedback();


        // Built after findViews because getListForListView also toggles the label and card
        // visibility. When the category cid is null it returns null, and the adapter then keeps
        // its own empty list.
        adapter = new PlanningDetailAdapter(getApplicationContext(), getListForListView());
        mListView.setAdapter(adapter);
    }

    private void setupSupplier() {
        long categoryId = this.getIntent().getLongExtra(CATEGORY_ID,-2);
        mPlanningSupplier = new PlanningSupplier(this,categoryId,mSpiceManager);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard when the screen loses focus so it does not stay open over the
        // previous screen.
        AndroidHelper.hideKeyboard(this,mPlannedValueEditText);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Guarded so that a stop and restart of the activity does not start the manager a second
        // time.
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.planning_detail, menu);
        // The save item starts hidden; onPrepareOptionsMenu shows it again whenever mIsEditing is
        // true.
        MenuItem item = menu.findItem(R.id.planning_detail_action_save);
        item.setVisible(false);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Kept in a field because switchEditMode toggles it directly. If it is still null there,
        // the NullPointerException is caught and mIsEditing is reset to false.
        mConfirmItem = menu.findItem(R.id.planning_detail_action_save);
        mConfirmItem.setVisible(mIsEditing);

        //If empty goal, show only edit mode.
        if (mSelectedBudget.getGoal() == 0f) {
            if (!mIsEditing) {
                switchEditMode();
            }
            mDeleteLayout.setVisibility(View.GONE);
        } else if (!mIsEditing) {
            setFloatingActionVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;

        switch (item.getItemId()) {
            case R.id.planning_detail_action_save:
                // Parses and stores the typed goal and posts the update events; the formatted text
                // is then copied into the detail view before the screen closes.
                saveInfoToUserBudget();
                plannedValueTextView.setText(mPlannedValueEditText.getText());
                // Posted in addition to the events from dispatchUpdateEvents, carrying the month
                // that was just saved.
                EventBus.getDefault().post(new PlanningUpdateEvent(true,mSelectedMonth));
                onBackPressed();
                consumed = true;
                break;
            case android.R.id.home:
                // The close icon cancels editing only for a budget that has a goal, since a
                // zero-goal budget has no detail view to go back to. The typed value is dropped
                // because entering edit mode again reseeds the field from plannedValueTextView.
                if (mIsEditing && mSelectedBudget.getGoal() != 0f) {
                    switchEditMode();
                } else {
                    onBackPressed();
                }
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    private void findViews() {
        mPlannedValueEditText = (EditText) findViewById(R.id.planning_detail_edit_text_gasto_planejado);
        mTransacoesDesteMes = (TextView) findViewById(R.id.planning_detail_total_message);
        mGastosTotaisMes = (TextView) findViewById(R.id.planning_detail_total_value);
        mListView = (ListView) findViewById(R.id.planning_detail_list_view);
        mTextViewGastoPlanejado = (TextView) findViewById(R.id.planning_detail_text_view_gasto_planejado);
        mTransactionsLabel = (TextView) findViewById(R.id.planning_detail_transactions_label);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_planning_title);
        mFloatingActionEdit = (FloatingActionButton) findViewById(R.id.planning_fab);
        mToolbarAccessory = (LinearLayout) findViewById(R.id.toolbar_planning_edit_accessory);
        mPlanningEditLayout = (LinearLayout) findViewById(R.id.planning_edit_layout);
        mPlanningDetailLayout = (LinearLayout) findViewById(R.id.planning_detail_layout);
        plannedValueTextView = (TextView) findViewById(R.id.planning_detail_planned_value);
        listCard = (LinearLayout) findViewById(R.id.planning_detail_list_card);
        totalValueEditView = (TextView) findViewById(R.id.planning_edit_total_text_view);
        mDeleteLayout = (LinearLayout) findViewById(R.id.planning_edit_delete);
        mPersistSwitch = (Switch) findViewById(R.id.planning_persist_switch);
        mPlannedValueInputLayout = (LinearLayout) findViewById(R.id.planning_edit_input_layout);
        total_title = (TextView) findViewById(R.id.planning_edit_total_title);

    }

    private void setListeners() {
        mFloatingActionEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchEditMode();
            }
        });

        mDeleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDeleteDialog();
            }
        });

        // Tapping anywhere in the input row, not just the field, opens the keyboard for the
        // planned value.
        mPlannedValueInputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidHelper.showKeyboard(PlanningDetailActivity.this,mPlannedValueEditText);

            }
        });
    }

    private void setRippleTouchFeedback(){

        // Ripple backgrounds are applied only on API 21 and above; older versions keep the
        // layout's own background.
        if(Build.VERSION.SDK_INT >= 21) {
            mPlannedValueInputLayout.setBackground(Commons.getSelectedItemDrawable(this));
            mDeleteLayout.setBackground(Commons.getSelectedItemDrawable(this));
        }

    }

    private void setFonts(){
        FontUtils.setRobotoFont(this,mToolbarTitle, FontUtils.FontFamily.ROBOTO_REGULAR);
    }

    /**
     * Flips mIsEditing and swaps the detail layout and the edit layout. In edit mode the category
     * name moves from the custom toolbar TextView to the action bar title and the up arrow becomes
     * a close icon; leaving edit mode reverses both.
     */
    private void switchEditMode() {
        try {
            mIsEditing = !mIsEditing;

            ActionBar actionBar = getSupportActionBar();

            mConfirmItem.setVisible(mIsEditing);

            if (mIsEditing) {

                setFloatingActionVisible(false);

                //being on edit mode...
                mPlannedValueEditText.setText(plannedValueTextView.getText());

                mToolbarAccessory.setVisibility(View.GONE);
                mPlanningEditLayout.setVisibility(View.VISIBLE);
                mPlanningDetailLayout.setVisibility(View.GONE);

                                actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_close_white_24dp));
                                mToolbarTitle.setText("");
                                actionBar.setTitle(mSelectedBudget.getCategory().getNameDecrypted());

                mDeleteLayout.setVisibility(View.VISIBLE);

            } else {
                //showing planning detail

                                actionBar.setTitle("");
                                mToolbarTitle.setText(mSelectedBudget.getCategory().getNameDecrypted());
                                // Passing null returns the action bar to the theme's default up
                                // indicator.
                                actionBar.setHomeAsUpIndicator(null);

                mToolbarAccessory.setVisibility(View.VISIBLE);
                mPlanningEditLayout.setVisibility(View.GONE);
                mPlanningDetailLayout.setVisibility(View.VISIBLE);

                setFloatingActionVisible(true);

                AndroidHelper.hideKeyboard(this,mPlannedValueEditText);

            }

        } catch (NullPointerException npe) {
            // On failure the flag is forced back to the detail state so that later toggles start
            // from a known value.
            mIsEditing = false;
            Timber.d("ActionBar cannot be null while switching to edit mode." + npe.getLocalizedMessage());
        }
    }

    /**
     * Shows or hides the floating edit button. When shown it is anchored to the app bar at full
     * alpha; when hidden it gets alpha 0, its anchor is removed (-1 is View.NO_ID) and then it is
     * set to GONE.
     */
    private void setFloatingActionVisible(boolean visible){

        CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) mFloatingActionEdit.getLayoutParams();
        if(visible){
            p.setAnchorId(R.id.app_bar_layout);
            mFloatingActionEdit.setVisibility(View.VISIBLE);
            mFloatingActionEdit.setLayoutParams(p);
            mFloatingActionEdit.setAlpha(1.0f);
        }else{
            mFloatingActionEdit.setAlpha(0.0f);
            p.setAnchorId(-1);
            mFloatingActionEdit.setLayoutParams(p);
            mFloatingActionEdit.setVisibility(View.GONE);
        }
    }

    private void setupControllers() {
        mAnalytics = Analytics.getSharedInstance(this);
        mBudgetController = new BudgetController(this);
        mTransactionController = new TransactionController(this);
    }

    private void setupActionBar() {
        // The edit toolbar becomes the support action bar, with the up arrow enabled and a
        // transparent icon so that only the title shows.
        Toolbar mToolbarEdit = (Toolbar) findViewById(R.id.toolbar_planning_edit);
        setSupportActionBar(mToolbarEdit);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
    }

    private void fillActivity() {
        mToolbarTitle.setText(mSelectedBudget.getCategory().getNameDecrypted());
        // Category type id 1 is handled as income; every other type id uses the spending texts.
        isIncome = mSelectedBudget.getCategory().getCategoryTypeId() == 1;
        // Both the edit field and the read-only view get the same cents-formatted goal, so
        // switchEditMode can copy one into the other.
        mPlannedValueEditText.setText(String.format("%s", NumberFormatter.getStringForValueWithCents(mSelectedBudget.getGoal())));
        plannedValueTextView.setText(String.format("%s",NumberFormatter.getStringForValueWithCents(mSelectedBudget.getGoal())));

        // Computed before the count text because this call is what sets mTransactionCount.
        String transactionsValue = getTransactionsValue();

        // Counts 0 and 1 take the singular text and only counts above 1 take the plural, so 0
        // shows the singular form.
        if(mTransactionCount > 1){
            mTransacoesDesteMes.setText(mTransactionCount + " transações");
        }else{
            mTransacoesDesteMes.setText(mTransactionCount + " transação");
        }
        // For income the goal label and the total title are replaced, and the total uses the
        // renda_atual format in place of gasto_atual.
        if (!isIncome) {
            mGastosTotaisMes.setText(String.format(getString(R.string.gasto_atual), transactionsValue));
        } else {
            mTextViewGastoPlanejado.setText(getString(R.string.activity_planning_detail));
            mGastosTotaisMes.setText(String.format(getString(R.string.renda_atual), transactionsValue));
            total_title.setText("Total recebido no mês");
        }
        totalValueEditView.setText(transactionsValue);

        setCursorToEnd();

        // Attached only after the initial setText calls above, so the starting value is not run
        // through the watcher.
        mPlannedValueEditText.addTextChangedListener(mPlanningValueTextWatcher);
        boolean shouldPersistChecked = mPlanningSupplier.shouldPersistEditionOnFutureBudgets();
        mPersistSwitch.setChecked(shouldPersistChecked);
    }

    /**
     * Posted to the field's message queue so the cursor moves only after the queued text and
     * layout work is done, landing after the last character.
     */
    public void setCursorToEnd() {
        mPlannedValueEditText.post(new Runnable() {
            @Override
            public void run() {
                mPlannedValueEditText.setSelection(mPlannedValueEditText.length());
            }
        });
    }

    /**
     * @return total value of transactions in current category and month.
     */
    private String getTransactionsValue() {

        // Sums the value of each TransactionListViewModel in the month's list for this category;
        // other entries, such as the future-posting summary string, are neither summed nor
        // counted. The count is reset on every call. A negative sum is flipped to positive, so
        // -50.00 and -25.50 give -75.50, which is returned formatted as 75.50 with a count of 2;
        // +10 and -30 give 20.
        float value = 0.0f;

        List<Object> mTransactionList = mTransactionController.getTransactionByMonthCategory(TransactionTypeVisibleEnum.NORMAL_TRANSACTION, mSelectedMonth,
                mSelectedBudget.getCategory().getCid());
        mTransactionCount = 0;
        for (Object transaction : mTransactionList) {
            if (transaction instanceof TransactionListViewModel) {

                value+= ((TransactionListViewModel) transaction).value;
                mTransactionCount++;

            }
        }

        // Only the sign of the total is dropped; a mix of positive and negative entries still nets
        // out before the flip.
        if(value<0f){
            value = -1* value;
        }
        return NumberFormatter.getStringForValueWithCents(value);
    }

    /**
     * Runs the same query as getTransactionsValue and returns the raw mixed list for the adapter.
     * It returns null when the category cid is null, and then the visibility of the label and card
     * is left unchanged.
     */
    private ArrayList<Object> getListForListView() {
        ArrayList<Object> listForListView = null;
        if (mSelectedBudget.getCategory().getCid() != null) {
            listForListView = mTransactionController.getTransactionByMonthCategory(TransactionTypeVisibleEnum.NORMAL_TRANSACTION, mSelectedMonth,
                    mSelectedBudget.getCategory().getCid());
            // An empty list hides both the label and the card, so no empty box is shown.
            if(listForListView.size()>0){
                mTransactionsLabel.setVisibility(View.VISIBLE);
                listCard.setVisibility(View.VISIBLE);
            }else{
                mTransactionsLabel.setVisibility(View.GONE);
                listCard.setVisibility(View.GONE);
            }

        }
        return listForListView;
    }

    /**
     * Called after every add, update or delete on transactions.
     * Updates only if they are successful.
     * @param event
     */
    public void onEventMainThread(TransactionsUpdateEvent event) {
        // Failed add, update or delete events are ignored. getTransactionsValue runs before the
        // count text so mTransactionCount is fresh when it is read.
        if(event.isSuccess()){

            if(!isIncome){
                mGastosTotaisMes.setText(String.format(getString(R.string.gasto_atual), getTransactionsValue()));
            }else{
                mTextViewGastoPlanejado.setText(getString(R.string.activity_planning_detail));
                mGastosTotaisMes.setText(String.format(getString(R.string.renda_atual), getTransactionsValue()));
            }
            // Reloads the list so that added, edited or removed rows appear without reopening the
            // screen.
            adapter.update(getListForListView());

            if(mTransactionCount > 1){
                mTransacoesDesteMes.setText(mTransactionCount + " transações");
            }else{
                mTransacoesDesteMes.setText(mTransactionCount + " transação");
            }
        }
    }

    /**
     * Refreshes totals and transaction list when planning is updated.
     * @param event
     */
    public void onEventMainThread(MessageEvent event) {
        // Only UPDATE_PLANNING is handled. This activity posts that event itself from
        // dispatchUpdateEvents, so its own saves and deletes also lead to this refresh.
        if (event.getMessageEventType().equals(MessageEventType.UPDATE_PLANNING)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isIncome) {
                        mGastosTotaisMes.setText(String.format(getString(R.string.gasto_atual),
                                getTransactionsValue()));
                    } else {
                        mTextViewGastoPlanejado.setText(getString(R.string.activity_planning_detail));
                        mGastosTotaisMes.setText(String.format(getString(R.string.renda_atual), getTransactionsValue()));
                    }
                    adapter.update(getListForListView());

                    if(mTransactionCount > 1){
                        mTransacoesDesteMes.setText(mTransactionCount + " transações");
                    }else{
                        mTransacoesDesteMes.setText(mTransactionCount + " transação");
                    }
                }
            });
        }

    }

    private void showConfirmDeleteDialog() {

        String title,content;

        // With the persist switch on, the dialog uses the delete-all texts, matching the persist
        // flag that deleteBudget passes to updateUserBudget.
        if(mPersistSwitch.isChecked()){
            title = getResources().
                    getString(R.string.planning_delete_all_dialog_positive);
            content = getResources().
                    getString(R.string.dialog_delete_all_content);
        }else{
            title = getResources().
                    getString(R.string.planning_delete_dialog_positive);
            content = getResources().
                    getString(R.string.dialog_delete_content);
        }
        // The dialog cannot be dismissed by back or an outside tap; only the positive button
        // deletes, and cancel just closes it.
        new MaterialDialog.Builder(this)
                .title(R.string.app_name)
                .content(content)
                .positiveText(title)
                .negativeText(R.string.dialog_cancel_button)
                .cancelable(false)
                .autoDismiss(true)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        deleteBudget();
                    }
                })
                .build()
                .show();

    }

    private void deleteBudget() {
        // A goal of 0 stands for a deleted plan; it is written through the same updateUserBudget
        // call used for saves.
        mSelectedBudget.setGoal(0f);

        // for months other than the current one, also clear the goal in the cached month data
        try {
            if (!mSelectedBudget.getMonths().
                    equals(Commons.getServerMonthNumber(Calendar.getInstance()))){

                // Only a month whose data is already in the cache is patched. Each cached
                // UserBudget with the same category id gets goal 0 so the cached month agrees with
                // the deletion.
                if(Cache.getSharedInstance().alreadyDownloadMonthInformation(mSelectedBudget.getMonths())){

                    UserBudget[] budgets = Cache.getSharedInstance().getRawData(mSelectedBudget.getMonths()).getUserBudgets();
                    for (UserBudget budget: budgets){
                        if(budget.getCategoryId() == mSelectedBudget.getCategoryId()){
                            budget.setGoal(0f);
                        }
                    }
                    if(Cache.getSharedInstance().getRawData(mSelectedBudget.getMonths())!=null){
                        Cache.getSharedInstance().getRawData(mSelectedBudget.getMonths()).setUserBudgets(budgets);
                    }


                }
            }
        }catch (Exception e){
            // Any exception while patching the cache is logged to Crashlytics and the deletion
            // still goes on to be saved.
            Crashlytics.getInstance().core.logException(e);
        }


        // The persist switch is passed so the supplier can also apply the change to future budgets
        // when asked.
        mPlanningSupplier.
            updateUserBudget(
                    mSelectedBudget,
                    mPersistSwitch.isChecked()
            );

        dispatchUpdateEvents();

        EventBus.getDefault().post(new PlanningUpdateEvent(true,mSelectedMonth));
        // Updates the analytics profile with the number of planned categories counted after the
        // deletion, then closes the screen.
        mAnalytics.getMixPanel().getPeople()
            .set("Qtde categorias planejadas",mBudgetController.getCount());
        finish();
    }

    private void saveInfoToUserBudget() {
        // The formatted text is parsed back into a value through the same cents rule the text
        // watcher uses.
        float newGoal = clearTextToFloat(mPlannedValueEditText.getText());

        // The budget is stamped with the month being viewed before saving, so the supplier stores
        // the goal under that month.
        mSelectedBudget.setMonths(mSelectedMonth);
        mSelectedBudget.setGoal(newGoal);

        mPlanningSupplier.
                updateUserBudget(
                        mSelectedBudget,
                        mPersistSwitch.isChecked()
                );

        // Posts the update events before analytics is logged; the planning list and dashboard then
        // refresh from those events.
        dispatchUpdateEvents();
        logActionBudgetChanged();

    }

    /**
     * Dispatches
     * to update dashboard budget section,
     * to update planning listview.
     */
    private void dispatchUpdateEvents() {
        EventBus.getDefault().post(new MessageEvent(MessageEventType.UPDATE_PLANNING));
        EventBus.getDefault().post(new UpdateDashboardEvent(UpdateType.LOCAL));
    }

    /**
     * Logs the change action, increments a running counter on the analytics profile and sets the
     * current count of planned categories.
     */
    private void logActionBudgetChanged() {
        mAnalytics.logAction("Mudou orçamento", "Orçamento", "Mudou", null, true);
        mAnalytics.getMixPanel().getPeople()
                .increment("Qtde itens que orçou", 1);
        mAnalytics.getMixPanel().getPeople()
            .set("Qtde categorias planejadas",mBudgetController.getCount());
    }

    /**
     * Strips hyphens, apostrophes, spaces, U, R, $, commas and periods, reads the remaining digits
     * as cents and divides by 100. For example '1.234,56' becomes '123456', which gives 1234.56. A
     * minus sign is removed too, so the result is never negative, and empty or unparsable text
     * logs the error and gives 0.
     */
    private float clearTextToFloat(CharSequence textValue) {
        String cleanString = textValue.toString().replaceAll("[-' ' UR$,.]", "");
        float value = 0;
        try {
            value = Float.parseFloat(cleanString);
        } catch (NumberFormatException nfe) {
            Timber.d("Planned value couldn't be parsed to number. Reason: " + nfe.getLocalizedMessage());
        }

        return value / 100;
    }

    /**
     * Reformats the whole field on every change as a cents amount, so digits fill in from the
     * right. With '12,34' in the field, typing 5 makes the text '12,345', which is read as 12345
     * cents and reformatted as 123.45; deleting a digit shifts the value right in the same way.
     */
    private TextWatcher mPlanningValueTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The watcher is removed during its own setText, because otherwise that write would
            // call onTextChanged again without end.
            mPlannedValueEditText.removeTextChangedListener(this);
            float newValue = clearTextToFloat(charSequence);
            String newString = NumberFormatter.getStringForValueWithCents(newValue);
            mPlannedValueEditText.setText(newString);
            // The cursor always goes to the end, since the reformatted string can differ in length
            // from what was typed.
            mPlannedValueEditText.setSelection(newString.length());
            mPlannedValueEditText.addTextChangedListener(this);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Lists the category's transactions for the month. Items are TransactionListViewModel rows or,
     * only at position 0, a '#'-separated string that summarizes future postings.
     */
    private class PlanningDetailAdapter extends BaseAdapter {
        private static final int VIEW_TYPE_TRANSACTION     = 0;
        private static final int VIEW_TYPE_FUTURE_TRANSACTION    = 1;
        private static final int VIEW_TYPE_COUNT = 2;

        /**
         * The application context is stored, but colours, strings and Intents are taken from the
         * outer activity.
         */
        private Context mContext;
        LayoutInflater  inflater;
        /**
         * Starts as an empty list; the constructor takes the caller's list when it is not null,
         * and update clears it and refills it in place.
         */
        private ArrayList<Object> filteredObjects = new ArrayList<Object>();
        /**
         * Caches the views of one transaction row and binds a TransactionListViewModel to them.
         */
        public class TransactionHolder {
            View     rootView;
            TextView contentText;
            TextView contentCategory;
            TextView contentValue;
            TextView contentDate;
            TextView contentUSD;

            public TransactionHolder(View root) {
                this.rootView  = root;
                this.contentText = (TextView) root.findViewById(R.id.transactions_list_view_content_text);
                this.contentCategory = (TextView) root.findViewById(R.id.transactions_list_view_content_category);
                this.contentValue = (TextView) root.findViewById(R.id.transactions_list_view_content_value);
                this.contentDate = (TextView) root.findViewById(R.id.transactions_list_view_content_date);
                this.contentUSD = (TextView) root.findViewById(R.id.transactions_list_view_content_value_estimado);
            }

            /**
             * Rebinds every field and the click listener on each call, so a recycled row shows and
             * opens the transaction it now holds, not an earlier one.
             */
            public void apply(final TransactionListViewModel model) {
                this.contentText.setText(model.name);
                this.contentCategory.setText(model.categoryName);
                // This plain text is replaced below by the formatted value in both branches.
                this.contentValue.setText(model.value + "");
                this.contentDate.setText(Commons.getTransactionDateString(model.date, mContext));

                FontUtils.setRobotoFont(mContext, contentCategory, FontUtils.FontFamily.ROBOTO_REGULAR);
                FontUtils.setRobotoFont(mContext, contentDate, FontUtils.FontFamily.ROBOTO_REGULAR);
                FontUtils.setRobotoFont(mContext, contentValue, FontUtils.FontFamily.ROBOTO_REGULAR);
                FontUtils.setRobotoFont(mContext, contentUSD, FontUtils.FontFamily.ROBOTO_REGULAR);
                FontUtils.setRobotoFont(mContext, contentText, FontUtils.FontFamily.ROBOTO_LIGHT);

                if (model.isUSD) {
                    contentUSD.setVisibility(View.VISIBLE);
                } else {
                    contentUSD.setVisibility(View.GONE);
                }

                float transactionValue = model.value;

                // Rows that are not duplicated get the category colour parsed from
                // model.categoryTypeColor; a negative value is shown in red, and zero or a
                // positive value in green.
                if (!model.duplicated) {
                    contentText.setTextColor(PlanningDetailActivity.this.getResources().getColor(R.color.app_texto_cinza_medio));
                    contentCategory.setText(model.categoryName);
                    contentCategory.setTextColor(Color.parseColor(model.categoryTypeColor));

                    if (transactionValue < 0) {
                        contentValue.setText(String.format("%s", NumberFormatter.getStringForValueWithCents(transactionValue)));
                        contentValue.setTextColor(PlanningDetailActivity.this.getResources().getColor(R.color.app_vermelho));
                    } else {
                        contentValue.setText(String.format("%s", NumberFormatter.getStringForValueWithCents(transactionValue)));
                        contentValue.setTextColor(PlanningDetailActivity.this.getResources().getColor(R.color.app_verde_claro));
                    }
                } else {
                    // Duplicated rows show the duplicada string in place of the category name,
                    // with all text in light grey.
                    contentCategory.setText(PlanningDetailActivity.this.getResources().getString(R.string.duplicada));
                    contentCategory.setTextColor(PlanningDetailActivity.this.getResources().getColor(R.color.app_texto_cinza_claro));
                    contentValue.setText(String.format("%s", NumberFormatter.getStringForValueWithCents(transactionValue)));
                    contentText.setTextColor(PlanningDetailActivity.this.getResources().getColor(R.color.app_texto_cinza_claro));
                    contentValue.setTextColor(PlanningDetailActivity.this.getResources().getColor(R.color.app_texto_cinza_claro));
                }
                // Manual-account transactions open ManualTransactionDetailsActivity and all others
                // open TransactionDetailsActivity; both pass the id as TRANSACTION_ID.
                if (model.bankId == GBDefines.GBBankIdContaManual) {
                    this.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(PlanningDetailActivity.this, ManualTransactionDetailsActivity.class);
                            intent.putExtra("TRANSACTION_ID", model.id);
                            PlanningDetailActivity.this.startActivity(intent);
                        }
                    });
                } else {
                    this.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(PlanningDetailActivity.this, TransactionDetailsActivity.class);
                            intent.putExtra("TRANSACTION_ID", model.id);
                            PlanningDetailActivity.this.startActivity(intent);
                        }
                    });

                }
            }
        }

        /**
         * Caches the views of the future-postings summary row.
         */
        public class FuturePostingHolder {
            TextView contentText;
            TextView contentValue;
            RelativeLayout mLayout;

            public FuturePostingHolder(View root) {
                this.contentText = (TextView) root.findViewById(R.id.fragment_transactions_future_message);
                this.contentValue = (TextView) root.findViewById(R.id.fragment_transactions_future_value);
                this.mLayout = (RelativeLayout) root.findViewById(R.id.fragment_transactions_future_layout);
                // The row's own click listener is cleared; only the inner layout opens the
                // future-transactions screen.
                root.setOnClickListener(null);
            }

            /**
             * For example, parameters from '3#-120.5' give a count of 3, which takes the plural
             * label, and a value of -120.5 shown in red; a count of 0 or 1 takes the singular
             * label. A part that does not parse throws NumberFormatException.
             */
            public void apply(String[] parameters) {
                //parameters come separated by #. At first, 0 is the number of contents in future posting, and 1 is its value.
                int totalLancamentoFuturo = Integer.parseInt(parameters[0]);
                if (totalLancamentoFuturo > 1) {
                    this.contentText.setText(totalLancamentoFuturo + " lançamentos futuros");
                }else {
                    this.contentText.setText(totalLancamentoFuturo + "  lançamento futuro");
                }

                float value = Float.parseFloat(parameters[1]);
                if(value<0.0f){
                    this.contentValue.setTextColor(PlanningDetailActivity.this.getResources().getColor(R.color.app_vermelho));
                }else{
                    this.contentValue.setTextColor(PlanningDetailActivity.this.getResources().getColor(R.color.app_verde_claro));
                }
                this.contentValue.setText(NumberFormatter.getStringForValueWithCents(value));

                // Opens the future-transactions screen filtered to the current budget's category
                // cid.
                this.mLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(PlanningDetailActivity.this, FutureTransactionActivity.class);
                        intent.putExtra("FILTER_CATEGORY_ID", mSelectedBudget.getCategory().getCid());
                        startActivity(intent);
                    }
                });

            }
        }


        /**
         * A null list leaves the empty default in place, so getCount returns 0 and not a
         * NullPointerException.
         */
        private PlanningDetailAdapter(Context context, ArrayList<Object> objectList) {
            this.mContext = context.getApplicationContext();
            if (objectList != null) {
                this.filteredObjects = objectList;
            }
            this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * A null or empty list simply clears the rows; items are copied into the existing list and
         * the ListView is then told to redraw.
         */
        public void update(ArrayList<Object> list) {
            filteredObjects.clear();
            if (list != null && list.size() > 0) {
                for (Object o : list) {
                    filteredObjects.add(o);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return filteredObjects.size();
        }

        /**
         * Two view types let the ListView recycle transaction rows and the summary row separately,
         * so the holder cast from getTag matches the layout.
         */
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        @Override
        public Object getItem(int position) {
            return filteredObjects.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; rows are told apart by position, not by id.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // The view type decides both which layout is inflated and which holder class is stored
            // in the view's tag.
            int viewType = getItemViewType(position);
            if (viewType == VIEW_TYPE_TRANSACTION) {
                TransactionHolder holder;
                if (view == null) {
                    view = inflater.inflate(R.layout.fragment_transactions_list_view_item, parent, false);
                    holder = new TransactionHolder(view);
                    TransactionListViewModel thisItem = (TransactionListViewModel) filteredObjects.get(position);
                    holder.apply(thisItem);
                    view.setTag(holder);
                } else {
                    holder = (TransactionHolder) view.getTag();
                }
                TransactionListViewModel thisItem = (TransactionListViewModel) filteredObjects.get(position);
                holder.apply(thisItem);
            }else if(viewType == VIEW_TYPE_FUTURE_TRANSACTION){
                FuturePostingHolder holder;
                if (view == null) {
                    view = inflater.inflate(R.layout.fragment_transactions_list_view_header_future, parent, false);
                    holder = new FuturePostingHolder(view);
                    // The summary string is split on '#' into its count and value parts before it
                    // is bound.
                    holder.apply(((String) filteredObjects.get(position)).split("#"));
                    view.setTag(holder);
                } else {
                    holder = (FuturePostingHolder) view.getTag();
                    holder.apply(((String) filteredObjects.get(position)).split("#"));
                }
            }
            return view;
        }

        @Override
        public int getItemViewType(int position) {
            // Every item is a transaction row unless it is the first item, is a String and
            // contains '#'.
            int type = VIEW_TYPE_TRANSACTION;

            //only first item can be VIEW_TYPE_FUTURE_TRANSACTION
            Object thisItem = filteredObjects.get(position);
            if(position == 0
                    && thisItem instanceof String
                    && ((String) thisItem).contains("#")){

                type = VIEW_TYPE_FUTURE_TRANSACTION;
            }

            return type;
        }

    }
}
