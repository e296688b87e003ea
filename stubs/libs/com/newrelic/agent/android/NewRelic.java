// Stand-in for the New Relic agent (not served by any registry): starting it and recording metrics do nothing.
package com.newrelic.agent.android;

import android.content.Context;

public class NewRelic {
    private NewRelic() {
    }

    public static NewRelic withApplicationToken(String token) {
        return new NewRelic();
    }

    public void start(Context context) {
    }

    public static void recordMetric(String name, String category, double value) {
    }
}
