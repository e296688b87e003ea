package br.com.telrarel.util;

import android.content.Context;
import android.webkit.JavascriptInterface;

import br.com.telrarel.interfaces.SliderListener;

/**
 * A class containing methods to be used by a WebView for communication with the javascript from it.
 * This package is providing the javascript the following methods: <br/>
 <table border="2" width="85%" cellpadding="3" cellspacing="0"
 * summary="The list of methods exposed to the javascript of a WebView.">
 * <tr>
 *     <th>Method</th>
 *     <th>Description</th>
 * </tr>
 * <tr>
 *     <td> eventJavaScript(String event, String target) <br/> {@code TOUCH_START_SIMULATOR} <br/> {@code TOUCH_END_SIMULATOR}</td>
 *     <td> Javascript is sending these events (name of the javascript event) to the app. </td>
 * </tr>
 * </table></p>
 *
 */

public class WebAppInterface {
    Context mContext;

    /**
     * Names of the javascript events handled by {@code eventJavaScript(String event, String target)}.
     */
    private static final String
            JS_EVENT_TOUCH_START_SIMULATOR ="TOUCH_START_SIMULATOR",
            JS_EVENT_TOUCH_END_SIMULATOR ="TOUCH_END_SIMULATOR";


    /**
     * May be null. Events then arrive and are silently ignored.
     */
    private SliderListener mSliderListener;

    /** Instantiate the interface and set the context */
    public WebAppInterface(Context c, SliderListener SliderListener) {
        mContext = c;
        mSliderListener = SliderListener;
    }

    @JavascriptInterface
    public void eventJavaScript(String event, String target) {

        // The event names are matched exactly. Any other name is ignored, and target is not read.
        if(event.equals(JS_EVENT_TOUCH_START_SIMULATOR)) {
            if(mSliderListener != null) {
                mSliderListener.onSliderEventStart();
            }
        }
        if(event.equals(JS_EVENT_TOUCH_END_SIMULATOR)) {
            if(mSliderListener != null) {
                mSliderListener.onSliderEventEnd();
            }
        }
    }


}
