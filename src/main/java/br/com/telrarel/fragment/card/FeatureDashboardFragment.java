/*
 * Renders the featured card's HTML in a WebView and reports back to the dashboard through
 * FeatureCardListener. Every load resets an error flag that onReceivedError may set, and when the
 * page finishes the listener is told to show or hide the card. Clicked links never navigate inside
 * the card. The dismiss link removes the feature and offers a Snackbar undo that adds the same
 * feature back, and every other link opens WebViewActivity on the feature's URL.
 */
package br.com.telrarel.fragment.card;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.telrarel.R;
import br.com.telrarel.activity.WebViewActivity;
import br.com.telrarel.gen.GBDashboardFeature;
import br.com.telrarel.model.card.FeatureCardModel;

import butterknife.Bind;
import butterknife.ButterKnife;

/**
 * Dashboard card showing the featured card's HTML. A "telrarel://dismissCard" link removes it (with
 * undo); any other link opens the feature page.
 */
public class FeatureDashboardFragment extends Fragment {

    @Bind(R.id.dashboard_wildcard_webview) WebView mFeaturedCardWebview;

    private FeatureCardListener mListener;
    private FeatureCardModel mContents;
    /**
     * Set by onReceivedError and cleared before each load, so a failure hides the card only for
     * the load it happened in.
     */
    private boolean mHasError;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard_feature, container, false);
        ButterKnife.bind(this, rootView);
        mFeaturedCardWebview.getSettings().setJavaScriptEnabled(true);
        mFeaturedCardWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("telrarel://") && "dismissCard".equals(Uri.parse(url).getAuthority())) {
                    dismissCard();
                } else {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra(WebViewActivity.EXTRA_TYPE, WebViewActivity.FEATURED_DASHABOARD_CARD);
                    intent.putExtra(WebViewActivity.FEATURED_DASHABOARD_CARD_URL, mContents.getFeature().getUrl());
                    startActivity(intent);
                }
                // Always true, so the card's WebView stays on its HTML whatever is clicked.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // An error during this load gives GONE, otherwise VISIBLE; mListener must be set
                // before any page finishes loading.
                mListener.shouldSetFeatureCardVisibility(mHasError ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mHasError = true;
            }
        });
        updateViews();
        return rootView;
    }

    public void setListener(FeatureCardListener listener) {
        mListener = listener;
    }

    public void setContents(FeatureCardModel contents) {
        mContents = contents;
        updateViews();
    }

    private void updateViews() {
        if (mFeaturedCardWebview != null && mContents != null) {
            // Reset just before loading so the finish callback judges only this load, not an
            // earlier failed one.
            mHasError = false;
            mFeaturedCardWebview.loadDataWithBaseURL(null, mContents.getFeature().getCard(), "text/html", "UTF-8", null);
        }
    }

    private void dismissCard() {
        // Captured in a final local so the undo re-adds exactly the removed feature even if
        // setContents swaps the model before the Snackbar is tapped.
        final GBDashboardFeature feature = mContents.getFeature();
        mListener.shouldRemoveFeatureCard(feature);
        // Anchored to the activity's content view, so the fragment must still be attached to an
        // activity when the dismiss link is clicked.
        Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.dashboard_feature_dismissed, Snackbar.LENGTH_LONG)
                .setAction(R.string.dashboard_feature_undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.shouldAddFeatureCard(feature);
                    }
                }).show();
    }

    public interface FeatureCardListener {
        void shouldSetFeatureCardVisibility(int visibility);

        void shouldRemoveFeatureCard(GBDashboardFeature dashboardFeatured);

        void shouldAddFeatureCard(GBDashboardFeature dashboardFeatured);
    }
}
