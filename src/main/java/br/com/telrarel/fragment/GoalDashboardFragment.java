/*
 * Dashboard card that loads the user's goal page in a WebView, keyed by the session token of the
 * current user. updateContents starts a load, and the WebViewClient records any failure in
 * mHasError. checkWebViewErrors runs when a page finishes or when there is no user, and shows
 * either the page or the error message and title. Links with the app scheme are handled in code,
 * where didSelectGoal counts as a card tap. Taps reach the listener with no null check, so
 * setListener must come before any tap.
 */
package br.com.telrarel.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.gen.GBUser;
import br.com.telrarel.service.api.APIClient;

import butterknife.Bind;
import butterknife.ButterKnife;

/**
 * Dashboard card with the user's goal web page. A tap asks the listener to open the goal; a load
 * error asks it to hide the card.
 */
public class GoalDashboardFragment extends Fragment {

    /**
     * Built once when the class loads, from APIClient's base URL plus the card path.
     */
    private static final String CONTENT_BASE_URL = APIClient.getRingtoneURL() + "/userGoal/card";

    @Bind(R.id.goal_webview) WebView mWebView;
    @Bind(R.id.goal_progress) ProgressBar mProgressBar;
    @Bind(R.id.goal_error_message) TextView mErrorMessage;
    @Bind(R.id.fragment_dashboard_goal_title) TextView mCardTitle;

    private GoalDashboardListener mListener;
    /**
     * Set by onReceivedError during a load, reset before each new load, and read when the page
     * finishes.
     */
    private boolean mHasError;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard_goal, container, false);
        ButterKnife.bind(this, rootView);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onGoalCardClick();
            }
        });
        setupWebView();
        updateContents();
        return rootView;
    }

    public void setListener(GoalDashboardListener listener) {
        mListener = listener;
    }

    /**
     * Reloads the goal card for the current session; before onCreateView it does nothing.
     */
    public void updateContents() {
        // The bound views exist only after onCreateView, which calls this method itself.
        if (mWebView == null) {
            return;
        }
        GBUser user = UserController.getInstance(getActivity()).getUser();
        if (user != null) {
            mHasError = false;
            mWebView.loadUrl(CONTENT_BASE_URL + "?sessionToken=" + user.getSessionToken());
        } else {
            // Without a user there is no token to send, so the card goes straight to its error
            // state.
            mHasError = true;
            checkWebViewErrors();
        }
    }

    private void setupWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("telrarel://")) {
                    if ("didSelectGoal".equals(Uri.parse(url).getAuthority())) {
                        mListener.onGoalCardClick();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                checkWebViewErrors();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only records the error; the views change when onPageFinished runs next.
                mHasError = true;
            }
        });
    }

    private void checkWebViewErrors() {
        mProgressBar.setVisibility(View.GONE);
        mWebView.setVisibility(mHasError ? View.GONE : View.VISIBLE);
        mErrorMessage.setVisibility(mHasError ? View.VISIBLE : View.GONE);
        mCardTitle.setVisibility(mHasError ? View.VISIBLE : View.GONE);
        if (mHasError && mListener != null) {
            mListener.onGoalCardFailedToLoad();
        }
    }

    public interface GoalDashboardListener {
        void onGoalCardClick();

        void onGoalCardFailedToLoad();
    }
}
