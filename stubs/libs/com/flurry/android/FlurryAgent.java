// Stand-in for the Flurry SDK (not served by any registry): keeps the session flag, events are dropped.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {
    private static volatile boolean sessionActive;

    public static void init(Context context, String apiKey) {
    }

    public static void onStartSession(Context context) {
        sessionActive = true;
    }

    public static boolean isSessionActive() {
        return sessionActive;
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
    }
}
