/*
 * Asks for a screen lock with a loader message. DashboardActionCreator posts it with isDismissable
 * false and a string resource as the message.
 */
package br.com.telrarel.action;

public class LockScreenAction {
    private boolean isDismissable;
    private String mMessage;

    public LockScreenAction(boolean isDismissable, String message){
        this.isDismissable = isDismissable;
        this.mMessage = message;
    }

    public boolean isDismissable() {
        return isDismissable;
    }

    public String getMessage() {
        return mMessage;
    }
}
