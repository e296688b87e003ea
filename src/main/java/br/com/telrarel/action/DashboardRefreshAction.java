/*
 * Carries the outcome of a dashboard raw-data refresh: a success flag, the month number, the
 * navigation origin and an optional message. Only the one-argument constructor sets the message to
 * an empty string; the others leave it null unless one is passed, and a month left unset stays 0.
 */
package br.com.telrarel.action;

public class DashboardRefreshAction {
    private String mMessage;
    private boolean mSuccess;
    private int mMonthNumber;
    private String mNavigationOrigin;

    public DashboardRefreshAction(boolean success) {
        mSuccess = success;
        mMessage = "";
    }

    public DashboardRefreshAction(boolean success, int monthNumber) {
        mSuccess = success;
        mMonthNumber = monthNumber;
    }

    public DashboardRefreshAction(boolean success, String message, int monthNumber) {
        mSuccess = success;
        mMessage = message;
        mMonthNumber = monthNumber;
    }

    /**
     * DashboardActionCreator uses this form, so events it posts carry a null message.
     */
    public DashboardRefreshAction(boolean success, int monthNumber, String navigationOrigin) {
        mSuccess = success;
        mNavigationOrigin = navigationOrigin;
        mMonthNumber = monthNumber;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getMonthNumber() {
        return mMonthNumber;
    }

    public String getNavigationOrigin() {
        return mNavigationOrigin;
    }
}
