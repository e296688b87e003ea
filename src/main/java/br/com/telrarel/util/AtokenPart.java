/*
 * Returns the first half of the token, rounding down: seven characters give three.
 */
package br.com.telrarel.util;

public class AtokenPart {

    public static String get (String atoken) {
        return atoken.substring(0, (atoken.length() / 2));
    }
}
