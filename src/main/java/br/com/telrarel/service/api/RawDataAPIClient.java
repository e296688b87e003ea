/*
 * Fetches one month of raw data from the TelraRelAPI service and stores each non-null result in
 * the shared Cache under that month number. Each call hands the requester a DataLoader with four
 * callbacks: call runs the request, persist writes the cache, and onFailure and onCompleted report
 * the outcome to a GBRequestListener along with a rawDataId. One overload takes that id from the
 * caller. The other first inserts a RawDataController row for the month, then stamps it with the
 * time and a success flag when the request ends.
 */
package br.com.telrarel.service.api;

import android.content.Context;

import br.com.telrarel.cache.Cache;
import br.com.telrarel.cache.RawData;
import br.com.telrarel.controller.RawDataController;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.util.GBRequestListener;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.Date;
import java.util.HashMap;

public class RawDataAPIClient extends APIClient
{
    /**
     * Shared client created on the first getInstance call, built with the application context.
     */
    private static RawDataAPIClient sInstance;

    public RawDataAPIClient(Context context)
    {
        super(context);
    }

    /**
     * Returns the shared client, creating it on first use. The application context is used so the
     * static field does not hold on to an Activity. Contexts passed on later calls are ignored.
     */
    public static RawDataAPIClient getInstance(Context context)
    {
        if (sInstance == null)
            sInstance = new RawDataAPIClient(context.getApplicationContext());
        return sInstance;
    }

    /**
     * The caller's rawDataId is only a tag passed back to the listener, and no local row is
     * written. requestListener must be non-null, because every callback uses it without a check.
     */
    public void getRawData(SpiceManager manager, final int monthNumber, final long rawDataId, final GBRequestListener<RawData> requestListener)
    {
        mRequester.request(manager, RawData.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, RawData>(mContext)
        {
            @Override
            public RawData call(TelraRelAPI telraRelAPI)
            {
                RawData rawData = null;
                try {
                    HashMap<String, String> params = buildLoggedParams();
                    // The month is added to the logged-in parameters as a plain decimal string, so
                    // monthNumber 3 is sent as "3".
                    params.put("month", String.format("%d", monthNumber));

                    rawData = telraRelAPI.getRawData(params);
                    // A null body is reported as a failure here, and the null is still returned.
                    // If a null result then reaches onCompleted, its null check keeps it from also
                    // being reported as a success.
                    if (rawData == null)
                        onFailure(new SpiceException("Empty response"));
                } catch (Exception e) {
                    // Any exception, including one thrown while building the parameters, is
                    // wrapped and reported through onFailure instead of propagating, and call
                    // returns null.
                    onFailure(new SpiceException(e));
                }
                return rawData;
            }

            @Override
            public void onFailure(SpiceException spiceException)
            {
                requestListener.onRequestFailure(spiceException, rawDataId);
            }

            @Override
            public void onCompleted(RawData rawData)
            {
                if (rawData != null) {
                    requestListener.onRequestSuccess(rawData, rawDataId);
                }
            }

            @Override
            public void persist(Context context, RawData object)
            {
                if (object != null) {
                    try {
                        // The cache entry is keyed by monthNumber. A failing cache write is only
                        // printed, so persist never throws.
                        Cache.getSharedInstance().setRawData(context, object, monthNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void getRawData(SpiceManager manager, final int monthNumber, final GBRequestListener<RawData> requestListener)
    {
        final RawDataController rawDataController = new RawDataController(mContext);
        // The row is inserted before the request so both outcomes can stamp the same rawDataId. If
        // the response is null, the row is stamped as a failure.
        final long rawDataId = rawDataController.insert(monthNumber);

        mRequester.request(manager, RawData.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, RawData>(mContext)
        {
            @Override
            public RawData call(TelraRelAPI telraRelAPI)
            {
                RawData rawData = null;
                try {
                    HashMap<String, String> params = buildLoggedParams();
                    params.put("month", String.format("%d", monthNumber));

                    rawData = telraRelAPI.getRawData(params);
                    if (rawData == null)
                        onFailure(new SpiceException("Empty response"));
                } catch (Exception e) {
                    onFailure(new SpiceException(e));
                }
                return rawData;
            }

            @Override
            public void onFailure(SpiceException spiceException)
            {
                // The row from insert is stamped with the current time and false before the
                // listener is told. The listener is optional in this overload.
                rawDataController.update(rawDataId, new Date(), false);
                if (requestListener != null)
                    requestListener.onRequestFailure(spiceException, rawDataId);
            }

            @Override
            public void onCompleted(RawData rawData)
            {
                if (rawData != null) {
                    // Success is stamped only for a non-null result, using the same rawDataId that
                    // was handed to the listener.
                    rawDataController.update(rawDataId, new Date(), true);
                    if (requestListener != null) {
                        requestListener.onRequestSuccess(rawData, rawDataId);
                    }
                }
            }

            @Override
            public void persist(Context context, RawData object)
            {
                if (object != null) {
                    try {
                        Cache.getSharedInstance().setRawData(context, object, monthNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
