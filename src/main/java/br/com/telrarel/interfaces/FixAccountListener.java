/*
 * Callbacks to show messages, verify a connection URI and show or dismiss a dialog.
 */
package br.com.telrarel.interfaces;

import android.net.Uri;

public interface FixAccountListener {

    void onShowMessage(String message);

    void verifyConnection(Uri uri);

    void showDialog();

    void dismissDialog();

}
