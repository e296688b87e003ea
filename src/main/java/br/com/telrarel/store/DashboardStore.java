package br.com.telrarel.store;

import android.content.Context;

import br.com.telrarel.R;
import br.com.telrarel.action.AccountUpdatedAction;
import br.com.telrarel.action.ConnectionURLAction;
import br.com.telrarel.action.DashboardRefreshAction;
import br.com.telrarel.action.DashboardTokenNeededAction;
import br.com.telrarel.action.DashboardViewedAction;
import br.com.telrarel.action.LockScreenAction;
import br.com.telrarel.action.MarketplaceUpdateAction;
import br.com.telrarel.action.UnlockScreenAction;
import br.com.telrarel.action.WellnessScoreUpdatedAction;
import br.com.telrarel.controller.AccountController;
import br.com.telrarel.controller.BudgetController;
import br.com.telrarel.controller.DashboardController;
import br.com.telrarel.controller.DashboardFeatureController;
import br.com.telrarel.controller.DashboardMarketplaceController;
import br.com.telrarel.controller.MonetizationController;
import br.com.telrarel.controller.PlanningController;
import br.com.telrarel.controller.RawDataController;
import br.com.telrarel.controller.StatementController;
import br.com.telrarel.controller.TransactionController;
import br.com.telrarel.controller.TutorialController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.controller.WellnessScoreController;
import br.com.telrarel.gen.GBAccount;
import br.com.telrarel.gen.GBDashboardFeature;
import br.com.telrarel.gen.GBDashboardMarketplace;
import br.com.telrarel.gen.GBScore;
import br.com.telrarel.model.DashboardModel;
import br.com.telrarel.model.GraphItem;
import br.com.telrarel.model.GraphItensList;
import br.com.telrarel.model.card.AccountsSummaryCardModel;
import br.com.telrarel.model.card.DashboardCardsModel;
import br.com.telrarel.model.card.FeatureCardModel;
import br.com.telrarel.model.card.InOutCardModel;
import br.com.telrarel.model.card.MarketplaceCardModel;
import br.com.telrarel.model.card.NoTransactionsCardModel;
import br.com.telrarel.model.card.PlanningCardModel;
import br.com.telrarel.model.card.SpendingChartCardModel;
import br.com.telrarel.model.card.TokenCardModel;
import br.com.telrarel.model.card.WellnessScoreCardModel;
import br.com.telrarel.model.list.AccountsSummaryModel;
import br.com.telrarel.service.UpdateAccountManager;
import br.com.telrarel.service.api.ConnectionAPIClient;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.ConnectionURLInfo;
import br.com.telrarel.util.LockScreenDialogInfo;
import br.com.telrarel.util.ScoreRuleEnum;
import br.com.telrarel.util.SharedPreferencesHandler;
import br.com.telrarel.util.UpdateFeedbackInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Store do Dashboard. Mantem todos os dados que, no fim, serao exibidos no Dashboard da app.
 */
public class DashboardStore extends Store implements DashboardStoreInterface {

    /**
     * Value of the navigation origin. userHasStatements compares it against the ORIGIN_* constants
     * below.
     */
    public static final String ORIGIN = "ORIGIN";

    /**
     * ORIGIN_IN_APP and ORIGIN_REFRESH check current statements; the other three check statements
     * from login.
     */
    public static final String ORIGIN_REFRESH    = "ORIGIN_REFRESH";
    public static final String ORIGIN_LOGIN      = "ORIGIN_LOGIN";
    public static final String ORIGIN_SIGNUP     = "ORIGIN_SIGNUP";
    public static final String ORIGIN_IN_APP     = "ORIGIN_IN_APP";
    public static final String ORIGIN_APP_OPENED = "ORIGIN_APP_OPENED";

    //constantes para so mostrar o app tutorial nas primeiras visualizacoes do dashboard
    public static final String VIU_DASHBOARD_COUNT           = "VIU_DASHBOARD_COUNT";
    /**
     * Preferences counter under VIU_DASHBOARD_COUNT stops at this value. The tutorial button shows
     * only while the count is below it, so for the first 3 dashboard views.
     */
    public static final int    TUTORIAL_BUTTON_VIEW_COUNT_LIMIT = 3;

