/*
 * Holds a single message string that is set once at construction.
 */
package br.com.telrarel.model;

public class TermsModel {
    private String mMessage;

    public TermsModel(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
