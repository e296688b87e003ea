/*
 * Read-only view of the sign-up store that exposes just its model.
 */
package br.com.telrarel.store;

import br.com.telrarel.model.HomeSignUpModel;

public interface HomeSignUpStoreInterface {

    HomeSignUpModel getViewModel();
}