    //model que tera todos os dados que serao exibidos no dashboard
    private DashboardModel mDashboardModel;

    /**
     * Registers on the default EventBus at construction, so every onEvent handler below is live
     * until removeStore is called.
     */
    public DashboardStore(Context context) {
        super(context);
        EventBus.getDefault().register(this);

        mDashboardModel = new DashboardModel(context);
    }

    /**
     * The isRegistered guard makes repeated calls harmless.
     */
    @Override
    public void removeStore() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Intentionally empty: each event handler writes its own cards into mDashboardModel before
     * posting the change.
     */
    @Override
    protected void updateViewModel() {
        // Model sera atualizado na medida em que houver o refresh dos cards.
        // Ver update*Card methods
    }

    /**
     * Subscribers match on the OnDashboardStoreChange type and then read getDashboardModel; the
     * event carries no data.
     */
    @Override
    protected void postStoreChange() {
        EventBus.getDefault().post(new OnDashboardStoreChange());
    }

    /**
     * Unused here. Update feedback is posted directly as OnDashboardStoreShowMessage in
     * showUpdateFeedbackInfo.
     */
    @Override
    protected void postMessage(UpdateFeedbackInfo feedback) {
        //nao usamos
    }

    @Override
    public DashboardModel getDashboardModel() {
        return mDashboardModel;
    }

    /**
     * Metodo que ira atualizar o model do DashboardStore com o novo Token de uma determinada Account.
     * */
    public void onEvent(DashboardTokenNeededAction action) {
        GBAccount gbAccount = action.getAccount();
        updateDashboardTokenCard(gbAccount);

        // Read from the manager, not the model, so the token dialog decision reflects the live
        // update state.
        boolean isUpdatingAccounts = UpdateAccountManager.getInstance(mContext).isUpdatingAccounts();
        mDashboardModel.setIsUpdatingAccounts(isUpdatingAccounts);

        //caso nao tenha mais conta atualizando nao exibir a dialog de token
        if (!isUpdatingAccounts) {
            mDashboardModel.setLockScreenDialogInfo(null);
        }

        postStoreChange();
    }


    /**
     * Metodo que vai fazer refresh dos cards existentes no Dashboard
     */
    public void onEvent(DashboardRefreshAction action) {
        // updateAllCards must run before updateNoTransactionCard further down, because only
        // updateAccountSummary creates the month entry that later steps dereference.
        int selectedMonth = action.getMonthNumber();
        updateAllCards(selectedMonth);
        mDashboardModel.setSelectedMonth(selectedMonth);
        updateMenuItems();

        boolean requestFailed = !action.isSuccess();
        mDashboardModel.setRequestFailed(requestFailed);

        String navigationOrigin = action.getNavigationOrigin();
        boolean userHasStatements = userHasStatements(navigationOrigin);
        mDashboardModel.setUserHasStatements(userHasStatements);

        boolean isAppTutorialButtonEnabled = shouldShowAppTutorialCard();
        mDashboardModel.setIsAppTutorialButtonEnabled(isAppTutorialButtonEnabled);
        // A full refresh marks raw data and marketplace as current. The narrower events below
        // reset one or both flags.
        mDashboardModel.setIsRawDataUpdated(true);
        mDashboardModel.setIsMarketplaceUpdated(true);
        mDashboardModel.setConnectionURLInfo(null);

        AccountController accountController = new AccountController(mContext);
        // Only forces the flag off. When the request succeeded and an automatic account exists,
        // the previous model value is kept.
        if (requestFailed || (!accountController.hasAutomaticAccount())) {
            mDashboardModel.setIsUpdatingAccounts(false);
        }

        boolean isUpdatingAccounts = UpdateAccountManager.getInstance(mContext).isUpdatingAccounts();

        // The no-transactions card and error check wait until no account is still updating.
        if (!isUpdatingAccounts) {
            updateNoTransactionCard(selectedMonth);

            //se nao tiver mais contas com erro, avisa que o erro foi corrigido
            if (!hasAccountWithError()) {
                // Posted on every refresh that finds no account updating and none with an error,
                // whether or not an error existed before.
                EventBus.getDefault().post(new OnAccountErrorFixed());
            }
        }

        checkAccountWaitingForToken();
        setupMonetizationInfo();
        postStoreChange();
    }


