/*
 * Hosts a bank token web page inside a dashboard card and turns the page's custom links into
 * listener calls. The page loads only once both the view and a TokenCardModel are present, and
 * whichever of onCreateView or setContents comes second starts the load. Each load installs a
 * fresh client bound to the current model. Links the client recognises are consumed and forwarded
 * to the TokenDashboardListener, while plain http and https links load in the view itself.
 */
package br.com.telrarel.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import br.com.telrarel.R;
import br.com.telrarel.gen.GBAccount;
import br.com.telrarel.model.card.TokenCardModel;
import br.com.telrarel.view.CardTokenWebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.HashMap;
import java.util.Map;

/**
 * Dashboard card that shows the bank token page of an account; the page's links become
 * TokenDashboardListener callbacks.
 */
public class TokenDashboardFragment extends Fragment {

    @Bind(R.id.token_webView) WebView mWebView;

    private TokenCardModel mContents;
    private TokenDashboardListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard_token, container, false);
        ButterKnife.bind(this, rootView);
        // JavaScript and DOM storage are switched on so the page can run scripts and keep storage,
        // and caching is off so each load fetches the page anew.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        loadContents();
        return rootView;
    }

    public void setListener(TokenDashboardListener listener) {
        mListener = listener;
    }

    /**
     * A new model reloads the page; the same model again leaves a half-typed token alone.
     */
    public void setContents(TokenCardModel contents) {
        // Reference comparison: an equal but distinct model still reloads, while passing the same
        // instance again does nothing.
        if (mContents != contents) {
            mContents = contents;
            loadContents();
        }
    }

    private void loadContents() {
        // Runs from both onCreateView and setContents, so whichever call arrives last with both
        // pieces present does the load.
        if (mWebView == null || mContents == null) {
            return;
        }
        // The base client keeps its SSL handling and viewed-card counter; routing goes to mListener.
        mWebView.setWebViewClient(new CardTokenWebViewClient(getActivity(), mContents, null) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // Branches are tried in order, so a telrarel URL ending in "#" cancels rather than
                // reaching the checks below.
                if (url.endsWith("#") || ("telrarel".equals(scheme) && "leaveWebview".equals(uri.getAuthority()))) {
                    // mListener is used without a null check in every branch, so setListener must
                    // come before the page can navigate.
                    mListener.onCancelUpdate(mContents.getAccount());
                } else if ("telrarel-webview".equals(scheme) && "alert".equals(uri.getAuthority())) {
                    mListener.onShowMessage(uri.getQueryParameter("message"));
                } else if ("telrarel".equals(scheme) && "connection-type".equals(uri.getAuthority())) {
                    Map<String, String> params = new HashMap<>();
                    for (String name : uri.getQueryParameterNames()) {
                        params.put(name, uri.getQueryParameter(name));
                    }
                    mListener.onUpdate(mContents.getAccount(), params);
                } else if (scheme != null && !scheme.equals("http") && !scheme.equals("https")) {
                    mListener.onOpenOtherApp(uri);
                } else {
                    return false;
                }
                // True tells the WebView the URL was handled, so it does not navigate there.
                return true;
            }
        });
        // The URL is read from the model on every load, so a new model with a new URL takes effect
        // here.
        mWebView.loadUrl(mContents.getTokenURL());
    }

    public interface TokenDashboardListener {
        void onUpdate(GBAccount account, Map<String, String> parameters);

        void onCancelUpdate(GBAccount account);

        void onOpenOtherApp(Uri otherAppUri);

        void onShowMessage(String message);
    }
}
