/*
 * A score rule model with an invested amount and a recovered amount.
 */
package br.com.telrarel.model;

public class WellnessRuleInvestmentModel extends WellnessRuleModel {
    private float mInvestment;
    private float mRecover;

    public float getInvestment() {
        return mInvestment;
    }

    public void setInvestment(float investment) {
        mInvestment = investment;
    }

    public float getRecover() {
        return mRecover;
    }

    public void setRecover(float recover) {
        mRecover = recover;
    }

    /**
     * Investment minus recover: 500 and 200 give 300.
     */
    public float getBalance() {
        return mInvestment - mRecover;
    }
}