    /**
     * Metodo que vai salvar a URL de uma determinada Conta para que ocorra a atualizacao
     */
    public void onEvent(ConnectionURLAction action) {
        // Both flags go false so the view does not treat this change as a completed refresh.
        mDashboardModel.setIsRawDataUpdated(false);
        mDashboardModel.setIsMarketplaceUpdated(false);

        ConnectionURLInfo connectionPopUpInfo = new ConnectionURLInfo(action);
        mDashboardModel.setConnectionURLInfo(connectionPopUpInfo);

        postStoreChange();
    }

    /**
     * Metodo que vai fazer refresh apenas no card do WellnessScore
     * */
    public void onEvent(WellnessScoreUpdatedAction action) {
        // Uses the month stored by the last DashboardRefreshAction; the action itself carries no
        // month.
        int selectedMonth = mDashboardModel.getSelectedMonth();
        updateWellnessScoreCard(selectedMonth);
        mDashboardModel.setRequestFailed(false);
        mDashboardModel.setIsRawDataUpdated(false);
        mDashboardModel.setIsMarketplaceUpdated(false);

        postStoreChange();
    }

    /**
     * Metodo que vai fazer refresh apenas no card de Ofertas do Marketplace
     * */
    public void onEvent(MarketplaceUpdateAction action) {
        int selectedMonth = mDashboardModel.getSelectedMonth();
        updateMarketplaceCard(selectedMonth);
        mDashboardModel.setRequestFailed(false);
        mDashboardModel.setIsRawDataUpdated(false);
        // Unlike the other partial updates, the marketplace flag is set true here because its card
        // was just rebuilt.
        mDashboardModel.setIsMarketplaceUpdated(true);

        postStoreChange();
    }

    /**
     * Metodo que ira fazer Refresh nos cards existentes na Home do Dashboard, sendo que tambem avisa quando foi a ultima atualizacao
     */
    public void onEvent(AccountUpdatedAction action) {
        boolean isLastAccountToUpdate = action.isLastAccountToUpdate();

        int selectedMonth = mDashboardModel.getSelectedMonth();
        updateAllCards(selectedMonth);

        boolean requestFailed = !action.isSuccess();
        mDashboardModel.setRequestFailed(requestFailed);

        // Kept unchanged until the last account finishes; see getLastUpdatedMessage.
        mDashboardModel.setLastUpdatedMessage(getLastUpdatedMessage(isLastAccountToUpdate));

        mDashboardModel.setIsRawDataUpdated(false);
        mDashboardModel.setIsMarketplaceUpdated(false);
        // Stays true while more accounts remain, so the progress message and final feedback are
        // mutually exclusive below.
        mDashboardModel.setIsUpdatingAccounts(!isLastAccountToUpdate);
        mDashboardModel.setConnectionURLInfo(null);
        mDashboardModel.setUserHasStatements(true);

        if (isLastAccountToUpdate) {
            //se for a ultima account para atualizar, atualiza card no transaction
            updateNoTransactionCard(selectedMonth);
            showUpdateFeedbackInfo();
        } else {
            //exibe msg mostrando o progresso de account atualizando
            setMessageForAccountUpdating();
        }

        postStoreChange();
    }

    /**
     * Evento que contabiliza quantas vezes o Dashboard ja foi aberto
     */
    public void onEvent(DashboardViewedAction viewedAction) {
        // The returned count is ignored; only the stored value matters to
        // shouldShowAppTutorialCard.
        incrementAppOpened();
    }

    private void setMessageForAccountUpdating() {
        String message = getUpdateStatusMessage();
        mDashboardModel.setMessageUpdatedAccounts(message);
    }

    /**
     * Fills the update progress string: "$" becomes the 1-based number of the account now updating
     * and "#" the count of active accounts. With 2 finished and 5 active the text shows 3 and 5.
     * String.replace substitutes every occurrence of each marker.
     */
    public String getUpdateStatusMessage() {
        AccountController accountController = new AccountController(mContext);
        UpdateAccountManager updateAccountManager = UpdateAccountManager.getInstance(mContext);

        int automaticBankAccountsCount = accountController.getAllActiveAccounts().size();

        int totalCountfinishedUpdates = updateAccountManager.getFinishedUpdateCount();
        // Plus one because the account in progress is not counted as finished yet.
        totalCountfinishedUpdates += 1;

        String message = mContext.getString(R.string.message_update_account)
                .replace("$", String.valueOf(totalCountfinishedUpdates))
                .replace("#", String.valueOf(automaticBankAccountsCount));

        return message;
    }


