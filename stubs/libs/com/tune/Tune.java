// Stand-in for the Tune SDK (not served by any registry): a singleton whose measurements do nothing.
package com.tune;

import android.app.Activity;
import android.content.Context;

public class Tune {
    private static Tune instance;

    public static synchronized Tune init(Context context, String advertiserId, String conversionKey) {
        instance = new Tune();
        return instance;
    }

    /** Null until init is called. */
    public static synchronized Tune getInstance() {
        return instance;
    }

    public void setReferralSources(Activity activity) {
    }

    public void measureSession() {
    }

    public void measureEvent(TuneEvent event) {
    }
}
