/*
 * Exposes only the home model to views and hides the store's event handlers.
 */
package br.com.telrarel.store;

import br.com.telrarel.model.HomeModel;

public interface HomeStoreInterface {
    public HomeModel getViewModel();
}
