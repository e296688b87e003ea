// Stand-in for the Badges library (not served by any registry): thrown when no launcher supports badges.
package com.github.arturogutierrez;

public class BadgesNotSupportedException extends Exception {
    public BadgesNotSupportedException(String message) {
        super(message);
    }
}
