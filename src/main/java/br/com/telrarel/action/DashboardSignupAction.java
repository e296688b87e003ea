/*
 * Mutable event carrying a month number; the no-argument constructor leaves it 0 until
 * setMonthNumber is called.
 */
package br.com.telrarel.action;

public class DashboardSignupAction {
    private int mMonthNumber;

    public DashboardSignupAction(){

    }

    public DashboardSignupAction(int mMonthNumber) {
        this.mMonthNumber = mMonthNumber;
    }

    public int getMonthNumber() {
        return mMonthNumber;
    }

    public void setMonthNumber(int monthNumber) {
        this.mMonthNumber = monthNumber;
    }
}
