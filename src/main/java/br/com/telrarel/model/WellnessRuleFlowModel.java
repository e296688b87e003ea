/*
 * A score rule model with monthly incomings and outcomings. Two flags, income from the current
 * month and income from the previous month, decide whether an income loader is shown.
 */
package br.com.telrarel.model;

public class WellnessRuleFlowModel extends WellnessRuleModel {
    private float mIncomings;
    private float mOutcomings;
    private boolean hasPreviousMonthIncome;

    public float getIncomings() {
        return mIncomings;
    }

    public void setIncomings(float incomings) {
        mIncomings = incomings;
    }

    public float getOutcomings() {
        return mOutcomings;
    }

    public void setOutcomings(float outcomings) {
        mOutcomings = outcomings;
    }

    public boolean isIncomingFromCurrentMonth() {
        return isIncomingFromCurrentMonth;
    }

    public void setIsIncomingFromCurrentMonth(boolean isIncomingFromCurrentMonth) {
        this.isIncomingFromCurrentMonth = isIncomingFromCurrentMonth;
    }

    private boolean isIncomingFromCurrentMonth;

    /**
     * A plain sum: incomings 1000 and outcomings -400 give 600, while a positive outcomings value
     * would be added.
     */
    public float getBalance() {
        return mIncomings + mOutcomings;
    }

    /**
     * Returns true only when both income flags are false.
     */
    public boolean shouldShowIncomeLoader() {
        return !isIncomingFromCurrentMonth && !hasPreviousMonthIncome;
    }

    public void setHasPreviousMonthIncome(boolean hasPreviousMonthIncome) {
        this.hasPreviousMonthIncome = hasPreviousMonthIncome;
    }
}
