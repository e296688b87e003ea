/*
 * Read side of the tabs store: exposes its current TabsViewModel.
 */
package br.com.telrarel.store;

import br.com.telrarel.interfaces.StoreInterface;
import br.com.telrarel.model.TabsViewModel;

public interface TabsStoreInterface extends StoreInterface {
    public TabsViewModel getViewModel();
}
