/*
 * Event describing the outcome of a transaction update for one month. It holds a success flag, an
 * optional message and two flags for the kind of update. Each constructor sets only its own subset
 * of fields. Any field left out keeps the Java default: null message, or false for the flags.
 */
package br.com.telrarel.util;

public class TransactionsUpdateEvent {

    /**
     * Set by every constructor.
     */
    private boolean mSuccess;

    private String mMessage;
    private int mMonth;
    /**
     * No constructor sets this flag, so it stays false unless setNameAndCategoryUpdate is called.
     */
    private boolean mNameAndCategoryUpdate;
    private boolean mSerialUpdate;

    public TransactionsUpdateEvent(boolean success, String message, int month) {
        this.mSuccess = success;
        this.mMessage = message;
        this.mMonth = month;
    }

    /**
     * Use this form for serial updates; the message stays null.
     */
    public TransactionsUpdateEvent(boolean success, boolean isSerialUpdate, int month) {
        this.mSuccess = success;
        this.mSerialUpdate = isSerialUpdate;
        this.mMonth = month;
    }

    /**
     * Both flags stay false and the message stays null.
     */
    public TransactionsUpdateEvent(boolean success, int month) {
        this.mSuccess = success;
        this.mMonth = month;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public boolean isSerialUpdate() {
        return mSerialUpdate;
    }

    public void setSuccess(boolean success) {
        mSuccess = success;
    }

    public int getMonth() {
        return mMonth;
    }

    public void setMonth(int month) {
        mMonth = month;
    }

    public boolean isNameAndCategoryUpdate() {
        return mNameAndCategoryUpdate;
    }

    public void setNameAndCategoryUpdate(boolean nameAndCategoryUpdate) {
        mNameAndCategoryUpdate = nameAndCategoryUpdate;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("TransactionsUpdateEvent{");
        sb.append("mSuccess=").append(mSuccess);
        sb.append(", mMessage='").append(mMessage).append('\'');
        sb.append(", mMonth=").append(mMonth);
        sb.append(", mSerialUpdate=").append(mSerialUpdate);
        sb.append('}');
        return sb.toString();
    }
}
