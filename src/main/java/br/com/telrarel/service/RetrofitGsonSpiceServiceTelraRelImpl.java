/*
 * RoboSpice service that runs Retrofit requests against BASE_URL over OkHttp clients with
 * 300-second connect and read timeouts. Two paths build adapters: getAPI makes a standalone
 * TelraRelAPI proxy for direct calls, while createRestAdapterBuilder configures the builder the
 * spice service itself uses for queued requests, whose interface is registered in onCreate. Only
 * the service path installs the error handler that reacts to HTTP 401 through
 * Security.handleUnauthorizedSessionToken. getThreadCount sizes the worker pool from the processor
 * count.
 */
package br.com.telrarel.service;

import android.os.Build;

import br.com.telrarel.service.api.TelraRelAPI;
import br.com.telrarel.util.Security;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.instrumentation.retrofit.RetrofitInstrumentation;
import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;

public class RetrofitGsonSpiceServiceTelraRelImpl extends RetrofitGsonSpiceService {

    // The system property telrarel.baseUrl points the app at another server (the local replacement in stubs/server).
    public static final String BASE_URL = System.getProperty("telrarel.baseUrl", "https://www.finance-app.example/API/");
    /**
     * Seconds, used for both connect and read timeouts, so one slow call can block for up to five
     * minutes per phase.
     */
    private static final long TIMEOUT = 300;
    static final int UNAUTHORIZED_STATUS_CODE = 401;


    public static TelraRelAPI getAPI() {

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(TIMEOUT, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(TIMEOUT, TimeUnit.SECONDS);

        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setEndpoint(BASE_URL);

        OkClient client = new OkClient(okHttpClient);
        RestAdapter mRestAdapter;
        // builder is a non-null RestAdapter.Builder here, so the else branch runs and the OkClient
        // is attached through New Relic's RetrofitInstrumentation.
        if(!(builder instanceof RestAdapter.Builder)) {
            mRestAdapter = builder.setClient(client).build();
        } else {
            mRestAdapter = RetrofitInstrumentation.setClient((RestAdapter.Builder)builder, client).build();
        }
        // Overrides the FULL level given to the builder, so the returned proxy logs no requests or
        // responses.
        mRestAdapter.setLogLevel(RestAdapter.LogLevel.NONE);
        return mRestAdapter.create(TelraRelAPI.class);
    }

    @Override
    protected RestAdapter.Builder createRestAdapterBuilder() {

        RestAdapter.Builder builder = super.createRestAdapterBuilder();
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(TIMEOUT, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(TIMEOUT, TimeUnit.SECONDS);
        OkClient client = new OkClient(okHttpClient);


        if(!(builder instanceof RestAdapter.Builder)) {
            builder.setClient(client);
        } else {
        	RetrofitInstrumentation.setClient((RestAdapter.Builder)builder, client);
        }

        builder.setLogLevel(RestAdapter.LogLevel.NONE);

        builder.setErrorHandler(new ErrorHandler() {
            @Override
            public Throwable handleError(RetrofitError cause) {

                //Handle unauthorized error
                if(cause.getResponse() != null && cause.getResponse().getStatus() == UNAUTHORIZED_STATUS_CODE){
                    // getResponse is null for failures without an HTTP reply, so only real 401
                    // responses reach the session handling. The cause is returned unchanged, so
                    // RoboSpice still reports the failure to listeners.
                    Security.handleUnauthorizedSessionToken();
                }
                return cause;
            }
        });

        return builder;
    }

    @Override
    protected String getServerUrl() {
        return BASE_URL;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Without this registration a RetrofitSpiceRequest for TelraRelAPI would have no service
        // proxy to get from getService.
        addRetrofitInterface(TelraRelAPI.class);
    }

    @Override
    public int getThreadCount() {
        try {
            // Only API 16 keeps the library default; elsewhere the pool gets one thread per
            // processor, e.g. 4 cores give 4 threads, and a non-positive count falls back to the
            // default.
            if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.JELLY_BEAN) {
                return super.getThreadCount();
            } else {
                // This returns the number of available processors for JVM.
                int availableProcessors = Runtime.getRuntime().availableProcessors();
                return availableProcessors > 0 ? availableProcessors : super.getThreadCount();
            }
        } catch (Throwable e) {
            // Any failure while sizing the pool is reported to Crashlytics and the default count
            // below is used instead.
            Crashlytics.getInstance().core.logException(e);
        }
        return super.getThreadCount();
    }

}
