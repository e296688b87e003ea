/*
 * Store contract for the charts screen that exposes its ChartsViewModel.
 */
package br.com.telrarel.store;

import br.com.telrarel.interfaces.StoreInterface;
import br.com.telrarel.model.ChartsViewModel;

public interface ChartsStoreInterface extends StoreInterface {
    ChartsViewModel getViewModel();
}
