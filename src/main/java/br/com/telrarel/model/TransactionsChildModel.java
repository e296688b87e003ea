/*
 * Represents one row under a transaction section. The constructor that is used picks one of three
 * kinds: a transaction, a date divider that carries only a date text, or a footer that carries a
 * total text. The first and last flags start false and are changed only through their setters.
 */
package br.com.telrarel.model;

import br.com.telrarel.gen.GBTransaction;

public class TransactionsChildModel {
    private GBTransaction mTransaction;
    private String mDateDescription;
    private boolean mIsLastItem;
    private boolean mIsFirstItem;
    private boolean mIsFooter;
    private String mTotalDescription;

    public TransactionsChildModel(GBTransaction transaction) {
        mTransaction = transaction;
    }

    public TransactionsChildModel(String dateDescription) {
        mDateDescription = dateDescription;
    }

    public TransactionsChildModel(String totalDescription, boolean isFooter) {
        mTotalDescription = totalDescription;
        mIsFooter = isFooter;
    }

    public GBTransaction getTransaction() {
        return mTransaction;
    }

    public String getDateDescription() {
        return mDateDescription;
    }

    /**
     * A row counts as a divider when it has no transaction and is not a footer, so the
     * two-argument constructor called with isFooter false also produces a divider.
     */
    public boolean isDateDividerItem() {
        return mTransaction == null && !mIsFooter;
    }

    public boolean isLastItem() {
        return mIsLastItem;
    }

    public void setLastItem(boolean lastItem) {
        mIsLastItem = lastItem;
    }

    public boolean isFirstItem() {
        return mIsFirstItem;
    }

    public void setFirstItem(boolean firstItem) {
        mIsFirstItem = firstItem;
    }

    public boolean isFooter() {
        return mIsFooter;
    }

    public String getTotalDescription() {
        return mTotalDescription;
    }
}
