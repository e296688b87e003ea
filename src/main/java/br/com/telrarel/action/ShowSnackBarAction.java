package br.com.telrarel.action;

/**
 * Ação disparada quando precisa ser mostrado um SnackBar.
 */
public class ShowSnackBarAction {

    private String mMessage;

    /**
     * The message is shown as given. Callers pass text that has already been resolved.
     */
    public ShowSnackBarAction(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
