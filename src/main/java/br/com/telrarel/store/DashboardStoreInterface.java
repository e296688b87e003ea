/*
 * Gives views the dashboard model and a way to release the store.
 */
package br.com.telrarel.store;

import br.com.telrarel.model.DashboardModel;

public interface DashboardStoreInterface {

    DashboardModel getDashboardModel();

    /**
     * In DashboardStore, this unregisters the store from the EventBus.
     */
    void removeStore();
}
