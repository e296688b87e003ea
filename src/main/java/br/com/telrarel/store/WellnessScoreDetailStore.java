/*
 * Builds the wellness-score detail view model for one month fixed at construction. The model holds
 * debt, flow and investment rule models, each filled with its score rule, its percentiles and the
 * first matching tip from a JSON tips file. updateViewModel gathers all of this through a fresh
 * WellnessScoreController, and postStoreChange reruns it and then posts OnStoreChanged. Raw-data
 * updates for the store's month, or for the month before the current server month, trigger that
 * rebuild. The flow model also decides whether income is taken from the selected month or from the
 * month before it.
 */
package br.com.telrarel.store;

import android.content.Context;

import br.com.telrarel.action.RawDataUpdatedAction;
import br.com.telrarel.controller.RawDataController;
import br.com.telrarel.controller.WellnessScoreController;
import br.com.telrarel.model.WellnessRuleDebtModel;
import br.com.telrarel.model.WellnessRuleFlowModel;
import br.com.telrarel.model.WellnessRuleInvestmentModel;
import br.com.telrarel.model.WellnessRuleModel;
import br.com.telrarel.model.WellnessScoreDetailViewModel;
import br.com.telrarel.model.WellnessTipModel;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.ScoreRuleEnum;
import br.com.telrarel.util.UpdateFeedbackInfo;

