/*
 * Holds one text, fixed at construction, for an empty transactions state.
 */
package br.com.telrarel.model;

public class EmptyTransactionsModel {

    private String mText;

    public EmptyTransactionsModel(final String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
