/*
 * Base activity for the app's screens. onCreate gets the Tune tracker. onResume activates Facebook
 * app events, marks the application as resumed, measures a Tune session and clears the
 * notification that opened the screen; onPause undoes the first two. Subclasses must implement
 * createDialog and may use the shared dialog field.
 */
package br.com.telrarel.activity;

import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AppCompatActivity;

import br.com.telrarel.aplication.TelraRelApplication;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.appevents.AppEventsLogger;
import com.tune.Tune;

public abstract class GBFragmentActivity extends AppCompatActivity {

    protected Tune mobileAppTracker;
    protected MaterialDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mobileAppTracker = Tune.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppEventsLogger.activateApp(this);
        TelraRelApplication.activityResumed();

        // Tracking failures are printed but not rethrown, so resume carries on.
        try {
				/* Measure event for app open*/
            mobileAppTracker.setReferralSources(this);
            mobileAppTracker.measureSession();
        } catch (Exception e) {
            e.printStackTrace();
        }

        int notificationId = getIntent().getIntExtra("notificationId", 0);
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        // 0 is the default when the intent carries no id, so cancel runs only for an explicit
        // notification id.
        if(notificationId != 0){
            manager.cancel(notificationId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
        TelraRelApplication.activityPaused();
    }

    public abstract void createDialog();
}
