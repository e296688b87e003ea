/*
 * Returns the second half of the id, without its last character.
 */
package br.com.telrarel.util;

public class AndroidIdPart {

    public static String get (String androidId) {
        // For a length of 16 this is indexes 8 to 14, seven characters; an empty string throws
        // StringIndexOutOfBoundsException.
        return androidId.substring((androidId.length() / 2), androidId.length()-1);
    }
}
