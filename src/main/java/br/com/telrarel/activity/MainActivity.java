/*
 * Hosts the dashboard screen: a pager holding a dashboard fragment and, once the tab bar is set
 * up, a marketplace web fragment, plus a navigation drawer that opens the app's other screens.
 * Data flows one way: the activity asks DashboardActionCreator to refresh or update,
 * DashboardStore posts change events on the EventBus, and the onEventMainThread handlers copy the
 * new DashboardModel into the fragment, the drawer and the options menu. onStart builds the store,
 * action creator, dialog, drawer and tabs, and onStop unregisters and drops the store and creator,
 * so those two exist only between the two calls. Fixing a broken bank connection runs through
 * startFixAccounts, then a store event carrying a connection URL, then a web dialog whose callback
 * URLs drive the verification request.
 */
package br.com.telrarel.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.telrarel.R;
import br.com.telrarel.action.DashboardActionCreator;
import br.com.telrarel.action.MainActivityOnResumeEvent;
import br.com.telrarel.cache.Cache;
import br.com.telrarel.controller.GCMController;
import br.com.telrarel.controller.TelraRelLockManager;
import br.com.telrarel.controller.SettingsController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.fragment.DashboardFragment;
import br.com.telrarel.fragment.DashboardFragmentItem;
import br.com.telrarel.fragment.MarketplaceWebViewFragment;
import br.com.telrarel.gen.GBAccount;
import br.com.telrarel.gen.GBUser;
import br.com.telrarel.interfaces.SliderListener;
import br.com.telrarel.model.DashboardModel;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.service.api.ConnectionAPIClient;
import br.com.telrarel.service.api.beans.AccountResponse;
import br.com.telrarel.store.DashboardStore;
import br.com.telrarel.store.DashboardStoreInterface;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.ConnectionURLInfo;
import br.com.telrarel.util.EnKey;
import br.com.telrarel.util.GBRequestListener;
import br.com.telrarel.util.MarketplaceUtils;
import br.com.telrarel.util.MessageEvent;
import br.com.telrarel.util.MessageEventType;
import br.com.telrarel.util.UpdateDashboardEvent;
import br.com.telrarel.util.UpdateFeedbackInfo;
import br.com.telrarel.util.UpdateType;
import br.com.telrarel.view.GBCustomViewPager;
import br.com.telrarel.view.LoadingView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class MainActivity extends GBFragmentActivity implements DashboardFragmentItem.DashboardFragmentListener, SliderListener {

    /**
     * Intent extra key for where navigation came from; onResume passes its value to the first
     * dashboard refresh, and checkIfUserHasStatements sets it when redirecting to the bank list.
     */
    public static final String ORIGIN = "ORIGIN";
    /**
     * Intent extra key; when true, setupTabLayout switches to the marketplace tab a few seconds
     * after the tabs appear.
     */
    public static final String SHOW_MARKETPLACE_START_KEY = "showMarketplaceOnStart";
    public static String ORIGN_LOGIN = "ORIGIN_LOGIN";
    /**
     * Request code shared by most screens opened from the drawer; results carrying it fall to the
     * last branch of onActivityResult, which refreshes analytics.
     */
    public static int DEFAULT_RESULT_ACTION = 1234;
    public static final int ENTENDA_APP_RESULT_ACTION = 1235;

    /**
     * Origin sent with the next onResume refresh; onResume resets it to "ORIGIN_IN_APP" after that
     * refresh, so only the first resume reports the launching origin.
     */
    private String mNavigationOrigin;
    private DashboardStoreInterface mDashboardStore;
    /**
     * Last model read from the store, or restored from saved state, so that the first refresh
     * after a recreation asks for the month the user had selected.
     */
    private DashboardModel mDashboardModel;
    /**
     * Created by MPPageAdapter's constructor and replaced in instantiateItem when the fragment
     * manager supplies a restored instance; null until the adapter exists.
     */
    private DashboardFragment mDashboardFragment;
    private MarketplaceWebViewFragment mMarketPlaceFragment;
    private MPPageAdapter mpPageAdapter;
    /**
     * Feedback from the latest store message; while it is non-null it drives the alert menu item
     * and lets startFixAccounts run, and dismissErrorMenuItem clears it.
     */
    private UpdateFeedbackInfo mUpdateFeedbackInfo;
    /**
     * Makes the modal connection dialog show and resize only on the first page that finishes
     * loading after createModalDialog resets the flag.
     */
    private boolean loadFirstTime = false;
    /**
     * Loading dialog for the fix-account flow, created lazily; it is dismissed when the web page
     * loads or reaches 100% progress, or at once when several accounts need the settings screen.
     */
    private MaterialDialog loadingDialog;

    private ActionBarDrawerToggle mDrawerToggle;
    private Analytics mAnalytics;
    private DashboardActionCreator mActionCreator;
    /**
     * Item ID picked in the drawer, held until the drawer has closed so that openMenuOption runs
     * the action then; 0 means nothing is pending.
     */
    private int mSelectedMenuIndex = 0;
    private GBCustomViewPager mViewPager;
    /**
     * Copied from the intent extra and cleared once setupTabLayout schedules the scroll, so later
     * onStart calls don't scroll again.
     */
    private boolean showTabMarketplace;


    /**
     * These fields are package-visible so that the generated ViewBinder in the same package can
     * assign them.
     */
    @Bind(R.id.drawer_layout) DrawerLayout mDrawerLayout;
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.navigation_view) NavigationView mNavigationView;
    @Bind(R.id.dashboard_progress_bar) ProgressBar mProgressBar;

    private EventBus mEventBus;
    private SpiceManager mSpiceManager;
    /**
     * Last path segment of the connection URL the modal loads; it is sent together with the hash
     * the page returns to verify the connection.
     */
    private String hashStart;


    @Override
    public void createDialog() {
        // Builds the progress dialog held in the inherited dialog field; onStart calls this each
        // time the activity starts.
        dialog = LoadingView.createDialog(this, "Aguarde", getString(R.string.progress_dialog_message));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only present on recreation; the model was stored under "model" in onSaveInstanceState.
        if (savedInstanceState != null) {
            mDashboardModel = (DashboardModel) savedInstanceState.getSerializable("model");
        }
        setContentView(R.layout.activity_main);
        // Must follow setContentView so that the bound views exist; progressBarApplyColorFilter
        // below relies on mProgressBar already being bound.
        ButterKnife.bind(this);

        mViewPager = (GBCustomViewPager) findViewById(R.id.mp_view_pager);
        // Null when launched without the extra; onResume then substitutes "ORIGIN_IN_APP".
        mNavigationOrigin = getIntent().getStringExtra(ORIGIN);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mNavigationView = (NavigationView) findViewById(R.id.navigation_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        mEventBus = EventBus.getDefault();
        showTabMarketplace = getIntent().getBooleanExtra(SHOW_MARKETPLACE_START_KEY, false);
        progressBarApplyColorFilter();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The model comes from the fragment, so nothing is saved before the adapter has created
        // it.
        if (mDashboardFragment != null) {
            outState.putSerializable("model", mDashboardFragment.getDashboardModel());
        }
    }

    /**
     * Creates the adapter and page listener only on the first call; later calls only tell the
     * pager that its pages changed.
     */
    private void setupViewPager() {
        if (mpPageAdapter == null) {
            mpPageAdapter = new MPPageAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(mpPageAdapter);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Arriving on the marketplace tab, whether by swipe or from code, may show the
                    // one-time onboarding dialog.
                    if (position == MPPageAdapter.TAB_MARKETPLACE_INDEX) {
                        tryToShowWelcomeDialog();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } else {
            mpPageAdapter.notifyDataSetChanged();
        }
    }

    private void tryToShowWelcomeDialog() {
        // The flag is written only by the dialog's positive button, so closing the dialog any
        // other way shows it again on the next visit to the tab.
        boolean isDialogDismissed = getSharedPreferences("br.com.telrarel.prefs", Activity.MODE_PRIVATE)
                .getBoolean("marketplace_dialog_dismissed", false);
        if (!isDialogDismissed) {
            showOnboardingDialog();
        }
    }

    private void showOnboardingDialog() {
        Analytics.getSharedInstance(MainActivity.this).logAction("[MKT] Viu explicacao tabs", "Dashboard", "[MKT] Viu explicacao tabs", null);
        new MaterialDialog.Builder(this)
                .customView(R.layout.martketplace_onboarding_dialog, false)
                .positiveText("OK, ENTENDI!")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        SharedPreferences sharedPreferences = getSharedPreferences("br.com.telrarel.prefs", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("marketplace_dialog_dismissed", true);
                        // commit writes synchronously, under the same preferences file and key
                        // that tryToShowWelcomeDialog reads.
                        editor.commit();
                    }
                })
                .show();
    }

    /**
     * Runs on every onStart but acts only while the tab bar is not visible, so the tabs are set up
     * once, and again after hideTabLayout has hidden them.
     */
    private void setupTabLayout() {
        final TabLayout mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        if (mTabLayout.getVisibility() != View.VISIBLE) {
            // getPageAdapter creates the adapter, and with it mMarketPlaceFragment, so this call
            // has to come before the fragment is used on the next line.
            getPageAdapter().setNumberOfTabs(2);
            mMarketPlaceFragment.setSliderListener(this);
            mTabLayout.setHorizontalScrollBarEnabled(false);
            // The tab bar is shown and attached to the pager 200 ms later, after the adapter has
            // already been told it has two pages.
            mTabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTabLayout.setVisibility(View.VISIBLE);
                    mTabLayout.setupWithViewPager(mViewPager);
                }
            }, 200);
            if (showTabMarketplace) {
                // 4000 ms later scrollTabMarketplace switches tabs, but only if both pages are
                // attached to the pager by then.
                mTabLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollTabMarketplace();
                    }
                }, 4000);
                showTabMarketplace = false;
            }
        }
    }

    /**
     * Lazily creates the adapter through setupViewPager, which also creates both fragments and
     * stores them in the activity's fields.
     */
    private MPPageAdapter getPageAdapter() {
        if (mpPageAdapter == null) {
            setupViewPager();
        }
        return mpPageAdapter;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The spice manager is started first because the action creator below is built with it.
        startSpiceManager();
        // onStop drops the store and the creator, so each start recreates them.
        if (mDashboardStore == null) {
            mDashboardStore = new DashboardStore(this);
        }
        if (mActionCreator == null) {
            mActionCreator = new DashboardActionCreator(this, mSpiceManager);
        }
        createDialog();
        // The drawer toggle created here must exist before onPostCreate calls syncState on it.
        setupDrawerMenu();
        setupTabLayout();
    }

    @Override
    protected void onDestroy() {
        // mAnalytics is assigned in updateAnalytics, which onResume calls.
        mAnalytics.deallocAnalytics();
        if (mSpiceManager.isStarted()) {
            mSpiceManager.shouldStop();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupPrintScreen();
        // Guarded because greenrobot EventBus throws when a subscriber that is already registered
        // registers again.
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }
        if (mNavigationOrigin == null) {
            mNavigationOrigin = "ORIGIN_IN_APP";
        }

        int selectedMonth;

        // With a model from an earlier refresh or from saved state the refresh keeps the user's
        // month; otherwise it asks for the current server month.
        if (mDashboardModel != null) {
            selectedMonth = mDashboardModel.getSelectedMonth();
        } else {
            selectedMonth = Commons.getServerMonthNumber();
        }

        mActionCreator.refreshDashboard(selectedMonth, mNavigationOrigin);
        // Later resumes count as in-app navigation.
        mNavigationOrigin = "ORIGIN_IN_APP";
        // Rebuilds the options menu so that onPrepareOptionsMenu re-evaluates the alert item.
        invalidateOptionsMenu();
        updateAnalytics();

        // Lets other subscribers know the dashboard has resumed; this activity is already
        // registered by this point.
        EventBus.getDefault().post(new MainActivityOnResumeEvent());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Aligns the drawer indicator with the restored drawer state; mDrawerToggle was created in
        // onStart, which runs before this.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Screenshot blocking is reapplied from the current setting on every result, whatever
        // screen returned.
        if (!new SettingsController(this).isAllowPrintScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // A manual account created first leads straight to a new-transaction screen for the
        // current server month; that screen's own OK result then shows a success message.
        if (requestCode == ManualAccountActivity.RESULT_CREATE_MANUAL_ACCOUNT_BEFORE_ADD_TRANSACTION && resultCode == Activity.RESULT_OK) {
            Intent newTransactionIntent = new Intent(this, ManualTransactionDetailsActivity.class);
            newTransactionIntent.putExtra("KEY_NEW_MANUAL_TRANSACTION", true);
            newTransactionIntent.putExtra("CURRENT_SERVER_MONTH", Commons.getServerMonthNumber(Calendar.getInstance()));
            startActivityForResult(newTransactionIntent, ManualTransactionDetailsActivity.REQUEST_CODE_ADD_TRANSACTION_FROM_DASHBOARD);
        } else if (requestCode == ManualTransactionDetailsActivity.REQUEST_CODE_ADD_TRANSACTION_FROM_DASHBOARD && resultCode == Activity.RESULT_OK) {
            Commons.showBasicNoTitle(this, getResources().getString(R.string.dashboard_add_transaction_success), null);
        } else {
            // Any other result, including DEFAULT_RESULT_ACTION, refreshes the Mixpanel profile
            // and records the wellness setting as 1 or 0.
            updateAnalytics();
            boolean isWellnessScoreActivated = new SettingsController(this).isWellnessScoreVisible();
            mAnalytics.getMixPanel().getPeople().set("Wellness Score Ativado", isWellnessScoreActivated ? 1 : 0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem alertMenuItem = menu.findItem(R.id.main_action_statement_error);
        boolean showAlertMenuItem = false;
        // With no feedback received yet, the alert item stays hidden.
        if (mUpdateFeedbackInfo != null) {
            showAlertMenuItem = mUpdateFeedbackInfo.hasAccountsWithIssues();
        }
        alertMenuItem.setVisible(showAlertMenuItem);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.main_action_statement_error:
                // Shows the stored feedback on the dashboard fragment's current item.
                mDashboardFragment.getCurrentItem().showUpdateFeedbackMessage(mUpdateFeedbackInfo);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // On the marketplace page the web fragment handles back first; when it returns true, the
        // pager is set to the marketplace tab.
        if (getPageAdapter().getItem(mViewPager.getCurrentItem()) instanceof MarketplaceWebViewFragment) {
            if (mMarketPlaceFragment.onBackPressed()) {
                showTabMarketplace();
            }
        } else {
            if (mDashboardFragment != null) {
                // Leaving the dashboard empties the shared cache and clears a logged-out user's
                // data before the default back handling runs; with no dashboard fragment, back
                // does nothing.
                if (mDashboardFragment.onBackPressed()) {
                    Cache.getSharedInstance().clean();
                    if (!UserController.getInstance(this).isLogged()) {
                        UserController.getInstance(this).clearData();
                    }
                    super.onBackPressed();
                }
            }
        }
    }

    private void showTabMarketplace() {
        mViewPager.setCurrentItem(MPPageAdapter.TAB_MARKETPLACE_INDEX, true);
    }

    @Override
    public void finish() {
        // Runs on every finish, including the redirect in checkIfUserHasStatements.
        UserController.getInstance(this).cleanDataFromOtherMonths();
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // With a password lock active, HomeActivity is registered as a disabled activity for the
        // lock.
        if (TelraRelLockManager.getInstance().getCurrentAppLock().isPasswordLocked()) {
            TelraRelLockManager.getInstance().getCurrentAppLock().setDisabledActivities(new String[]{HomeActivity.class.getName()});
        }
    }

    @Override
    protected void onStop() {
        // Undone in onResume and onStart; after this, store events no longer reach the activity.
        mEventBus.unregister(this);
        mDashboardStore.removeStore();
        mDashboardStore = null;
        mActionCreator = null;
        super.onStop();
    }

    @Override
    public void shouldRefreshDashboard(int monthNumber) {
        // Shows the progress bar here; the fragment can hide it again through
        // setProgressBarVisibility.
        mProgressBar.setVisibility(View.VISIBLE);
        mActionCreator.refreshDashboardUserInteraction(monthNumber);
    }

    @Override
    public void shouldDismissPreviousMonthCard() {
        // Reloads the current server month, which moves the dashboard off the previous month.
        int currentCalendarMonth = Commons.getServerMonthNumber();
        mActionCreator.refreshDashboard(currentCalendarMonth, "ORIGIN_IN_APP");
    }

    @Override
    public void shouldStartFixingAccountWithError() {
        startFixAccounts();
    }

    @Override
    public void requestUpdateAccount(GBAccount account, Map<String, String> params) {
        mActionCreator.updateAccount(account, "ORIGIN_IN_APP", params);
    }

    @Override
    public void setProgressBarVisibility(int visibility) {
        mProgressBar.setVisibility(visibility);
    }

    /**
     * Passes the card's parameters to the marketplace fragment before switching to its tab.
     */
    public void onMarketplaceCardClick(Map<String, String> params) {
        mMarketPlaceFragment.setMarketplaceAdUrlparams(params);
        scrollTabMarketplace();
    }

    @Override
    public void scrollTabMarketplace() {
        // A child count above 1 means the marketplace page is attached; with a single tab, nothing
        // happens.
        if (mViewPager.getChildCount() > 1 && mViewPager.getCurrentItem() != MPPageAdapter.TAB_MARKETPLACE_INDEX) {
            showTabMarketplace();
        }
    }

    /**
     * Returns the pager to a single dashboard page; the next onStart finds the tab bar hidden and
     * restores two tabs.
     */
    public void hideTabLayout() {
        MPPageAdapter pageAdapter = getPageAdapter();
        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        mTabLayout.setVisibility(View.GONE);
        pageAdapter.setNumberOfTabs(1);
        pageAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(DashboardStore.OnDashboardStoreChange changeEvent) {
        // Change events arrive only while the activity is registered, that is between onResume and
        // onStop, when the store exists.
        mDashboardModel = mDashboardStore.getDashboardModel();

        // A model carrying connection info is the answer to getFixAccountConnectionURL, so the fix
        // dialog is shown and the fragment, drawer and menu are not updated for this event.
        if (mDashboardModel.getConnectionURLInfo() != null) {
            showFixAccountDialog();
        } else {
            mDashboardFragment.setDashboardModel(mDashboardModel);
            setupDrawerMenu();
            // May start BankListActivity and finish this activity when the user has no statements.
            checkIfUserHasStatements();
            // The alert item is re-evaluated only once the account update has finished.
            if (!mDashboardModel.isUpdatingAccounts()) {
                invalidateOptionsMenu();
            }
        }
    }

    public void onEventMainThread(DashboardStore.OnDashboardStoreShowMessage showMessageEvent) {
        // Kept for the options menu and startFixAccounts even when there is no fragment to show it
        // on.
        mUpdateFeedbackInfo = showMessageEvent.getUpdateFeedbackInfo();
        if (mDashboardFragment != null) {
            mDashboardFragment.getCurrentItem().showUpdateFeedbackMessage(mUpdateFeedbackInfo);
        }
    }

    public void onEventMainThread(DashboardStore.OnAccountErrorFixed accountErrorFixedEvent) {
        dismissErrorMenuItem();
    }

    private void progressBarApplyColorFilter() {
        // SRC_IN tints the indeterminate drawable entirely with the filter color.
        mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.progress_bar_filter_color), PorterDuff.Mode.SRC_IN);

    }

    private void dismissErrorMenuItem() {
        mUpdateFeedbackInfo = null;
        invalidateOptionsMenu();
    }

    /**
     * Creates the request manager once and starts it whenever it is stopped, so it can be called
     * repeatedly.
     */
    private void startSpiceManager() {
        if (mSpiceManager == null) {
            mSpiceManager = SpiceRequestHelper.newSpiceManager();
        }

        if (!mSpiceManager.isStarted()) {
            mSpiceManager.start(this);
        }
    }

    private void updateAnalytics() {
        // Also assigns mAnalytics, which the menu actions and onDestroy use later.
        mAnalytics = Analytics.getSharedInstance(MainActivity.this);
        mAnalytics.logAction("Viu dashboard", "Dashboard", "Viu dashboard", null);
        UserController userController = UserController.getInstance(getApplicationContext());
        GBUser user = userController.getUser();
        // With no stored user, only the screen view is logged.
        if (user != null) {
            userController.createSecurityCopy(user);
            MixpanelAPI.People people = mAnalytics.getMixPanel().getPeople();
            // The Mixpanel profile is keyed by the user's decrypted email.
            people.identify(user.getEmailDecrypted());
            people.set("$name", user.getName());
            people.set("$email", user.getEmailDecrypted());
            people.set("Android", 1);
            people.set("Último acesso", "Android");
            people.initPushHandling(getString(R.string.google_sender_id));
            addDeviceTokenToMixpanelRequest(people);
            // Crash reports are tagged with the session token.
            Crashlytics.getInstance().core.setUserIdentifier(userController.getSessionToken());
        }
    }

    /**
     * Starts the manager when needed, so callers always receive a started one.
     */
    public SpiceManager getSpiceManager() {
        startSpiceManager();
        return mSpiceManager;
    }

    private void checkIfUserHasStatements() {
        // A user with no statements is sent to the bank list in a fresh task, and this activity
        // finishes.
        if (mDashboardModel != null && !mDashboardModel.userHasStatements()) {
            Intent intent = new Intent(getApplicationContext(), BankListActivity.class);
            intent.putExtra(ORIGIN, "ORIGIN_NO_ACCOUNT");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
            finish();
        }
    }

    private void setupDrawerMenu() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        TextView tvNavDrawerEmail = (TextView) mNavigationView.findViewById(R.id.nav_drawer_email);

        // The header is inflated into the navigation view only on the first call; later calls find
        // its email view already there.
        if (tvNavDrawerEmail == null) {
            View navDrawer = getLayoutInflater().inflate(R.layout.nav_drawer, mNavigationView, true);
            tvNavDrawerEmail = (TextView) navDrawer.findViewById(R.id.nav_drawer_email);
        }

        // Selecting an item only records it; the action runs in onDrawerClosed through
        // openMenuOption, after the drawer has closed.
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                mDrawerLayout.closeDrawers();
                // The group of the selected item is made non-checkable and the other group
                // checkable, both exclusive.
                if (menuItem.getGroupId() == R.id.menu_group_mainly) {
                    mNavigationView.getMenu().setGroupCheckable(R.id.menu_group_mainly, false, true);
                    mNavigationView.getMenu().setGroupCheckable(R.id.menu_group_auxiliar, true, true);
                } else {
                    mNavigationView.getMenu().setGroupCheckable(R.id.menu_group_mainly, true, true);
                    mNavigationView.getMenu().setGroupCheckable(R.id.menu_group_auxiliar, false, true);
                }

                menuItem.setChecked(true);
                mSelectedMenuIndex = menuItem.getItemId();
                return true;
            }
        });

        // setupDrawerMenu runs on every start and every store change, so each call replaces the
        // toggle and the drawer listener.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                openMenuOption();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (mDashboardFragment != null) {
                    mDashboardFragment.closeFab();
                }
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        GBUser user = UserController.getInstance(this).getUser();
        // The email header is filled only when a user is stored.
        if (user != null && mNavigationView != null) {
            tvNavDrawerEmail.setText(user.getEmailDecrypted());
        }

        // Without a model, the Radar CPF and wellness items keep their current visibility, while
        // the credit, loans and goal items below are hidden.
        if (mDashboardModel != null) {
            mNavigationView.getMenu().findItem(R.id.menu_radar_cpf).setVisible(mDashboardModel.isRadarCPFVisible());
            mNavigationView.getMenu().findItem(R.id.menu_saude_financeira).setVisible(mDashboardModel.isWellnessScoreVisible());
        }

        if (mDashboardModel != null && mDashboardModel.isOfertaCreditoAvailable()) {
            mNavigationView.getMenu().findItem(R.id.menu_ofertas_credito).setVisible(true);
        } else {
            mNavigationView.getMenu().findItem(R.id.menu_ofertas_credito).setVisible(false);
        }

        if (mDashboardModel != null && mDashboardModel.isMeusEmprestimosAvailable()) {
            mNavigationView.getMenu().findItem(R.id.menu_meus_emprestimos).setVisible(true);
        } else {
            mNavigationView.getMenu().findItem(R.id.menu_meus_emprestimos).setVisible(false);
        }

        if (mDashboardModel != null && mDashboardModel.isGoalCardVisible()) {
            mNavigationView.getMenu().findItem(R.id.menu_minha_meta).setVisible(true);
        } else {
            mNavigationView.getMenu().findItem(R.id.menu_minha_meta).setVisible(false);
        }
    }

    /**
     * Runs after every drawer close; the index is reset at the end, so closing the drawer again
     * without a new pick falls to the default case.
     */
    private void openMenuOption() {
        switch (mSelectedMenuIndex) {
            case R.id.menu_resumo:
                // Resumo returns to the dashboard tab when two pages exist and another tab is
                // showing.
                if (mViewPager.getChildCount() > 1 && mViewPager.getCurrentItem() != 0) {
                    mViewPager.setCurrentItem(0, true);
                }
                break;
            case R.id.menu_transacoes:
                showTransactions();
                break;
            case R.id.menu_saude_financeira:
                showWellnessScore();
                break;
            case R.id.menu_radar_cpf:
                showRadarCPF();
                break;
            case R.id.menu_meus_emprestimos:
                showMeusEmprestimos();
                break;
            case R.id.menu_ofertas_credito:
                showOfertasCredito();
                break;
            case R.id.menu_planejamento:
                showPlanning();
                break;
            case R.id.menu_contas:
                showAccountList();
                break;
            case R.id.menu_graficos:
                showGraphics();
                break;
            case R.id.menu_minha_meta:
                showMinhaMeta();
                break;
            case R.id.menu_categorias:
                showCategories();
                break;
            case R.id.menu_configuracoes:
                showSettings();
                break;
            case R.id.menu_duvida:
                showSupport();
                break;
            case R.id.menu_desconectar:
                disconnect();
                break;

            default:
                break;
        }
        mSelectedMenuIndex = 0;
    }

    private void showMinhaMeta() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("EXTRA_TYPE", "NEW_YEAR_GOAL");
        startActivity(intent);
    }

    /**
     * The GCM controller reports the token through the callback; an empty token, or one that
     * arrives while mAnalytics is null, is ignored.
     */
    private void addDeviceTokenToMixpanelRequest(final MixpanelAPI.People people) {
        GCMController.GCMControllerCallback callback = new GCMController.GCMControllerCallback() {
            @Override
            public void onTokenReceived(final String token) {
                if (!TextUtils.isEmpty(token) && mAnalytics != null) {
                    people.setPushRegistrationId(token);
                }
            }
        };
        new GCMController(this, callback);
    }

    private void showRadarCPF() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("EXTRA_TYPE", "RADAR_CPF");
        startActivityForResult(intent, DEFAULT_RESULT_ACTION);
    }

    private void showMeusEmprestimos() {
        // The loans page opens in a monetization web screen, built from the model's URL with no
        // extra parameters; without the flag, only a toast is shown.
        if (mDashboardModel != null && mDashboardModel.isMeusEmprestimosAvailable()) {

            String emprestimosUrl = mDashboardModel.getMeusEmprestimosUrl();
            String finalUrl = MarketplaceUtils.buildUrl(this, emprestimosUrl, new HashMap<String, String>());
            Intent intent = new Intent(this, MonetizationWebViewActivity.class);
            intent.putExtra("MONETIZATION_URL", finalUrl);
            startActivity(intent);


        } else {
            Toast.makeText(this, getString(R.string.meus_emprestimos_error), Toast.LENGTH_LONG).show();
        }
    }

    private void showOfertasCredito() {
        if (mDashboardModel != null && mDashboardModel.isOfertaCreditoAvailable()) {
            // With both tabs attached, credit offers show in the marketplace tab; otherwise the
            // same offers open in a separate web screen.
            if (mViewPager.getChildCount() > 1) {
                showTabMarketplace();
            } else {
                String ofertasUrl = mDashboardModel.getOfertasCreditoUrl();
                String finalUrl = MarketplaceUtils.buildUrl(this, ofertasUrl, new HashMap<String, String>());
                Intent intent = new Intent(this, MonetizationWebViewActivity.class);
                intent.putExtra("MONETIZATION_URL", finalUrl);
                startActivityForResult(intent, DEFAULT_RESULT_ACTION);
            }
        } else {
            Toast.makeText(this, getString(R.string.ofertas_credito_error), Toast.LENGTH_LONG).show();
        }
    }

    private void showSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivityForResult(intent, DEFAULT_RESULT_ACTION);
    }

    private void showSupport() {
        Intent intent = new Intent(this, SupportActivity.class);
        mAnalytics.logAction("Clicou Suporte Menu", "Menu", "Clicou Suporte Menu", null);
        startActivityForResult(intent, DEFAULT_RESULT_ACTION);
    }

    /**
     * Marks the Mixpanel profile as logged out before clearing user data, the key and the app
     * lock; the new-task and clear-task flags then replace this activity's task with HomeActivity.
     */
    private void disconnect() {
        mAnalytics.logAction("Clicou Desconectar", "Menu", "Clicou Desconectar", null);
        mAnalytics.getMixPanel().getPeople().increment("Fez log-out", 1);
        mAnalytics.getMixPanel().getPeople().set("Logado no app", 0);
        mAnalytics.getMixPanel().getPeople().identify("");
        UserController.getInstance(this).clearData();
        Intent intent = new Intent(this, HomeActivity.class);
        EnKey.clean();
        TelraRelLockManager.getInstance().getCurrentAppLock().disable();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void showWellnessScore() {
        mAnalytics.logAction("Clicou Wellness Score", "Wellness Score", "Clicou", null);
        // If starting the screen throws, an unavailable message is shown instead.
        try {
            Intent intent = new Intent(this, WellnessScoreActivity.class);
            intent.putExtra("requestCode", 0);
            startActivityForResult(intent, DEFAULT_RESULT_ACTION);
        } catch (Exception e) {
            e.printStackTrace();
            new MaterialDialog.Builder(this)
                    .content(R.string.wellness_score_unavailable)
                    .positiveText("Voltar")
                    .positiveColorRes(R.color.app_texto_azul)
                    .autoDismiss(true)
                    .show();
        }
    }

    private void showPlanning() {
        Intent intent = new Intent(this, PlanningActivity.class);
        startActivityForResult(intent, DEFAULT_RESULT_ACTION);
    }

    private void showCategories() {
        Intent intent = new Intent(this, CategoriesActivity.class);
        startActivityForResult(intent, DEFAULT_RESULT_ACTION);
    }

    private void showTransactions() {
        Intent intent = new Intent(this, TransactionsActivity.class);
        mAnalytics.logAction("Clicou extrato menu", "Menu", "Clicou extrato menu", null);
        startActivityForResult(intent, DEFAULT_RESULT_ACTION);
    }

    private void showAccountList() {
        Intent intent = new Intent(this, AccountListActivity.class);
        startActivityForResult(intent, DEFAULT_RESULT_ACTION);
    }

    private void showGraphics() {
        Intent intent = new Intent(this, ChartsActivity.class);
        startActivityForResult(intent, DEFAULT_RESULT_ACTION);
    }

    /**
     * Does nothing while the loading dialog is showing or before any feedback has arrived.
     */
    private void startFixAccounts() {
        if (loadingDialog == null) {
            loadingDialog = LoadingView.createDialog(this, "Carregando", "Aguarde alguns instantes.");
        }
        if (!loadingDialog.isShowing() && mUpdateFeedbackInfo != null) {
            loadingDialog.show();
            Commons.timerDelayRemoveDialog(this, 60000 /* 1 min */, loadingDialog, null);
            List<GBAccount> accountsWithIssues = mUpdateFeedbackInfo.getAccountsWithIssues();
            // Several broken accounts go to the account settings screen; a single one is fixed
            // directly by asking for its connection URL, which comes back through a change event
            // to showFixAccountDialog.
            if (accountsWithIssues.size() > 1) {
                Intent intent = new Intent(this, AccountSettings.class);
                intent.putExtra(ORIGIN, "ORIGIN_DASHBOARD");
                startActivity(intent);
                loadingDialog.dismiss();
            } else {
                GBAccount accountToFix = accountsWithIssues.get(0);
                mActionCreator.getFixAccountConnectionURL(accountToFix);
            }
        }
    }

    private void showFixAccountDialog() {

        ConnectionURLInfo connectionURLInfo = mDashboardModel.getConnectionURLInfo();
        // A failed URL lookup only shows a toast.
        if (connectionURLInfo.isSuccess()) {
            createModalDialog(connectionURLInfo.getFixAccountConnectionURL());
        } else {
            Toast.makeText(this, R.string.get_connect_url_error, Toast.LENGTH_LONG).show();
        }
    }

    private void setupPrintScreen() {
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays when the
        // setting disallows them.
        if (!new SettingsController(this).isAllowPrintScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Shows the bank connection page in a non-cancelable dialog that stays hidden until the first
     * page finishes. The page reports back by navigating to URLs containing "telrarel-webview",
     * and each URL's authority selects the action.
     */
    private void createModalDialog(final String connectionURL) {
        // The same first account that startFixAccounts asked a URL for; it is used for analytics
        // and to clear the account's error.
        final GBAccount accountToFix = mUpdateFeedbackInfo.getAccountsWithIssues().get(0);

        final Dialog alert = new Dialog(this);
        String[] urlPart = connectionURL.split("/");
        hashStart = urlPart[urlPart.length - 1];

        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setContentView(R.layout.modal);
        final WebView wv = (WebView) alert.findViewById(R.id.modal_wv);
        // The WebView stays hidden until onPageFinished makes it visible.
        wv.setVisibility(View.GONE);
        alert.hide();
        wv.getSettings().setJavaScriptEnabled(true);
        alert.setCancelable(false);

        // Shown while the page saves, and dismissed by the alert or removeLoading callbacks or by
        // the verification result.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Conectando-se à sua conta");
        progressDialog.setCancelable(false);
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                Timber.d("Progress: " + progress);
                // At 100% progress the fix-account loading dialog is closed, possibly before
                // onPageFinished.
                if (progress == 100 && loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
        wv.setWebViewClient(new WebViewClient() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Timber.d("shouldInterceptRequest ");
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Timber.d("shouldInterceptRequest " + url);
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Timber.d("shouldOverrideUrlLoading " + url);
                // Any other URL is loaded inside this WebView rather than handed to another app.
                if (!url.contains("telrarel-webview")) {
                    view.loadUrl(url);
                    return true;
                }

                Uri uri = Uri.parse(url);
                // alert closes the progress dialog, shows the page's message when there is one,
                // and logs the failure with the bank name and error code.
                if (uri.getAuthority().equals("alert")) {
                    HashMap<String, String> params = new HashMap<String, String>();

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (!TextUtils.isEmpty(uri.getQueryParameter("message"))) {
                        params.put("Código do erro", uri.getQueryParameter("message"));
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this).setMessage(uri.getQueryParameter("message")).setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }

                    params.put("Banco NÃO conectado", accountToFix.getBank().getNameDecrypted());
                    mAnalytics.logAction("Conexão não funcionou", "Cadastro", "Conexão não funcionou", params);
                } else if (uri.getAuthority().equals("removeLoading")) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } else if (uri.getAuthority().equals("cadastro")) {
                    alert.dismiss();
                    verifiyConnection(uri, progressDialog, accountToFix);
                }
                // Callback URLs are always consumed and never loaded.
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // A resource whose last path segment is "save", such as ".../account/save", shows
                // the progress dialog.
                String[] urlPart = url.split("/");
                if (urlPart[urlPart.length - 1].equals("save")) {
                    progressDialog.show();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                Timber.d("onReceivedError - " + description + "; " + failingUrl);
                Toast.makeText(MainActivity.this, R.string.webview_response_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Certificate details are logged to Crashlytics when available; if getCertificate
                // returns null, the caught NullPointerException logs a shorter message instead.
                try {
                    Crashlytics.getInstance().core.logException(new RuntimeException("MainActivity - SSL ERROR. URL:" + error.getUrl() +
                            " . Certificate Info: IssuedBy:" + error.getCertificate().getIssuedBy() +
                            " - IssuedTo:" + error.getCertificate().getIssuedTo()));
                } catch (java.lang.NullPointerException e) {
                    Crashlytics.getInstance().core.logException(new RuntimeException("MainActivity - SSL ERROR."));

                }
                // Cancelling stops the load instead of proceeding past the certificate error.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                webView.setVisibility(View.VISIBLE);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The first finish shows the dialog, stretches it to MATCH_PARENT in both
                // directions with wide-viewport layout, and focuses the page.
                if (!loadFirstTime) {
                    loadFirstTime = !loadFirstTime;
                    alert.show();
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(alert.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.getSettings().setUseWideViewPort(true);
                    alert.getWindow().setAttributes(lp);
                    webView.requestFocus(View.FOCUS_DOWN);
                }

                Timber.d("onPageFinished(WebView view, String url: " + url);
                // Finishing at the connection URL plus "#" closes the dialog.
                if (url.equals(connectionURL + "#")) {
                    alert.dismiss();
                }
            }
        });
        wv.loadUrl(connectionURL);
        // loadUrl returns before the page loads, so this reset takes effect before this dialog's
        // first onPageFinished.
        loadFirstTime = false;
    }



    /**
     * Sends the start hash taken from the connection URL and the end hash from the cadastro
     * callback to the API, using the activity's spice manager.
     */
    private void verifiyConnection(Uri uri, final ProgressDialog progressDialog, final GBAccount accountToFix) {
        String hashEnd = uri.getQueryParameter("hash");

        // Without a hash nothing is verified, and the progress dialog is closed.
        if (!TextUtils.isEmpty(hashEnd)) {

            HashMap<String, String> connectionHashes = new HashMap<String, String>();
            connectionHashes.put("hashStart", hashStart);
            connectionHashes.put("hashEnd", hashEnd);

            ConnectionAPIClient connectionAPIClient = new ConnectionAPIClient(this);
            connectionAPIClient.verifyConnection(connectionHashes, mSpiceManager, new GBRequestListener<AccountResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException, long id) {
                    progressDialog.dismiss();
                    Toast.makeText(MainActivity.this, R.string.get_connect_url_error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onRequestSuccess(AccountResponse accountResponse, long id) {
                    // Acts only while the progress dialog is still showing; a result that arrives
                    // after another path has dismissed it changes nothing.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        // Clears the account's error locally, then posts events so that account
                        // views and the dashboard reload from local data.
                        accountToFix.setError(false);
                        accountToFix.update();
                        EventBus.getDefault().post(new MessageEvent(MessageEventType.UPDATE_ACCOUNT));
                        EventBus.getDefault().post(new UpdateDashboardEvent(UpdateType.LOCAL));
                        // Re-enables pull-to-refresh on the current page and hides the alert menu
                        // item.
                        mDashboardFragment.getCurrentItem().setSwipeRefreshLayoutEnable(true);
                        dismissErrorMenuItem();

                        String message = "Conta " + accountToFix.displayName() + " do " + accountToFix.getBank().getNameDecrypted() + " conectada com sucesso";
                        new MaterialDialog.Builder(MainActivity.this)
                                .content(message)
                                .positiveText("OK")
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        super.onPositive(dialog);
                                        // After OK, the dashboard refreshes for the month the user
                                        // is viewing.
                                        mActionCreator.refreshDashboard(mDashboardModel.getSelectedMonth(), "ORIGIN_IN_APP");
                                    }
                                })
                                .positiveColorRes(R.color.app_texto_azul)
                                .show();
                    }
                }
            });
        } else {
            progressDialog.dismiss();
        }

    }

    /**
     * While a slider inside a page is being dragged, pager swiping is disabled so the gesture is
     * not taken as a page change; with one page there is nothing to block.
     */
    @Override
    public void onSliderEventStart() {
        if (mViewPager != null && mViewPager.getChildCount() > 1) {
            mViewPager.setEnableSwipe(false);
        }
    }

    @Override
    public void onSliderEventEnd() {
        if (mViewPager != null && mViewPager.getChildCount() > 1) {
            mViewPager.setEnableSwipe(true);
        }
    }

    /**
     * Pages are the dashboard at index 0 and the marketplace at index 1; the count starts at 1, so
     * the marketplace page exists only after setNumberOfTabs(2).
     */
    public class MPPageAdapter extends FragmentStatePagerAdapter {
        public static final int TAB_DASHBOARD_INDEX = 0;
        public static final int TAB_MARKETPLACE_INDEX = 1;

        private Context mContext;
        private int numberOfTabs = 1;
        private String mUrlMp;

        /**
         * Creating the adapter also creates both fragments and stores them in the activity's
         * fields, which getItem returns.
         */
        public MPPageAdapter(FragmentManager fm) {
            super(fm);
            mDashboardFragment = new DashboardFragment();
            mDashboardFragment.setSliderListener(MainActivity.this);
            mMarketPlaceFragment = new MarketplaceWebViewFragment();
            mMarketPlaceFragment.setSliderListener(MainActivity.this);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // A restored fragment replaces the one built in the constructor, so the fields follow it.
            if (position == TAB_DASHBOARD_INDEX && item instanceof DashboardFragment) {
                mDashboardFragment = (DashboardFragment) item;
                mDashboardFragment.setSliderListener(MainActivity.this);
            } else if (position == TAB_MARKETPLACE_INDEX && item instanceof MarketplaceWebViewFragment) {
                mMarketPlaceFragment = (MarketplaceWebViewFragment) item;
                mMarketPlaceFragment.setSliderListener(MainActivity.this);
            }
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 return null.
            Fragment fragment = null;
            switch (position) {
                case TAB_DASHBOARD_INDEX:
                    fragment = mDashboardFragment;
                    break;
                case TAB_MARKETPLACE_INDEX:
                    fragment = mMarketPlaceFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return numberOfTabs;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence pageTitle = null;
            switch (position) {
                case TAB_DASHBOARD_INDEX:
                    pageTitle = getResources().getString(R.string.title_tab_dashboard);
                    break;
                case TAB_MARKETPLACE_INDEX:
                    pageTitle = getString(R.string.title_tab_marketplace);
                    break;
            }
            return pageTitle;
        }

        public int getNumberOfTabs() {
            return numberOfTabs;
        }

        /**
         * Notifies at once so that the pager and the tab bar pick up the new count.
         */
        public void setNumberOfTabs(int numberOfTabs) {
            this.numberOfTabs = numberOfTabs;
            notifyDataSetChanged();
        }
    }
}
