/*
 * A RelativeLayout that shows a server-hosted goal page in a WebView, with a progress bar while
 * loading and an error text when loading fails. Each constructor inflates the layout, binds the
 * three views, sets up the WebView and starts loading at once, so creating the view triggers a
 * network load. The page URL combines the API base, the user's session token, a fixed app token,
 * the device token and a title code. The WebViewClient records load errors in mHasError, and
 * onPageFinished reads that flag to show either the page or the error text; custom links either
 * raise a native alert or reload the page.
 */
package br.com.telrarel.view;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.gen.GBUser;
import br.com.telrarel.model.GBDefines;
import br.com.telrarel.service.api.APIClient;
import br.com.telrarel.util.Commons;

import butterknife.Bind;
import butterknife.ButterKnife;

public class GoalView extends RelativeLayout {

    /**
     * Evaluated once when the class loads, so it keeps whatever APIClient.getRingtoneURL()
     * returned at that moment.
     */
    private static final String CONTENT_BASE_URL = APIClient.getRingtoneURL() + "/userGoal/goal";

    @Bind(R.id.webView)
    WebView mWebView;

    @Bind(R.id.goal_progress)
    ProgressBar mProgressBar;

    @Bind(R.id.goal_error_message)
    TextView mErrorMessage;

    private String mUrlToLoad;
    /**
     * Set by onReceivedError, reset before every load and read in onPageFinished; it carries the
     * outcome from the error callback to the visibility switch.
     */
    private boolean mHasError;
    private Context mContext;

    public GoalView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The type argument is not used; this behaves exactly like the single-argument constructor.
     */
    public GoalView(Context context, String type) {
        super(context);
        init(context);
    }

    public GoalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GoalView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Order matters: the layout must be inflated before ButterKnife.bind can find the views, and
     * mWebView must be bound before setupWebView and loadCardContent use it.
     */
    private void init(Context context) {
        mContext = context;
        inflate(getContext(), R.layout.sample_goal_view, this);
        ButterKnife.bind(this);
        setupWebView();
        loadCardContent();
    }

    /**
     * Returns true only when the WebView had history and went back, so the caller can handle the
     * back press itself when this returns false.
     */
    public boolean performWebviewBackNavigation() {
        boolean handled = false;
        if (mWebView != null) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                handled = true;
            }
        }
        return handled;
    }

    public void loadCardContent() {

        String deviceToken = Commons.getDeviceToken(this.mContext);
        String appToken = "3.4.1.0";
        GBUser user = UserController.getInstance(mContext).getUser();

        mUrlToLoad = CONTENT_BASE_URL + "?sessionToken=" + user.getSessionToken()
                + "&appToken=" + appToken
                + "&deviceToken=" + deviceToken
                + "&displayTitle=" + GBDefines.CSS_TITLE_CODE;

        // Clearing the flag first keeps an earlier failure from hiding the error-free reload once
        // onPageFinished runs.
        mHasError = false;
        mWebView.loadUrl(this.mUrlToLoad);
    }

    /**
     * The null check guards calls made when the views are not bound.
     */
    public void updateContents() {
        if (mWebView != null) {
            loadCardContent();
        }
    }

    @SuppressWarnings("deprecation")
    private void setupWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Passing true also clears the WebView's cached disk files, so the page is fetched again
        // when each GoalView is set up.
        mWebView.clearCache(true);
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_ALWAYS);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                checkWebviewErrors();
            }

            // Every URL returns true, so the WebView never navigates on its own; ordinary links
            // are loaded explicitly by the final branch, and the other branches act on the link
            // natively.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Alert links show their message query parameter in a native dialog, and only when
                // that parameter is non-empty; other authorities under this match are ignored.
                if (url.contains(mContext.getString(R.string.js_webview_url_guiabolsowebview))) {
                    Uri uri = Uri.parse(url);
                    if (uri.getAuthority().equals(mContext.getString(R.string.js_webview_authority_alert))) {
                        if (!TextUtils.isEmpty(uri.getQueryParameter(mContext.getString(R.string.js_webview_query_parameter_message)))) {
                            showAlertMessage(uri.getQueryParameter(mContext.getString(R.string.js_webview_query_parameter_message)));
                        }
                    }
                } else if (url.contains(mContext.getString(R.string.js_webview_url_telrarel))) {
                    Uri uri = Uri.parse(url);
                    if (uri.getAuthority().equals(mContext.getString(R.string.js_webview_authority_leaveWebview))) {
                        loadCardContent();
                    } else if (uri.getAuthority().equals(mContext.getString(R.string.js_webview_authority_leaveWebviewDismissCard))) {
                        loadCardContent();
                    }
                } else if (url.startsWith("mailto:")) {
                    Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    try {
                        mContext.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // No app on the device handles mail links; the URL is still consumed.
                    }
                } else {
                    view.loadUrl(url);
                }

                return true;
            }

            // Only records the failure; the visibility change waits for onPageFinished, which runs
            // after this callback for the failed load.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mHasError = true;
            }
        });
    }

    private void showAlertMessage(String messageToAlert) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(messageToAlert)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void hideErroMessage() {
        mProgressBar.setVisibility(VISIBLE);
        mWebView.setVisibility(VISIBLE);
        mErrorMessage.setVisibility(GONE);
    }

    private void showErroMessage() {
        mProgressBar.setVisibility(GONE);
        mWebView.setVisibility(GONE);
        mErrorMessage.setVisibility(VISIBLE);
    }

    /**
     * After any finished load the progress bar is hidden, and exactly one of the web view or the
     * error text is shown, chosen by mHasError.
     */
    private void checkWebviewErrors() {
        if (mHasError) {
            mWebView.setVisibility(GONE);
            mErrorMessage.setVisibility(VISIBLE);
        } else {
            mWebView.setVisibility(VISIBLE);
            mErrorMessage.setVisibility(GONE);
        }
        mProgressBar.setVisibility(GONE);
    }
}
