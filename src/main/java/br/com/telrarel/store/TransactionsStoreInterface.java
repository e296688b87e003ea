/*
 * Gives read access to the transactions view model on top of the common store contract.
 */
package br.com.telrarel.store;

import br.com.telrarel.interfaces.StoreInterface;
import br.com.telrarel.model.TransactionsViewModel;

public interface TransactionsStoreInterface extends StoreInterface{
    public TransactionsViewModel getTransactionsViewModel();
}
