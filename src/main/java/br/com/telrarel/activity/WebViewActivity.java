/*
 * Shows a web page inside the app, chosen by the EXTRA_TYPE extra: the terms or privacy pages with
 * an accept button that returns RESULT_OK, or session-aware pages (Radar CPF, a featured dashboard
 * card, the new year goal) that get the user's tokens by POST body or query string. onCreate shows
 * a loading dialog, then each page type installs its own WebViewClient, which dismisses the dialog
 * and sets the toolbar title when the page finishes. The session pages can also send commands back
 * through custom-scheme URLs: show an alert, close the screen, or close it and post an event that
 * removes the dashboard card.
 */
package br.com.telrarel.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import br.com.telrarel.R;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.gen.GBUser;
import br.com.telrarel.model.ActivityEnterRightExitRight;
import br.com.telrarel.service.api.APIClient;
import br.com.telrarel.util.AndroidHelper;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.MessageEvent;
import br.com.telrarel.util.MessageEventType;
import br.com.telrarel.view.LoadingView;

import com.afollestad.materialdialogs.MaterialDialog;

import de.greenrobot.event.EventBus;

public class WebViewActivity extends ActivityEnterRightExitRight {

    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final String TERMS = "TERMS";
    public static final String PRIVACY = "PRIVACY";
    public static final String FEATURED_DASHABOARD_CARD_URL = "FEATURED_DASHABOARD_CARD_URL";
    public static final String ENABLE_ACCEPT_BUTTON = "ENABLE_ACCEPT_BUTTON";
    public static final String FEATURED_DASHABOARD_CARD = "FEATURED_DASHABOARD_CARD";
    public static final String RADAR_CPF = "RADAR_CPF";
    public static final String NEW_YEAR_GOAL = "NEW_YEAR_GOAL";
    // The system property telrarel.pagesUrl points the terms, privacy and Radar CPF pages at another server (stubs/server).
    public static final String PAGES_URL = System.getProperty("telrarel.pagesUrl", "https://www.wallet-app.example/API/");

    /**
     * Dialogo de loading
     */
    protected MaterialDialog dialog;
    /**
     * WebView que exibe o conteúdo
     */
    private WebView mWebView;
    /**
     * Back button
     */
    private Button mBack;
    /**
     * Forward button
     */
    private Button mForward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        //Inicializa o toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        // Defaults to true, so the accept button shows unless the caller passes false; the three
        // session page types hide it later anyway.
        boolean enableButton = getIntent().getBooleanExtra(ENABLE_ACCEPT_BUTTON, true);

