package br.com.telrarel.action;

/**
 * Ação disparada quando é possível navegar para um mês anterior ao mês atual.
 */
public class ShowDialogPreviousMonthNavigationAction {

    private int mSelectedMonth;
    private String mMessage;

    /**
     * Both values are stored as given. Only the month can be changed later.
     */
    public ShowDialogPreviousMonthNavigationAction(int selectedMonth, String message) {
        this.mSelectedMonth = selectedMonth;
        mMessage = message;
    }

    public int getSelectedMonth() {
        return mSelectedMonth;
    }

    public void setSelectedMonth(int selectedMonth) {
        this.mSelectedMonth = selectedMonth;
    }

    public String getMessage() {
        return mMessage;
    }
}
