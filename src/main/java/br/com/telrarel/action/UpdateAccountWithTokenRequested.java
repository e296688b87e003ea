package br.com.telrarel.action;

import br.com.telrarel.gen.GBAccount;

/**
 * Event requesting an account update using an App Token.
 */
public class UpdateAccountWithTokenRequested {

	private GBAccount mAccount;

	/**
	 * Holds the account whose token-based update was requested.
	 */
	public UpdateAccountWithTokenRequested(GBAccount account) {
		mAccount = account;
	}

	public GBAccount getAccount() {
		return mAccount;
	}
}
