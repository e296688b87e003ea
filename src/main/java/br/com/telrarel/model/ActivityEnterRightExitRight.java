/*
 * Sets or clears the window's secure flag on every resume according to the print screen setting,
 * and logs each MessageEvent it receives. The EventBus and the raw data controller it uses are set
 * up in onCreate, so finish and onDestroy assume onCreate has run.
 */
package br.com.telrarel.model;

import android.os.Bundle;
import android.view.WindowManager;

import br.com.telrarel.activity.GBFragmentActivity;
import br.com.telrarel.controller.RawDataController;
import br.com.telrarel.controller.SettingsController;
import br.com.telrarel.util.MessageEvent;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

/**
 * Base activity that stays registered on the default EventBus until finish or destroy. On finish it also
 * deletes incomplete raw data.
 */
public class ActivityEnterRightExitRight extends GBFragmentActivity {

    protected EventBus mEventBus;
    private RawDataController mRawDataController;

    @Override
    public void createDialog() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventBus = EventBus.getDefault();
        mEventBus.register(this);
        mRawDataController = new RawDataController(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SettingsController settingsController = new SettingsController(ActivityEnterRightExitRight.this);
        // Checked on every resume, so a setting changed elsewhere applies when the user returns;
        // FLAG_SECURE blocks screenshots of this window.
        if (!settingsController.isAllowPrintScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * EventBus delivers MessageEvent posts here by the onEvent method name.
     */
    public void onEvent(MessageEvent event) {
        Timber.d("" + event.getMessageEventType());
    }

    @Override
    public void finish() {
        super.finish();
        mEventBus.unregister(this);
        mRawDataController.deleteIncompleteRawData();
    }

    @Override
    protected void onDestroy() {
        // When finish already ran, this check skips a second unregister.
        if (mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Scales by screen density and rounds, so 3 dp at density 1.5 is 4.5, giving 5 px.
     */
    public int dpToPx(int dp) {
        final float scale = this.getApplicationContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * scale);
    }
}
