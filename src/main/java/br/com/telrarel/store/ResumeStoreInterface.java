/*
 * Exposes the summary view model; nothing else of the store is visible through it.
 */
package br.com.telrarel.store;

import br.com.telrarel.model.SummaryViewModel;

public interface ResumeStoreInterface {

    SummaryViewModel getViewModel();
}
