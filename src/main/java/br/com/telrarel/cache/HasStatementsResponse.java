/*
 * Carries a single boolean flag, read through hasStatement().
 */
package br.com.telrarel.cache;

public class HasStatementsResponse {

	private boolean hasStatement;

	public boolean hasStatement() {
		return hasStatement;
	}

	public void setHasStatement(boolean hasStatement) {
		this.hasStatement = hasStatement;
	}

}
