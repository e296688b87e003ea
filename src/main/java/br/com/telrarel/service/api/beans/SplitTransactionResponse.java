package br.com.telrarel.service.api.beans;

import br.com.telrarel.cache.Transaction;

import java.util.List;

// Response to a split, with the resulting transactions.
public class SplitTransactionResponse extends BasicResponse {

    private List<Transaction> transactions;

    public List<Transaction> getTransactions() {
        return transactions;
    }
}
