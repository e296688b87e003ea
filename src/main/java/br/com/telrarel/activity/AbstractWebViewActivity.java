/*
 * Base for screens that show web content in a WebView behind a loading dialog. onCreate lets the
 * subclass set itself up and supply its WebView, clients and settings, and shows the dialog. When
 * a page finishes, the dialog is dismissed and the page title goes to the action bar; cancelling
 * the dialog closes the screen. Each URL the page navigates to passes through
 * shouldOverrideUrlLoading, which turns custom-scheme links into native alerts, screen exits or
 * mail intents, and can start a raw-data refresh. The SpiceManager used for that refresh is
 * started in onStart and stopped in onDestroy.
 */
package br.com.telrarel.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import br.com.telrarel.R;
import br.com.telrarel.cache.RawData;
import br.com.telrarel.controller.RawDataController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.model.ActivityEnterRightExitRight;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.service.api.RawDataAPIClient;
import br.com.telrarel.util.AndroidHelper;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.GBRequestListener;
import br.com.telrarel.util.MessageEvent;
import br.com.telrarel.util.MessageEventType;
import br.com.telrarel.view.LoadingView;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;

import de.greenrobot.event.EventBus;

import java.util.Date;

public abstract class AbstractWebViewActivity extends ActivityEnterRightExitRight {

    private Dialog dialog;
    private SpiceManager mSpiceManager;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initActivity runs before getWebView, so by the time it returns the subclass must have
        // its layout and WebView ready.
        initActivity(savedInstanceState);

        mWebView = getWebView();
        dialog = LoadingView.createDialog(this, "TelraRel", "Aguarde");
        dialog.setCancelable(true);
        // Cancelling the loading dialog, for example with Back before the first page finishes,
        // closes the whole screen.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
        // The clients are attached before setupWebView, so any load that method starts already
        // reports to them.
        mWebView.setWebViewClient(getAbstractWebViewClient(mWebView));
        mWebView.setWebChromeClient(getWebChromeClient(mWebView));

        setupWebView(mWebView);
    }

    @Override
    public void onPause() {
        super.onPause();
        AndroidHelper.hideKeyboard(this, getWebView());
    }

    @Override
    public void onStart() {
        super.onStart();
        startSpiceManager();
    }

    @Override
    protected void onDestroy() {
        if (mSpiceManager.isStarted()) {
            mSpiceManager.shouldStop();
        }
        super.onDestroy();
    }

    /**
     * The manager is created on first use and started again whenever onStart finds it stopped, so
     * updateRawData has a running manager after onStart.
     */
    private void startSpiceManager() {
        if (mSpiceManager == null) {
            mSpiceManager = SpiceRequestHelper.newSpiceManager();
        }

        if (!mSpiceManager.isStarted()) {
            mSpiceManager.start(this);
        }
    }

    /**
     * Builds a form-style query string from the three tokens, for example
     * sessionToken=S&appToken=A&deviceToken=D.
     */
    protected String getSessionData() {
        UserController userController = UserController.getInstance(this);
        return "sessionToken=" + userController.getSessionToken() + "&appToken=" + Commons.getAppToken() + "&deviceToken=" + Commons.getDeviceToken(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up walks back through the WebView history and only leaves the screen when there
                // is no earlier page.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The hardware Back key mirrors the Up button: it pops WebView history first and otherwise
        // falls back to the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            result = true;
        }
        else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Asks the dashboard to remove its feature card.
     */
    private void dismissCardOnDashboard() {
        MessageEvent event = new MessageEvent(MessageEventType.REMOVE_FEATURE_CARD);
        EventBus.getDefault().post(event);
    }

    public void updateRawData() {

        // A row for the current server month is inserted first so its id can travel with the
        // request. Both callbacks receive that id and stamp the row with the completion time and
        // whether data arrived; a failure and a null body both record false.
        final RawDataController rawDataController = new RawDataController(this);
        final int currentMonth = Commons.getServerMonthNumber();
        final long rawDataId = rawDataController.insert(currentMonth);

        RawDataAPIClient mRawDataAPIClient = RawDataAPIClient.getInstance(this);
        mRawDataAPIClient.getRawData(mSpiceManager, currentMonth, rawDataId, new GBRequestListener<RawData>() {

            @Override
            public void onRequestFailure(SpiceException spiceException, long id) {
                rawDataController.update(id, new Date(), false);
            }

            @Override
            public void onRequestSuccess(RawData o, long id) {
                boolean hasData = o != null;
                rawDataController.update(id, new Date(), hasData);
            }
        });
    }

    protected abstract void initActivity(Bundle savedInstanceState);

    protected abstract WebView getWebView();

    protected abstract void setupWebView(WebView webView);

    protected abstract AbstractWebViewClient getAbstractWebViewClient(WebView webView);

    protected abstract WebChromeClient getWebChromeClient(WebView webView);


    /**
     * Holds its activity so the callbacks can reach the loading dialog and build alerts on that
     * activity.
     */
    protected class AbstractWebViewClient extends WebViewClient {


        private AbstractWebViewActivity activity;

        public AbstractWebViewClient(AbstractWebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // UI work is skipped once the activity is finishing. The first finished page dismisses
            // the loading dialog, and every finished page updates the title.
            if (!isFinishing()) {
                if (activity.dialog.isShowing()) {
                    activity.dialog.dismiss();
                }
                getSupportActionBar().setTitle(view.getTitle());
            }
        }

        /**
         * Returning true tells the WebView the app has handled the URL and it should not load it;
         * false lets the WebView load it as usual.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = true;
            Uri uri = Uri.parse(url);
            if (url.contains("telrarel-webview://")) {
                if (uri.getAuthority().equals("alert")) {
                    if (!TextUtils.isEmpty(uri.getQueryParameter("message")) && !activity.isFinishing()) {
                        AlertDialog alert = new AlertDialog.Builder(activity).setMessage(uri.getQueryParameter("message")).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).create();
                        alert.show();
                    }
                } else {
                    result = false;
                }
            } else if (url.contains("telrarel://")) {
                if (uri.getAuthority().equals("leaveWebview")) {
                    finish();
                } else if (uri.getAuthority().equals("leaveWebviewDismissCard")) {
                    dismissCardOnDashboard();
                    finish();
                } else {
                    result = false;
                }
            } else if (url.startsWith("mailto:")) {
                // mailto links are handed to a mail app through ACTION_SENDTO and never load in
                // the WebView.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                try {
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    // No app on the device handles mail links; the URL is still consumed.
                }
            } else {
                // Ordinary URLs load in the WebView. If the URL carries an updateRawData query
                // parameter with any value, a raw-data refresh also starts.
                result = false;
                if (uri.getQueryParameter("updateRawData") != null) {
                    updateRawData();
                }
            }
            return result;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // Any load error shows the no-connection toast, then steps back in history, or closes
            // the screen when there is nothing to go back to.
            Toast.makeText(activity, getString(R.string.no_internet_connection_error),
                    Toast.LENGTH_LONG).show();
            if (!isFinishing()) {
                if (view.canGoBack()) {
                    view.goBack();
                } else {
                    finish();
                }
            }

        }


    }

}