    /**
     * Only the next waiting account gets a token card; when none is waiting the model is left
     * untouched.
     */
    public void checkAccountWaitingForToken() {
        UpdateAccountManager updateAccountManager = UpdateAccountManager.getInstance(mContext);
        GBAccount gbAccount = updateAccountManager.getNextAccountWaitingForToken();
        if (gbAccount != null) {
            updateDashboardTokenCard(gbAccount);
        }
    }

    //pega o texto da ultima atualizacao
    public String getLastUpdatedMessage(boolean isLastAccountToUpdate) {
        String lastUpdateMessage = mDashboardModel.getLastUpdatedMessage();
        if (isLastAccountToUpdate) {
            //somente na ultima conta ira pegar a mensagem de ultima atualizacao, para nao sobrescrever
            AccountController accountController = new AccountController(mContext);
            lastUpdateMessage = accountController.getLastUpdatedMessage();
        }
        return lastUpdateMessage;
    }

    /**
     * Metodo que ira atualizar o model do DashboardStore com a mensagens do LockScreen, a fim de presentar algo na View
     */
    public void onEventMainThread(LockScreenAction action) {
        // Runs on the main thread (onEventMainThread). The app name is the dialog title and the
        // action's message its body.
        LockScreenDialogInfo lockScreenDialogInfo = new LockScreenDialogInfo(mContext.getResources().getString(R.string.app_name),
                action.getMessage(), null, null, false);

        mDashboardModel.setLockScreenDialogInfo(lockScreenDialogInfo);
        // Forcing userHasStatements true keeps the empty-statement state from showing together
        // with the lock dialog.
        mDashboardModel.setUserHasStatements(true);
        mDashboardModel.setConnectionURLInfo(null);

        postStoreChange();
    }

    /**
     * Metodo que ira atualizar o model do DashboardStore, a fim de remover a tela de bloqueado da View
     */
    public void onEventMainThread(UnlockScreenAction action) {
        // Same model resets as the lock handler, except the dialog is cleared.
        mDashboardModel.setLockScreenDialogInfo(null);
        mDashboardModel.setUserHasStatements(true);
        mDashboardModel.setConnectionURLInfo(null);

        postStoreChange();
    }

    /**
     * Metodo que ira agrupar todas as logicas onde sera verificado se sera exibido o Card de Ofertas de Credito
     * Ou nao.
     */
    private void setupMonetizationInfo() {
        MonetizationController mController = new MonetizationController(mContext);

        mDashboardModel.setIsOfertaCreditoAvailable(mController.isOfertasCreditoAvailable());
        mDashboardModel.setOfertasCreditoUrl(mController.getOfertasCreditoUrl());
        mDashboardModel.setIsMeusEmprestimosAvailable(mController.isMeusEmprestimosAvailable());
        mDashboardModel.setMeusEmprestimosUrl(mController.getMeusEmprestimosUrl());
    }

    /**
     * Monta a mensagem de feedback da atualizacao das accounts e a publica. A mensagem muda conforme:
     * 1. Erro em alguma atualizacao das accounts
     * 2. Warning em alguma account
     * 3. Sem erro em nenhuma das atualizacoes
     */
    private void showUpdateFeedbackInfo() {
        // Error messages take precedence over warnings; the success text is only the default. The
        // error list travels with the message even when it is empty.
        List<GBAccount> accountsWithError = getAccountsWithError();

        //se nao tiver erro, exibe msg de sucesso
        String msgSnackbar = mContext.getResources().getString(R.string.dashboard_success_update_message);

        if (hasAccountWithError()) {
            //se tiver erro, verifica se eh erro no singular ou plural

            if (accountsWithError.size() == 1) {
                msgSnackbar = mContext.getResources().getString(R.string.fix_statement_single_message);
            } else {
                msgSnackbar = mContext.getResources().getString(R.string.fix_statement_message);
            }
        } else {
            //em caso de warning exibe a msg de erro de atualizacao

            List<GBAccount> accountsWithWarning = getAccountsWithWarning();
            if (!accountsWithWarning.isEmpty()) {
                msgSnackbar = mContext.getResources().getString(R.string.dashboard_error_update_message);
            }
        }
        UpdateFeedbackInfo updateFeedbackInfo = new UpdateFeedbackInfo(msgSnackbar, accountsWithError);
        EventBus.getDefault().post(new DashboardStore.OnDashboardStoreShowMessage(updateFeedbackInfo));
    }

