/*
 * Groups the debt, investment and flow rule models, each a WellnessRuleModel subclass, for one
 * score detail view. All three start null and are filled only through their setters.
 */
package br.com.telrarel.model;

public class WellnessScoreDetailViewModel {
    private WellnessRuleDebtModel mDebtModel;
    private WellnessRuleInvestmentModel mInvestmentModel;
    private WellnessRuleFlowModel mFlowModel;

    public WellnessRuleDebtModel getDebtModel() {
        return mDebtModel;
    }

    public void setDebtModel(WellnessRuleDebtModel debtModel) {
        mDebtModel = debtModel;
    }

    public WellnessRuleInvestmentModel getInvestmentModel() {
        return mInvestmentModel;
    }

    public void setInvestmentModel(WellnessRuleInvestmentModel investmentModel) {
        mInvestmentModel = investmentModel;
    }

    public WellnessRuleFlowModel getFlowModel() {
        return mFlowModel;
    }

    public void setFlowModel(WellnessRuleFlowModel flowModel) {
        mFlowModel = flowModel;
    }
}
