/*
 * Fetches the CPF radar status for the logged-in user and caches it as one GBRadarCPF record.
 * requestCPFInfo() queues a DataLoader on the inherited requester. Its call() sends
 * buildLoggedParams(), its onCompleted() and onFailure() pass the raw response or error to the
 * listener, and its persist() merges the response into the stored record.
 */
package br.com.telrarel.service.api;

import android.content.Context;

import br.com.telrarel.controller.RadarCPFController;
import br.com.telrarel.gen.GBRadarCPF;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.service.api.beans.RadarCPFResponse;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Date;

public class RadarCPFAPIClient extends APIClient {

    public RadarCPFAPIClient(Context context) {
        super(context);
    }

    public void requestCPFInfo(SpiceManager spiceManager, final RequestListener<RadarCPFResponse> requestListener) {
        mRequester.request(spiceManager, RadarCPFResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, RadarCPFResponse>(mContext) {
            @Override
            public void onCompleted(RadarCPFResponse object) {
                requestListener.onRequestSuccess(object);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                requestListener.onRequestFailure(spiceException);
            }

            @Override
            public void persist(Context context, RadarCPFResponse radarCPFResponse) {
                RadarCPFController radarCPFController = new RadarCPFController(RadarCPFAPIClient.this.mContext);
                // A null response leaves the stored record untouched. The controller is still
                // created first.
                if (radarCPFResponse != null) {
                    GBRadarCPF gbRadarCPF = radarCPFController.getRadarCPFInfo();
                    // The id is taken from the response's bid only when no record exists yet. An
                    // existing record keeps its id, and only its other fields are overwritten
                    // before insertOrReplace.
                    if (gbRadarCPF == null) {
                        gbRadarCPF = new GBRadarCPF();
                        gbRadarCPF.setId(radarCPFResponse.getBid());
                    }

                    // Date(long) treats the server value as milliseconds since the epoch.
                    gbRadarCPF.setDate(new Date(radarCPFResponse.getDate()));
                    gbRadarCPF.setMessage(radarCPFResponse.getMessage());
                    gbRadarCPF.setVisible(radarCPFResponse.isVisible());
                    gbRadarCPF.setHasChanges(radarCPFResponse.isHasChanges());

                    radarCPFController.insertOrReplace(gbRadarCPF);
                }
            }

            @Override
            public RadarCPFResponse call(TelraRelAPI retrofiedInterface) {
                return retrofiedInterface.getRadarCPF(buildLoggedParams());
            }
        });
    }
}
