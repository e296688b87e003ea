/*
 * Immutable serializable card carrying three float amounts (planned spending, spent, and a month
 * planned value) plus the selected month index. Equality holds only when all four fields match
 * exactly, so 10.0f and 10.000001f count as different amounts.
 */
package br.com.telrarel.model.card;

import java.io.Serializable;

public class PlanningCardModel implements Serializable{
    private float spendingPlanned;
    private float spent;
    private float monthPlannedValue;
    private int selectedMonth;

    public PlanningCardModel(float spendingPlanned, float spent, float monthPlannedValue, int selectedMonth) {
        this.spendingPlanned = spendingPlanned;
        this.spent = spent;
        this.monthPlannedValue = monthPlannedValue;
        this.selectedMonth = selectedMonth;
    }

    public float getSpendingPlanned() {
        return spendingPlanned;
    }

    public float getSpent() {
        return spent;
    }

    public float getMonthPlannedValue() {
        return monthPlannedValue;
    }

    public int getSelectedMonth() {
        return selectedMonth;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof PlanningCardModel){
            PlanningCardModel planningCardModel = (PlanningCardModel) obj;
            // Float == treats 0.0f and -0.0f as equal, so those two amounts match here.
            return (planningCardModel.getMonthPlannedValue() == this.monthPlannedValue && planningCardModel.getSpendingPlanned() == this.spendingPlanned && planningCardModel.getSelectedMonth() == this.selectedMonth && planningCardModel.getSpent() == this.spent);
        }

        return false;
    }
}
