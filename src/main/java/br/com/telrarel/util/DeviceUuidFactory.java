/*
 * Reads the stored UUID on construction and otherwise creates and saves one, so each later
 * instance returns the same value through getDeviceUuid.
 */
package br.com.telrarel.util;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Device UUID kept in its own preferences file (so logout's clean() keeps it): derived from
 * ANDROID_ID, or random when there is none.
 */
public class DeviceUuidFactory {
    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";

    private UUID mUuid;

    public DeviceUuidFactory(Context context) {
        SharedPreferencesHandler handler = new SharedPreferencesHandler(context, PREFS_FILE);
        String id = handler.getStringFromSharedPreferences(PREFS_DEVICE_ID, null);
        if (id != null) {
            // UUID.fromString throws IllegalArgumentException if the stored text is not a UUID.
            mUuid = UUID.fromString(id);
        } else {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // nameUUIDFromBytes gives the same UUID for the same ANDROID_ID, so regenerating it
            // still matches.
            mUuid = (androidId != null)
                    ? UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8")))
                    : UUID.randomUUID();
            // Saved at once, so that a random UUID is not replaced by a different one the next
            // time.
            handler.putStringInSharedPreferences(PREFS_DEVICE_ID, mUuid.toString());
        }
    }

    public UUID getDeviceUuid() {
        return mUuid;
    }
}
