/*
 * Lazily created singleton that holds the app's ApplicationLocker, which exists only after
 * enableDefaultAppLockIfAvailable has run.
 */
package br.com.telrarel.controller;

import android.app.Application;

public class TelraRelLockManager {
    private static TelraRelLockManager instance;
    private ApplicationLocker mLocker;

    public static TelraRelLockManager getInstance() {
        if (instance == null) {
            instance = new TelraRelLockManager();
        }
        return instance;
    }

    /**
     * Each call creates and enables a new locker, replacing the reference to the previous one.
     */
    public void enableDefaultAppLockIfAvailable(Application currentApp) {
        mLocker = new ApplicationLocker(currentApp);
        mLocker.enable();
    }

    /**
     * Null until enableDefaultAppLockIfAvailable has been called.
     */
    public ApplicationLocker getCurrentAppLock() {
        return mLocker;
    }

}
