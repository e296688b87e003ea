/*
 * Password requests that store nothing locally: each persist only logs the response through
 * Timber. changePassword sends the logged-in token fields plus the caller's entries, the map-based
 * resetPassword sends only the caller's entries with no tokens, and the email-based resetPassword
 * hands the address straight to the API method. Every method forwards outcomes to a
 * RequestListener that must be non-null, and failures may carry a null exception when offline.
 */
package br.com.telrarel.service.api;

import android.content.Context;

import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.service.api.beans.BasicResponse;
import br.com.telrarel.service.api.beans.GBFormUrlEncodedTypedOutput;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class ConfigAPIClient extends APIClient {


    public ConfigAPIClient(Context context) {
        super(context);
    }

    /**
     * The passes map is read later, inside call on the worker thread, so changes made to it before
     * execution are sent; HashMap order decides the order of the added fields.
     */
    public void changePassword(SpiceManager manager, final HashMap<String, String> passes, final RequestListener<BasicResponse> requestListener) {
        mRequester.request(manager, BasicResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, BasicResponse>(mContext) {
            @Override
            public void onCompleted(BasicResponse result) {
                requestListener.onRequestSuccess(result);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                requestListener.onRequestFailure(spiceException);
            }

            @Override
            public void persist(Context context, BasicResponse basicResponse) {
                // DataLoader calls persist only with a non-null response, so toString here never
                // sees null.
                Timber.d("persist: " + basicResponse.toString());
            }

            @Override
            public BasicResponse call(TelraRelAPI service) {
                GBFormUrlEncodedTypedOutput body = buildLoggedEncodedParams();
                for (Map.Entry<String, String> entry : passes.entrySet())
                    body.addField(entry.getKey(), entry.getValue());

                return service.changePassword(body);
            }
        });
    }

    /**
     * The body holds only the caller's entries; no session, device or app token is added.
     */
    public void resetPassword(SpiceManager manager, final HashMap<String, String> params,
            final RequestListener<BasicResponse> requestListener) {
        mRequester.request(manager, BasicResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, BasicResponse>(mContext) {
            @Override
            public void onCompleted(BasicResponse result) {
                requestListener.onRequestSuccess(result);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                requestListener.onRequestFailure(spiceException);
            }

            @Override
            public void persist(Context context, BasicResponse basicResponse) {
                Timber.d("persist: " + basicResponse);
            }

            @Override
            public BasicResponse call(TelraRelAPI service) {
                GBFormUrlEncodedTypedOutput body = new GBFormUrlEncodedTypedOutput();
                for (Map.Entry<String, String> entry : params.entrySet())
                    body.addField(entry.getKey(), entry.getValue());
                return service.resetPassword(body);
            }
        });
    }

    /**
     * Sends just the email through the API method, without a form body built here.
     */
    public void resetPassword(SpiceManager manager, final String email,
            final RequestListener<BasicResponse> requestListener) {
        mRequester.request(manager, BasicResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, BasicResponse>(mContext) {
            @Override
            public void onCompleted(BasicResponse result) {
                requestListener.onRequestSuccess(result);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                requestListener.onRequestFailure(spiceException);
            }

            @Override
            public void persist(Context context, BasicResponse basicResponse) {
                Timber.d("persist: " + basicResponse);
            }

            @Override
            public BasicResponse call(TelraRelAPI service) {
                return service.resetPassword(email);
            }
        });
    }

}
