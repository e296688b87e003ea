/*
 * Receives events from a WebView page's JavaScript and passes slider touch starts and ends on to a
 * listener.
 */
package br.com.telrarel.interfaces;

import android.content.Context;
import android.webkit.JavascriptInterface;

import timber.log.Timber;

public class MarketplaceJavascriptInterfaceImpl {

    private static final String JS_EVENT_TOUCH_START_SIMULATOR = "TOUCH_START_SIMULATOR";
    private static final String JS_EVENT_TOUCH_END_SIMULATOR = "TOUCH_END_SIMULATOR";
    Context mContext;
    private MarketplaceJavascriptInterfaceListener mListener;

    public MarketplaceJavascriptInterfaceImpl(Context c, MarketplaceJavascriptInterfaceListener listener) {
        mContext = c;
        mListener = listener;
    }

    /**
     * Page JavaScript can call this method, and it runs off the main thread, so the listener
     * callbacks do too. Every event is logged, but only the two simulator touch names reach the
     * listener. event must not be null, because equals is called on it.
     */
    @JavascriptInterface
    public void eventJavaScript(final String event, final String tags) {
        Timber.i(event + " " + tags);
        
        if (event.equals(JS_EVENT_TOUCH_START_SIMULATOR) && mListener != null) {
            mListener.touchStartEventReceivedOnSlider();
        }
        if (event.equals(JS_EVENT_TOUCH_END_SIMULATOR) && mListener != null) {
            mListener.touchEndEventReceivedOnSlider();
        }
    }

    public interface MarketplaceJavascriptInterfaceListener {

        void touchStartEventReceivedOnSlider();

        void touchEndEventReceivedOnSlider();

    }

}
