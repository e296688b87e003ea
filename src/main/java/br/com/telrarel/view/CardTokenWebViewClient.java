/*
 * A WebViewClient for the card-token page that catches custom-scheme navigations and turns them
 * into TokenCardListener calls: leaving the page, showing an alert message, sending connection
 * parameters for the account, or opening another app. Plain http links load as usual, and any
 * error while reading a URL falls back to the default handling. SSL errors are logged and the load
 * is cancelled, and each finished page adds one to a view counter kept in shared preferences.
 */
package br.com.telrarel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.telrarel.gen.GBAccount;
import br.com.telrarel.model.card.TokenCardModel;
import br.com.telrarel.util.SharedPreferencesHandler;

import com.crashlytics.android.Crashlytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CardTokenWebViewClient extends WebViewClient {
    public static final String TOKEN_CARD_VIEWED_PREFERENCE = "TOKEN_CARD_VIEWED_PREFERENCE";

    private Context mContext;
    private TokenCardListener mListener = null;
    private TokenCardModel mContents;

    /**
     * The listener view is cast to TokenCardListener here, so a view that does not implement it
     * fails at construction.
     */
    public CardTokenWebViewClient(Context context, TokenCardModel contents, View listener) {
        this.mContext = context;
        this.mListener = (TokenCardListener) listener;
        this.mContents = contents;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    /**
     * Returns true when the URL was handled here and the WebView must not load it.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean consumed = false;
        try {
            Uri uri = Uri.parse(url);

            if (url.endsWith("#") ||
                (uri.getScheme().equals("telrarel") && uri.getAuthority().equals("leaveWebview"))) {
                consumed = true;

                if (mListener != null) {
                    mListener.onCancelUpdate(mContents.getAccount());
                }
            } else if (uri.getScheme().equals("telrarel-webview") && uri.getAuthority().equals("alert")) {
                consumed = true;

                String message = uri.getQueryParameter("message");
                if (mListener != null) {
                    mListener.onShowMessage(message);
                }
            } else if (uri.getScheme().equals("telrarel") && uri.getAuthority().equals("connection-type")) {
                consumed = true;

                // getQueryParameter gives the first value of each name, so for a=1 and a=2 the map
                // holds a=1.
                Set<String> paramsName = uri.getQueryParameterNames();
                Map<String, String> params = new HashMap<>();
                for (String name : paramsName) {
                    String value = uri.getQueryParameter(name);
                    params.put(name, value);
                }

                if (mListener != null) {
                    mListener.onUpdate(mContents.getAccount(), params);
                }
            } else if (!uri.getScheme().equals("http")) {
                consumed = true;
                if (mListener != null) {
                    mListener.onOpenOtherApp(uri);
                }
            } else {
                consumed = super.shouldOverrideUrlLoading(view, url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            consumed = super.shouldOverrideUrlLoading(view, url);
        }

        return consumed;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Certificate details are read inside the try; a null URL part or certificate drops to the
        // shorter log message.
        try {
            Crashlytics.getInstance()
                       .core.logException(new RuntimeException("TokenDashboardFragment - SSL ERROR. URL:" + error.getUrl() +
                                                               " . Certificate Info: IssuedBy:" + error.getCertificate().getIssuedBy() +
                                                               " - IssuedTo:" + error.getCertificate().getIssuedTo()));
        } catch (NullPointerException e) {
            Crashlytics.getInstance()
                       .core.logException(new RuntimeException("TokenDashboardFragment - SSL ERROR."));
        }
        // The load is always cancelled on an SSL error, whether or not the log worked.
        handler.cancel();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        incrementViewedCardCounter();

        super.onPageFinished(view, url);
    }

    /**
     * Reads the stored count, default 0, and writes it back plus one; a stored 3 becomes 4.
     * Skipped when there is no context.
     */
    private void incrementViewedCardCounter() {
        if (mContext != null) {
            SharedPreferencesHandler sharedPreferencesHandler = new SharedPreferencesHandler(mContext);
            int tokenCardViewedCounter = sharedPreferencesHandler.getIntFromSharedPreferences(TOKEN_CARD_VIEWED_PREFERENCE, 0);
            sharedPreferencesHandler.putIntInSharedPreferences(TOKEN_CARD_VIEWED_PREFERENCE, ++tokenCardViewedCounter);
        }
    }

    public TokenCardModel getContents() {
        return mContents;
    }

    public void setContents(TokenCardModel contents) {
        mContents = contents;
    }

    /**
     * Implemented by the view that creates this client; each method matches one URL case in
     * shouldOverrideUrlLoading.
     */
    public interface TokenCardListener {
        void onOpenOtherApp(Uri otherAppUri);

        void onShowMessage(String message);

        void onUpdate(GBAccount account, Map<String, String> parameters);

        void onCancelUpdate(GBAccount account);
    }
}
