package br.com.telrarel.model.list;

/**
 * The last-update status row of the summary list: its message and whether the refresh button shows.
 */
public class UpdateMessageModel {
    private String mMessage;
    private boolean mUpdateButtonVisible;

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public boolean isUpdateButtonVisible() {
        return mUpdateButtonVisible;
    }

    public void setUpdateButtonVisible(boolean updateButtonVisible) {
        mUpdateButtonVisible = updateButtonVisible;
    }
}
