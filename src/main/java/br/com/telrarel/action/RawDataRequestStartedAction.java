/*
 * Carries one month number, set once by the constructor, with no setter.
 */
package br.com.telrarel.action;

public class RawDataRequestStartedAction {

    private int mSelectedMonth;

    public RawDataRequestStartedAction(int selectedMonth) {
        this.mSelectedMonth = selectedMonth;
    }

    public int getSelectedMonth() {
        return mSelectedMonth;
    }
}
