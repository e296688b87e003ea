/*
 * Wraps RoboSpice so one object both performs a Retrofit call and receives its outcome. request
 * builds a RetrofitSpiceRequest whose loadDataFromNetwork delegates to Caller.call with the
 * registered service proxy, then executes it with that same object as listener. DataLoader splits
 * success into persist then onCompleted and failure into onFailure. Requester checks connectivity
 * first and, when offline, reports a failure with a null exception without queuing anything.
 * newSpiceManager binds each manager to the TelraRel spice service.
 */
package br.com.telrarel.service;

import android.content.Context;
import android.util.Log;

import br.com.telrarel.util.AndroidHelper;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import roboguice.util.temp.Ln;

import timber.log.Timber;

/**
 * Helper class
 */
public class SpiceRequestHelper {

    private static final String TAG = SpiceRequestHelper.class.getSimpleName();

    public static SpiceManager newSpiceManager() {
        // Sets the global roboguice Ln level on every call, silencing its logging below ERROR for
        // the whole process.
        Ln.getConfig().setLoggingLevel(Log.ERROR);
        return new SpiceManager(RetrofitGsonSpiceServiceTelraRelImpl.class);
    }

    /**
     * call runs on a spice worker thread; whatever it returns is delivered to onRequestSuccess.
     */
    public interface Caller<I, T> extends RequestListener<T> {
        T call(I service);
    }
    /**
     * Empty listener methods let subclasses implement only call when the outcome does not matter.
     */
    public abstract static class SimpleCall<I, T> implements Caller<I, T> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {

        }

        @Override
        public void onRequestSuccess(T t) {

        }
    }

    public static abstract class DataLoader<I, T> implements Caller<I, T> {

        protected Context context;

        public DataLoader(Context context) {
            this.context = context;
        }

        public abstract void onFailure(SpiceException spiceException);

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A null exception comes from Requester's offline path, so every onFailure must accept
            // null.
            if (spiceException != null) {
                Log.e(TAG, "onRequestFailure: ", spiceException);
                onFailure(spiceException);
            } else {
                onFailure(null);
                Timber.d(TAG, "onRequestFailure isConnected:" + false);
            }
        }

        public abstract void persist(Context context, T result);

        @Override
        public void onRequestSuccess(T result) {
            // A null result is treated as not modified: persist is skipped but onCompleted still
            // runs with null. An exception from persist is logged and swallowed so onCompleted is
            // always reached.
            if (result != null) {
                try {
                    persist(context, result);
                } catch (Exception e) {
                    Log.e(TAG, "persistFeed", e);
                }
            } else {
                Timber.d(TAG, "onRequestSuccess NOT_MODIFIED");
            }
            onCompleted(result);
        }

        public abstract void onCompleted(T result);

    }

    public static <T, I> void request(SpiceManager spiceManager, Class<I> retrofiedInterface, Class<T> responseType, final Caller<I, T> caller) {
        RetrofitSpiceRequest<T, I> request = new RetrofitSpiceRequest<T, I>(responseType, retrofiedInterface) {
            @Override
            public T loadDataFromNetwork() throws Exception {
                return caller.call(getService());
            }
        };
        spiceManager.execute(request, caller);
    }

    public static class Requester<I> {
        private static long FORCE_REQUEST_TIME = 5 * 1000; // 5seg
        private Class<I> retrofiedInterface;

        public Requester(Class<I> retrofiedInterface) {
            this.retrofiedInterface = retrofiedInterface;
        }

        public <T> void request(SpiceManager spiceManager, Class<T> responseType, final DataLoader<I, T> dataLoader) {
            // The offline path calls onRequestFailure synchronously on the caller's thread rather
            // than on a spice callback.
            if (isConnected(dataLoader.context)) {
                SpiceRequestHelper.request(spiceManager, retrofiedInterface, responseType, dataLoader);
            }else{
                dataLoader.onRequestFailure(null);
            }
        }

        private boolean isConnected(Context context){
            return AndroidHelper.isConnected(context);
        }

    }

    public static <I> Requester<I> getRequester(Class<I> retrofiedInterface) {
        return new Requester<I> (retrofiedInterface);
    }
}