    private List<GBAccount> getAccountsWithError() {
        AccountController accountController = new AccountController(mContext);
        return accountController.getAccountsWithError();
    }

    private List<GBAccount> getAccountsWithWarning() {
        AccountController accountController = new AccountController(mContext);
        return accountController.getAccountsWithWarning();
    }

    /**
     * A null list from the controller counts as no error.
     */
    private boolean hasAccountWithError() {
        List<GBAccount> accountsWithError = getAccountsWithError();
        return (accountsWithError != null) && !accountsWithError.isEmpty();
    }

    /**
     * Verificar se usuario tem extrato ou nao.
     * * * origin : de onde veio
     * caso seja ORIGIN_REFRESH ou ORIGIN_IN_APP
     * ira verificar em statements se tem algum.
     * Nos demais casos (ORIGIN_SIGNUP, ORIGIN_LOGIN, ORIGIN_APP_OPENED)
     * ira verificar os statements do login.
     */
    private boolean userHasStatements(String origin) {
        // Overwritten in both branches; the initial value is never returned.
        boolean hasStatementAdded = true;
        //1. verificar se usuario logado ou se tem statements
        UserController userController = UserController.getInstance(mContext);
        StatementController statementController = new StatementController(mContext);
        // origin must not be null, because equals is called on it. A missing user always yields
        // false.
        if (origin.equals(DashboardStore.ORIGIN_IN_APP) || origin.equals(DashboardStore.ORIGIN_REFRESH)) {
            hasStatementAdded = (userController.getUser() != null) && statementController.hasStatement();
        } else {
            hasStatementAdded = (userController.getUser() != null) && statementController.hasStatementOnLogin();
        }
        return hasStatementAdded;
    }

    /**
     * Atualiza os controles de exibicao de items do menu.
     */
    private void updateMenuItems() {
        mDashboardModel.setRadarCPFVisible(shouldPresentRadarCPF());
        mDashboardModel.setWellnessScoreVisible(shouldPresentWellnessScore(mDashboardModel.getSelectedMonth()));
        mDashboardModel.setGoalCardVisible(shouldPresentGoalCard());
    }

    /**
     * Creates and stores an empty month entry on first access, so callers always receive a
     * non-null model.
     */
    private DashboardCardsModel getDashboardMonthModel(int monthNumber) {
        DashboardCardsModel monthModel = mDashboardModel.getCardsMap().get(monthNumber);

        if (monthModel == null) {
            monthModel = new DashboardCardsModel();
            mDashboardModel.getCardsMap().put(monthNumber, monthModel);
        }

        return monthModel;
    }


    /**
     * Atualiza os modelos dos Cards do Dashboard
     */
    private void updateAllCards(int monthNumber) {
        // Order matters: updateAccountSummary goes first because it alone creates a missing month
        // entry. The remaining updates call get() directly and would fail with a
        // NullPointerException on a month never seen before.
        updateAccountSummary(monthNumber);
        updateFeatureCard(monthNumber);
        updateMarketplaceCard(monthNumber);
        updateSpendingChartCard(monthNumber);
        updateInOutCard(monthNumber);
        updateWellnessScoreCard(monthNumber);
        updatePlanningCard(monthNumber);
    }

    private void updateNoTransactionCard(int monthNumber) {
        int currentServerMonth = Commons.getServerMonthNumber();
        // Assumes the month entry exists, which updateAllCards guarantees in both callers.
        DashboardCardsModel dashboardCardsModel = mDashboardModel.getCardsMap().get(monthNumber);

        // Only months before the current server month get a no-transactions card; the current or
        // later months have it cleared.
        if (monthNumber < currentServerMonth) {
            NoTransactionsCardModel transactionModel = new NoTransactionsCardModel(monthNumber);
            dashboardCardsModel.setNoTransactionsCard(transactionModel);
        } else {
            dashboardCardsModel.setNoTransactionsCard(null);
        }

        mDashboardModel.getCardsMap().put(monthNumber, dashboardCardsModel);
    }

