/*
 * Gives read access to the wellness score view model on top of the common store contract.
 */
package br.com.telrarel.store;

import br.com.telrarel.interfaces.StoreInterface;
import br.com.telrarel.model.WellnessScoreViewModel;

public interface WellnessScoreStoreInterface extends StoreInterface {
    public WellnessScoreViewModel getViewModel();
}
