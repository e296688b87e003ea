/*
 * Carries a selected month number and a raw-data-requested flag. The constructor sets only the
 * month, so the flag stays false until setRawDataRequested is called. Both fields can be changed
 * later through setters.
 */
package br.com.telrarel.action;

/**
 * Ação disparada quando o usuário seleciona um novo mês.
 */
public class OnMonthSelectAction {

    private int mSelectedMonth;
    private boolean mRawDataRequested;

    public OnMonthSelectAction(int selectedMonth) {
        this.mSelectedMonth = selectedMonth;
    }

    public int getSelectedMonth() {
        return mSelectedMonth;
    }

    public void setSelectedMonth(int selectedMonth) {
        this.mSelectedMonth = selectedMonth;
    }

    public boolean isRawDataRequested() {
        return mRawDataRequested;
    }

    public void setRawDataRequested(boolean rawDataRequested) {
        this.mRawDataRequested = rawDataRequested;
    }
}
