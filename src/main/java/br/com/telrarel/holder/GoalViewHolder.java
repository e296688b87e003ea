/*
 * Dashboard card that shows a user goal page in a WebView. The constructor binds the views,
 * configures the WebView and makes the whole card post a click event. bind loads the page for the
 * current user's session token, or shows the error state when there is no user. The WebView
 * callbacks set mHasError, and checkWebViewErrors turns that flag into visibility: either the web
 * content, or the title plus the error message. The progress bar is hidden either way.
 */
package br.com.telrarel.holder;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.action.ShouldShowGoalTabEvent;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.gen.GBUser;
import br.com.telrarel.model.GoalModel;
import br.com.telrarel.service.api.APIClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

public class GoalViewHolder extends RecyclerView.ViewHolder {

    /**
     * Evaluated once when the class loads, so the base URL stays fixed for the life of the
     * process.
     */
    private static final String CONTENT_BASE_URL = APIClient.getRingtoneURL() + "/userGoal/card";

    @Bind(R.id.goal_webview)
    WebView mWebView;
    
    @Bind(R.id.fragment_dashboard_goal_title)
    TextView mCardTitle;

    @Bind(R.id.goal_error_message)
    TextView mErrorMessage;

    @Bind(R.id.goal_progress)
    ProgressBar mProgressBar;
    
    /**
     * Reset before each load and set by the error and console callbacks; read by
     * checkWebViewErrors.
     */
    private boolean         mHasError;
    
    private Context mContext;
    

    public GoalViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.mContext = itemView.getContext();
        // Must run after ButterKnife.bind, because setupWebView dereferences mWebView.
        setupWebView();
        setListener();
    }
    
    private void setListener() {
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subscribers to OnClickSummaryGoalCard on the default EventBus react to taps
                // anywhere on the card.
                EventBus.getDefault().post(new OnClickSummaryGoalCard());
            }
        });
    }

    public void bind(GoalModel model){
        GBUser user = UserController.getInstance(mContext).getUser();
        if (user != null) {
            String sessionToken = user.getSessionToken();
            // For example, a token abc yields CONTENT_BASE_URL + "?sessionToken=abc"; the token is
            // appended as is.
            String urlToLoad = CONTENT_BASE_URL + "?sessionToken=" + sessionToken;
            // Clearing the flag first keeps an error from an earlier load from hiding the new
            // page.
            mHasError = false;
            mWebView.loadUrl(urlToLoad);
        } else {
            try {
                mWebView.setVisibility(View.GONE);
                mErrorMessage.setVisibility(View.VISIBLE);
                mCardTitle.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
            } catch (NullPointerException exception) {
                Crashlytics.getInstance().core.logException(exception);
            }
        }
    }

    private void setupWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Passing true also clears the cached disk files, so each holder starts with a fresh page
        // cache.
        mWebView.clearCache(true);
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        // Disable scroll
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming only move events stops the page from scrolling inside the list, while
                // taps still reach the page.
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation") //NOSONAR
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = false;
                if (url.contains("telrarel://")) {
                    Uri uri = Uri.parse(url);

                    if (uri.getAuthority().equals("didSelectGoal")) {
                        EventBus.getDefault().post(new ShouldShowGoalTabEvent());
                    }

                    handled = true;
                }
                return handled;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Visibility is settled only when the page finishes, using whatever value
                // mHasError was left with by the callbacks.
                checkWebViewErrors();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This overload also reports failures of subresources, not only of the main page.
                mHasError = true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Any console message, of any level, counts as an error and switches the card to
                // the error state at once.
                mHasError = true;
                checkWebViewErrors();
                return super.onConsoleMessage(consoleMessage);
            }
        });

    }

    private void checkWebViewErrors() {
        if (mHasError) {
            mWebView.setVisibility(View.GONE);
            mErrorMessage.setVisibility(View.VISIBLE);
            mCardTitle.setVisibility(View.VISIBLE);
        } else {
            mWebView.setVisibility(View.VISIBLE);
            mErrorMessage.setVisibility(View.GONE);
            mCardTitle.setVisibility(View.GONE);
        }
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Empty event type. Because it is an inner class, each instance keeps a reference to its
     * holder.
     */
    public class OnClickSummaryGoalCard {
    }

}
