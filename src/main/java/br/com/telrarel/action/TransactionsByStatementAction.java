/*
 * Mutable event holding the id of the statement whose transactions are being requested.
 */
package br.com.telrarel.action;

public class TransactionsByStatementAction {

	private long statementId;

	public TransactionsByStatementAction(long statementId) {
		this.statementId = statementId;
	}

	public long getStatementId() {
		return statementId;
	}

	public void setStatementId(long statementId) {
		this.statementId = statementId;
	}

}
