/*
 * Single query: whether the bank list should lead to the dashboard.
 */
package br.com.telrarel.store;

public interface BankListStoreInterface {
    boolean shouldNavigateToDashboard();
}
