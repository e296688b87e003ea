/*
 * Builds the ordered list of card models behind the summary screen and rebuilds it when relevant
 * events arrive on the greenrobot EventBus. The constructor registers for events and builds the
 * list once. After that, each handler that affects the screen calls postStoreChange, which
 * rebuilds the whole list through updateViewModel and then posts OnStoreChanged so listeners can
 * read getViewModel. The list runs top to bottom: update status, pending terms, token card,
 * account group totals with an optional overdraft offer, a current-month section and a
 * previous-month section. Controllers are created and queried again on every rebuild, so the list
 * reflects whatever they return at that moment.
 */
package br.com.telrarel.store;

import android.content.Context;
import android.text.TextUtils;

import br.com.telrarel.R;
import br.com.telrarel.action.AccountUpdatedAction;
import br.com.telrarel.action.AccountUpdatedUsingTokenAction;
import br.com.telrarel.action.CancelUpdateAccountWithTokenAction;
import br.com.telrarel.action.DashboardTokenNeededAction;
import br.com.telrarel.action.HideCardTokenAction;
import br.com.telrarel.action.MarketplaceAdUpdatedAction;
import br.com.telrarel.action.OnTermsAcceptedAction;
import br.com.telrarel.action.OverdraftOfferHideAction;
import br.com.telrarel.action.RawDataRequestStartedAction;
import br.com.telrarel.action.RawDataUpdatedAction;
import br.com.telrarel.action.TabsActivityOnResumeEvent;
import br.com.telrarel.controller.AccountController;
import br.com.telrarel.controller.BudgetController;
import br.com.telrarel.controller.MarketplaceAdController;
import br.com.telrarel.controller.MarketplaceOfferController;
import br.com.telrarel.controller.RawDataController;
import br.com.telrarel.controller.StatementController;
import br.com.telrarel.controller.TermsController;
import br.com.telrarel.controller.TransactionController;
import br.com.telrarel.controller.WellnessScoreController;
import br.com.telrarel.gen.GBAccount;
import br.com.telrarel.gen.GBContract;
import br.com.telrarel.gen.GBScore;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.gen.GBStatementTypeGroup;
import br.com.telrarel.gen.GBTransaction;
import br.com.telrarel.gen.MarketplaceAd;
import br.com.telrarel.model.AccountsTotalModel;
import br.com.telrarel.model.ChartsViewModel;
import br.com.telrarel.model.EmptyTransactionsModel;
import br.com.telrarel.model.GBDefines;
import br.com.telrarel.model.GoalModel;
import br.com.telrarel.model.GraphItem;
import br.com.telrarel.model.GraphItensList;
import br.com.telrarel.model.HeaderMonthModel;
import br.com.telrarel.model.LoaderModel;
import br.com.telrarel.model.SubHeaderModel;
import br.com.telrarel.model.SummaryViewModel;
import br.com.telrarel.model.TermsModel;
import br.com.telrarel.model.TransactionsChildModel;
import br.com.telrarel.model.card.InOutCardModel;
import br.com.telrarel.model.card.PlanningCardModel;
import br.com.telrarel.model.card.TokenCardModel;
import br.com.telrarel.model.card.WellnessScoreCardModel;
import br.com.telrarel.model.list.AccountCardExtraPaddingModel;
import br.com.telrarel.model.list.AccountsSummaryModel;
import br.com.telrarel.model.list.LinkItemViewModel;
import br.com.telrarel.model.list.OverdraftOfferModel;
import br.com.telrarel.model.list.UpdateMessageModel;
import br.com.telrarel.service.UpdateAccountManager;
import br.com.telrarel.service.api.ConnectionAPIClient;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.ScoreRuleEnum;
import br.com.telrarel.util.UpdateFeedbackInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SummaryStore extends Store implements ResumeStoreInterface {
	/**
	 * Server month number that anchors both sections: the current month uses it as is, and the
	 * previous month uses it minus one. For example, 12 gives 11.
	 */
	private int mSelectedMonth = Commons.getServerMonthNumber();
	/**
	 * Field initializers run after super(context) returns, so this controller sees whatever
	 * mContext the Store constructor set.
	 */
	private final RawDataController mRawDataController = new RawDataController(mContext);
	/**
	 * Written by the token event handlers and read during rebuilds, some of which run on async
	 * event threads. A null value means no token card is shown.
	 */
	private volatile TokenCardModel mTokenCardModel;
	/**
	 * Created lazily and then reused across rebuilds, so the marketplace ad and the updating flag
	 * set on it carry over from one list to the next.
	 */
	private SummaryViewModel mViewModel;

	public SummaryStore(Context context) {
		super(context);
		// Registration comes before the first build, and the first build means getViewModel
		// returns a populated model as soon as construction ends.
		registerEventBus();
		updateViewModel();
	}

	/**
	 * Marker event with no data; subscribers call getViewModel to get the rebuilt list.
	 */
	public class OnStoreChanged {
	}

	@Override
	protected void postStoreChange() {
		// The rebuild finishes before the event is posted, so any subscriber that reads
		// getViewModel on notification already sees the new list.
		updateViewModel();
		EventBus.getDefault().post(new OnStoreChanged());
	}

	@Override
	protected void postMessage(UpdateFeedbackInfo feedback) {
	}

	@Override
	protected synchronized void updateViewModel() {
		// Must exist before getLastUpdateMessage runs, because that method writes the updating
		// flag onto the view model.
		if (mViewModel == null)
			mViewModel = new SummaryViewModel();

		ArrayList<Object> list = new ArrayList<>();

		// The last update status
		UpdateMessageModel updateMessage = getLastUpdateMessage();
		list.add(updateMessage);

		// The Terms to be shown in case of new terms
		TermsModel termsModel = getTerms();
		if (termsModel != null)
			list.add(termsModel);
		
		// The tokenCard to update accounts
		if (mTokenCardModel != null)
			list.add(mTokenCardModel);
		
		//Summary of all accounts and other account-related cards
		List<Object> accountSummary = getAccountSummary();
		// The padding card always comes first in the account block. When there are no active
		// grouped statements, the block holds only this padding and a zero total.
		list.add(new AccountCardExtraPaddingModel());
		list.addAll(accountSummary);

		// The header for the current month
		HeaderMonthModel currentMonth = new HeaderMonthModel(mContext.getString(R.string.summary_title_header_current_month));
		list.add(currentMonth);

		// Models for the current month
		ArrayList<Object> currentMonthModels = getCurrentMonthModels();
		list.addAll(currentMonthModels);

		// The header for the last month
		int lastMonth = mSelectedMonth - 1;
		HeaderMonthModel lastMonthModel = new HeaderMonthModel(mContext.getString(R.string.summary_title_header_last_month));
		list.add(lastMonthModel);

		// Models for the last month
		if (!mRawDataController.hasRawDataForMonth(lastMonth) && mRawDataController.isUpdatingRawDataForMonth(lastMonth)) {
			LoaderModel loaderModel = new LoaderModel();
			list.add(loaderModel);
		} else if (hasTransactionsForMonth(lastMonth)) {
			ArrayList<Object> lastMonthModels = getLastMonthModels();
			list.addAll(lastMonthModels);
		} else {
			list.add(new EmptyTransactionsModel(mContext.getString(R.string.empty_transactions)));
		}
		
		// The goal card always closes the list, whatever the month sections contained.
		list.add(new GoalModel());

		mViewModel.setList(list);
	}

	@Override
	public SummaryViewModel getViewModel() {
		return mViewModel;
	}

	public void onEvent(OnTermsAcceptedAction event) {
		postStoreChange();
	}

	public void onEvent(RawDataUpdatedAction event) {
		// A failed raw data update leaves the list as it is.
		if (event.isSuccess())
			postStoreChange();
	}

	public void onEvent(RawDataRequestStartedAction event) {
		postStoreChange();
	}

	public void onEvent(AccountUpdatedAction event) {
		// Rebuilds once per update batch, after its last account, rather than after every account.
		boolean updateFinished = event.isLastAccountToUpdate();
		if (updateFinished)
			postStoreChange();
	}

	//tokenCard event
	public void onEvent(HideCardTokenAction event) {
		// Hiding the token card drops the model so the next rebuild leaves it out.
		mTokenCardModel = null;
		postStoreChange();
	}
	
	//tokenCard event
	public void onEvent(DashboardTokenNeededAction event){
		// A token card is created only when the API client returns non-empty URL parameters;
		// otherwise nothing changes and no rebuild happens.
		GBAccount account = event.getAccount();
		ConnectionAPIClient apiClient = new ConnectionAPIClient(mContext);
		String tokenURLParams = apiClient.getTokenCardURLParams(account);
		if(tokenURLParams != null && !tokenURLParams.isEmpty()){
			mTokenCardModel = new TokenCardModel(account, tokenURLParams);
			postStoreChange();
		}
	}
	
	//tokenCard event
	public void onEvent(CancelUpdateAccountWithTokenAction event){
		mTokenCardModel = null;
		postStoreChange();
	}
	
	//tokenCard event
	public void onEvent(AccountUpdatedUsingTokenAction event){
		mTokenCardModel = null;
		postStoreChange();
	}

	/**
	 * Async handlers run off the posting thread, which is why updateViewModel and
	 * updateMarketplaceAd are synchronized.
	 */
	public void onEventAsync(TabsActivityOnResumeEvent event) {
		postStoreChange();
	}

	public void onEventAsync(MarketplaceAdUpdatedAction event) {
		// A null origin becomes an empty string so the comparison cannot throw; only the
		// "saldo-varejo" origin triggers a refresh.
		String origin = event.getOrigin() != null ? event.getOrigin() : "";

		if (origin.equals("saldo-varejo")) {
			// The ad is written onto the view model before the rebuild and notification.
			updateMarketplaceAd();
			postStoreChange();
		}
	}
	
	public void onEventAsync(OverdraftOfferHideAction event) {
		postStoreChange();
	}

	/**
	 * Called from the async ad handler and from getAccountSummary inside updateViewModel. Both
	 * lock this store, and Java monitors are reentrant, so the nested call does not block.
	 * mViewModel is non-null here because the constructor already built it.
	 */
	private synchronized void updateMarketplaceAd() {
		MarketplaceAdController marketplaceAdController = new MarketplaceAdController(mContext);
		MarketplaceAd marketplaceAd = marketplaceAdController.getMarketplaceAdByOrigin("saldo-varejo");
		mViewModel.setMarketplaceAd(marketplaceAd);
	}

	/**
	 * With no recent transactions, the section is only the empty placeholder, so the in/out and
	 * planning cards are skipped too. Otherwise it holds a subheader, date-grouped transactions, a
	 * see-all link, the in/out card, and the planning card with its own header when a budget
	 * exists.
	 */
	private ArrayList<Object> getCurrentMonthModels() {
		ArrayList<Object> list = new ArrayList<>();

		List<TransactionsChildModel> transactionModels = getRecentTransactionModels();

		if (transactionModels.isEmpty()) {
			list.add(new EmptyTransactionsModel(mContext.getString(R.string.empty_transactions)));
		} else {
			SubHeaderModel subHeaderModel = new SubHeaderModel(mContext.getString(R.string.summary_title_last_transations_current_month));
			list.add(subHeaderModel);

			list.addAll(transactionModels);

			LinkItemViewModel linksModel = new LinkItemViewModel(mContext.getString(R.string.summary_title_button_see_all_transactions));
			list.add(linksModel);

			InOutCardModel inOutCardModel = getInOutCardModel(mSelectedMonth);
			list.add(inOutCardModel);
			
			PlanningCardModel planningCardModel = getPlanningCardModel(mSelectedMonth);
			if(planningCardModel != null){
				String planningCardCurrentMonthTitle = mContext.getString(R.string.summary_title_planning_card_current_month);
				subHeaderModel = new SubHeaderModel(planningCardCurrentMonthTitle);
				list.add(subHeaderModel);
				list.add(planningCardModel);
			}
		}

		return list;
	}

	/**
	 * Reached only when the previous month has transactions. Chart and in/out cards are always
	 * added; wellness and planning cards are added only when their builders return non-null.
	 */
	private ArrayList<Object> getLastMonthModels() {
		ArrayList<Object> list = new ArrayList<>();

		int lastMonth = mSelectedMonth - 1;

		ChartsViewModel chartsModel = getChartCardModel(lastMonth);

		SubHeaderModel subHeaderModel = new SubHeaderModel(mContext.getString(R.string.summary_title_chart_card_last_month));
		list.add(subHeaderModel);

		list.add(chartsModel);

		InOutCardModel inOutCardModelLastMonth = getInOutCardModel(lastMonth);
		list.add(inOutCardModelLastMonth);

		WellnessScoreCardModel wellnessScoreModel = getWellnessScoreModel(lastMonth);
		if (wellnessScoreModel != null) {
			String wellnessTitle = mContext.getString(R.string.summary_title_wellness_score_card_last_month);
			subHeaderModel = new SubHeaderModel(wellnessTitle);
			list.add(subHeaderModel);
			list.add(wellnessScoreModel);
		}

		PlanningCardModel planningCardModelLastMonth = getPlanningCardModel(lastMonth);
		if (planningCardModelLastMonth != null) {
			// selecionando o titulo para os cards de planejamento, comparando gasto do mes passado com planejado
			float spent = planningCardModelLastMonth.getSpent();
			float planned = planningCardModelLastMonth.getSpendingPlanned();
			String planningTitle = mContext.getString(R.string.summary_title_planning_card_last_month_equal);
			// Spent is compared by absolute value. For example, spent -300 against planned 500
			// gives the positive title, spent -600 gives the negative title, and spent -500 keeps
			// the equal title.
			if (Math.abs(spent) < planned)
				planningTitle = mContext.getString(R.string.summary_title_planning_card_last_month_positive);
			else if (Math.abs(spent) > planned)
				planningTitle =  mContext.getString(R.string.summary_title_planning_card_last_month_negative);

			subHeaderModel = new SubHeaderModel(planningTitle);
			list.add(subHeaderModel);
			list.add(planningCardModelLastMonth);
		}

		return list;
	}
	
	/**
	 * Picks one of three states in order of precedence: a raw data fetch for the current month,
	 * then an account update in progress, then the idle last-updated text. The update button is
	 * visible only when idle, and the view model's updating flag is set to match.
	 */
	private UpdateMessageModel getLastUpdateMessage() {
		UpdateMessageModel message = new UpdateMessageModel();
		UpdateAccountManager updateAccountManager = UpdateAccountManager.getInstance(mContext);
		String messageString;
		boolean waitingRawData = mRawDataController.isUpdatingRawDataForMonth(mSelectedMonth);
		if (waitingRawData) {
			messageString = mContext.getString(R.string.raw_data_update_message);
			message.setUpdateButtonVisible(false);
			mViewModel.setUpdatingAccounts(true);
		} else if (updateAccountManager.isUpdatingAccounts()) {
			messageString = getAccountUpdateStatusMessage();
			message.setUpdateButtonVisible(false);
			mViewModel.setUpdatingAccounts(true);
		} else {
			AccountController accountController = new AccountController(mContext);
			messageString = accountController.getLastUpdatedMessage();
			message.setUpdateButtonVisible(true);
			mViewModel.setUpdatingAccounts(false);
		}
		message.setMessage(messageString);
		return message;
	}
	
	/**
	 * Sums the values of active statements per type group id, skipping statements that have no
	 * type or no group. Groups are then emitted in ascending id order, followed by a grand total.
	 * For example, group 1 with 100 and -30 and group 2 with 50 give rows of 70 and 50 and a total
	 * of 120.
	 */
	private List<Object> getAccountSummary() {
		StatementController statementController = new StatementController(mContext);
		List<GBStatement> statements = statementController.getAllStatements();

		HashMap<Long, Float> statementSum = new HashMap<>();
		float sum = 0;
		for (GBStatement statement : statements) {
			if (statement.getStatus() == GBDefines.StatementStatusActive && statement.getStatementType() != null) {
				GBStatementTypeGroup group = statement.getStatementType().getStatementTypeGroup();
				if (group != null) {
					// A group seen for the first time starts at 0, so the lookup below never
					// unboxes null.
					if (!statementSum.containsKey(group.getStgid())) {
						statementSum.put(group.getStgid(), 0f);
					}

					float sumByGroup = statementSum.get(group.getStgid());
					sumByGroup += statement.getValue();

					statementSum.put(group.getStgid(), sumByGroup);
				}
			}
		}

		List<Long> statementGroupIds = new ArrayList<>(statementSum.keySet());

		Collections.sort(statementGroupIds);

		List<Object> accountsList = new ArrayList<>();

		for (int i = 0; i < statementGroupIds.size(); ++i) {
			Long id = statementGroupIds.get(i);
			String name = statementController.getStatementTypeGroupNameById(id);
			int icon = statementController.getStatementType(id).getIcon();
			Float value = statementSum.get(id);
			AccountsSummaryModel model = new AccountsSummaryModel(name, value, icon);

			accountsList.add(model);

			// The total is built from the group sums, so it covers exactly the statements counted
			// above.
			sum += value;

			// The offer goes right after the first group
			if (i == 0) {
				OverdraftOfferModel offerModel = getMarketplaceOffer();
				if (offerModel != null) {
					accountsList.add(offerModel);
					// Refreshes the ad only when an offer row is actually shown.
					updateMarketplaceAd();
				}
			}
		}

		AccountsTotalModel accountsTotalModel = new AccountsTotalModel(sum);
		accountsList.add(accountsTotalModel);

		return accountsList;
	}

	private List<TransactionsChildModel> getRecentTransactionModels() {
		TransactionController controller = new TransactionController(mContext);
		List<GBTransaction> transactions = controller.getRecentTransactions();
		return getTransactionModels(transactions);
	}

	/**
	 * Months from the selected month onward get the current-month title. Earlier months compare
	 * income with the absolute expense: income 1000 against expense -800 gives the positive title,
	 * and 500 against -800 gives the negative one.
	 */
	private InOutCardModel getInOutCardModel(int month) {
		TransactionController controller = new TransactionController(mContext);
		float income = controller.getIncome(month);
		float expense = controller.getExpenses(month);
		InOutCardModel inOutCardModel = new InOutCardModel(income, expense, month);

		String inOutCardCurrentMonthTitle = mContext.getString(R.string.summary_title_in_out_card_current_month);
		String title = inOutCardCurrentMonthTitle;

		if (month < mSelectedMonth) {
			String inOutCardLastMonthTitle = mContext.getString(R.string.summary_title_in_out_card_last_month_equal);
			if (income > Math.abs(expense))
				inOutCardLastMonthTitle = mContext.getString(R.string.summary_title_in_out_card_last_month_positive);
			else if (income < Math.abs(expense))
				inOutCardLastMonthTitle = mContext.getString(R.string.summary_title_in_out_card_last_month_negative);

			title = inOutCardLastMonthTitle;
		}

		inOutCardModel.setTitle(title);

		return inOutCardModel;
	}

	/**
	 * Returns null when the month's planned value is zero or negative; callers then skip both the
	 * card and its header.
	 */
	private PlanningCardModel getPlanningCardModel(int month) {
		PlanningCardModel planningCardModel = null;
		TransactionController transactionController = new TransactionController(mContext);
		BudgetController budgetController = new BudgetController(mContext);

		float monthPlannedValue = budgetController.getMonthPlannedValue(month);

		if (monthPlannedValue > 0) {
			float planned = budgetController.getMonthSpendingPlannedValue(month);
			float spent = transactionController.getSpentAmount(month);
			planningCardModel = new PlanningCardModel(planned, spent, monthPlannedValue, month);
		}

		return planningCardModel;
	}

	private ChartsViewModel getChartCardModel(int month) {
		// Category items come already ordered from GraphItensList, and the color array from
		// resources is passed alongside for the pie chart.
		ArrayList<GraphItem> transactionsCategory = GraphItensList.getOrderedGraphsArray(mContext, month);

		String[] colorGraphArray = mContext.getResources().getStringArray(R.array.pie_graph_colors);

		ChartsViewModel chartsViewModel = new ChartsViewModel();
		chartsViewModel.setGraphItems(transactionsCategory);
		chartsViewModel.setGraphColors(colorGraphArray);

		return chartsViewModel;
	}

	/**
	 * Returns null when there are no automatic checking-type statements, when the score has no
	 * value, or when percentiles are missing or empty; callers then omit the card and its header.
	 */
	private WellnessScoreCardModel getWellnessScoreModel(int month) {
		WellnessScoreCardModel wellnessScoreCardModel = null;

		StatementController accountController = new StatementController(mContext);
		if (!accountController.hasAutomaticCheckingTypeGroupStatements())
			return wellnessScoreCardModel;

		WellnessScoreController controller = new WellnessScoreController(mContext);
		GBScore score = controller.getScoreForServerMonth(month);
		int[] percentiles = controller.getPercentiles(ScoreRuleEnum.GERAL);

		if (score.getValue() != null && percentiles != null && percentiles.length != 0) {
			wellnessScoreCardModel = new WellnessScoreCardModel();
			wellnessScoreCardModel.setScore(score);
			wellnessScoreCardModel.setPercentiles(percentiles);
		}

		return wellnessScoreCardModel;
	}

	/**
	 * Verifica ocorrencia de novos termos
	 *
	 * @return retorna null se nao ha novos termos
	 */
	private TermsModel getTerms() {
		TermsController termsController = new TermsController(mContext);
		GBContract contract = termsController.getTerms();

		// Confere se o cliente ja tem contrato e se algum dos contratos ainda nao foi aceito
		if (contract != null &&
				(!contract.getTerms() || !contract.getPrivacy()) &&
				// Contratos automaticos nao sao exibidos
				!contract.getAutomatic() &&
				// O contrato deve ter uma mensagem para funcionar
				!TextUtils.isEmpty(contract.getMessage())) {
			return new TermsModel(contract.getMessage());
		}

		return null;
	}
	
	/**
	 * Fills the resource template by replacing every "$" with the position of the account now
	 * updating (finished count plus one) and every "#" with the active account total. For example,
	 * 2 finished out of 5 gives 3 and 5.
	 */
	private String getAccountUpdateStatusMessage() {
		AccountController accountController = new AccountController(mContext);
		UpdateAccountManager updateAccountManager = UpdateAccountManager.getInstance(mContext);
		
		int totalActiveAccounts = accountController.getAllActiveAccounts().size();
		int accountNumber = updateAccountManager.getFinishedUpdateCount() + 1;

		String message = mContext.getString(R.string.message_update_account);
		message = message.replace("$", String.valueOf(accountNumber));
		message = message.replace("#", String.valueOf(totalActiveAccounts));

		return message;
	}
	
	/**
	 * Expects transactions ordered newest first. A date divider opens the list and is flagged as
	 * the first item, and a new divider is added each time a transaction's date is earlier than
	 * the current divider's date. For example, dates D2, D2, D1 produce divider D2, two
	 * transactions, divider D1, one transaction. An empty input gives an empty list.
	 */
	private List<TransactionsChildModel> getTransactionModels(List<GBTransaction> transactions) {
		List<TransactionsChildModel> childModels = new ArrayList<>();
		if (!transactions.isEmpty()) {
			Date date = transactions.get(0).getDate();
			TransactionsChildModel dateItem = new TransactionsChildModel(Commons.getTransactionDateString(date, mContext));
			dateItem.setFirstItem(true);
			childModels.add(dateItem);

			for (int i = 0; i < transactions.size(); i++) {

				GBTransaction transaction = transactions.get(i);

				// A new date divider whenever an older day starts
				if (transaction.getDate().before(date)) {
					date = transaction.getDate();
					dateItem = new TransactionsChildModel(Commons.getTransactionDateString(date, mContext));
					childModels.add(dateItem);
				}

				TransactionsChildModel transactionItem = new TransactionsChildModel(transaction);
				childModels.add(transactionItem);
			}
		}

		return childModels;
	}


	private boolean hasTransactionsForMonth(int month) {
		TransactionController controller = new TransactionController(mContext);
		return controller.hasTransactionsForMonth(month);
	}

	/**
	 * Returns a fresh offer model only when the controller says the offer should be shown, and
	 * null otherwise.
	 */
	private OverdraftOfferModel getMarketplaceOffer(){
		MarketplaceOfferController controller = new MarketplaceOfferController(mContext);

		boolean isValidOffer = controller.shouldShowOffer();

		return !isValidOffer ? null : new OverdraftOfferModel();
	}
}
