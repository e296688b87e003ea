/*
 * Result of a planning update: whether it succeeded, an optional message and the server month it
 * refers to. Every field can be changed afterwards through its setter.
 */
package br.com.telrarel.util;

public class PlanningUpdateEvent {
    private String mMessage;
    private boolean mSucceed;
    private int mServerMonth;

    public PlanningUpdateEvent(boolean succeed, String message, int serverMonth) {
        mSucceed = succeed;
        mMessage = message;
        mServerMonth = serverMonth;
    }

    /**
     * The message stays null until setMessage is called.
     */
    public PlanningUpdateEvent(boolean succeed, int serverMonth) {
        mSucceed = succeed;
        mServerMonth = serverMonth;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public boolean isSucceed() {
        return mSucceed;
    }

    public void setSucceed(boolean succeed) {
        mSucceed = succeed;
    }

    public int getServerMonth() {
        return mServerMonth;
    }

    public void setServerMonth(int serverMonth) {
        mServerMonth = serverMonth;
    }
}
