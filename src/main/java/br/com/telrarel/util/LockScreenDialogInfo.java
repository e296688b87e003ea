/*
 * Immutable holder for a dialog's title, body, positive and negative button labels, and whether
 * the dialog may be dismissed. It implements Serializable so instances can be stored through Java
 * serialization.
 */
package br.com.telrarel.util;

import java.io.Serializable;

public class LockScreenDialogInfo implements Serializable {

    private String mTitle;
    private String mBody;
    private String mPositiveTitle;
    private String mNegativeTitle;
    private boolean isDismissable;

    /**
     * Values are stored exactly as given, and there are no setters to change them later.
     */
    public LockScreenDialogInfo(String title, String body, String positiveTitle, String negativeTitle, boolean dismissable) {
        mTitle = title;
        mBody = body;
        mPositiveTitle = positiveTitle;
        mNegativeTitle = negativeTitle;
        isDismissable = dismissable;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getBody() {
        return mBody;
    }

    public String getPositiveTitle() {
        return mPositiveTitle;
    }

    public String getNegativeTitle() {
        return mNegativeTitle;
    }

    public boolean isDismissable() {
        return isDismissable;
    }
}
