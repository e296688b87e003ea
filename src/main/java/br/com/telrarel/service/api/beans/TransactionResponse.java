/*
 * Extends the common response status with a single Transaction, read through getTransaction.
 */
package br.com.telrarel.service.api.beans;

import br.com.telrarel.cache.Transaction;

// Response carrying one transaction.
public class TransactionResponse extends BasicResponse {

    private Transaction transaction;

    public Transaction getTransaction() {
        return transaction;
    }
}
