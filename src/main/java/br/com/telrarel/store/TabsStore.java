/*
 * Builds and holds the view model for the main tabbed screen: the tabs, their floating action
 * buttons, the side menu, the cache flag and the account-updating flag. The constructor registers
 * with the default EventBus and builds the model once. Most action handlers then adjust the
 * updating flag and call postStoreChange, which rebuilds the model and posts OnStoreChanged.
 * buildDefaultTabModelList returns the tabs and also replaces mMenuList as a side effect, so
 * updateViewModel must call it before it sets the menu list. When the last account finishes
 * updating, an update summary and possibly a terms notice are posted as OnShowMessage.
 */
package br.com.telrarel.store;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import br.com.telrarel.R;
import br.com.telrarel.action.AccountUpdatedAction;
import br.com.telrarel.action.OnAddAccountSelected;
import br.com.telrarel.action.OnAddPlanningSelected;
import br.com.telrarel.action.OnAddRecurrentTransactionSelected;
import br.com.telrarel.action.OnAddTransactionSelected;
import br.com.telrarel.action.RawDataRequestStartedAction;
import br.com.telrarel.action.RawDataUpdatedAction;
import br.com.telrarel.action.ShowDialogPreviousMonthNavigationAction;
import br.com.telrarel.action.ShowSnackBarAction;
import br.com.telrarel.action.UpdateTabsAction;
import br.com.telrarel.activity.WebViewActivity;
import br.com.telrarel.controller.AccountController;
import br.com.telrarel.controller.MonetizationController;
import br.com.telrarel.controller.PlanningController;
import br.com.telrarel.controller.RawDataController;
import br.com.telrarel.controller.StatementController;
import br.com.telrarel.controller.TermsController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.gen.GBAccount;
import br.com.telrarel.gen.GBCategory;
import br.com.telrarel.gen.GBContract;
import br.com.telrarel.model.FabItemModel;
import br.com.telrarel.model.FabModel;
import br.com.telrarel.model.MenuModel;
import br.com.telrarel.model.MessageActionModel;
import br.com.telrarel.model.TabModel;
import br.com.telrarel.model.TabsViewModel;
import br.com.telrarel.service.UpdateAccountManager;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.FABCategoryIDEnum;
import br.com.telrarel.util.UpdateFeedbackInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TabsStore extends Store implements TabsStoreInterface {

    /**
     * Type keys that identify each tab; getFabModelForViewType switches on these values to choose
     * a tab's action-button items.
     */
    public static final String BALANCE_TYPE = "BALANCE_TYPE";
    public static final String TRANSACTIONS_TYPE = "TRANSACTIONS_TYPE";
    public static final String PLANNING_TYPE = "PLANNING_TYPE";
    public static final String RADAR_CPF_TYPE = "RADAR_CPF_TYPE";
    public static final String SUMMARY_TYPE = "SUMMARY_TYPE";
    public static final String CHARTS_TYPE = "CHARTS_TYPE";
    public static final String MARKETPLACE_TYPE = "MARKETPLACE_TYPE";
    public static final String GOAL_TYPE = "GOAL_TYPE";
    public static final String WELLNESS_SCORE = "WELLNESS_SCORE";

    /**
     * Created on the first updateViewModel call and mutated in place afterwards, so every caller
     * of getViewModel gets the same instance across changes.
     */
    private TabsViewModel mTabsViewModel;
    /**
     * Created lazily through getRawDataController; read it only through that method.
     */
    private RawDataController mRawDataController;
    /**
     * Null until the first rebuild, then replaced by a fresh list each time
     * buildDefaultTabModelList runs.
     */
    private List<MenuModel> mMenuList;
    private MonetizationController mMonetizationController;


    /**
     * The monetization controller must be assigned before updateViewModel runs, because both
     * updateViewModel and buildDefaultTabModelList call it.
     */
    public TabsStore(Context context) {
        super(context);

        // EventBus finds the onEvent and onEventAsync methods below by name and delivers matching
        // action events from this point on.
        EventBus.getDefault().register(this);

        mMonetizationController = new MonetizationController(mContext);

        updateViewModel();
    }

    /**
     * Rebuilds before posting, so subscribers that call getViewModel in response to OnStoreChanged
     * read the new data.
     */
    @Override
    protected void postStoreChange() {
        updateViewModel();

        EventBus.getDefault().post(new OnStoreChanged());
    }

    /**
     * Messages reach subscribers only as OnShowMessage events; the store keeps no copy of them.
     */
    @Override
    protected void postMessage(UpdateFeedbackInfo updateFeedbackInfo) {
        EventBus.getDefault().post(new OnShowMessage(updateFeedbackInfo));
    }

    @Override
    public TabsViewModel getViewModel() {
        return mTabsViewModel;
    }

    /**
     * Re-creates the tab and menu lists on every call but keeps the existing model object and its
     * updating flag.
     */
    @Override
    protected void updateViewModel() {
        if (mTabsViewModel == null) {
            mTabsViewModel = new TabsViewModel();
        }

        int currentMonthNumber = Commons.getServerMonthNumber();

        List<TabModel> tabModels = buildDefaultTabModelList();

        // The cache flag reflects only the current server month, not whichever month the screen is
        // showing.
        boolean hasRawDataCached = getRawDataController().hasRawDataForMonth(currentMonthNumber);

        mTabsViewModel.setIsCacheAvailable(hasRawDataCached);
        mTabsViewModel.setTabModelList(tabModels);
        // Uses the menu list that buildDefaultTabModelList has just rebuilt.
        mTabsViewModel.setMenuModelList(mMenuList);

        // The loans URL is set only while the feature is available; otherwise the model's existing
        // URL value is left untouched.
        if(mMonetizationController.isMeusEmprestimosAvailable()) {
            mTabsViewModel.setMyLoansUrl(mMonetizationController.getMeusEmprestimosUrl());
        }
    }

    /**
     * Builds the controller on first use and reuses it afterwards.
     */
    private RawDataController getRawDataController() {
        if (mRawDataController == null) {
            mRawDataController = new RawDataController(mContext);
        }

        return mRawDataController;
    }

    /* ----- Events from Actions ----- */
    public void onEvent(RawDataRequestStartedAction rawDataRequestStarted) {
        // Only a request for the current server month marks accounts as updating; requests for
        // other months change nothing and post no store change.
        if (rawDataRequestStarted.getSelectedMonth() == Commons.getServerMonthNumber()) {
            mTabsViewModel.setIsAccountUpdating(true);

            postStoreChange();
        }
    }

    /**
     * A failed refresh clears the updating flag; a successful one leaves it as is, and
     * AccountUpdatedAction clears it once the last account reports.
     */
    public void onEvent(RawDataUpdatedAction action) {
        if (!action.isSuccess()){
            mTabsViewModel.setIsAccountUpdating(false);
        }
        postStoreChange();
    }

    /**
     * EventBus delivers onEventAsync on a background thread. The snack-bar text is reposted as
     * OnShowMessage with no account list attached.
     */
    public void onEventAsync(ShowSnackBarAction action) {
        UpdateFeedbackInfo updateFeedbackInfo = new UpdateFeedbackInfo(action.getMessage(), null);

        postMessage(updateFeedbackInfo);
    }

    /**
     * The updating flag stays true until the last account reports. At that point, the summary
     * message and the terms notice are posted before OnStoreChanged.
     */
    public void onEvent(AccountUpdatedAction accountUpdatedAction){
        boolean isLastAccountToUpdate = accountUpdatedAction.isLastAccountToUpdate();
        mTabsViewModel.setIsAccountUpdating(!isLastAccountToUpdate);
        if (isLastAccountToUpdate) {
            showUpdateFeedbackInfo();
            checkUserTermsChanged();
        }
        postStoreChange();
    }

    /**
     * Forces a rebuild and broadcast without changing any flag.
     */
    public void onEvent(UpdateTabsAction updateTabsAction){
        postStoreChange();
    }

    public void onEvent(ShowDialogPreviousMonthNavigationAction action){
      // Only reposts the message as a dialog event, with "Mês anterior" as the positive title and
      // "Mês atual" as the negative one; the view model is not touched.
      EventBus.getDefault().post(new OnShowDialog(action.getMessage(), "Mês anterior", "Mês atual"));
    }

    /* ----- Events from Store ----- */
    public class OnStoreChanged {

    }

    /**
     * Inner classes like this one hold a reference to the enclosing store. Subscribers tell events
     * apart by class.
     */
    public class OnShowMessage {
        private UpdateFeedbackInfo mUpdateFeedbackInfo;

        public OnShowMessage(UpdateFeedbackInfo updateFeedbackInfo) {
            mUpdateFeedbackInfo = updateFeedbackInfo;
        }

        public UpdateFeedbackInfo getUpdateFeedbackInfo() {
            return mUpdateFeedbackInfo;
        }
    }

    /**
     * Carries a dialog's message text and the titles of its two buttons.
     */
    public class OnShowDialog {
        private String mMessage;
        private String mPositiveTitle;
        private String mNegativeTitle;

        public OnShowDialog(String message, String positiveTitle, String negativeTitle) {
            mMessage = message;
            mPositiveTitle = positiveTitle;
            mNegativeTitle = negativeTitle;
        }

        public String getMessage() {return mMessage; }

        public String getPositiveTitle() {
            return mPositiveTitle;
        }

        public String getNegativeTitle() {
            return mNegativeTitle;
        }
    }

    /* ----- Events Actions and Helpers ----- */
    private List<TabModel> buildDefaultTabModelList() {
        // Tabs are added to this list in display order further down, not in the order they are
        // created.
        ArrayList<TabModel> tabModelList = new ArrayList<>();
        // Starting from a new list on each rebuild keeps repeated updates from piling up duplicate
        // menu entries.
        mMenuList = new ArrayList<>();

        //OVERVIEW
        TabModel balanceModel = new TabModel(BALANCE_TYPE, mContext.getString(R.string.title_tab_accounts), false);
        // Balance, transactions and planning always get a visible button. Summary gets one only
        // when a manual statement exists. The remaining tabs get none here.
        FabModel fabBalance = getFabModelForViewType(BALANCE_TYPE);
        balanceModel.setFabModel(fabBalance);

        MenuModel menuItemBalance = new MenuModel(mContext.getString(R.string.menu_balance), R.drawable.icone_menu_contas, R.id.menu_contas);

        //TRANSACTIONS
        TabModel transactionModel = new TabModel(TRANSACTIONS_TYPE, mContext.getString(R.string.title_tab_transactions), true, true);
        FabModel fabTransactions = getFabModelForViewType(TRANSACTIONS_TYPE);
        transactionModel.setFabModel(fabTransactions);

        MenuModel menuItemTransactions = new MenuModel(mContext.getString(R.string.menu_transactions), R.drawable.icone_menu_transacoes, R.id.menu_transacoes);

        //PLANNING
        TabModel planningModel = new TabModel(PLANNING_TYPE, mContext.getString(R.string.title_tab_planning), true);
        FabModel fabPlanning = getFabModelForViewType(PLANNING_TYPE);
        planningModel.setFabModel(fabPlanning);

        MenuModel menuItemPlanning = new MenuModel(mContext.getString(R.string.menu_planning), R.drawable.icone_menu_planejamento, R.id.menu_planejamento);

        //RADAR CPF
        TabModel radarModel = new TabModel(RADAR_CPF_TYPE, mContext.getString(R.string.title_tab_radar_cpf), false);

        //MARKETPLACE
        TabModel marketplaceModel = new TabModel(MARKETPLACE_TYPE, mContext.getString(R.string.title_tab_marketplace), false);

        //GRAPHICS
        TabModel chartsModel = new TabModel(CHARTS_TYPE, mContext.getString(R.string.title_tab_charts), true);

        //SUMMARY
        TabModel summaryModel = new TabModel(SUMMARY_TYPE, mContext.getString(R.string.title_tab_resume), false);
        // A manual statement decides whether the summary tab offers add-account and
        // add-transaction actions; without one, no button is set on it in this method.
        StatementController accountController = new StatementController(mContext);

        if (accountController.hasManualStatement()) {
            FabModel fabSummary = getFabModelForViewType(SUMMARY_TYPE);
            summaryModel.setFabModel(fabSummary);
        }

        MenuModel menuItemResume = new MenuModel(mContext.getString(R.string.menu_resume), R.drawable.icone_menu_resumo, R.id.menu_resumo);

        // Each tab is added together with its menu entry, so a tab and its entry share the same
        // index. Extra menu-only entries come after them. Example: if no condition below holds,
        // there are 7 tabs and 8 menu entries. If all of them hold, there are 9 tabs and 11
        // entries.
        tabModelList.add(summaryModel);
        mMenuList.add(menuItemResume);

        tabModelList.add(balanceModel);
        mMenuList.add(menuItemBalance);

        tabModelList.add(marketplaceModel);
        mMenuList.add(new MenuModel(mContext.getString(R.string.menu_credit_offers), R.drawable.ic_menu_comparador_taxas, R.id.menu_ofertas_credito));

        tabModelList.add(transactionModel);
        mMenuList.add(menuItemTransactions);

        tabModelList.add(chartsModel);
        mMenuList.add(new MenuModel(mContext.getString(R.string.menu_charts), R.drawable.icone_menu_graficos, R.id.menu_graficos));

        // The wellness tab appears only when automatic checking-type group statements exist.
        if (accountController.hasAutomaticCheckingTypeGroupStatements()) {
            TabModel wellnessModel = new TabModel(WELLNESS_SCORE, mContext.getString(R.string.title_tab_wellness_score), true);
            tabModelList.add(wellnessModel);
            mMenuList.add(new MenuModel(mContext.getString(R.string.menu_wellness_score), R.drawable.icone_menu_saude_financeira, R.id.menu_saude_financeira));
        }

        tabModelList.add(radarModel);
        mMenuList.add(new MenuModel(mContext.getString(R.string.menu_radar_cpf), R.drawable.icone_menu_radar_cpf, R.id.menu_radar_cpf));

        // The goal tab and its menu entry depend on the user's statement flag.
        if(UserController.getInstance(mContext).getUser().getHasStatements()) {
            tabModelList.add(new TabModel(GOAL_TYPE, mContext.getString(R.string.title_tab_goal), false));
            mMenuList.add(new MenuModel(mContext.getString(R.string.menu_user_goal), R.drawable.ic_menu_meta, R.id.menu_minha_meta));
        }

        tabModelList.add(planningModel);
        mMenuList.add(menuItemPlanning);

        // This is the same availability check that updateViewModel uses before it sets the loans
        // URL.
        if(mMonetizationController.isMeusEmprestimosAvailable()) {
            mMenuList.add(new MenuModel(mContext.getString(R.string.menu_my_loans), R.drawable.icone_menu_emprestimos, R.id.menu_meus_emprestimos));
        }

        // The help entry is always added last and has no matching tab.
        mMenuList.add(new MenuModel("Dúvidas", R.drawable.ic_duvida, R.id.menu_duvida));


        return tabModelList;
    }

    /**
     * Returns a visible button with items for the balance, transactions, planning and summary
     * types, and a hidden FabModel for any other type. Each item's click posts an action event on
     * the default bus instead of acting directly.
     */
    private FabModel getFabModelForViewType(String viewType) {
        FabModel model;
        switch (viewType) {
            case BALANCE_TYPE:
                FabItemModel fabBalanceItem1 = new FabItemModel(R.drawable.ic_add_conta_branco, mContext.getString(R.string
                        .fab_action_add_account), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new OnAddAccountSelected());
                    }
                });

                FabItemModel fabBalanceItem2 = new FabItemModel(R.drawable.ic_add_transacao_branco, mContext.getString(R.string
                        .fab_action_add_manual_transaction), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new OnAddTransactionSelected());
                    }
                });

                ArrayList<FabItemModel> fabItems = new ArrayList<>();
                fabItems.add(fabBalanceItem1);
                fabItems.add(fabBalanceItem2);

                model = new FabModel(true, fabItems);
                break;

            case TRANSACTIONS_TYPE:
                FabItemModel fabTransactionItem1 = new FabItemModel(R.drawable.ic_add_transacao_branco, mContext.getString(R.string
                        .fab_action_add_recurrent_transaction), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new OnAddRecurrentTransactionSelected());
                    }
                });

                FabItemModel fabTransactionItem2 = new FabItemModel(R.drawable.ic_add_transacao_branco, mContext.getString(R.string
                        .fab_action_add_manual_transaction), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new OnAddTransactionSelected());
                    }
                });

                ArrayList<FabItemModel> fabItemsTransactions = new ArrayList<>();
                fabItemsTransactions.add(fabTransactionItem1);
                fabItemsTransactions.add(fabTransactionItem2);

                model = new FabModel(true, fabItemsTransactions);
                break;

            case PLANNING_TYPE:
                FabItemModel fabPlanningItem = new FabItemModel(R.drawable.ic_add_planejamento_branco, mContext.getString(R.string
                        .fab_action_add_planning), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new OnAddPlanningSelected());
                    }
                });

                ArrayList<FabItemModel> fabItemsPlanning = new ArrayList<>();
                fabItemsPlanning.add(fabPlanningItem);

                // Planning offers one generic item, then one item per category that has no user
                // budget, in the order the controller returns them. Example: three unbudgeted
                // categories give four items.
                PlanningController planningController = new PlanningController(mContext);
                List<GBCategory> categoryList = planningController.getAllCategoriesWithoutUserBugdet();

                // The category is final so that each click listener captures its own category and
                // posts it with OnAddPlanningSelected.
                for (final GBCategory category : categoryList) {
                    // The icon is looked up in FABCategoryIDEnum by the category's cid. The label
                    // is "Planejar " followed by the decrypted category name.
                    FabItemModel fabPlanningItemCategory = new FabItemModel(FABCategoryIDEnum.get(category.getCid()).getImageId(), "Planejar " +
                            category.getNameDecrypted(), new View
                            .OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new OnAddPlanningSelected(category));
                        }
                    });

                    fabItemsPlanning.add(fabPlanningItemCategory);
                }
                model = new FabModel(true, fabItemsPlanning);
                break;

            case SUMMARY_TYPE:
                FabItemModel fabSummaryItem1 = new FabItemModel(R.drawable.ic_add_conta_branco, mContext.getString(R.string
                        .fab_action_add_account), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new OnAddAccountSelected());
                    }
                });

                FabItemModel fabSummaryItem2 = new FabItemModel(R.drawable.ic_add_transacao_branco, mContext.getString(R.string
                        .fab_action_add_manual_transaction), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new OnAddTransactionSelected());
                    }
                });

                ArrayList<FabItemModel> fabItemsSummary = new ArrayList<>();
                fabItemsSummary.add(fabSummaryItem1);
                fabItemsSummary.add(fabSummaryItem2);

                model = new FabModel(true, fabItemsSummary);
                break;

            // Tabs without actions still get a FabModel, created with the flag set to false.
            default:
                model = new FabModel(false);
        }

        return model;
    }

    /**
     * Chooses one message. Accounts with errors take priority over accounts with warnings, and the
     * success text is used only when neither exists.
     */
    private void showUpdateFeedbackInfo() {
        List<GBAccount> accountsWithError = getAccountsWithError();
        String message = mContext.getResources().getString(R.string.dashboard_success_update_message);

        // The count picks the wording. Example: one failing account gives "1 " plus the singular
        // string, and three give "3 " plus the plural string.
        if (hasAccountWithError()) {
            if (accountsWithError.size() == 1) {
                message = accountsWithError.size() + " " + mContext.getResources().getString(R.string.fix_statement_single_message);
            } else {
                message = accountsWithError.size() + " " + mContext.getResources().getString(R.string.fix_statement_message);
            }
        } else {
            // Warnings are checked only when no account has an error; any warning replaces the
            // success text with the error-update text.
            List<GBAccount> accountsWithWarning = getAccountsWithWarning();

            if (!accountsWithWarning.isEmpty()) {
                message = mContext.getResources().getString(R.string.dashboard_error_update_message);
            }
        }

        // The error list travels with the message even when it is empty, so receivers can list the
        // failing accounts.
        UpdateFeedbackInfo updateFeedbackInfo = new UpdateFeedbackInfo(message, accountsWithError);

        postMessage(updateFeedbackInfo);
    }

    /**
     * Fills a resource template by replacing every "$" with the finished count plus one and every
     * "#" with the number of active accounts. Example: two finished out of five gives "$" → 3 and
     * "#" → 5.
     */
    public String getUpdateStatusMessage() {
        AccountController accountController = new AccountController(mContext);
        UpdateAccountManager updateAccountManager = UpdateAccountManager.getInstance(mContext);

        int accountsCount = accountController.getAllActiveAccounts().size();
        int finishedUpdateCount = updateAccountManager.getFinishedUpdateCount() + 1;

        return mContext.getString(R.string.message_update_account)
                .replace("$", String.valueOf(finishedUpdateCount))
                .replace("#", String.valueOf(accountsCount));
    }

    /**
     * Each call creates a new AccountController and queries it again.
     */
    private List<GBAccount> getAccountsWithError() {
        AccountController accountController = new AccountController(mContext);
        return accountController.getAccountsWithError();
    }

    private List<GBAccount> getAccountsWithWarning() {
        AccountController accountController = new AccountController(mContext);
        return accountController.getAccountsWithWarning();
    }

    /**
     * True only when the list is non-null and has at least one account.
     */
    private boolean hasAccountWithError() {
        List<GBAccount> accountsWithError = getAccountsWithError();

        return accountsWithError != null && !accountsWithError.isEmpty();
    }

    /**
     * Acts only when terms exist and their automatic flag is set. It posts the terms message with
     * a "VER" action, then clears the flag and saves the contract with update(), so the condition
     * is false for that contract afterwards.
     */
    private void checkUserTermsChanged() {

        TermsController controller = new TermsController(mContext);
        GBContract contract = controller.getTerms();

        if (contract != null && contract.getAutomatic()) {
            UpdateFeedbackInfo updateFeedbackInfo = new UpdateFeedbackInfo(contract.getMessage(), null);
            final MessageActionModel actionModel = new MessageActionModel();
            actionModel.setText("VER");
            actionModel.setAction(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the web view in terms mode with the accept button disabled, so the
                    // user can read the terms but not accept them from this screen.
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("EXTRA_TYPE", "TERMS");
                    intent.putExtra("ENABLE_ACCEPT_BUTTON", false);
                    mContext.startActivity(intent);
                }
            });
            updateFeedbackInfo.setActionModel(actionModel);

            EventBus.getDefault().post(new OnShowMessage(updateFeedbackInfo));

            contract.setAutomatic(false);
            contract.update();
        }
    }
}