    private void updateAccountSummary(int monthNumber) {
        DashboardController dashboardController = new DashboardController(mContext);
        HashMap<Long, Float> contasMap = dashboardController.getAccounts();
        List<Long> keyList = new ArrayList<>(contasMap.keySet());

        // Sorting the account-type keys ascending keeps the summary order stable between
        // refreshes, since HashMap key order is not defined.
        Collections.sort(keyList);

        if (keyList.size() >= 3) {
        }

        StatementController statementController = new StatementController(mContext);
        List<AccountsSummaryModel> dashboardContasItens = new ArrayList<>();

        for (Long key : keyList) {
            String displayString = statementController.getStatementTypeGroupNameById(key);
            AccountsSummaryModel accountItem = new AccountsSummaryModel(displayString, contasMap.get(key));
            dashboardContasItens.add(accountItem);
        }

        AccountsSummaryCardModel cardModel = new AccountsSummaryCardModel(dashboardContasItens);
        DashboardCardsModel monthModel = getDashboardMonthModel(monthNumber);
        monthModel.setAccountsSummaryCard(cardModel);
        mDashboardModel.getCardsMap().put(monthNumber, monthModel);
    }

    private void updateFeatureCard(int monthNumber) {
        GBDashboardFeature dashboardFeature = getDashboardFeatured();

        // With no feature, or a dismissed one, the month's existing feature card is left as it
        // was.
        if (dashboardFeature != null) {
            FeatureCardModel featureCardModel = new FeatureCardModel(dashboardFeature);

            DashboardCardsModel monthModel = mDashboardModel.getCardsMap().get(monthNumber);
            monthModel.setFeatureCard(featureCardModel);
            mDashboardModel.getCardsMap().put(monthNumber, monthModel);
        }
    }

    private void updateMarketplaceCard(int monthNumber) {
        GBDashboardMarketplace gbDashboardMarketplace = getDashboardMarketplace();
        // The card is built even if the controller returns no marketplace offer.
        MarketplaceCardModel marketplaceCardModel = new MarketplaceCardModel(gbDashboardMarketplace);

        DashboardCardsModel monthModel = mDashboardModel.getCardsMap().get(monthNumber);
        monthModel.setMarketplaceCard(marketplaceCardModel);
        mDashboardModel.getCardsMap().put(monthNumber, monthModel);
    }

    private void updateSpendingChartCard(int monthNumber) {
        SpendingChartCardModel spendingChartCard = new SpendingChartCardModel(monthNumber);

        ArrayList<GraphItem> orderedGraphsArray = GraphItensList.getOrderedGraphsArray(mContext, monthNumber);
        spendingChartCard.setOrderedGraphsArray(orderedGraphsArray);

        DashboardCardsModel monthModel = mDashboardModel.getCardsMap().get(monthNumber);
        monthModel.setSpendingChartCard(spendingChartCard);
        mDashboardModel.getCardsMap().put(monthNumber, monthModel);
    }

    private void updateInOutCard(int monthNumber) {
        DashboardController dashboardController = new DashboardController(mContext);
        float rendas = dashboardController.getIncome(monthNumber);
        float gastos = dashboardController.getExpenses(monthNumber);
        InOutCardModel inOutCardModel = new InOutCardModel(rendas, gastos, monthNumber);

        DashboardCardsModel monthModel = mDashboardModel.getCardsMap().get(monthNumber);
        monthModel.setInOutCard(inOutCardModel);
        mDashboardModel.getCardsMap().put(monthNumber, monthModel);
    }

