/*
 * Shows the marketplace page in a WebView once the stored marketplace info has a URL, and requests
 * that info again while it is missing. Attaching creates the store, registers on the bus and tries
 * a first load. A store change with no origin retries the load until one has started, which
 * mLoaded records. The WebViewClient turns the page's custom-scheme links into alert dialogs,
 * reloads or mail intents, and records load errors in mHasError, which onPageFinished reads to
 * choose between the page and the error box. Slider touches from the JavaScript bridge are posted
 * as swipe on/off events, and detaching unregisters and stops the store and the spice manager.
 */
package br.com.telrarel.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.action.MarketplaceActionCreator;
import br.com.telrarel.action.MarketplaceEnableSwipe;
import br.com.telrarel.gen.GBDashboardMarketplace;
import br.com.telrarel.interfaces.MarketplaceJavascriptInterfaceImpl;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.store.MarketplaceStore;
import br.com.telrarel.util.MarketplaceUtils;

import com.octo.android.robospice.SpiceManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Marketplace tab: the marketplace page (URL of the stored marketplace info) in a WebView.
 */
public class MarketplaceView extends RelativeLayout implements MarketplaceJavascriptInterfaceImpl.MarketplaceJavascriptInterfaceListener {

    private Context mContext;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private TextView mErrorMessage;
    /**
     * One spice manager per view, shared with the action creator built in the constructor, and
     * stopped on detach only if it reports it is started.
     */
    private SpiceManager mSpiceManager = SpiceRequestHelper.newSpiceManager();
    private MarketplaceActionCreator mActionCreator;
    /**
     * Created anew on every attach, not in the constructor, so it is null until the first attach;
     * onDetachedFromWindow relies on that earlier attach having set it.
     */
    private MarketplaceStore mStore;
    private boolean mLoaded;
    /**
     * Raised by onReceivedError during a load, cleared before each new load, and read when the
     * page finishes to pick the page or the error box.
     */
    private boolean mHasError;

    public MarketplaceView(Context context) {
        super(context);
        mContext = context;
        inflate(context, R.layout.view_web_page, this);
        mWebView = (WebView) findViewById(R.id.web_page_webview);
        mProgressBar = (ProgressBar) findViewById(R.id.web_page_progress);
        mErrorMessage = (TextView) findViewById(R.id.web_page_error);
        mActionCreator = new MarketplaceActionCreator(context, mSpiceManager);
        setupWebView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mStore = new MarketplaceStore(mContext);
        // A view can be attached more than once, and EventBus refuses to register a subscriber
        // that is already registered, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Re-attaching after a load keeps the current page and its history instead of reloading.
        if (!mLoaded) {
            loadMarketplace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mStore.shouldStop();
        if (mSpiceManager.isStarted()) {
            mSpiceManager.shouldStop();
        }
    }

    /**
     * Returns whether a back step was taken inside the WebView: true only when it had history and
     * went back one page, false otherwise.
     */
    public boolean performWebviewBackNavigation() {
        boolean handled = false;
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            handled = true;
        }
        return handled;
    }

    /**
     * Info updates (no origin) load the page once it has a URL. Ad updates are for other screens.
     */
    public void onEventMainThread(MarketplaceStore.OnStoreChanged event) {
        // Checking mLoaded keeps a burst of store events from reloading a page that is already
        // loading.
        if (event.getOrigin() == null && !mLoaded) {
            loadMarketplace();
        }
    }

    // Called from the WebView's JavaScript thread: EventBus hands the flag to TabsActivity on the main thread.
    @Override
    public void touchStartEventReceivedOnSlider() {
        // Swipe is turned off while a finger is on the page's slider and turned back on when the
        // touch ends.
        EventBus.getDefault().post(new MarketplaceEnableSwipe(false));
    }

    @Override
    public void touchEndEventReceivedOnSlider() {
        EventBus.getDefault().post(new MarketplaceEnableSwipe(true));
    }

    /**
     * Without stored info the error box shows while the info is requested again.
     */
    private void loadMarketplace() {
        GBDashboardMarketplace marketplace = mStore.getMarketplaceInfo();
        if (marketplace == null || marketplace.getUrl() == null) {
            mProgressBar.setVisibility(GONE);
            mWebView.setVisibility(GONE);
            mErrorMessage.setVisibility(VISIBLE);
            // mLoaded stays false here, so the load stays pending: the next store event with no
            // origin, or the next attach, tries again with the fresh info.
            mActionCreator.requestMarketplaceInfo();
        } else {
            // Set before loadUrl so store events that arrive during the load do not start a second
            // one.
            mLoaded = true;
            mHasError = false;
            mErrorMessage.setVisibility(GONE);
            mProgressBar.setVisibility(VISIBLE);
            // An empty map passes no extra parameters to buildUrl beyond what it adds itself.
            mWebView.loadUrl(MarketplaceUtils.buildUrl(mContext, marketplace.getUrl(), new HashMap<String, String>()));
        }
    }

    private void setupWebView() {
        // JavaScript and DOM storage are on for the page, and LOAD_NO_CACHE fetches it from the
        // network on every load.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The bridge is visible to page scripts as the global object "Android".
        mWebView.addJavascriptInterface(new MarketplaceJavascriptInterfaceImpl(mContext, this), "Android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(GONE);
                mWebView.setVisibility(mHasError ? GONE : VISIBLE);
                mErrorMessage.setVisibility(mHasError ? VISIBLE : GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (url.contains("telrarel-webview://")) {
                    String message = uri.getQueryParameter("message");
                    if ("alert".equals(uri.getAuthority()) && !TextUtils.isEmpty(message)) {
                        new AlertDialog.Builder(mContext).setMessage(message).setCancelable(false)
                                .setPositiveButton("OK", null).create().show();
                    }
                    return true;
                } else if (url.contains("telrarel://")) {
                    // A tab cannot be left, so leaving the page starts the marketplace again.
                    mLoaded = false;
                    loadMarketplace();
                    return true;
                } else if (url.startsWith("mailto:")) {
                    // Mail links go to a mail app through an ACTION_SENDTO intent instead of
                    // loading in the WebView.
                    mContext.startActivity(new Intent(Intent.ACTION_SENDTO, uri));
                    return true;
                }
                // Returning false lets the WebView load every other URL itself.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mHasError = true;
            }
        });
    }
}
