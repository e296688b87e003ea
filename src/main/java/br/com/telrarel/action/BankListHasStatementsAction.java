/*
 * Carries two separate flags for the bank list: whether the server reported statements and whether
 * statements were found in the local store. BankListActionCreator sets at most one of them to
 * true, and posts both false when none were found or the server request failed.
 */
package br.com.telrarel.action;

public class BankListHasStatementsAction {

    private boolean hasConnectedStatements;
    private boolean hasCachedStatements;

    public BankListHasStatementsAction(boolean hasConnectedStatements, boolean hasCachedStatements) {
        this.hasConnectedStatements = hasConnectedStatements;
        this.hasCachedStatements = hasCachedStatements;
    }

    public boolean hasConnectedStatements() {
        return hasConnectedStatements;
    }

    public void setHasConnectedStatements(boolean hasConnectedStatements) {
        this.hasConnectedStatements = hasConnectedStatements;
    }

    public boolean hasCachedStatements() {
        return hasCachedStatements;
    }

    public void setHasCachedStatements(boolean hasCachedStatements) {
        this.hasCachedStatements = hasCachedStatements;
    }
}
