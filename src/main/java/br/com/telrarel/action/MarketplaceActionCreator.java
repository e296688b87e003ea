/*
 * Fetches marketplace data through MarketplaceAPIClient and reports the outcome as events.
 * requestMarketplaceAd posts MarketplaceAdUpdatedAction with a success flag and the origin it was
 * given. requestMarketplaceInfo posts MarketplaceInfoUpdatedAction with a success flag. Both start
 * the SpiceManager first if needed and post one event per request, on failure as well as on
 * success. The returned data is not read here.
 */
package br.com.telrarel.action;

import android.content.Context;

import br.com.telrarel.cache.Marketplace;
import br.com.telrarel.cache.MarketplaceAd;
import br.com.telrarel.service.api.MarketplaceAPIClient;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

public class MarketplaceActionCreator {

    private Context mContext;
    private SpiceManager mSpiceManager;
    private MarketplaceAPIClient mMarketplaceAPIClient;

    public MarketplaceActionCreator(Context context, SpiceManager spiceManager) {
        mContext = context;
        mSpiceManager = spiceManager;
        // One API client is built per creator and reused by both request methods.
        mMarketplaceAPIClient = new MarketplaceAPIClient(mContext);

    }

    /**
     * origin is final so the listener can put it back into the event, letting a subscriber match
     * the result to the origin it asked with.
     */
    public void requestMarketplaceAd(final String origin) {
        if (!mSpiceManager.isStarted()) mSpiceManager.start(mContext);

        mMarketplaceAPIClient.requestMarketplaceAd(origin, mSpiceManager, new RequestListener<MarketplaceAd>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                EventBus.getDefault().post(new MarketplaceAdUpdatedAction(false, origin));
            }

            @Override
            public void onRequestSuccess(MarketplaceAd marketplace) {
                EventBus.getDefault().post(new MarketplaceAdUpdatedAction(true, origin));
            }
        });
    }

    public void requestMarketplaceInfo() {
        if (!mSpiceManager.isStarted()) mSpiceManager.start(mContext);

        // This request reports its failure as an event, so a subscriber can react to it.
        mMarketplaceAPIClient.requestMarkeplaceInfo(mSpiceManager, new RequestListener<Marketplace>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                EventBus.getDefault().post(new MarketplaceInfoUpdatedAction(false));
            }

            @Override
            public void onRequestSuccess(Marketplace marketplace) {
                EventBus.getDefault().post(new MarketplaceInfoUpdatedAction(true));
            }
        });
    }
}
