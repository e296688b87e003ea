/*
 * Relays marketplace data updates from the default EventBus as OnStoreChanged events and serves
 * the data on demand. A successful info update posts a bare OnStoreChanged. An ad update posts one
 * that carries the origin and whether it succeeded, so listeners can tell which ad changed. Each
 * read builds a fresh controller on the inherited context and queries it, so the store itself
 * keeps no copy of the data.
 */
package br.com.telrarel.store;

import android.content.Context;

import br.com.telrarel.action.MarketplaceAdUpdatedAction;
import br.com.telrarel.action.MarketplaceInfoUpdatedAction;
import br.com.telrarel.controller.DashboardMarketplaceController;
import br.com.telrarel.controller.MarketplaceAdController;
import br.com.telrarel.gen.GBDashboardMarketplace;
import br.com.telrarel.gen.MarketplaceAd;
import br.com.telrarel.util.UpdateFeedbackInfo;

import de.greenrobot.event.EventBus;

public class MarketplaceStore extends Store implements MarketplaceAdStoreInterface, MarketplaceStoreInterface{
    public MarketplaceStore(Context applicationContext) {
        super(applicationContext);
        registerEventBus();
    }

    @Override
    protected void postMessage(UpdateFeedbackInfo updateFeedbackInfo) {

    }

    @Override
    protected void postStoreChange() {
        EventBus.getDefault().post(new OnStoreChanged());
    }


    @Override
    protected void updateViewModel() {

    }

    /**
     * A failed info update posts nothing, so listeners keep what they last read.
     */
    public void onEvent(MarketplaceInfoUpdatedAction marketplaceInfoUpdatedAction){
        if (marketplaceInfoUpdatedAction.isSuccess()) {
            postStoreChange();
        }
    }

    /**
     * Unlike info updates, ad updates are posted on failure too, with hasSucced false, so a
     * listener for that origin hears about the failure.
     */
    public void onEvent(MarketplaceAdUpdatedAction marketplaceAdUpdatedAction){
        if(marketplaceAdUpdatedAction.isSuccess()){
            EventBus.getDefault().post(new OnStoreChanged(true, marketplaceAdUpdatedAction.getOrigin()));
        } else {
            EventBus.getDefault().post(new OnStoreChanged(false, marketplaceAdUpdatedAction.getOrigin()));
        }
    }

    @Override
    public MarketplaceAd getMarketplaceAd(String origin) {
        // A new controller is built on each call, and the result is whatever it holds for this
        // origin.
        MarketplaceAdController marketplaceAdController = new MarketplaceAdController(mContext);
        return marketplaceAdController.getMarketplaceAdByOrigin(origin);
    }

    @Override
    public GBDashboardMarketplace getMarketplaceInfo() {

        DashboardMarketplaceController dashboardMarketplaceController = new DashboardMarketplaceController(mContext);
        return dashboardMarketplaceController.getDashboardMarketplace();
    }

    public class OnStoreChanged {
        private String mOrigin;
        private boolean mHasSucced;

        public OnStoreChanged(boolean hasSucced, String origin) {
            mOrigin = origin;
            mHasSucced = hasSucced;
        }

        /**
         * This no-argument form, used for info updates, leaves origin null and hasSucced false, so
         * listeners must not read hasSucced as the outcome of an info update.
         */
        public OnStoreChanged() {

        }

        public String getOrigin() {
            return mOrigin;
        }

        public boolean hasSucced() {
            return mHasSucced;
        }
    }
}
