// Stand-in for Crashlytics core (not served by any registry): writes logs and exceptions to logcat unless disabled.
package com.crashlytics.android.core;

import android.util.Log;

/**
 * Writes to logcat instead of crash reports and ignores setUserIdentifier, unlike Crashlytics.
 */
public class CrashlyticsCore {
    private static final String TAG = "Crashlytics";
    private final boolean disabled;

    CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public void log(String msg) {
        if (!disabled) Log.d(TAG, msg);
    }

    public void logException(Throwable throwable) {
        if (!disabled) Log.w(TAG, "logException", throwable);
    }

    public void setUserIdentifier(String identifier) {
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean isDisabled) {
            disabled = isDisabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
