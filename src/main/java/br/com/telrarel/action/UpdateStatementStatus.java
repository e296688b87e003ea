/*
 * Event wrapping one GBStatement, set in the constructor and exposed through a getter.
 */
package br.com.telrarel.action;

import br.com.telrarel.gen.GBStatement;

public class UpdateStatementStatus {
	private GBStatement mGBStatement;

	public UpdateStatementStatus(GBStatement GBStatement) {
		mGBStatement = GBStatement;
	}

	public GBStatement getGBStatement() {
		return mGBStatement;
	}
}
