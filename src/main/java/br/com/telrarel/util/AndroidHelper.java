/*
 * Every method is a stateless static call. encodeBase64 turns text into UTF-8 bytes and then into
 * Base64, and decodeBase64 reverses both steps; the other three ask system services about the
 * active network or the input method.
 */
package br.com.telrarel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.nio.charset.Charset;

/**
 * Static Android helpers: Base64 (UTF-8, NO_WRAP) of the stored DB fields, connectivity and the
 * soft keyboard. A null string stays null through encode and decode.
 */
public class AndroidHelper {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encodeBase64(String text) {
        if (text == null) {
            return null;
        }
        // NO_WRAP keeps the output on one line with no line breaks, e.g. "hi" becomes aGk=.
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    public static String decodeBase64(String encodedText) {
        if (encodedText == null) {
            return null;
        }
        // Base64.decode throws IllegalArgumentException on input that is not valid Base64.
        return new String(Base64.decode(encodedText, Base64.NO_WRAP), UTF_8);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts here as not
        // connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, View view) {
        // The view takes focus first because the input method opens for the focused view;
        // SHOW_IMPLICIT lets the system decline to show the keyboard.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
