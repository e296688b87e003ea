/*
 * Carries a TransactionsFilter to subscribers; unlike the other holders in this package it has a
 * setter, so the filter can be replaced after construction.
 */
package br.com.telrarel.action;

import br.com.telrarel.util.filter.TransactionsFilter;

public class ApplyTransactionsFilterAction {
    private TransactionsFilter mFilter;

    public ApplyTransactionsFilterAction(TransactionsFilter filter) {
        mFilter = filter;
    }

    public TransactionsFilter getFilter() {
        return mFilter;
    }

    public void setFilter(TransactionsFilter filter) {
        mFilter = filter;
    }
}
