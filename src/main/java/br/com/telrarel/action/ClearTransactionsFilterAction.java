package br.com.telrarel.action;

/**
 * Marker event with no fields; only its type matters to subscribers.
 */
public class ClearTransactionsFilterAction {
    public ClearTransactionsFilterAction() {
    }
}