        // Shown below before any load starts and dismissed by the replacement clients'
        // onPageFinished; cancelling it with back finishes the whole activity.
        dialog = LoadingView.createDialog(this, "WalletApp", "Aguarde");
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // This parameter shadows the dialog field, but both refer to the same loading
                // dialog here.
                dialog.dismiss();
                //Como foi cancelado pelo usuario, a activity é finalizada
                finish();
            }
        });

        mWebView = (WebView) findViewById(R.id.webview_container);

        dialog.show();

        // Initial client: the terms, privacy and session branches below replace it right after
        // their load starts, so it stays in effect only for an EXTRA_TYPE that matches none of
        // them.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto links go to a mail app via ACTION_SENDTO; every other URL is loaded in
                // this same WebView, and returning true means the WebView never navigates on its
                // own.
                if (url.startsWith("mailto:")) {
                    Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // No app on the device handles mail links; the URL is still consumed.
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(WebViewActivity.this, getString(R.string.no_internet_connection_error), Toast.LENGTH_LONG).show();
            }
        });

        if (enableButton) {
            findViewById(R.id.webview_accept_button).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.webview_accept_button).setVisibility(View.GONE);
        }

        // EXTRA_TYPE must be present: getStringExtra returns null when it is missing, and calling
        // equals on it throws.
        if (getIntent().getStringExtra(EXTRA_TYPE).equals(TERMS)) {
            findViewById(R.id.webview_accept_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // RESULT_OK tells the caller that the user accepted the page.
                    setResult(RESULT_OK);
                    finish();
                }
            });

            mWebView.loadUrl(PAGES_URL + "terms");

            // Installed after loadUrl because the load is asynchronous; this client still receives
            // the page's finish and error callbacks.
            setTermsPrivacyWebviewClient();

        } else if (getIntent().getStringExtra(EXTRA_TYPE).equals(PRIVACY)) {
            findViewById(R.id.webview_accept_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK);
                    finish();
                }
            });

            mWebView.loadUrl(PAGES_URL + "privacy");

            setTermsPrivacyWebviewClient();
        } else if (getIntent().getStringExtra(EXTRA_TYPE).equals(RADAR_CPF)
                || getIntent().getStringExtra(EXTRA_TYPE).equals(FEATURED_DASHABOARD_CARD)
                || getIntent().getStringExtra(EXTRA_TYPE).equals(NEW_YEAR_GOAL)) {

            // The session pages hide the webview_buttons container and the accept button, so only
            // the toolbar and system back navigate.
            findViewById(R.id.webview_buttons).setVisibility(View.GONE);

            findViewById(R.id.webview_accept_button).setVisibility(View.GONE);

            setupWebView();
        }

        // Bound for every page type; each click moves only when the WebView has history in that
        // direction.
        mBack = (Button) findViewById(R.id.webview_back);
        mForward = (Button) findViewById(R.id.webview_forward);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack())
                    mWebView.goBack();
            }
        });

        mForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoForward())
                    mWebView.goForward();

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any soft keyboard opened by a page field before the activity goes to the
        // background.
        AndroidHelper.hideKeyboard(this, mWebView);
    }

    /**
     * Client for the terms and privacy pages: on finish it drops the loading dialog and uses the
     * page title as the toolbar title; on any load error it shows a toast and closes the screen,
     * so the caller gets no RESULT_OK.
     */
    private void setTermsPrivacyWebviewClient() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Skipped once finish has begun, so the dialog and action bar are not touched on a
                // closing activity.
                if (!isFinishing()) {
                    dialog.dismiss();
                    getSupportActionBar().setTitle(view.getTitle());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(WebViewActivity.this, getString(R.string.no_internet_connection_error), Toast.LENGTH_LONG).show();
                dialog.dismiss();
                WebViewActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {

            mWebView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The toolbar up arrow acts like the back key: it steps back through WebView history first and
     * finishes only when there is none.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Builds a form-encoded body from the session, app and device tokens; for example tokens s1,
     * a1 and d1 give "sessionToken=s1&appToken=a1&deviceToken=d1".
     */
    private String getSessionData() {
        UserController userController = UserController.getInstance(this);
        return "sessionToken=" + userController.getSessionToken() + "&" +
                "appToken=" + Commons.getAppToken() + "&" +
                "deviceToken=" + Commons.getDeviceToken(this);
    }

    /**
     * Loads one of the session pages and installs the client that handles its custom-scheme
     * commands. JavaScript and DOM storage are enabled only on this path, never for terms or
     * privacy.
     */
    private void setupWebView() {

        String urlToLoad;

        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setDomStorageEnabled(true);

        // Featured card: the URL comes from the FEATURED_DASHABOARD_CARD_URL extra, the cache is
        // bypassed, and the tokens are sent as a POST body.
        if (getIntent().getStringExtra(EXTRA_TYPE).equals(FEATURED_DASHABOARD_CARD)) {
            urlToLoad = getIntent().getStringExtra(FEATURED_DASHABOARD_CARD_URL);

            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // getBytes uses the platform default charset for the form body.
            mWebView.postUrl(urlToLoad, getSessionData().getBytes());
        } else if (getIntent().getStringExtra(EXTRA_TYPE).equals(RADAR_CPF)) {
            urlToLoad = PAGES_URL + "cpf-radar";
            mWebView.postUrl(urlToLoad, getSessionData().getBytes());
        } else if (getIntent().getStringExtra(EXTRA_TYPE).equals(NEW_YEAR_GOAL)) {

            // The goal page sends the session token in the query string, read from the stored
            // user, rather than in a POST body.
            UserController userController = UserController.getInstance(this);
            GBUser user = userController.getUser();
            String sessionToken = user.getSessionToken();

            urlToLoad = APIClient.getRingtoneURL() + "/userGoal/goal?sessionToken=" + sessionToken;

            mWebView.loadUrl(urlToLoad);
        }

        // Clears the WebView cache, including files on disk, once the load has been requested.
        mWebView.clearCache(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!isFinishing()) {
                    dialog.dismiss();
                    getSupportActionBar().setTitle(view.getTitle());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Matched with contains, so the scheme is found anywhere in the URL. Only the
                // "alert" authority does anything here; other authorities under this scheme are
                // consumed with no effect.
                if (url.contains("telrarel-webview://")) {

                    Uri uri = Uri.parse(url);

                    // For example, "...://alert?message=Oi" dismisses the loading dialog and shows
                    // "Oi" in a dialog that only its OK button can close; an empty or missing
                    // message dismisses the loading dialog and shows nothing.
                    if (uri.getAuthority().equals("alert")) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (TextUtils.isEmpty(uri.getQueryParameter("message"))) {
                            return true;
                        }

                        if (!isFinishing()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
                            builder.setMessage(uri.getQueryParameter("message"))
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.dismiss();
                                        }
                                    });
                            AlertDialog alert11 = builder.create();
                            alert11.show();
                        }

                    }
                } else if (url.contains("telrarel://")) {
                    Uri uri = Uri.parse(url);

                    // leaveWebview just closes the screen; leaveWebviewDismissCard first posts the
                    // card-removal event and then closes. Any other authority is consumed and
                    // ignored.
                    if (uri.getAuthority().equals("leaveWebview")) {
                        WebViewActivity.this.finish();
                    } else if (uri.getAuthority().equals("leaveWebviewDismissCard")) {
                        dismissCardOnDashboard();
                        WebViewActivity.this.finish();
                    }

                } else if (url.startsWith("mailto:")) {
                    Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // No app on the device handles mail links; the URL is still consumed.
                    }
                } else {
                    // Carrega a URL no próprio WebView
                    view.loadUrl(url);
                }

                // Every URL is consumed, whichever branch ran.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Unlike the terms client, a failed load first steps back to the previous page and
                // closes the screen only when there is no history left.
                Toast.makeText(WebViewActivity.this, getString(R.string.no_internet_connection_error), Toast.LENGTH_LONG).show();
                if (view.canGoBack()) {
                    view.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Dispara um MessageEvent para deletar o card do Dashboard.
     */
    private void dismissCardOnDashboard() {

        // Posted on the default EventBus, so any subscriber registered for REMOVE_FEATURE_CARD can
        // drop the card from the dashboard.
        MessageEvent event = new MessageEvent(MessageEventType.REMOVE_FEATURE_CARD);
        EventBus.getDefault().post(event);
    }

}
