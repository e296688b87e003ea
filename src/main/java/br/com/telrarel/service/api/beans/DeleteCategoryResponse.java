package br.com.telrarel.service.api.beans;

import br.com.telrarel.cache.Transaction;

import java.util.List;

// Response to a category delete, with the transactions it changed.
public class DeleteCategoryResponse extends BasicResponse {

    private List<Transaction> transactions;

    public List<Transaction> getTransactions() {
        return transactions;
    }
}