import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WellnessScoreDetailStore extends Store implements WellnessScoreDetailStoreInterface {

    /**
     * Created on the first build and reused; its three rule models are replaced on every rebuild.
     */
    private WellnessScoreDetailViewModel mViewModel;
    /**
     * Month this instance was built for; the constructor sets it.
     */
    private int mSelectedMonth;

    /**
     * Builds the model at once, so getViewModel has a value right after construction.
     */
    public WellnessScoreDetailStore(Context context, int selectedMonth) {
        super(context);
        registerEventBus();
        mSelectedMonth = selectedMonth;
        updateViewModel();
    }

    @Override
    protected void postStoreChange() {
        updateViewModel();
        EventBus.getDefault().post(new OnStoreChanged());
    }

    @Override
    protected void postMessage(UpdateFeedbackInfo updateFeedbackInfo) {

    }

    @Override
    protected void updateViewModel() {
        if (mViewModel == null) {
            mViewModel = new WellnessScoreDetailViewModel();
        }

        WellnessScoreController controller = new WellnessScoreController(mContext);

        List<WellnessTipModel> wellnessTipModels = getTipModels();

        mViewModel.setDebtModel(getDebtModel(controller, wellnessTipModels));
        mViewModel.setFlowModel(getFlowModel(controller, wellnessTipModels));
        mViewModel.setInvestmentModel(getInvestmentModel(controller, wellnessTipModels));

    }

    /**
     * Posts an OnShowMessage event carrying the lock flag and the text.
     */
    protected void postMessage(boolean shouldLockScreen, String message) {
        EventBus.getDefault().post(new OnShowMessage(shouldLockScreen, message));
    }

    public class OnStoreChanged {
    }

    /**
     * Declared as onEvent, so EventBus runs it on the posting thread. It rebuilds for the store's
     * own month or for the month before the current server month; for example, with server month 7
     * and store month 3, it rebuilds on updates for month 3 or month 6.
     */
    @SuppressWarnings("unused")
    public void onEvent(RawDataUpdatedAction action) {
        if(action.getMonthNumber() == mSelectedMonth ||
                action.getMonthNumber() == (Commons.getServerMonthNumber() - 1)) {
            postStoreChange();
        }
    }

    @Override
    public WellnessScoreDetailViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Reads the tips JSON through the base class and parses it with Gson; the anonymous TypeToken
     * keeps the generic element type that a plain class literal would lose. The file is read again
     * on every rebuild, and fillRuleModel copes with a null result.
     */
    private List<WellnessTipModel> getTipModels() {
        String jsonString = getJsonStringFromFile("mock_wellness_tips.json");

        Type collectionType = new TypeToken<ArrayList<WellnessTipModel>>() {
        }.getType();

        return getGson().fromJson(jsonString, collectionType);
    }

    private WellnessRuleDebtModel getDebtModel(WellnessScoreController controller, List<WellnessTipModel> wellnessTipModels) {
        // Dívida
        WellnessRuleDebtModel debtModel = new WellnessRuleDebtModel();
        fillRuleModel(debtModel, ScoreRuleEnum.DIVIDA, controller, wellnessTipModels);
        debtModel.setDebtValue(controller.debtForMonth(mSelectedMonth));
        return debtModel;
    }

    private WellnessRuleFlowModel getFlowModel(WellnessScoreController controller, List<WellnessTipModel> wellnessTipModels) {
        // Fluxo
        WellnessRuleFlowModel flowModel = new WellnessRuleFlowModel();
        fillRuleModel(flowModel, ScoreRuleEnum.FLUXO, controller, wellnessTipModels);

        final Calendar calendar = Calendar.getInstance();
        // Checks whether the selected month is the current server month, using a fresh Calendar.
        final boolean isCurrentMonth = mSelectedMonth == Commons.getServerMonthNumber(calendar);

        int previousMonth = mSelectedMonth - 1;
        RawDataController rawDataController = new RawDataController(mContext);
        // The hasPreviousMonthIncome flag reflects whether raw data exists for the month before
        // the selected one, whichever month ends up supplying the income.
        boolean hasPreviousMonthData = rawDataController.hasRawDataForMonth(previousMonth);
        flowModel.setHasPreviousMonthIncome(hasPreviousMonthData);

        // Incomings come from the previous month when the current month is selected but not used
        if ((isCurrentMonth) && (!controller.getUsedCurrentMonth())) {
            flowModel.setIncomings(controller.incomeForMonth(previousMonth));
            flowModel.setIsIncomingFromCurrentMonth(false);
        } else {
            flowModel.setIncomings(controller.incomeForMonth(mSelectedMonth));
            flowModel.setIsIncomingFromCurrentMonth(true);
        }
        // Outcomes always come from the selected month, even when incomings are taken from the
        // previous month.
        flowModel.setOutcomings(controller.outcomeForMonth(mSelectedMonth));
        return flowModel;
    }

    private WellnessRuleInvestmentModel getInvestmentModel(WellnessScoreController controller, List<WellnessTipModel> wellnessTipModels) {
        // Investimento
        WellnessRuleInvestmentModel investmentModel = new WellnessRuleInvestmentModel();
        fillRuleModel(investmentModel, ScoreRuleEnum.INVESTIMENTO, controller, wellnessTipModels);
        investmentModel.setInvestment(controller.investmentForMonth(mSelectedMonth));
        investmentModel.setRecover(controller.recoverInvestmentForMonth(mSelectedMonth));
        return investmentModel;
    }

    /**
     * Shared by all three rule builders. It sets the score rule for the selected month and the
     * percentiles for this rule type. It then sets the first tip whose type equals the rule; when
     * nothing matches, or the tips are null, the tip stays unset.
     */
    private void fillRuleModel(WellnessRuleModel model, ScoreRuleEnum ruleEnum, WellnessScoreController controller, List<WellnessTipModel> wellnessTipModels) {
        model.setScoreRule(controller.getScoreRule(ruleEnum, mSelectedMonth));
        model.setPercentiles(controller.getPercentiles(ruleEnum));

        if (wellnessTipModels != null) {
            for (WellnessTipModel tipModel : wellnessTipModels) {
                if (tipModel.getType() == ruleEnum) {
                    model.setTipModel(tipModel);
                    break;
                }
            }
        }

    }


    /**
     * Event carrying a message text and whether the screen should be locked while it is shown.
     */
    public class OnShowMessage {
        private boolean shouldLockScreen;
        private String mMessage;

        public OnShowMessage(boolean lockScreen, String message) {
            shouldLockScreen = lockScreen;
            this.mMessage = message;
        }

        public boolean shouldLockScreen() {
            return shouldLockScreen;
        }

        public String getMessage() {
            return mMessage;
        }
    }

}
