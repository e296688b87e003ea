/*
 * A score rule model that also carries a single debt amount as a float.
 */
package br.com.telrarel.model;

public class WellnessRuleDebtModel extends WellnessRuleModel {
    private float mDebtValue;

    public float getDebtValue() {
        return mDebtValue;
    }

    public void setDebtValue(float debtValue) {
        mDebtValue = debtValue;
    }
}
