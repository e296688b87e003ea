package br.com.telrarel.action;

/**
 * Marker event posted after cancelUpdate clears the account from the manager.
 */
public class CancelUpdateAccountWithTokenAction {
    public CancelUpdateAccountWithTokenAction() {
    }
}