    private void updateWellnessScoreCard(int monthNumber) {
        WellnessScoreController wellnessScoreController = new WellnessScoreController(mContext);
        GBScore score = wellnessScoreController.getScoreForServerMonth(monthNumber);
        WellnessScoreCardModel wellnessScoreCardModel = null;

        // showWellnessScore is checked first, and the && short-circuits before score.getValue().
        // When either condition fails, the card is set to null, clearing any earlier one.
        if (wellnessScoreController.showWellnessScore(monthNumber) && score.getValue() != null) {
            // The previous month's score lets the card compare against last month; monthNumber - 1
            // is passed without bounds checking.
            GBScore previousScore = wellnessScoreController.getScoreForServerMonth(monthNumber - 1);
            int[] percentiles = wellnessScoreController.getPercentiles(ScoreRuleEnum.GERAL);

            float percentage = wellnessScoreController.getPercentage(monthNumber);
            wellnessScoreCardModel = new WellnessScoreCardModel(score, previousScore, percentage, percentiles);
        }

        DashboardCardsModel monthModel = mDashboardModel.getCardsMap().get(monthNumber);
        monthModel.setWellnessScoreCard(wellnessScoreCardModel);
        mDashboardModel.getCardsMap().put(monthNumber, monthModel);
    }

    private void updatePlanningCard(int monthNumber) {
        PlanningController planningController = new PlanningController(mContext);

        BudgetController budgetController = new BudgetController(mContext);
        TransactionController transactionController = new TransactionController(mContext);

        float spendingPlanned = budgetController.getMonthSpendingPlannedValue(monthNumber);
        float spent = transactionController.getSpentAmount(monthNumber);
        float montlyPlannedValue = budgetController.getMonthPlannedValue(monthNumber);

        PlanningCardModel planningCardModel = new PlanningCardModel(spendingPlanned, spent, montlyPlannedValue, monthNumber);

        DashboardCardsModel monthModel = mDashboardModel.getCardsMap().get(monthNumber);
        monthModel.setPlanningCard(planningCardModel);
        mDashboardModel.getCardsMap().put(monthNumber, monthModel);
    }

    // region Dashboard special cards

    /**
     * Metodo que pega qual sera a Feature para atualizar o Model do Dashboard
     * Tambem verifica se o Card atual foi Dismissed ou nao
     */
    private GBDashboardFeature getDashboardFeatured() {
        DashboardFeatureController dashboardFeatureController = new DashboardFeatureController(mContext);

        GBDashboardFeature dashboardFeature = dashboardFeatureController.getDashboardFeature();

        if (dashboardFeature != null) {
            TutorialController tutorialController = new TutorialController(mContext);
            boolean isDashboardFeatureDismissed = tutorialController.getDashboardFeatureDismissed(dashboardFeature.getCode());

            if (isDashboardFeatureDismissed) {
                dashboardFeature = null;
            }
        }

        return dashboardFeature;
    }

    /**
     * Metodo que pega qual sera a Oferta do Marketplace para atualizar o Model do Dashboard
     */
    private GBDashboardMarketplace getDashboardMarketplace() {
        DashboardMarketplaceController dashboardMarketplaceController = new DashboardMarketplaceController(mContext);
        return dashboardMarketplaceController.getDashboardMarketplace();
    }

    /**
     * Metodo que ira atualizar o card de Token do mes selecionado
     */
    private void updateDashboardTokenCard(GBAccount gbAccount) {
        ConnectionAPIClient connectionAPIClient = new ConnectionAPIClient(mContext);
        String tokenURL = connectionAPIClient.getTokenCardURLParams(gbAccount);

        // A null or empty URL leaves the token card as it was.
        if ((tokenURL == null) || tokenURL.isEmpty()) {
            return;
        }

        TokenCardModel tokenCardModel = new TokenCardModel(gbAccount, tokenURL);

        // Always targets the selected month, not a month passed in.
        DashboardCardsModel cardModel = mDashboardModel.getCardsModelForSelectedMonth();
        cardModel.setTokenCardModel(tokenCardModel);

        mDashboardModel.getCardsMap().put(mDashboardModel.getSelectedMonth(), cardModel);
    }

    /**
     * Metodo que ira remover o card de Atualizacao de Token
     */
    private void dismissDashboardTokenCard() {
        DashboardCardsModel cardModel = mDashboardModel.getCardsModelForSelectedMonth();
        cardModel.setTokenCardModel(null);

        mDashboardModel.getCardsMap().put(mDashboardModel.getSelectedMonth(), cardModel);
    }

