/*
 * Carries a month's income and expense totals with the selected month index and an optional title.
 * Equality and hash code both use the month and the two amounts but ignore the title, so two cards
 * with different titles still compare equal.
 */
package br.com.telrarel.model.card;

import java.io.Serializable;

public class InOutCardModel implements Serializable {
    private String mTitle;
    private float income, expenses;
    private int mSelectedMonth;

    public InOutCardModel(float income, float expenses, int mSelectedMonth) {
        this.income = income;
        this.expenses = expenses;
        this.mSelectedMonth = mSelectedMonth;
    }

    public float getIncome() {
        return income;
    }

    public float getExpenses() {
        return expenses;
    }

    public int getSelectedMonth() {
        return mSelectedMonth;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof InOutCardModel){
            InOutCardModel inOutCardModel = (InOutCardModel) obj;
            return inOutCardModel.getSelectedMonth() == this.mSelectedMonth && inOutCardModel.getExpenses() == this.expenses && inOutCardModel.getIncome() == this.getIncome();
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Mapping 0f to 0 makes +0.0f and -0.0f hash alike, matching equals, whose == treats them
        // as equal; for example, month 3 with both amounts zero gives 3, then 93, then 2883.
        int result = mSelectedMonth;
        result = 31 * result + (expenses == 0f ? 0 : Float.floatToIntBits(expenses));
        result = 31 * result + (income == 0f ? 0 : Float.floatToIntBits(income));
        return result;
    }
}
