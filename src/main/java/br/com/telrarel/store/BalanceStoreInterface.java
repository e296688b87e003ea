/*
 * Store contract for the balance screen that adds access to its BalanceViewModel.
 */
package br.com.telrarel.store;

import br.com.telrarel.interfaces.StoreInterface;
import br.com.telrarel.model.BalanceViewModel;

public interface BalanceStoreInterface extends StoreInterface {
    BalanceViewModel getViewModel();
}
