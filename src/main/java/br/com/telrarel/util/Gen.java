/*
 * Derives a string key from the session token and the device UUID, returning an empty string when
 * there is no session token.
 */
package br.com.telrarel.util;

import android.content.Context;

import br.com.telrarel.controller.UserController;

public class Gen {

    public static String getKey(Context context) {

        final UserController userController = UserController.getInstance(context);
        String atoken = userController.getSessionToken();

        if (atoken == null) {
            return "";
        }

        DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(context);
        String androidId = deviceUuidFactory.getDeviceUuid().toString();

        // Both values pass through AndroidIdPart and AtokenPart before being split.
        androidId = AndroidIdPart.get(androidId);
        atoken = AtokenPart.get(atoken);

        // Interleave halves of the device id and the session token
        String idFirstHalf = androidId.substring(0, (androidId.length() / 2) - 1);
        // Each first slice ends one character before its midpoint: with an 8-character id it keeps
        // indexes 0 to 2, and the second slice starts at 4. A part shorter than 2 characters makes
        // substring throw.
        String firstPart = idFirstHalf + atoken.substring(atoken.length() / 2);

        String idSecondHalf = androidId.substring(androidId.length() / 2);
        String secondPart = idSecondHalf + atoken.substring(0, (atoken.length() / 2) - 1);

        return String.format("%s%s", firstPart, secondPart);
    }
}
