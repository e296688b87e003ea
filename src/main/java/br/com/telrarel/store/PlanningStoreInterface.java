/*
 * The common store contract plus access to the planning view model.
 */
package br.com.telrarel.store;

import br.com.telrarel.interfaces.StoreInterface;
import br.com.telrarel.model.PlanningViewModel;

public interface PlanningStoreInterface extends StoreInterface {

    PlanningViewModel getViewModel();

}
