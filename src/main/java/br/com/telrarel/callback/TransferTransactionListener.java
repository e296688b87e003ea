/*
 * Callback with two outcomes: success passes the resulting GBTransaction, and failure passes no
 * details.
 */
package br.com.telrarel.callback;

import br.com.telrarel.gen.GBTransaction;

public interface TransferTransactionListener {
	void onTransferCompleted(GBTransaction transferTransaction);
	void onTransferFailed();
}
