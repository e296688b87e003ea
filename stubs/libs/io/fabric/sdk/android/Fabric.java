// Stand-in for Fabric (not served by any registry): keeps the kits it is started with so they can be looked up.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Fabric {
    private static final Map<Class<?>, Kit> kits = new HashMap<>();

    public static synchronized void with(Context context, Kit... kitList) {
        for (Kit kit : kitList) kits.put(kit.getClass(), kit);
    }

    public static synchronized <T extends Kit> T getKit(Class<T> type) {
        return type.cast(kits.get(type));
    }
}
