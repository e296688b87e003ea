/*
 * Immutable serializable card holding only a dashboard month number fixed at construction.
 */
package br.com.telrarel.model.card;

import java.io.Serializable;

public class NoTransactionsCardModel implements Serializable {
    private int dashboardMonth;

    public NoTransactionsCardModel(int dashboardMonth) {
        this.dashboardMonth = dashboardMonth;
    }

    public int getDashboardMonth() {
        return dashboardMonth;
    }
}
