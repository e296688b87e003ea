/*
 * Shows the marketplace page in a WebView whose URL comes from MarketplaceStore plus the current
 * ad params. loadMarketplace either loads that URL or, when the store has no URL yet, shows the
 * error and asks MarketplaceActionCreator for it; a later store change event retries the load.
 * Params given to setMarketplaceAdUrlparams reload at once when the view exists, and otherwise
 * onCreateView uses them. EventBus registration and the spice manager live from onCreate to
 * onDestroy, and the WebView only from onCreateView to onDestroyView.
 */
package br.com.telrarel.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import br.com.telrarel.R;
import br.com.telrarel.action.MarketplaceActionCreator;
import br.com.telrarel.gen.GBDashboardMarketplace;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.store.MarketplaceStore;
import br.com.telrarel.util.MarketplaceUtils;
import br.com.telrarel.util.WebAppInterface;

import com.octo.android.robospice.SpiceManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Marketplace page of MainActivity's pager. Card clicks on the dashboard pass their offer as URL params.
 */
public class MarketplaceWebViewFragment extends SliderFragment {

    private WebView mWebView;
    private View mProgressBar;
    private View mErrorMessage;
    private HashMap<String, String> mUrlParams = new HashMap<>();
    /**
     * Created with the fragment and stopped in onDestroy only if it was started.
     */
    private SpiceManager mSpiceManager = SpiceRequestHelper.newSpiceManager();
    private MarketplaceActionCreator mActionCreator;
    private MarketplaceStore mStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStore = new MarketplaceStore(getContext());
        mActionCreator = new MarketplaceActionCreator(getContext(), mSpiceManager);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        inflater.inflate(R.layout.view_web_page, root, true);
        mWebView = (WebView) root.findViewById(R.id.web_page_webview);
        mProgressBar = root.findViewById(R.id.web_page_progress);
        mErrorMessage = root.findViewById(R.id.web_page_error);
        setupWebView();
        loadMarketplace();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference lets setMarketplaceAdUrlparams, onBackPressed and the store event
        // tell that no view exists.
        mWebView = null;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        mStore.shouldStop();
        if (mSpiceManager.isStarted()) {
            mSpiceManager.shouldStop();
        }
        super.onDestroy();
    }

    public void setMarketplaceAdUrlparams(Map<String, String> params) {
        // Copied, so later changes to the caller's map do not alter the params.
        mUrlParams = new HashMap<>(params);
        if (mWebView != null) {
            loadMarketplace();
        }
    }

    /**
     * True when the page went back in its own history.
     */
    public boolean onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public void onEventMainThread(MarketplaceStore.OnStoreChanged event) {
        // Retries only for events with no origin, and only while the view exists and the error is
        // showing; an event that arrives while the page is loaded leaves the page as it is.
        if (event.getOrigin() == null && mWebView != null && mErrorMessage.getVisibility() == View.VISIBLE) {
            loadMarketplace();
        }
    }

    private void loadMarketplace() {
        GBDashboardMarketplace marketplace = mStore.getMarketplaceInfo();
        // A null marketplace and a marketplace with no URL both count as not loaded yet.
        if (marketplace == null || marketplace.getUrl() == null) {
            mProgressBar.setVisibility(View.GONE);
            mErrorMessage.setVisibility(View.VISIBLE);
            mActionCreator.requestMarketplaceInfo();
        } else {
            mErrorMessage.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            // buildUrl adds the session tokens to the map it gets, so it gets a copy.
            mWebView.loadUrl(MarketplaceUtils.buildUrl(getContext(), marketplace.getUrl(), new HashMap<>(mUrlParams)));
        }
    }

    private void setupWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // With no cache, each load fetches the page again.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Pages can call WebAppInterface methods under the JavaScript name Android, and the
        // interface receives the inherited mSliderListener.
        mWebView.addJavascriptInterface(new WebAppInterface(getContext(), mSliderListener), "Android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto links go to a mail app through ACTION_SENDTO, and returning true keeps
                // the WebView from loading them; any other link loads in the WebView.
                if (url.startsWith("mailto:")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // No app on the device handles mail links; the URL is still consumed.
                    }
                    return true;
                }
                return false;
            }
        });
    }
}
