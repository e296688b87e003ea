/*
 * Builds marketplace URLs carrying the user's session and device tokens, and logs three analytics
 * events for when a marketplace prompt is seen, clicked or closed. All three events share one
 * category and tag their properties with the origin the caller passes.
 */
package br.com.telrarel.util;

import android.content.Context;
import android.net.Uri;

import br.com.telrarel.controller.UserController;
import br.com.telrarel.tracker.Analytics;

import java.util.HashMap;

public class MarketplaceUtils {
    public static final String SESSION_TOKEN_KEY = "sessionToken";
    public static final String DEVICE_TOKEN_KEY = "deviceToken";
    public static final String APP_TOKEN_KEY = "appToken";
    public static final String OFFER_VALUE_KEY = "OFFER_VALUE";
    public static final String OFFER_INSTALLMENTS_KEY = "OFFER_INSTALLMENTS";

    private static final String AD_ORIGIN_KEY = "origin";

    private static final String EVENT_CATEGORY = "Marketplace";

    private static String EVENT_SAW_MARKETPLACE = "[MKT] Viu chamada MktPlace";

    private static String EVENT_CLICKED_MARKETPLACE = "[MKT] Clicou chamada MktPlace";

    private static String EVENT_CLOSED_MARKETPLACE = "[MKT] Fechou chamada MktPlace";

    /**
     * Writes the logged-in parameters into the caller's map, so the map passed in is changed and
     * any sessionToken, deviceToken or appToken entries it had are replaced. Keys are appended in
     * HashMap iteration order, which is not fixed, and Uri.Builder encodes each key and value.
     */
    public static String buildUrl(Context context, String url, HashMap<String, String> parameters) {
        parameters.putAll(buildLoggedParams(context));
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        for (String key : parameters.keySet()) {
            String value = parameters.get(key);
            uriBuilder = uriBuilder.appendQueryParameter(key, value);
        }
        Uri uri = uriBuilder.build();
        return uri.toString();
    }

    /**
     * appToken is a fixed literal rather than a value read at runtime.
     */
    private static HashMap<String, String> buildLoggedParams(Context context) {
        HashMap<String, String> logged = new HashMap<>();
        logged.put(SESSION_TOKEN_KEY, UserController.getInstance(context).getSessionToken());
        logged.put(DEVICE_TOKEN_KEY, Commons.getDeviceToken(context));
        logged.put(APP_TOKEN_KEY, "3.4.1.0");
        return logged;
    }

    public static void sendSawMarketplaceEvent(Context context, String origin) {
        Analytics analytics = Analytics.getSharedInstance(context);

        HashMap<String, String> properties = getEventProperties(origin);
        analytics.logAction(EVENT_SAW_MARKETPLACE, EVENT_CATEGORY, EVENT_SAW_MARKETPLACE, properties);
    }

    /**
     * Unlike the other two events, this one adds the fb_mobile_initiated_checkout property and
     * passes an extra true flag to logAction.
     */
    public static void sendClickedMarketplaceEvent(Context context, String origin) {
        Analytics analytics = Analytics.getSharedInstance(context);

        HashMap<String, String> properties = getEventProperties(origin);
        properties.put("fb_mobile_initiated_checkout", "1");

        analytics.logAction(EVENT_CLICKED_MARKETPLACE, EVENT_CATEGORY, EVENT_CLICKED_MARKETPLACE, properties, true);
    }

    public static void sendClosedMarketplaceEvent(Context context, String origin) {
        Analytics analytics = Analytics.getSharedInstance(context);

        HashMap<String, String> properties = getEventProperties(origin);
        analytics.logAction(EVENT_CLOSED_MARKETPLACE, EVENT_CATEGORY, EVENT_CLOSED_MARKETPLACE, properties);
    }

    /**
     * Returns a fresh map each time, so callers can add entries without affecting other events.
     */
    private static HashMap<String, String> getEventProperties(String origin) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put(AD_ORIGIN_KEY, origin);
        return properties;
    }
}
