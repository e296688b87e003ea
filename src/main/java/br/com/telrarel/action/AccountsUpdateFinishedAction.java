/*
 * Carries no data; posting an instance is itself the whole signal to subscribers.
 */
package br.com.telrarel.action;

public class AccountsUpdateFinishedAction {
    public AccountsUpdateFinishedAction() {
    }
}
