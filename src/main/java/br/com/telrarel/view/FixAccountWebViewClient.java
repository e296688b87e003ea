/*
 * Handles a WebView's pages and reports their events to a FixAccountListener, which the
 * constructor gets by casting the given view. shouldOverrideUrlLoading treats URLs containing
 * telrarel-webview as commands named by their authority (alert, removeLoading, cadastro) and loads
 * any other URL in the same WebView. Load errors turn into an error message sent through the
 * listener. SSL errors are logged to Crashlytics and the load is cancelled. The first finished
 * page opens the listener's modal dialog, switches on overview mode and wide viewport, and
 * requests focus.
 */
package br.com.telrarel.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.telrarel.R;

import com.crashlytics.android.Crashlytics;

public class FixAccountWebViewClient extends WebViewClient {
    private Context mContext;
    /**
     * Stays false until the first onPageFinished, so the first-load setup runs once per client.
     */
    private boolean mLoadFirstTime = false;
    private FixAccountListener mFixAccountListener;

    /** Overwriting the webview client in order to handle events from javascript in our html */

    public FixAccountWebViewClient(Context context, View view) {
        mContext = context;
        // The view must implement FixAccountListener, otherwise this cast throws. A null view
        // gives a null listener, which the alert and cadastro commands and the error path check
        // before use.
        mFixAccountListener = (FixAccountListener) view;
    }

    /**
     * Both overloads return the default result, so no request is answered locally.
     */
    @Override
    @TargetApi(21)
    public WebResourceResponse shouldInterceptRequest(WebView webview, WebResourceRequest request) {
        return super.shouldInterceptRequest(webview, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webview, String url) {
        return super.shouldInterceptRequest(webview, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Any URL containing "telrarel-webview" is treated as a command named by its authority.
        // Every other URL is loaded in this same WebView, and returning true stops the default
        // navigation.
        if (url.contains("telrarel-webview")) {
            Uri uri = Uri.parse(url);

            // For a command URL the authority is the part after the scheme's double slash, and an
            // unmatched authority is ignored.
            if (uri.getAuthority().equals("alert")) {
                // The message is shown only when the message query parameter is non-empty and a
                // listener is set.
                if (!TextUtils.isEmpty(uri.getQueryParameter("message")) && null != mFixAccountListener) {
                    mFixAccountListener.onShowMessageFixAccount(uri.getQueryParameter("message"));
                }

            } else if (uri.getAuthority().equals("removeLoading")) {
                mFixAccountListener.dismissModalDialogFixAccount();

            } else if (uri.getAuthority().equals("cadastro") && mFixAccountListener != null) {
                // The cadastro command closes the dialog first, then passes the whole parsed Uri
                // on so the listener can read its parameters.
                mFixAccountListener.dismissModalDialogFixAccount();
                mFixAccountListener.verifyConnectionFixAccount(uri);
            }
        } else {
            view.loadUrl(url);
        }
        // Returning true on every path stops the WebView's own navigation, so non-command pages
        // load only through the loadUrl call above.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (null != mFixAccountListener) {
            // The same string resource is shown whatever the error code or failing URL.
            mFixAccountListener.onShowMessageFixAccount(mContext.getString(R.string.webview_response_error));
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        try {
            // The log text includes the URL and the certificate's issuer and subject. If the
            // certificate or its parts are null, the NullPointerException branch logs a shorter
            // text instead.
            Crashlytics.getInstance().core.logException(new RuntimeException("MainActivity - SSL ERROR. URL:" + error.getUrl()
                    + " . Certificate Info: IssuedBy:" + error.getCertificate().getIssuedBy() + " - IssuedTo:" + error.getCertificate().getIssuedTo()));
        } catch (NullPointerException e) {
            Crashlytics.getInstance().core.logException(new RuntimeException("MainActivity - SSL ERROR."));

        }
        // Cancelling stops the load of the page that raised the SSL error.
        handler.cancel();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.setVisibility(WebView.VISIBLE);
        if (!mLoadFirstTime) {
            // Flipping the flag here makes the block below run only for the first finished page.
            mLoadFirstTime = !mLoadFirstTime;
            mFixAccountListener.showModalDialogFixAccount();
            view.getSettings().setLoadWithOverviewMode(true);
            view.getSettings().setUseWideViewPort(true);
            view.setVisibility(View.VISIBLE);
            //To open the keyboard
            view.requestFocus(View.FOCUS_DOWN);
        }

        if (url.equals(url + "#")) {
            mFixAccountListener.dismissModalDialogFixAccount();
        }
    }


    public interface FixAccountListener {
        void verifyConnectionFixAccount(Uri uri);

        void onShowMessageFixAccount(String message);

        void dismissModalDialogFixAccount();

        void showModalDialogFixAccount();
    }
}
