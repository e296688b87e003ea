/*
 * Detects app openings from activity lifecycle callbacks. Each pause stores a timestamp, and a
 * resume at least lockTimeOut seconds later counts as a new opening. On an opening it increments
 * the session count, empties the marketplace ad table and sets a Mixpanel profile property. None
 * of this runs until enable registers the callbacks.
 */
package br.com.telrarel.controller;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import br.com.telrarel.action.SessionController;
import br.com.telrarel.tracker.Analytics;

import java.util.Date;

public class OpenAppManager implements Application.ActivityLifecycleCallbacks {

    public static final int DEFAULT_TIMEOUT = 2;

    private Analytics mAnalytics;
    private MarketplaceAdController mMarketplaceAdController;
    private SessionController mSessionController;

    protected int lockTimeOut = DEFAULT_TIMEOUT;
    private Application mCurrentApp;
    /**
     * Set at construction, so a resume within the timeout of creating the manager is not treated
     * as an opening.
     */
    private Date mLostFocusDate = new Date();

    public OpenAppManager(Application application){
        mCurrentApp = application;
        mAnalytics = Analytics.getSharedInstance(application);
        mMarketplaceAdController = new MarketplaceAdController(application);
        mSessionController = new SessionController(application);
    }

    public void enable() {
        // Unregistering first keeps repeated enable calls from registering this listener twice,
        // which would handle each opening twice.
        mCurrentApp.unregisterActivityLifecycleCallbacks(this);
        mCurrentApp.registerActivityLifecycleCallbacks(this);
    }

    public void disable() {
        mCurrentApp.unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            // Exceptions are printed and swallowed, so an exception thrown while counting,
            // clearing or tracking does not reach the resumed activity.
            if (hasAppOpened()) {
                mSessionController.incrementNumberOfSessions();
                mMarketplaceAdController.cleanMarketplace();

                mAnalytics.getMixPanel().getPeople().set("\u00daltimo acesso", "Android");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats a resume as a new app opening when at least lockTimeOut seconds
     * have passed since the last pause.
     */
    private boolean hasAppOpened() {
        int currentTimeOut = lockTimeOut;
        // The timeout is reset to the default on every check, so a changed lockTimeOut applies
        // only to the next resume.
        lockTimeOut = DEFAULT_TIMEOUT;

        Date now = new Date();

        long now_ms = now.getTime();
        long lost_focus_ms = mLostFocusDate.getTime();

        // Integer division truncates, so a gap of 1999 ms gives 1 second, which is below the
        // default of 2. The absolute value below also accepts a clock that moved backwards.
        int secondsPassed = (int)((now_ms - lost_focus_ms) / 1000);

        boolean opened = false;

        if (Math.abs(secondsPassed) >= currentTimeOut) {
            mLostFocusDate = null;
            opened = true;
        }

        return opened;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mLostFocusDate = new Date();
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
