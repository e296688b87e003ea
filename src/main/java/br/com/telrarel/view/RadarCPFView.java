package br.com.telrarel.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import br.com.telrarel.R;
import br.com.telrarel.action.OnTabSelectedEvent;
import br.com.telrarel.action.RadarCPFActionCreator;
import br.com.telrarel.activity.WebViewActivity;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.DeeplinkEnum;

import de.greenrobot.event.EventBus;

/**
 * Radar CPF tab: the cpf-radar page, posted with the session data as WebViewActivity does for RADAR_CPF.
 */
public class RadarCPFView extends RelativeLayout {

    /**
     * Built from WebViewActivity.PAGES_URL with "cpf-radar" appended.
     */
    private static final String RADAR_CPF_URL = WebViewActivity.PAGES_URL + "cpf-radar";

    private Context mContext;
    private WebView mWebView;
    private RadarCPFActionCreator mActionCreator;
    /**
     * Raised by onReceivedError, cleared by each loadContent, read in onPageFinished.
     */
    private boolean mHasError;

    public RadarCPFView(Context context) {
        super(context);
        mContext = context;
        inflate(context, R.layout.view_web_page, this);
        mWebView = (WebView) findViewById(R.id.web_page_webview);
        mActionCreator = new RadarCPFActionCreator(context);
        setupWebView();
        // The load starts at construction, before the view is attached or registered on the bus.
        loadContent();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Opening the tab marks the radar news as seen and clears its badge.
     */
    public void onEventMainThread(OnTabSelectedEvent event) {
        // The event names its view type as a string; only the radar tab's type marks the radar
        // news as viewed.
        if ("RADAR_CPF_TYPE".equals(event.getViewType())) {
            mActionCreator.setRadarCPFViewed();
        }
    }

    private void loadContent() {
        mHasError = false;
        // With tokens s, a and d the body reads "sessionToken=s&appToken=a&deviceToken=d"; the
        // values are read fresh on every load.
        String sessionData = "sessionToken=" + UserController.getInstance(mContext).getSessionToken()
                + "&appToken=" + Commons.getAppToken() + "&deviceToken=" + Commons.getDeviceToken(mContext);
        // postUrl sends these bytes as a POST body, so reloading through loadContent repeats the
        // POST rather than a plain GET.
        mWebView.postUrl(RADAR_CPF_URL, sessionData.getBytes());
    }

    private void setupWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The progress and error views are looked up on each finish instead of being kept
                // in fields.
                findViewById(R.id.web_page_progress).setVisibility(GONE);
                mWebView.setVisibility(mHasError ? GONE : VISIBLE);
                findViewById(R.id.web_page_error).setVisibility(mHasError ? VISIBLE : GONE);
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
                } else if (url.contains("telrarel://")) {
                    // The page's offer link opens the marketplace tab; leaving the page reloads it.
                    if (DeeplinkEnum.MARKETPLACE.getName().equals(uri.getAuthority())) {
                        mActionCreator.shouldGoToMarketplaceTab();
                    } else {
                        loadContent();
                    }
                } else if (url.startsWith("mailto:")) {
                    mContext.startActivity(new Intent(Intent.ACTION_SENDTO, uri));
                } else {
                    // Every other URL is loaded by hand in the same WebView, since this method
                    // returns true for all links.
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mHasError = true;
            }
        });
    }
}
