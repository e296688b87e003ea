/*
 * Gives read access to the wellness score detail view model on top of the common store contract.
 */
package br.com.telrarel.store;

import br.com.telrarel.interfaces.StoreInterface;
import br.com.telrarel.model.WellnessScoreDetailViewModel;

public interface WellnessScoreDetailStoreInterface extends StoreInterface {
    public WellnessScoreDetailViewModel getViewModel();
}
