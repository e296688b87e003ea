/*
 * Fetches marketplace data from the TelraRel API through RoboSpice, hands it to callers and also
 * caches it locally. Each public method queues one request on the given SpiceManager with a
 * DataLoader. Its call() builds the query from buildLoggedParams(), its onCompleted() unwraps the
 * response bean before passing it to the listener, and its persist() writes the unwrapped object
 * through a controller when one is present. The ad request also records a view event, and it tags
 * both the query and the cached row with the caller's ad origin.
 */
package br.com.telrarel.service.api;

import android.content.Context;

import br.com.telrarel.cache.Marketplace;
import br.com.telrarel.cache.MarketplaceAd;
import br.com.telrarel.controller.DashboardMarketplaceController;
import br.com.telrarel.controller.MarketplaceAdController;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.service.api.beans.MarketplaceAdResponse;
import br.com.telrarel.service.api.beans.MarketplaceResponse;
import br.com.telrarel.util.MarketplaceUtils;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.HashMap;

public class MarketplaceAPIClient extends APIClient {

    /**
     * The query key under which the caller's ad origin is sent with the logged-in parameters.
     */
    private static final String AD_ORIGIN_KEY = "origin";
    /**
     * Shared by both requests and bound to the TelraRel API interface, so each DataLoader's call()
     * receives that interface to make its request.
     */
    private SpiceRequestHelper.Requester<TelraRelAPI> mRequester = SpiceRequestHelper.getRequester(TelraRelAPI.class);
    private Context mContext;

    public MarketplaceAPIClient(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Requests the dashboard marketplace. The listener gets only the Marketplace inside the
     * response, not the wrapper bean, and a failure is passed through unchanged.
     */
    public void requestMarkeplaceInfo(SpiceManager spiceManager, final RequestListener<Marketplace> requestListener) {
        mRequester.request(spiceManager, MarketplaceResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, MarketplaceResponse>(mContext) {
            @Override
            public void onCompleted(MarketplaceResponse marketplaceResponse) {
                requestListener.onRequestSuccess(marketplaceResponse.getMarketplace());
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                requestListener.onRequestFailure(spiceException);
            }

            @Override
            public void persist(Context context, MarketplaceResponse marketplaceResponse) {
                // Both checks are needed because a missing body, or a body without a marketplace,
                // would otherwise reach insertDashboardMarketplace as null. In either case nothing
                // is cached.
                if (marketplaceResponse != null && marketplaceResponse.getMarketplace() != null) {
                    // The controller is built from the client's own context rather than the
                    // context argument of persist().
                    DashboardMarketplaceController marketplaceController = new DashboardMarketplaceController(MarketplaceAPIClient.this.mContext);
                    marketplaceController.insertDashboardMarketplace(marketplaceResponse.getMarketplace());
                }
            }

            @Override
            public MarketplaceResponse call(TelraRelAPI retrofiedInterface) {
                return retrofiedInterface.getMarketplaceInfo(buildLoggedParams());
            }
        });
    }

    public void requestMarketplaceAd(final String adOrigin, SpiceManager spiceManager, final RequestListener<MarketplaceAd> requestListener) {

        // The view event is sent before the request is queued, so it is recorded even when the
        // request later fails or returns no ad.
        MarketplaceUtils.sendSawMarketplaceEvent(mContext, adOrigin);

        mRequester.request(spiceManager, MarketplaceAdResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, MarketplaceAdResponse>(mContext) {
            @Override
            public void onCompleted(MarketplaceAdResponse marketplaceAdResponse) {
                requestListener.onRequestSuccess(marketplaceAdResponse.getMarketplaceAd());
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                requestListener.onRequestFailure(spiceException);
            }

            @Override
            public void persist(Context context, MarketplaceAdResponse marketplaceAdResponse) {
                if (marketplaceAdResponse != null && marketplaceAdResponse.getMarketplaceAd() != null) {
                    MarketplaceAd marketplaceAd = marketplaceAdResponse.getMarketplaceAd();
                    MarketplaceAdController marketplaceAdController = new MarketplaceAdController(MarketplaceAPIClient.this.mContext);
                    // Only the ad's URL is stored, together with the origin the request was made
                    // for.
                    marketplaceAdController.insertMarketplaceAd(adOrigin, marketplaceAd.getUrl());
                }
            }

            @Override
            public MarketplaceAdResponse call(TelraRelAPI retrofiedInterface) {
                HashMap<String, String> params = buildLoggedParams();
                // The origin is added on top of the logged-in parameters. If those already hold an
                // "origin" entry, HashMap.put replaces it with this value.
                params.put(AD_ORIGIN_KEY, adOrigin);
                return retrofiedInterface.getMarketplaceAd(params);
            }
        });
    }
}
