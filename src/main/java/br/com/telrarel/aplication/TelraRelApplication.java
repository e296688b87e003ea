/*
 * Application class that installs multidex and then, in onCreate, starts the analytics,
 * attribution, crash-reporting and support SDKs, sets up the API client, and enables the default
 * app lock. While the lock is password-protected, it resets the lock's disabled-activity list to
 * hold only HomeActivity. addDisableActivity, removeLastDisableActivity and removeDisabledActivity
 * then edit that array, and each does nothing unless the lock is password-locked. Static helpers
 * record whether an activity is visible and expose the application context saved during onCreate.
 * registerUser sends the stored user's identity to Mixpanel.
 */
package br.com.telrarel.aplication;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import br.com.telrarel.R;
import br.com.telrarel.controller.TelraRelLockManager;
import br.com.telrarel.controller.OpenAppManager;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.gen.GBUser;
import br.com.telrarel.service.api.TelraRelAPIClient;
import br.com.telrarel.tracker.Analytics;

import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.FacebookSdk;
import com.google.android.gms.tagmanager.TagManager;
import com.helpshift.All;
import com.helpshift.Core;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.newrelic.agent.android.NewRelic;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import timber.log.Timber;

public class TelraRelApplication extends br.com.telrarel.TelraRel {

	private static final String TAG = TelraRelApplication.class.getSimpleName();
	private static Context sContext;
	/**
	 * Holds only the result of the latest activityResumed or activityPaused call, so callers must
	 * pair those calls.
	 */
	private static boolean activityVisible;
	String mResumedActivityName;

	public static boolean isActivityVisible() {
		return activityVisible;
	}

	public static void activityResumed() {
		activityVisible = true;
	}

	public static void activityPaused() {
		activityVisible = false;
	}

	public String getResumedActivityName() {
		return mResumedActivityName;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs in attachBaseContext so that the secondary dex files are loaded before onCreate
		// uses any class in them.
		MultiDex.install(this);
	}

	/**
	 * Adds the activity to the end of the array and does not check for duplicates. For example,
	 * [HomeActivity] becomes [HomeActivity, activity]. The array from the lock must not be null.
	 */
	public void addDisableActivity(String activity) {
		if (TelraRelLockManager.getInstance().getCurrentAppLock().isPasswordLocked()) {
			String[] array = TelraRelLockManager.getInstance().getCurrentAppLock().getDisabledActivities();
			array = Arrays.copyOf(array, array.length + 1);
			array[array.length - 1] = activity;
			Timber.d(Arrays.toString(array));
			TelraRelLockManager.getInstance().getCurrentAppLock().setDisabledActivities(array);
		}
	}

	/**
	 * Drops the last entry, which makes it the undo of addDisableActivity. On an empty array the
	 * length becomes -1 and Arrays.copyOf throws NegativeArraySizeException.
	 */
	public void removeLastDisableActivity() {
		if (TelraRelLockManager.getInstance().getCurrentAppLock().isPasswordLocked()) {
			String[] array = TelraRelLockManager.getInstance().getCurrentAppLock().getDisabledActivities();
			array = Arrays.copyOf(array, array.length - 1);
			Timber.d(Arrays.toString(array));
			TelraRelLockManager.getInstance().getCurrentAppLock().setDisabledActivities(array);
		}
	}

	/**
	 * Removes every entry equal to className and keeps the others in order. A null or empty
	 * className changes nothing.
	 */
	public void removeDisabledActivity(String className) {
		if (className != null && !className.isEmpty()) {
			if (TelraRelLockManager.getInstance().getCurrentAppLock().isPasswordLocked()) {
				String[] array = TelraRelLockManager.getInstance().getCurrentAppLock().getDisabledActivities();
				ArrayList<String> newList = new ArrayList<>();
				for (String enable : array) {
					if (!className.equals(enable)) {
						newList.add(enable);
					}
				}

				String[] newArray = newList.toArray(new String[newList.size()]);

				TelraRelLockManager.getInstance().getCurrentAppLock().setDisabledActivities(newArray);
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		final String appToken = getString(R.string.new_relic_api_key);
		NewRelic.withApplicationToken(appToken).start(this);
		FacebookSdk.sdkInitialize(this);
		TagManager.getInstance(this).loadContainerPreferNonDefault("GTM-XXXXXX", R.raw.gtm_analytics);
		AppsFlyerLib.getInstance().setGCMProjectNumber(getString(R.string.google_sender_id));
		AppsFlyerLib.getInstance().startTracking(this, getString(R.string.apps_flyer_dev_key));

		CrashlyticsCore core = new CrashlyticsCore.Builder().disabled(false).build();
		Fabric.with(this, new Crashlytics.Builder().core(core).build());

		TelraRelAPIClient.init(getApplicationContext());

		// The default lock must be enabled before the isPasswordLocked check below, so that
		// getCurrentAppLock() returns it.
		TelraRelLockManager.getInstance().enableDefaultAppLockIfAvailable(this);
		final OpenAppManager openAppManager = new OpenAppManager(this);
		openAppManager.enable();

		if (TelraRelLockManager.getInstance().getCurrentAppLock().isPasswordLocked()) {
			// Replaces the whole array, so any entries present before startup are dropped.
			TelraRelLockManager.getInstance().getCurrentAppLock().setDisabledActivities(new String[]{"br.com.telrarel.activity.HomeActivity"});
		}

		// Set near the end of onCreate, so getAppContext() returns null before this point.
		sContext = getApplicationContext();

		initHelpshift();
	}

	public void registerUser() {
		final MixpanelAPI.People mMixPanelPeople = Analytics.getSharedInstance(this).getMixPanel().getPeople();
		// Expects a stored user. With none, unique() gives null and the next line fails.
		final GBUser user = UserController.getInstance(this).getDao().queryBuilder().unique();
		mMixPanelPeople.identify(user.getEmailDecrypted());
		Analytics.getSharedInstance(this).getMixPanel().identify(user.getEmailDecrypted());

		mMixPanelPeople.set("$name", user.getName());
		mMixPanelPeople.set("$email", user.getEmailDecrypted());

		// A push-setup failure is logged to Crashlytics and does not stop the flush below.
		try {
			mMixPanelPeople.initPushHandling(getString(R.string.google_sender_id));
		} catch (Exception exception) {
			exception.printStackTrace();
			Crashlytics.getInstance().core.logException(exception);
		}

		// Sends the queued identify and profile updates.
		Analytics.getSharedInstance(this).getMixPanel().flush();

	}

	public static Context getAppContext() {
		return sContext;
	}

	/**
	 * Core.init must run before Core.install. The config supplies the notification icons. An
	 * install failure is logged, not rethrown, so app startup carries on.
	 */
	private void initHelpshift() {

		HashMap<String, Object> config = new HashMap<>();
		config.put("notificationIcon", R.drawable.ic_notification);
		config.put("largeNotificationIcon", R.drawable.ic_launcher);
		Core.init(All.getInstance());
		final String APIKey = getString(R.string.helpshift_api_key);
		final String DOMAIN = getString(R.string.helpshift_domain);
		final String APPID = getString(R.string.helpshift_app_id);
		// The served Helpshift (4.9.1) declares InstallException on install.
		try {
			Core.install(this, APIKey, DOMAIN, APPID, config);
		} catch (com.helpshift.exceptions.InstallException exception) {
			Crashlytics.getInstance().core.logException(exception);
		}
	}
}