    /**
     * O cartao de tutorial do app so fica visivel se o tutorial estiver habilitado,
     * se tiver contas automaticas e se o dashboard foi visto menos vezes que o limite.
     **/
    public boolean shouldShowAppTutorialCard() {
        // All three conditions are required: the dashboard onboarding flag (enabled by default),
        // at least one automatic account, and fewer than TUTORIAL_BUTTON_VIEW_COUNT_LIMIT views.
        TutorialController tutorialController = new TutorialController(mContext);

        AccountController accountController = new AccountController(mContext);
        boolean isAutomaticBanksVisible = accountController.hasAutomaticAccount();

        //verificacao se o onboarding do dashboard esta habilitado
        boolean isTutorialVisible = tutorialController.isEnable(TutorialController.ONBOARD_DASH, true);

        //testar numero de views da tela no dash se pode aparecer
        boolean isAppTutorialButtonEnabled = haveSeenDashboardLessThanCountLimit();

        return isTutorialVisible && isAutomaticBanksVisible && isAppTutorialButtonEnabled;
    }

    // endregion

    // region Menu Item Visibility Controls

    /**
     * Controle da exibicao do menu de WellnessScore
     */
    private boolean shouldPresentWellnessScore(int monthNumber) {
        WellnessScoreController wellnessScoreController = new WellnessScoreController(mContext);
        return wellnessScoreController.showWellnessScore(monthNumber);
    }

    /**
     * Controle da exibicao do menu Radar CPF
     */
    private boolean shouldPresentRadarCPF() {
        RawDataController rawDataController = new RawDataController(mContext);
        return rawDataController.isRadarCPFVisible();
    }

    /**
     * Controle da exibicao do card de metas
     */
    private boolean shouldPresentGoalCard() {
        TutorialController tutorialController = new TutorialController(mContext);
        // Unlike ONBOARD_DASH, this flag defaults to false, so the goal card stays hidden until
        // enabled.
        return tutorialController.isEnable(TutorialController.GOAL_CARD_VISIBILITY, false);
    }

    // endregion

    // region Dashboard view count
    /**
     * Incrementa o contador de visualizacoes do dashboard enquanto estiver abaixo do limite
     */
    private int incrementAppOpened() {
        // Once the stored count reaches the limit it is no longer written. Example: after the
        // third view it holds 3 and further views leave it at 3.
        int newCount = getDashboardViewCount();
        if (newCount < TUTORIAL_BUTTON_VIEW_COUNT_LIMIT) {
            SharedPreferencesHandler sharedPreferencesHandler = new SharedPreferencesHandler(mContext);

            newCount++;
            sharedPreferencesHandler.putIntInSharedPreferences(VIU_DASHBOARD_COUNT, newCount);
        }

        return newCount;
    }

    private int getDashboardViewCount() {
        SharedPreferencesHandler sharedPreferencesHandler = new SharedPreferencesHandler(mContext);
        // Defaults to 0 when the key was never written, so a fresh install starts below the limit.
        return sharedPreferencesHandler.getIntFromSharedPreferences(VIU_DASHBOARD_COUNT, 0);
    }

    private boolean haveSeenDashboardLessThanCountLimit() {
        return getDashboardViewCount() < TUTORIAL_BUTTON_VIEW_COUNT_LIMIT;
    }

    // endregion

    /****************************** CLASSES USADAS PARA GERENCIAR EVENTOS INTERNAMENTES A STORE ******************************/

    /**
     * Objeto usado para publicar a mensagem de feedback da atualizacao das contas.
     */
    public class OnDashboardStoreShowMessage {
        /**
         * Non-static inner class: instances need an enclosing DashboardStore, which the store
         * supplies when posting.
         */
        private UpdateFeedbackInfo mUpdateFeedbackInfo;

        public OnDashboardStoreShowMessage(UpdateFeedbackInfo updateFeedbackInfo) {
            mUpdateFeedbackInfo = updateFeedbackInfo;
        }

        public UpdateFeedbackInfo getUpdateFeedbackInfo() {
            return mUpdateFeedbackInfo;
        }
    }

    /**
     * Objeto usado para indicar a View Model alterado
     */
    public class OnDashboardStoreChange {
    }

    /**
     * Objeto usado para indicar que um erro em alguma conta foi corrigida.
     */
    public class OnAccountErrorFixed {
    }
}
