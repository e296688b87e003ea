/*
 * Fetches the wellness score with the logged-in parameters as a map. persist hands every response
 * to WellnessScoreController.insertOrDelete with no success check, and the caller's listener
 * receives the same object or the failure.
 */
package br.com.telrarel.service.api;

import android.content.Context;

import br.com.telrarel.cache.WellnessScore;
import br.com.telrarel.controller.WellnessScoreController;
import br.com.telrarel.service.SpiceRequestHelper;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class WellnessScoreAPIClient extends APIClient {

    private SpiceRequestHelper.Requester<TelraRelAPI> mRequester =
            SpiceRequestHelper.getRequester(TelraRelAPI.class);

    public WellnessScoreAPIClient(Context _context) {
        super(_context);
    }

    public void wellnessScore(SpiceManager spiceManager, final RequestListener<WellnessScore> requestListener) {
        mRequester.request(spiceManager, WellnessScore.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, WellnessScore>(mContext) {
            @Override
            public void onCompleted(WellnessScore object) {
                requestListener.onRequestSuccess(object);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                requestListener.onRequestFailure(spiceException);
            }

            @Override
            public void persist(Context context, WellnessScore object) {
                // Uses the client's mContext rather than the context argument; insertOrDelete
                // receives the object whatever it holds.
                WellnessScoreController wellnessScoreController = new WellnessScoreController(WellnessScoreAPIClient.this.mContext);
                wellnessScoreController.insertOrDelete(object);
            }

            @Override
            public WellnessScore call(TelraRelAPI retrofiedInterface) {
                return retrofiedInterface.wellnessScore(buildLoggedParams());
            }
        });
    }


}
