/*
 * Event holding one selected month number, set in the constructor and exposed only through a
 * getter.
 */
package br.com.telrarel.action;

public class TabsActivityOnResumeEvent {
    private int mSelectedMonth;

    public TabsActivityOnResumeEvent(int selectedMonth) {
        mSelectedMonth = selectedMonth;
    }

    public int getSelectedMonth() {
        return mSelectedMonth;
    }
}
