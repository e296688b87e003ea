/*
 * Hosts the app's main tabbed screen: a view pager of tab pages driven by a store's view model,
 * with a month spinner, a floating action menu, a navigation drawer and an animated search bar in
 * the toolbar. onResume starts the request manager, registers on the default EventBus and asks the
 * action creator to load data. OnStoreChanged events then build or refresh the pager, tabs, FAB
 * and drawer from the view model. Most user actions and dashboard card clicks arrive as EventBus
 * events handled on the main thread, which switch tabs by type or call the action creator. onStop
 * unregisters from the bus, so events posted while stopped are not received here.
 */
package br.com.telrarel.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.action.AccountsUpdateFinishedAction;
import br.com.telrarel.action.DisconnectEvent;
import br.com.telrarel.action.HideFabEvent;
import br.com.telrarel.action.LockScreenAction;
import br.com.telrarel.action.MarketplaceEnableSwipe;
import br.com.telrarel.action.OnAddAccountSelected;
import br.com.telrarel.action.OnAddPlanningSelected;
import br.com.telrarel.action.OnAddRecurrentTransactionSelected;
import br.com.telrarel.action.OnAddTransactionSelected;
import br.com.telrarel.action.OnTabSelectedEvent;
import br.com.telrarel.action.RawDataRequestedEvent;
import br.com.telrarel.action.RawDataRequestedFallbackEvent;
import br.com.telrarel.action.ShouldShowGoalTabEvent;
import br.com.telrarel.action.ShouldShowMarketplaceTabAction;
import br.com.telrarel.action.ShouldShowTransactionsTabEvent;
import br.com.telrarel.action.ShowFabEvent;
import br.com.telrarel.action.TabsActionCreator;
import br.com.telrarel.action.TabsActivityOnResumeEvent;
import br.com.telrarel.action.UnlockScreenAction;
import br.com.telrarel.action.UpdateAccountWithTokenEvent;
import br.com.telrarel.action.UpdateAccountWithTokenRequested;
import br.com.telrarel.action.UserInfoActionCreator;
import br.com.telrarel.adapter.GBPageAdapter;
import br.com.telrarel.aplication.TelraRelApplication;
import br.com.telrarel.controller.AccountController;
import br.com.telrarel.controller.TelraRelLockManager;
import br.com.telrarel.controller.PlanningController;
import br.com.telrarel.controller.SettingsController;
import br.com.telrarel.controller.StatementController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.gen.GBAccount;
import br.com.telrarel.gen.GBCategory;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.gen.GBUser;
import br.com.telrarel.holder.GoalViewHolder;
import br.com.telrarel.holder.InOutViewHolder;
import br.com.telrarel.holder.ItemAccountSummaryViewHolder;
import br.com.telrarel.holder.PlanningCardViewHolder;
import br.com.telrarel.holder.SummaryMonthExpensesViewHolder;
import br.com.telrarel.holder.WellnessScoreViewHolder;
import br.com.telrarel.model.FabItemModel;
import br.com.telrarel.model.GBDefines;
import br.com.telrarel.model.MenuModel;
import br.com.telrarel.model.MessageActionModel;
import br.com.telrarel.model.TabModel;
import br.com.telrarel.model.TabsViewModel;
import br.com.telrarel.receiver.GcmBroadcastReceiver;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.store.BalanceStore;
import br.com.telrarel.store.TabsStore;
import br.com.telrarel.store.TabsStoreInterface;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.tracker.SupportTracker;
import br.com.telrarel.util.BadgeManager;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.EnKey;
import br.com.telrarel.util.MarketplaceUtils;
import br.com.telrarel.util.RunOnUIThread;
import br.com.telrarel.view.GBCustomViewPager;
import br.com.telrarel.view.GoalView;
import br.com.telrarel.view.MarketplaceView;
import br.com.telrarel.view.MonthSpinnerView;
import br.com.telrarel.view.SellUpView;
import br.com.telrarel.view.behavior.FABBehavior;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.helpshift.support.Support;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.octo.android.robospice.SpiceManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabsActivity extends AppCompatActivity {

    /**
     * Intent extra naming the tab type to show when the activity is opened from a push;
     * verifyIntent removes it after use so it is acted on once.
     */
    public static final String PUSH_EXTRA_TAB_TYPE = "push_to_tab";
    /**
     * Int extra read together with the tab type to choose a screen opened on top of that tab; 0 or
     * an unlisted code opens nothing extra.
     */
    public static final String PUSH_EXTRA_ACTION_CODE = "push_action_code";
    /**
     * Milliseconds that showTabWithTypeDelayed waits before switching tab, for both push and
     * campaign jumps.
     */
    private static final long SHOW_TAB_AFTER_PUSH_DELAY = 800L;
    /**
     * Milliseconds the FAB handlers wait after closing the animated menu before they launch the
     * next screen.
     */
    private static final long FAB_CLOSE_DELAY = 350L;
    /**
     * Request code for creating a manual account before a serial transaction; a RESULT_OK with it
     * opens the serial transaction screen.
     */
    private static final int RESULT_CREATE_ACCOUNT_BEFORE_ADD_SERIAL_TRANSACTION = 102;
    private static final int UNLOCK_ACTION = 1234;
    /**
     * Used as the request code for screens opened from the overflow menu, so their results reach
     * onActivityResult with the same code as the PIN unlock flow and a RESULT_OK from them goes
     * through the UNLOCK_ACTION branch.
     */
    private static int DEFAULT_RESULT_ACTION = UNLOCK_ACTION;
    /**
     * Default for the CATEGORY_ID extra when the category picker returns without one.
     */
    private static long INVALID_CATEGORY_ID = -2;
    /**
     * Holds the id of the drawer item last tapped, not a position; 0 means none, and
     * openMenuOption resets it after acting.
     */
    private int mSelectedMenuIndex = 0;
    /**
     * Blocks a second FAB action while one is waiting for its delayed launch, so rapid taps start
     * a single screen.
     */
    private boolean isTransitioning = false;
    /**
     * Set when the unlock screen returns REMOVE_ACTIVITY_RESULT_CODE; the next onResume consumes
     * and clears it.
     */
    private boolean shouldRemoveActivity = false;
    /**
     * True from the moment search opens until its close begins; onCreateOptionsMenu hides every
     * other menu item while it is set.
     */
    private boolean isSearchActive = false;
    /**
     * Guards the search open and close sequences: it stays true through the whole chain of
     * animations and is cleared in their last onAnimationEnd, so a second open or close during
     * that time is ignored.
     */
    private boolean isAnimatingSearch = false;
    @Bind(R.id.tab_layout)
    TabLayout mTabLayout;
    @Bind(R.id.tabs_view_pager)
    GBCustomViewPager mViewPager;
    @Bind(R.id.tabs_coordinator_layout)
    CoordinatorLayout mCoordinatorLayout;
    @Bind(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @Bind(R.id.navigation_view)
    NavigationView mNavigationView;
    @Bind(R.id.month_spinner_layout)
    LinearLayout mMonthSpinnerLayout;
    @Bind(R.id.top_logo)
    ImageView mTopLogo;
    @Bind(R.id.tabs_fab)
    FloatingActionMenu mFloatingMenu;
    @Bind(R.id.progress_bar_tabs)
    ProgressBar mProgressBar;
    @Bind(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @Bind(R.id.search_layout)
    View mSearchBar;
    @Bind(R.id.toolbar_layout)
    RelativeLayout mToolbarLayout;
    /**
     * Also serves as the support action bar; its width and height set the geometry of the search
     * reveal.
     */
    private Toolbar mToolbar;
    private Analytics mAnalytics;
    private ProgressDialog mLockScreenDialog;
    private MaterialDialog mStartingMonthDialog;
    /**
     * Source of the view model; every OnStoreChanged reloads mTabsViewModel from it.
     */
    private TabsStoreInterface mStore;
    /**
     * Null until the store first reports cached data; setupNavigation uses null to tell the first
     * full setup from a later refresh.
     */
    private GBPageAdapter mPageAdapter;
    private MenuItem mMenuItemRefresh;
    private MenuItem mSearchItem;
    /**
     * Created lazily in onResume; the event handlers and menu actions that call it rely on
     * onResume having run.
     */
    private TabsActionCreator mActionCreator;
    /**
     * Created in setupMonthSpinnerView, so it is null until navigation is first set up; several
     * callers fall back to the server month while it is null.
     */
    private MonthSpinnerView mMonthSpinnerView;
    private TabsViewModel mTabsViewModel;
    /**
     * Assigned in setupDrawerMenu, which first runs after the store reports cached data, and
     * replaced on each later call.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private String mNavigationOrigin;
    /**
     * Built after layout by setupActionBarAnimators; hideSearchActionBar does nothing until the
     * hide animator exists.
     */
    private Animator mSearchShowAnimator;
    private Animator mSearchHideAnimator;
    /**
     * Shared with the action creators; started in onResume and stopped in onStop, on disconnect
     * and on DisconnectEvent.
     */
    private SpiceManager mSpiceManager;

    /**
     * Binding must come before setupActionBar and progressBarApplyColorFilter, because both use
     * bound views (mTopLogo, mProgressBar). Loading is left to onResume; here only the store, its
     * first view model and the navigation origin are prepared.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);
        ButterKnife.bind(this);
        setupActionBar();
        mStore = new TabsStore(this);
        mTabsViewModel = mStore.getViewModel();
        mAnalytics = Analytics.getSharedInstance(this);
        progressBarApplyColorFilter();

        // Without the ORIGIN extra the activity is treated as opened from inside the app.
        mNavigationOrigin = getIntent().getStringExtra("ORIGIN");
        if (mNavigationOrigin == null) {
            mNavigationOrigin = "ORIGIN_IN_APP";
        }
    }

    /**
     * Runs again after each invalidateOptionsMenu from the search open and close paths, so item
     * visibility follows isSearchActive: while searching only the search item remains, and the
     * search item itself is shown only when the current tab allows search.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tabs, menu);
        mMenuItemRefresh = menu.findItem(R.id.action_refresh);
        mSearchItem = menu.findItem(R.id.action_search);
        setupSearchView();

        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getItemId() != R.id.action_search) {
                item.setVisible(!isSearchActive);
            }
        }

        adjustSearchVisibility(mViewPager.getCurrentItem());

        return true;
    }

    /**
     * Setup ActionBar SearchView
     * It will get the SearchView from the actionbar and configures its hint, its icon and listeners.
     */
    private void setupSearchView() {
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearchItem);
        // When the menu item carries no action view, one is created and attached, shown always and
        // collapsible, so the expand and collapse calls below have a view to act on.
        if (searchView == null) {
            searchView = new SearchView(this);
            MenuItemCompat.setShowAsAction(mSearchItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            MenuItemCompat.setActionView(mSearchItem, searchView);
        }

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Buscar");
        // The magnifier icon is cleared when found, leaving only the text field in the bar.
        ImageView searchButton = (ImageView) searchView.findViewById(R.id.search_mag_icon);
        if (searchButton != null) {
            searchButton.setImageDrawable(null);
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling, which uses the
                // searchable info set above.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change of text filters transactions at once; true is returned only when an
                // action creator exists to take the text.
                boolean queryTextChanged = false;
                if (mActionCreator != null) {
                    mActionCreator.filterTransactions(newText);
                    queryTextChanged = true;
                }
                return queryTextChanged;
            }
        });

        MenuItemCompat.setOnActionExpandListener(mSearchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Closing the search view resets the filter with an empty query before the bar is
                // animated away, so the list is not left filtered.
                mActionCreator.filterTransactions("");
                hideSearchActionBar();
                return true;
            }
        });
    }

    /**
     * Forwards configuration changes to the drawer toggle, which is only set once setupDrawerMenu
     * has run.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (menu != null) {
            Analytics.getSharedInstance(this).logAction("Clicou overflow menu", "Tabs", "Clicou overflow menu");
        }
        return super.onMenuOpened(featureId, menu);
    }

    /**
     * Each item handled here returns true; unknown ids go to the superclass. Refresh always asks
     * for the current server month, not the month chosen in the spinner.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home toggles the drawer instead of navigating up.
                updateDrawerLayout();
                consumed = true;
                break;

            case R.id.action_refresh:
                mActionCreator.updateRawDataOnUserInteraction(Commons.getServerMonthNumber());
                consumed = true;
                break;

            case R.id.action_search:
                showSearchActionBar();
                consumed = true;
                break;

            case R.id.action_configuration:
                showActivityFromOverflowMenu(SettingsActivity.class);
                consumed = true;
                break;

            case R.id.action_categories:
                showActivityFromOverflowMenu(CategoriesActivity.class);
                consumed = true;
                break;

            case R.id.action_pin_code:
                goToPinCode();
                consumed = true;
                break;

            case R.id.action_support:
                startSupportActivity();
                consumed = true;
                break;

            case R.id.action_disconnect:
                disconnect();
                consumed = true;
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    /**
     * The drawer is kept locked closed by setupDrawerMenu and onDrawerClosed, so swipes cannot
     * open it; this method unlocks it just before opening, and the toggle locks it again once it
     * closes.
     */
    private void updateDrawerLayout() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    private void startSupportActivity() {
        // SupportTracker supplies the options map passed to the FAQ screen.
        HashMap options = SupportTracker.startTracking(this);
        Support.showFAQs(this, options);
    }

    /**
     * When a PIN lock is active the user must unlock first: the unlock screen is started for
     * UNLOCK_ACTION and onActivityResult opens SecurityCodeActivity on RESULT_OK. Without a lock
     * the security code screen opens directly.
     */
    private void goToPinCode() {
        if (TelraRelLockManager.getInstance().getCurrentAppLock().isPasswordLocked()) {
            Intent i = new Intent(getApplicationContext(), UnlockPincodeActivity.class);
            i.putExtra("ORIGIN", "SETTINGS");
            startActivityForResult(i, UNLOCK_ACTION);
        } else {
            Intent securityCodeLayoutIntent = new Intent(TabsActivity.this, SecurityCodeActivity.class);
            startActivity(securityCodeLayoutIntent);
        }
    }

    /**
     * Order matters: the request manager must be running before the action creator is built with
     * it, and the bus must be registered before loading starts so store events are received. With
     * a connected user and no cache, a blocking dialog is shown and a full load runs;
     * OnStoreChanged dismisses the dialog once cache is available. Otherwise tabs are rebuilt from
     * cache, and connected users also get a last-month update.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The removal asked for by the unlock screen is done here once, then the flag is cleared.
        if (shouldRemoveActivity) {
            ((TelraRelApplication) getApplication()).removeLastDisableActivity();
            shouldRemoveActivity = false;
        }

        startSpiceManager();

        final EventBus eventBus = EventBus.getDefault();
        // The isRegistered check keeps repeated resumes from registering twice.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        if (mActionCreator == null) {
            mActionCreator = new TabsActionCreator(this, mSpiceManager);
        }

        if (isUserConnected() && !mTabsViewModel.isCacheAvailable()) {
            showLockScreenDialog(getString(R.string.loader_user));
            // Before navigation is set up the spinner does not exist, so the server's current
            // month is loaded.
            int selectedMonth = (mMonthSpinnerView != null) ? mMonthSpinnerView.getSelectedMonth() : Commons.getServerMonthNumber();
            mActionCreator.updateRawDataOnAppStarted(selectedMonth);
        } else {
            if (isUserConnected()) {
                mActionCreator.updateRawDataForLastMonthOnAppStarted();
            }
            mActionCreator.updateTabs();
            // An app-opened origin is turned into in-app once cached tabs are shown on a resume.
            if ("ORIGIN_APP_OPENED".equals(mNavigationOrigin)) {
                mNavigationOrigin = "ORIGIN_IN_APP";
            }
        }

        verifyCampaign();
        setPrintScreenPermissionState();
        postOnResumeEvent();

        Analytics.getSharedInstance(this).updateAnalyticsBasicInfo();
        logEventToFacebook();
        // Rebuilds the search animators on each resume so they use the current toolbar size.
        setupActionBarAnimators();
        mActionCreator.updateBadges();
    }

    /**
     * Logs the tabs view only for users who have an automatic account, with one parameter key
     * whose value is null.
     */
    private void logEventToFacebook() {
        AccountController accountController = new AccountController(this);
        if (accountController.hasAutomaticAccount()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("fb_mobile_search", null);
            mAnalytics.logAction("Viu tabs", "Tabs", "Viu tabs", params, true, true, false);
        }
    }

    /**
     * Sends campaign info only when a campaign query is stored in preferences. startSpiceManager
     * creates and starts the manager only when needed, so calling it here after onResume changes
     * nothing.
     */
    private void sendCampaignInfo() {
        SharedPreferences prefs = getSharedPreferences("br.com.telrarel.prefs", Context.MODE_PRIVATE);
        String campaignQueryUrl = prefs.getString("CAMPAIGN_PREFERENCE", null);

        if (campaignQueryUrl != null) {
            startSpiceManager();
            UserInfoActionCreator actionCreator = new UserInfoActionCreator(this, mSpiceManager);
            actionCreator.sendCampaignInfo();
        }
    }

    /**
     * Mirrors onResume: leaves the bus and asks the request manager to stop, so no bus events are
     * handled while the activity is stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if ((mSpiceManager != null) && (mSpiceManager.isStarted())) {
            mSpiceManager.shouldStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back is consumed in this order: web navigation inside a marketplace or goal page, closing an
     * open FAB menu, returning to the first tab, and only then leaving the activity. On
     * marketplace and goal pages an open FAB menu is not checked.
     */
    @Override
    public void onBackPressed() {

        View currentView = mViewPager.getCurrentView();

        if ((currentView != null) && (currentView instanceof MarketplaceView)) {
            MarketplaceView view = (MarketplaceView) currentView;
            if (!view.performWebviewBackNavigation()) {
                performBackNavigation();
            }
        } else if ((currentView != null) && (currentView instanceof GoalView)) {
            GoalView view = (GoalView) currentView;
            if (!view.performWebviewBackNavigation()) {
                performBackNavigation();
            }
        } else if ((mFloatingMenu != null) && (mFloatingMenu.isOpened())) {
            mFloatingMenu.close(true);
        } else {
            performBackNavigation();
        }

    }

    /**
     * SRC_IN tints the indeterminate drawable with the filter color whatever its own color is.
     */
    private void progressBarApplyColorFilter() {
        mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.progress_bar_filter_color),
                PorterDuff.Mode.SRC_IN);
    }

    /**
     * From any tab other than the first, back jumps to tab 0; only on tab 0 does back leave the
     * activity.
     */
    private void performBackNavigation() {
        if (mViewPager.getCurrentItem() > 0) {
            mViewPager.setCurrentItem(0);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Apart from -10 under UNLOCK_ACTION, only RESULT_OK is acted on. Request code 512 returns from picking a category for a new plan,
     * 1231 from creating a manual account before a transaction, 1232 from the bank list, and 325
     * from the manual transaction screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked before the switch because this result code is not RESULT_OK; the removal itself
        // waits for onResume.
        if ((requestCode == UNLOCK_ACTION) && (resultCode == UnlockPincodeActivity.REMOVE_ACTIVITY_RESULT_CODE)) {
            shouldRemoveActivity = true;
        }
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case UNLOCK_ACTION:
                        Intent securityCodeLayoutIntent = new Intent(TabsActivity.this, SecurityCodeActivity.class);
                        startActivity(securityCodeLayoutIntent);
                        break;

                }
                if (requestCode == CategoriesActivity.REQUEST_CODE_SELECTION_FOR_PLANNING) {
                    // A missing CATEGORY_ID yields INVALID_CATEGORY_ID, which is still passed on
                    // to the planning screen.
                    long categoryId = data.getLongExtra("CATEGORY_ID", INVALID_CATEGORY_ID);
                    startPlanningDetailActivity(categoryId);
                } else if (requestCode == ManualAccountActivity.RESULT_CREATE_MANUAL_ACCOUNT_BEFORE_ADD_TRANSACTION) {
                    Intent intent = new Intent(this, ManualTransactionDetailsActivity.class);
                    intent.putExtra("KEY_NEW_MANUAL_TRANSACTION", true);
                    startActivity(intent);
                } else if (requestCode == RESULT_CREATE_ACCOUNT_BEFORE_ADD_SERIAL_TRANSACTION) {
                    Intent intent = new Intent(this, ManualTransactionDetailsActivity.class);
                    intent.putExtra("KEY_NEW_MANUAL_TRANSACTION", true);
                    intent.putExtra("KEY_IS_SERIAL", true);
                    // Same month fallback as in onResume when the spinner does not exist yet.
                    intent.putExtra("CURRENT_SERVER_MONTH", (mMonthSpinnerView != null) ? mMonthSpinnerView.getSelectedMonth() : Commons.getServerMonthNumber());
                    startActivity(intent);
                } else if (requestCode == ManualAccountActivity.RESULT_CREATE_MANUAL_ACCOUNT) {
                    Snackbar.make(mCoordinatorLayout, "Conta manual adicionada com sucesso", Snackbar.LENGTH_SHORT).show();
                } else if ((requestCode == ManualTransactionDetailsActivity.REQUEST_CODE_ADD_MANUAL_TRANSACTION_FROM_TABS_ACTIVITY) && (data != null) &&
                        (data.getBooleanExtra("SHOULD_REQUEST_RAW_DATA", false))) {
                    updateRawData();
                }
                break;
        }
    }

    /**
     * A message without an action model gets a short snackbar; with one it gets a long snackbar
     * carrying that action's button.
     */
    public void onEventMainThread(final TabsStore.OnShowMessage onShowMessage) {
        if (onShowMessage.getUpdateFeedbackInfo().getActionModel() == null) {
            Snackbar.make(mCoordinatorLayout, onShowMessage.getUpdateFeedbackInfo().getMessage(), Snackbar.LENGTH_SHORT).show();
        } else {
            MessageActionModel actionModel = onShowMessage.getUpdateFeedbackInfo().getActionModel();
            Snackbar.make(mCoordinatorLayout, onShowMessage.getUpdateFeedbackInfo().getMessage(), Snackbar.LENGTH_LONG)
                    .setAction(actionModel.getText(), actionModel.getAction()).show();
        }
    }

    /**
     * At most one month dialog is shown: a new event is ignored while the current one is showing.
     * The server month is read once when the dialog is built, so both buttons use the same value;
     * with 40, positive selects 39 and negative selects 40. Both buttons move the spinner and the
     * store to the chosen month and report the dismissal.
     */
    public void onEventMainThread(TabsStore.OnShowDialog onShowMessage) {
        if ((mStartingMonthDialog == null) || (!mStartingMonthDialog.isShowing())) {
            String positiveText = onShowMessage.getPositiveTitle();
            String negativeText = onShowMessage.getNegativeTitle();
            String message = onShowMessage.getMessage();

            //captured inside the anonymous class
            final int currentMonth = Commons.getServerMonthNumber();

            mStartingMonthDialog = new MaterialDialog.Builder(this)
                    .content(message)
                    .positiveText(positiveText)
                    .negativeText(negativeText)
                    .positiveColorRes(R.color.app_texto_azul)
                    .negativeColorRes(R.color.app_texto_azul)
                    .autoDismiss(true)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            int monthToLoad = currentMonth - 1;
                            mMonthSpinnerView.setSelectedMonth(monthToLoad);
                            mActionCreator.selectMonth(monthToLoad);
                            mActionCreator.onPreviousMonthDialogDismissed();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            mMonthSpinnerView.setSelectedMonth(currentMonth);
                            mActionCreator.selectMonth(currentMonth);
                            mActionCreator.onPreviousMonthDialogDismissed();
                        }
                    }).build();

            mStartingMonthDialog.show();
        }
    }

    /**
     * Forwards a page's request for one month's raw data unchanged.
     */
    public void onEventMainThread(RawDataRequestedEvent rawDataRequestedEvent) {
        mActionCreator.updateRawData(rawDataRequestedEvent.getMonthNumber());
    }

    /**
     * The FAB handlers share one pattern: close the menu with animation, then after
     * FAB_CLOSE_DELAY log and launch the screen. isTransitioning is set before the delay and
     * cleared inside the task, so events arriving during the wait only close the menu.
     */
    public void onEventMainThread(final OnAddAccountSelected navigationEvent) {
        mFloatingMenu.close(true);

        if (!isTransitioning) {
            isTransitioning = true;
            RunOnUIThread.runDelayed(new RunOnUIThread.TaskToRun() {
                @Override
                public void task() {
                    Analytics.getSharedInstance(TabsActivity.this)
                            .logAction("Clicou adicionar conta manual no dashboard", "Dashboard", "Tentou clicar", null);
                    isTransitioning = false;
                    startBankListActivity();
                }
            }, FAB_CLOSE_DELAY);
        }
    }

    /**
     * Opens the manual transaction flow, which first asks for a manual account when none exists.
     */
    public void onEventMainThread(final OnAddTransactionSelected navigationEvent) {
        mFloatingMenu.close(true);

        if (!isTransitioning) {
            isTransitioning = true;
            RunOnUIThread.runDelayed(new RunOnUIThread.TaskToRun() {
                @Override
                public void task() {
                    Analytics.getSharedInstance(TabsActivity.this)
                            .logAction("Clicou adicionar transa\u00e7\u00e3o manual no dashboard", "Dashboard", "Tentou clicar", null);
                    isTransitioning = false;
                    startManualTransactionDetailActivity();
                }
            }, FAB_CLOSE_DELAY);
        }
    }

    /**
     * Same pattern for a serial transaction; it logs the same analytics label as the single
     * transaction.
     */
    public void onEventMainThread(final OnAddRecurrentTransactionSelected navigationEvent) {
        mFloatingMenu.close(true);

        if (!isTransitioning) {
            isTransitioning = true;
            RunOnUIThread.runDelayed(new RunOnUIThread.TaskToRun() {
                @Override
                public void task() {
                    Analytics.getSharedInstance(TabsActivity.this)
                            .logAction("Clicou adicionar transa\u00e7\u00e3o manual no dashboard", "Dashboard", "Tentou clicar", null);
                    isTransitioning = false;
                    startSerialTransactionDetailActivity();
                }
            }, FAB_CLOSE_DELAY);
        }
    }

    /**
     * With a category in the event the planning detail opens for it; without one the category
     * picker opens so one is chosen first.
     */
    public void onEventMainThread(final OnAddPlanningSelected navigationEvent) {
        mFloatingMenu.close(true);

        if (!isTransitioning) {
            isTransitioning = true;

            RunOnUIThread.runDelayed(new RunOnUIThread.TaskToRun() {
                @Override
                public void task() {
                    isTransitioning = false;
                    GBCategory category = navigationEvent.getCategory();
                    if (category != null) {
                        startPlanningDetailActivity(category.getCid());
                    } else {
                        startAddingNewBudgetItem();
                    }
                }
            }, FAB_CLOSE_DELAY);
        }
    }

    /**
     * Runs on every store change, so it must be repeatable: the progress bar and refresh item
     * follow the updating state, and once cache exists the lock dialog is dismissed, navigation is
     * built or refreshed and any push extra is handled. verifyIntent removes its extra, so a later
     * change does not switch tabs again.
     */
    public void onEventMainThread(TabsStore.OnStoreChanged onStoreChanged) {
        mTabsViewModel = mStore.getViewModel();

        if (mTabsViewModel.isAccountUpdating()) {
            showProgressBar();
            disableActionRefresh();
        } else {
            hideProgressBar();
            enableActionRefresh();
        }

        if (mTabsViewModel.isCacheAvailable()) {
            dismissLockScreenDialog();
            setupNavigation();
            verifyIntent();
        }
    }

    public void onEventMainThread(final MarketplaceEnableSwipe marketplaceEnableSwipe) {
        // Swipe is toggled only when the pager holds more than one page.
        if ((mViewPager != null) && (mViewPager.getChildCount() > 1)) {
            mViewPager.setEnableSwipe(marketplaceEnableSwipe.isSwipeEnabled());
        }
    }

    /**
     * Showing also needs the selected tab's model to allow the FAB, while hiding always applies.
     */
    public void onEventMainThread(ShowFabEvent showFabEvent) {
        setFabVisible(true);
    }

    public void onEventMainThread(HideFabEvent hideFabEvent) {
        setFabVisible(false);
    }

    /**
     * The fallback request is run as a user-triggered update for the event's month.
     */
    public void onEventMainThread(RawDataRequestedFallbackEvent rawDataRequestedFallbackEvent) {
        mActionCreator.updateRawDataOnUserInteraction(rawDataRequestedFallbackEvent.getMonth());
    }

    public void onEventMainThread(BalanceStore.OnErrorMessageReceived onErrorMessageReceived) {
        Snackbar.make(mCoordinatorLayout, onErrorMessageReceived.getMessage(), Snackbar.LENGTH_LONG).show();
    }

    /**
     * The lock dialog is shared with onResume's first load; UnlockScreenAction below dismisses it
     * only if it is showing.
     */
    public void onEventMainThread(LockScreenAction lockScreenAction) {
        showLockScreenDialog(lockScreenAction.getMessage());
    }

    public void onEventMainThread(UnlockScreenAction unlockScreenAction) {
        if ((mLockScreenDialog != null) && (mLockScreenDialog.isShowing())) {
            mLockScreenDialog.dismiss();
        }
    }

    /**
     * Token updates from this event carry their parameters; UpdateAccountWithTokenRequested below
     * passes null instead.
     */
    public void onEventMainThread(UpdateAccountWithTokenEvent event) {
        GBAccount gbAccount = event.getAccount();
        Map<String, String> parameters = event.getParameters();
        mActionCreator.updateAccount(gbAccount, parameters);
    }

    public void onEventMainThread(ItemAccountSummaryViewHolder.OnClickSummaryBalanceCard onClickSummaryBalanceCard) {
        showTabWithType("BALANCE_TYPE");
    }

    public void onEventMainThread(ShouldShowMarketplaceTabAction action) {
        showTabWithType("MARKETPLACE_TYPE");
    }

    /**
     * Transactions are shown for the current server month, so the spinner is moved there first
     * when it shows another month.
     */
    public void onEventMainThread(ShouldShowTransactionsTabEvent event) {
        int currentMonth = Commons.getServerMonthNumber();
        if (mMonthSpinnerView.getSelectedMonth() != currentMonth) {
            mMonthSpinnerView.setSelectedMonth(currentMonth);
        }
        showTabWithType("TRANSACTIONS_TYPE");
    }

    public void onEventMainThread(ShouldShowGoalTabEvent event) {
        showTabWithType("GOAL_TYPE");
    }

    public void onEventMainThread(GoalViewHolder.OnClickSummaryGoalCard onClickSummaryGoalCard) {
        showTabWithType("GOAL_TYPE");
    }

    /**
     * The spinner is moved to the month carried by the card, only when it differs, before the
     * charts tab shows.
     */
    public void onEventMainThread(InOutViewHolder.OnClickSummaryInOutCard onClickSummaryInOutCard) {
        if (mMonthSpinnerView.getSelectedMonth() != onClickSummaryInOutCard.getSelectedMonth()) {
            mMonthSpinnerView.setSelectedMonth(onClickSummaryInOutCard.getSelectedMonth());
        }
        showTabWithType("CHARTS_TYPE");
    }

    public void onEventMainThread(PlanningCardViewHolder.OnClickSummaryPlanningCard onClickSummaryPlanningCard) {
        if (mMonthSpinnerView.getSelectedMonth() != onClickSummaryPlanningCard.getSelectedMonth()) {
            mMonthSpinnerView.setSelectedMonth(onClickSummaryPlanningCard.getSelectedMonth());
        }
        showTabWithType("PLANNING_TYPE");
    }

    /**
     * This card and the wellness card both refer to the previous server month, so 40 gives 39.
     */
    public void onEventMainThread(SummaryMonthExpensesViewHolder.OnClickSummaryMonthExpensesCard onClickSummaryMonthExpensesCard) {
        int previousMonth = Commons.getServerMonthNumber() - 1;
        if (mMonthSpinnerView.getSelectedMonth() != previousMonth) {
            mMonthSpinnerView.setSelectedMonth(previousMonth);
        }
        showTabWithType("CHARTS_TYPE");
    }

    public void onEventMainThread(WellnessScoreViewHolder.OnClickSummaryWellnessScoreCard onClickSummaryWellnessScoreCard) {
        int previousMonth = Commons.getServerMonthNumber() - 1;
        if (mMonthSpinnerView.getSelectedMonth() != previousMonth) {
            mMonthSpinnerView.setSelectedMonth(previousMonth);
        }
        showTabWithType("WELLNESS_SCORE");
    }

    public void onEventMainThread(UpdateAccountWithTokenRequested updateAccountWithTokenRequested) {
        mActionCreator.updateAccount(updateAccountWithTokenRequested.getAccount(), null);
    }

    /**
     * Badges are recounted after accounts finish updating.
     */
    public void onEventMainThread(AccountsUpdateFinishedAction action) {
        mActionCreator.updateBadges();
    }

    public void onEventMainThread(BadgeManager.OnUpdateBadgeEvent event) {
        BadgeManager.BadgeType badgeType = event.getBadgeType();
        updateMenuBadge(badgeType);
    }

    /**
     * Cancels pending requests and stops the manager when a disconnect is posted; nothing happens
     * if it is not running.
     */
    public void onEventMainThread(DisconnectEvent event) {
        if ((mSpiceManager != null) && (mSpiceManager.isStarted())) {
            mSpiceManager.cancelAllRequests();
            mSpiceManager.shouldStop();
        }
    }

    /**
     * CAMPAIGN_MARKETPLACE acts once: the marketplace tab is scheduled and the flag cleared at
     * once with a synchronous commit, so the next resume does not jump again.
     */
    private void verifyCampaign() {
        sendCampaignInfo();

        SharedPreferences sharedPreferences = getSharedPreferences("br.com.telrarel.prefs", Context.MODE_PRIVATE);
        boolean campaignMktplace = sharedPreferences.getBoolean("CAMPAIGN_MARKETPLACE", false);
        if (campaignMktplace) {
            showTabWithTypeDelayed("MARKETPLACE_TYPE");

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("CAMPAIGN_MARKETPLACE", false);
            editor.commit();
        }
    }

    /**
     * Only a non-empty tab type triggers navigation; the extra is removed from the activity's
     * intent so later store changes skip it, while the action code extra stays.
     */
    private void verifyIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String tabType = intent.getStringExtra(PUSH_EXTRA_TAB_TYPE);
            if (tabType != null && !tabType.isEmpty()) {
                showTabWithTypeDelayed(tabType, intent);
                intent.removeExtra(PUSH_EXTRA_TAB_TYPE);
            }
        }
    }

    /**
     * The first call, when the adapter is null, builds everything in a fixed order: the pager and
     * adapter first, because the tab layout and month visibility read the adapter; then the
     * spinner, tabs, FAB behavior, FAB items for tab 0 and the drawer. Later calls only hand the
     * new tab list to the adapter and rebuild the drawer menu.
     */
    private void setupNavigation() {
        if (mPageAdapter == null) {
            setupViewPager();

            setupMonthSpinnerView();

            setupTabLayout();

            mFloatingMenu.setClosedOnTouchOutside(true);

            CoordinatorLayout.LayoutParams coordinatorParams = (CoordinatorLayout.LayoutParams) mFloatingMenu.getLayoutParams();

            // FABBehavior is attached only when the layout params carry no behavior, so one
            // already set is kept.
            if (coordinatorParams.getBehavior() == null) {
                FABBehavior behavior = new FABBehavior();
                coordinatorParams.setBehavior(behavior);
            }

            updateFab(0);

            setupDrawerMenu();
            mDrawerToggle.syncState();

        } else {
            mPageAdapter.setTabModels(mTabsViewModel.getTabModelList());
            setupDrawerMenu();
        }
    }

    /**
     * Reuses one ProgressDialog; it cannot be cancelled by the user and stays until
     * dismissLockScreenDialog or an UnlockScreenAction closes it.
     */
    private void showLockScreenDialog(String message) {
        if (mLockScreenDialog == null) {
            mLockScreenDialog = new ProgressDialog(this);
        }

        mLockScreenDialog.setTitle(getString(R.string.app_name));
        mLockScreenDialog.setMessage(message);
        mLockScreenDialog.setCancelable(false);
        mLockScreenDialog.setIndeterminate(true);
        mLockScreenDialog.show();
    }

    /**
     * Applies the screenshot permission setting to the window on each resume.
     */
    private void setPrintScreenPermissionState() {
            SettingsController settingsController = new SettingsController(this);
            settingsController.setPrintscreenPermissionState(getWindow());
    }

    private void showProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift when it
     * toggles.
     */
    private void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The refresh item exists only after the options menu is created; until then this and
     * disableActionRefresh do nothing.
     */
    private void enableActionRefresh() {
        if (mMenuItemRefresh != null) {
            mMenuItemRefresh.setEnabled(true);
            mMenuItemRefresh.setTitle(getString(R.string.menu_refresh));
        }
    }

    /**
     * While updating, the item is disabled and its title shows the updating message.
     */
    private void disableActionRefresh() {
        if (mMenuItemRefresh != null) {
            mMenuItemRefresh.setEnabled(false);
            mMenuItemRefresh.setTitle(getString(R.string.account_updating_message));
        }
    }

    /**
     * The FAB is shown only when asked and the selected tab's model allows it; otherwise it moves
     * down by fab_hide_transalation. Visibility is done by a 200 ms translation, so the menu stays
     * laid out.
     */
    private void setFabVisible(boolean visible) {
        int selectedTab = mTabLayout.getSelectedTabPosition();
        TabModel tabModel = mTabsViewModel.getTabModelList().get(selectedTab);
        if (tabModel.getFabModel().isVisible() && visible) {
            ViewPropertyAnimator.animate(mFloatingMenu).translationY(0).setDuration(200);
        } else {

            ViewPropertyAnimator.animate(mFloatingMenu).translationY(getResources().getDimension(R.dimen.fab_hide_transalation)).setDuration(200);
        }
    }

    /**
     * Tells the pages the month in use on each resume, falling back to the server month before the
     * spinner exists.
     */
    private void postOnResumeEvent() {
        int selectedMonth = Commons.getServerMonthNumber();
        if (mMonthSpinnerView != null) {
            selectedMonth = mMonthSpinnerView.getSelectedMonth();
        }

        EventBus.getDefault().post(new TabsActivityOnResumeEvent(selectedMonth));
    }

    /**
     * Passes the spinner's month so the plan opens for the month on screen.
     */
    private void startPlanningDetailActivity(long categoryId) {
        int selectedMonth = mMonthSpinnerView.getSelectedMonth();

        Intent i = new Intent(this, PlanningDetailActivity.class);
        i.putExtra("CATEGORY_ID", categoryId);
        i.putExtra("SERVER_MONTH", selectedMonth);
        startActivity(i);
    }

    /**
     * The category picker gets an array from PlanningController for the selected month and returns
     * with REQUEST_CODE_SELECTION_FOR_PLANNING, which onActivityResult turns into a planning
     * detail.
     */
    private void startAddingNewBudgetItem() {
        int selectedMonth = mMonthSpinnerView.getSelectedMonth();

        Intent i = new Intent(this, CategoriesActivity.class);
        i.putExtra("CALLED_FOR_NEW_PLANNING", true);
        i.putExtra("CURRENT_SERVER_MONTH", selectedMonth);
        i.putExtra("RESOURCE_CATS_TO_BE_FILTERED", new PlanningController(this).getArrayToPassToCategoriesActivity(selectedMonth));
        startActivityForResult(i, CategoriesActivity.REQUEST_CODE_SELECTION_FOR_PLANNING);
    }

    /**
     * A serial transaction needs a manual account: with none (null or empty list), a dialog offers
     * to create one, and its request code brings the user back into the serial flow through
     * onActivityResult.
     */
    private void startSerialTransactionDetailActivity() {
        StatementController statementController = new StatementController(this);
        List<GBStatement> manualStatements = statementController.getManualStatements();

        if ((manualStatements == null) || (manualStatements.size() == 0)) {
            new MaterialDialog.Builder(this)
                    .title(R.string.app_name)
                    .content(R.string.create_manual_statement_warning)
                    .positiveText("Criar conta")
                    .negativeText("Cancelar")
                    .positiveColorRes(R.color.app_texto_azul)
                    .negativeColorRes(R.color.app_texto_azul)
                    .autoDismiss(true)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            Intent i = new Intent(TabsActivity.this, ManualAccountActivity.class);
                            startActivityForResult(i, RESULT_CREATE_ACCOUNT_BEFORE_ADD_SERIAL_TRANSACTION);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            Intent i = new Intent(this, ManualTransactionDetailsActivity.class);
            i.putExtra("KEY_NEW_MANUAL_TRANSACTION", true);
            i.putExtra("KEY_IS_SERIAL", true);
            i.putExtra("CURRENT_SERVER_MONTH", mMonthSpinnerView.getSelectedMonth());
            startActivity(i);
        }
    }

    /**
     * The bank list returns with RESULT_CREATE_MANUAL_ACCOUNT, so a created manual account is
     * confirmed with a snackbar.
     */
    private void startBankListActivity() {
        Intent i = new Intent(this, BankListActivity.class);
        i.putExtra("ORIGIN", "ORIGIN_DASHBOARD");
        startActivityForResult(i, ManualAccountActivity.RESULT_CREATE_MANUAL_ACCOUNT);
    }

    /**
     * Same account guard as the serial flow; when accounts exist the screen is started for a
     * result so it can ask for a raw data refresh.
     */
    private void startManualTransactionDetailActivity() {
        StatementController statementController = new StatementController(this);
        List<GBStatement> manualStatements = statementController.getManualStatements();

        if ((manualStatements == null) || (manualStatements.size() == 0)) {
            new MaterialDialog.Builder(this)
                    .title(R.string.app_name)
                    .content(R.string.create_manual_statement_warning)
                    .positiveText("Criar conta")
                    .negativeText("Cancelar")
                    .positiveColorRes(R.color.app_texto_azul)
                    .negativeColorRes(R.color.app_texto_azul)
                    .autoDismiss(true)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            Intent i = new Intent(TabsActivity.this, ManualAccountActivity.class);
                            startActivityForResult(i, ManualAccountActivity.RESULT_CREATE_MANUAL_ACCOUNT_BEFORE_ADD_TRANSACTION);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            Intent i = new Intent(this, ManualTransactionDetailsActivity.class);
            i.putExtra("KEY_NEW_MANUAL_TRANSACTION", true);
            i.putExtra("CURRENT_SERVER_MONTH", mMonthSpinnerView.getSelectedMonth());
            startActivityForResult(i, ManualTransactionDetailsActivity.REQUEST_CODE_ADD_MANUAL_TRANSACTION_FROM_TABS_ACTIVITY);
        }
    }

    private void dismissLockScreenDialog() {
        if ((mLockScreenDialog != null) && (mLockScreenDialog.isShowing())) {
            mLockScreenDialog.dismiss();
        }
    }

    /**
     * The spinner is built with the action bar's themed context; selections go to the action
     * creator and are logged, and are dropped while no action creator exists.
     */
    private void setupMonthSpinnerView() {
        mMonthSpinnerView = new MonthSpinnerView(getSupportActionBar().getThemedContext());
        mMonthSpinnerLayout.addView(mMonthSpinnerView.getView());
        mMonthSpinnerLayout.invalidate();
        mMonthSpinnerView.setListener(new MonthSpinnerView.MonthSpinnerListener() {
            @Override
            public void onItemSelected(int selectedMonth) {
                if (mActionCreator != null) {
                    mActionCreator.selectMonth(selectedMonth);
                    Analytics.getSharedInstance(TabsActivity.this).logAction("Mudou mes", "Tabs", "Mudou mes");
                }
            }
        });
    }

    /**
     * The stored user counts as connected when it has statements; this chooses between the full
     * blocking load and the cached path in onResume.
     */
    private Boolean isUserConnected() {
        return UserController.getInstance(this).getUser().getHasStatements();
    }

    /**
     * Creates the manager once and starts it only when it is not running, so repeated calls are
     * allowed.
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
     * The layout's toolbar becomes the action bar, with the up button shown for the drawer and no
     * title; the logo is set only when the action bar exists.
     */
    private void setupActionBar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.showOverflowMenu();
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);


            VectorDrawableCompat logo = VectorDrawableCompat.create(getResources(), R.drawable.gb_logo_white, null);
            mTopLogo.setImageDrawable(logo);
        }
    }

    /**
     * Starts the open chain: the tab bar slides up, then the search bar reveals, then the action
     * view expands. The scroll flags drop SCROLL so the toolbar stays in place while searching,
     * the FAB hides, and the menu is invalidated so onCreateOptionsMenu hides the other items.
     * Ignored while any search animation runs.
     */
    private void showSearchActionBar() {
        if (!isAnimatingSearch) {
            isAnimatingSearch = true;
            isSearchActive = true;

            mMonthSpinnerLayout.setVisibility(View.GONE);
            // Rebuilt after layout; the show animator is only started once the tab bar finishes
            // hiding, by which time the one built in onResume already exists.
            setupActionBarAnimators();

            ActionBar supportActionBar = getSupportActionBar();

            getTabLayoutHideAnimator().start();

            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) mToolbarLayout.getLayoutParams();
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            mToolbarLayout.setLayoutParams(layoutParams);

            setFabVisible(false);

            if (supportActionBar != null) {
                supportActionBar.invalidateOptionsMenu();
                supportActionBar.setDisplayHomeAsUpEnabled(false);
                supportActionBar.setHomeButtonEnabled(false);
            }

        }
    }

    /**
     * Acts only when search is open, idle and the hide animator has been built. Both flags are set
     * before collapseActionView, so if that collapse calls the collapse listener and this method
     * again, the guard rejects it.
     */
    private void hideSearchActionBar() {
        if (isSearchActive && !isAnimatingSearch && (mSearchHideAnimator != null)) {
            isAnimatingSearch = true;
            isSearchActive = false;
            mSearchItem.collapseActionView();
            mSearchHideAnimator.start();
        }
    }

    /**
     * Posting to mSearchBar defers the work until the view is laid out, so the toolbar's width and
     * height are measured. The anchor starts at the toolbar center and moves horizontally to the
     * search item's center when found; a 1080 by 168 toolbar with the item at x 900 and 96 wide
     * gives the point (948, 84).
     */
    private void setupActionBarAnimators() {
        mSearchBar.post(new Runnable() {
            @Override
            public void run() {
                Point searchViewCenter = new Point(mToolbar.getWidth() / 2, mToolbar.getHeight() / 2);
                View searchItemView = findViewById(R.id.action_search);
                if (searchItemView != null) {
                    int[] location = new int[2];
                    searchItemView.getLocationOnScreen(location);
                    searchViewCenter.x = location[0] + searchItemView.getWidth() / 2;
                }

                setupShowActionBarAnimator(searchViewCenter);
                setupHideActionBarAnimator(searchViewCenter);
            }
        });
    }

    /**
     * From Lollipop on, the bar is revealed as a circle growing from the anchor up to a radius
     * equal to the toolbar width; older versions slide it in from the right edge. Its end expands
     * the search action view and ends the open chain.
     */
    private void setupShowActionBarAnimator(Point animationAnchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSearchShowAnimator = ViewAnimationUtils.createCircularReveal(mSearchBar, animationAnchor.x, animationAnchor.y, 0, mToolbar.getWidth());
        } else {
            mSearchShowAnimator = ObjectAnimator.ofFloat(mSearchBar, "translationX", mToolbar.getWidth(), 0);
        }
        mSearchShowAnimator.setDuration(225);
        mSearchShowAnimator.setInterpolator(new FastOutSlowInInterpolator());
        mSearchShowAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mSearchItem.expandActionView();
                isAnimatingSearch = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Reverse of the show animator and shorter, 150 ms against 225. Its end undoes each change of
     * the open path (spinner, up button, SCROLL flag, FAB, search bar), then brings the tab bar
     * back.
     */
    private void setupHideActionBarAnimator(Point animationAnchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSearchHideAnimator = ViewAnimationUtils.createCircularReveal(mSearchBar, animationAnchor.x, animationAnchor.y, mToolbar.getWidth(), 0);
        } else {
            mSearchHideAnimator = ObjectAnimator.ofFloat(mSearchBar, "translationX", 0, mToolbar.getWidth());
        }
        mSearchHideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mMonthSpinnerLayout.setVisibility(View.VISIBLE);
                ActionBar supportActionBar = getSupportActionBar();
                if (supportActionBar != null) {
                    supportActionBar.invalidateOptionsMenu();
                    supportActionBar.setDisplayHomeAsUpEnabled(true);
                    supportActionBar.setHomeButtonEnabled(true);
                }
                AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) mToolbarLayout.getLayoutParams();
                layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                        AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
                mToolbarLayout.setLayoutParams(layoutParams);

                setFabVisible(true);

                mSearchBar.setVisibility(View.GONE);
                getTabLayoutShowAnimation().start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mSearchHideAnimator.setDuration(150);
        mSearchHideAnimator.setInterpolator(new FastOutSlowInInterpolator());
    }

    /**
     * Last step of the close chain: the tab bar returns, swipe is enabled again and
     * isAnimatingSearch is cleared.
     */
    private android.view.ViewPropertyAnimator getTabLayoutShowAnimation() {
        return mTabLayout.animate().translationY(0).alpha(1).setDuration(100).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mTabLayout.setVisibility(View.VISIBLE);
                isAnimatingSearch = false;
                mViewPager.setEnableSwipe(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * First step of the open chain: moves the tab bar up by its own height while fading it, then
     * hides it, shows the search bar, disables swipe and starts the reveal.
     */
    private android.view.ViewPropertyAnimator getTabLayoutHideAnimator() {
        return mTabLayout.animate().translationY(-mTabLayout.getHeight()).setDuration(100).alpha(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mTabLayout.setVisibility(View.GONE);
                mSearchBar.setVisibility(View.VISIBLE);
                mViewPager.setEnableSwipe(false);
                mSearchShowAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * setupWithViewPager links tabs and pager; the listener set afterwards extends
     * ViewPagerOnTabSelectedListener and calls super so tab taps still change the page, adding
     * FAB, logging, sell-up box, month spinner and tab-selected event work.
     */
    private void setupTabLayout() {
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mTabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                int position = tab.getPosition();
                updateFab(position);
                logShowTabAction(position);
                tryToShowSellupBox(position);
                adjustMonthSpinnerVisibility(position);

                View view = mViewPager.getCurrentView();
                if (view instanceof MarketplaceView) {
                    tryToShowWelcomeDialog();
                    mAppBarLayout.setExpanded(true);
                }

                // The type comes from the pager's current item, which the super call has just
                // moved, and is posted so pages know which tab is active.
                String tabType = mTabsViewModel.getTabModelList().get(mViewPager.getCurrentItem()).getType();
                EventBus.getDefault().post(new OnTabSelectedEvent(tabType));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                tryToHideSellupBox(position);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        int selectedPosition = mTabLayout.getSelectedTabPosition();
        // With no tab selected yet, tab 0 is assumed for the first log, spinner and FAB.
        if (selectedPosition == TabLayout.Tab.INVALID_POSITION) {
            selectedPosition = 0;
        }

        logShowTabAction(selectedPosition);
        adjustMonthSpinnerVisibility(selectedPosition);
        updateFab(selectedPosition);
    }

    /**
     * Closes an open menu first, then rebuilds the buttons from the tab's FAB model;
     * removeAllMenuButtons runs before adding, so revisiting a tab does not duplicate buttons.
     * Does nothing while the view model is null.
     */
    private void updateFab(int position) {
        if ((mFloatingMenu != null) && (mFloatingMenu.isOpened())) {
            mFloatingMenu.close(true);
        }

        if (mTabsViewModel != null) {
            TabModel tabModel = mTabsViewModel.getTabModelList().get(position);
            if (tabModel.getFabModel().isVisible()) {
                setFabVisible(true);
                mFloatingMenu.removeAllMenuButtons();
                List<FabItemModel> items = tabModel.getFabModel().getItems();
                for (FabItemModel item : items) {
                    addFabItemButton(item);
                }
            } else {
                setFabVisible(false);
            }
        }
    }

    /**
     * Each button uses the menu button style through a themed context, the accent color for every
     * state, and the click listener held by the item model.
     */
    private void addFabItemButton(FabItemModel itemModel) {
        ContextThemeWrapper context = new ContextThemeWrapper(this, R.style.MenuButtonsStyle);
        FloatingActionButton button = new FloatingActionButton(context);
        button.setButtonSize(FloatingActionButton.SIZE_MINI);
        button.setLabelText(itemModel.getTitle());
        button.setImageResource(itemModel.getResource());
        button.setColorNormal(ContextCompat.getColor(this, R.color.accent));
        button.setColorPressed(ContextCompat.getColor(this, R.color.accent));
        button.setColorRipple(ContextCompat.getColor(this, R.color.accent));
        button.setShadowColorResource(R.color.fab_shadow);
        button.setShadowRadius(getResources().getDimension(R.dimen.fab_shadow_radius));
        button.setShadowXOffset(getResources().getDimension(R.dimen.fab_shadow_x_offset));
        button.setShadowYOffset(getResources().getDimension(R.dimen.fab_shadow_y_offset));
        button.setOnClickListener(itemModel.getOnClickListener());
        mFloatingMenu.addMenuButton(button);
    }

    private void adjustSearchVisibility(int currentTabPosition) {
        if (mSearchItem != null) {
            mSearchItem.setVisible(isSearchEnabled(currentTabPosition));
        }
    }

    /**
     * False for an empty tab list or a null model at that position.
     */
    public boolean isSearchEnabled(int position) {
        boolean searchEnabled = false;
        if (!mTabsViewModel.getTabModelList().isEmpty()) {
            TabModel model = mTabsViewModel.getTabModelList().get(position);
            if (model != null) {
                searchEnabled = model.isSearchFieldEnabled();
            }
        }
        return searchEnabled;
    }

    /**
     * The month spinner and logo share the toolbar: this shows one of them, chosen by whether the
     * adapter allows month selection on that page, and updates the search item too.
     */
    private void adjustMonthSpinnerVisibility(int position) {
        if (mPageAdapter.isMonthSelectionEnabled(position)) {
            mMonthSpinnerLayout.setVisibility(View.VISIBLE);
            mTopLogo.setVisibility(View.GONE);

        } else {
            mMonthSpinnerLayout.setVisibility(View.GONE);
            mTopLogo.setVisibility(View.VISIBLE);
        }
        adjustSearchVisibility(position);
    }

    /**
     * Pages are found by tag, "page" plus position, such as "page2"; only SellUpView pages animate
     * their box in, and tryToHideSellupBox hides it when the tab is left.
     */
    private void tryToShowSellupBox(int position) {
        View view = mViewPager.findViewWithTag("page" + position);
        if (view instanceof SellUpView) {
            ((SellUpView) view).animateSellupBox();
        }
    }

    private void tryToHideSellupBox(int position) {
        View view = mViewPager.findViewWithTag("page" + position);
        if (view instanceof SellUpView) {
            ((SellUpView) view).hideSellupBox();
        }
    }

    /**
     * Builds labels such as "Viu tab resumo" from the lowercased tab title; a position past the
     * list is caught, so logging does not stop tab setup.
     */
    private void logShowTabAction(int position) {
        try {
            String analyticsAction = String.format("Viu tab %s", mTabsViewModel.getTabModelList().get(position).getTitle().toLowerCase());
            mAnalytics.logAction(analyticsAction, "Tabs", analyticsAction);

        } catch (IndexOutOfBoundsException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * An offscreen limit of 10 keeps up to ten pages on each side alive while switching.
     * onTabViewCreated posts the tab-selected event only for the page currently shown, so a page
     * created after selection still learns it is active. The page-change listener keeps the tab
     * strip in step with swipes.
     */
    private void setupViewPager() {
        mPageAdapter = new GBPageAdapter(this, mTabsViewModel.getTabModelList());
        mPageAdapter.setGBPageAdapterListener(new GBPageAdapter.GBPageAdapterListener() {
            @Override
            public void onTabViewCreated(TabModel tabModel) {
                TabModel currentTab = mTabsViewModel.getTabModelList().get(mViewPager.getCurrentItem());
                boolean isCurrentItemShowing = (currentTab != null && currentTab.equals(tabModel));
                if (isCurrentItemShowing) {
                    String tabType = currentTab.getType();
                    EventBus.getDefault().post(new OnTabSelectedEvent(tabType));
                }
            }
        });
        mViewPager.setOffscreenPageLimit(10);
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        adjustMonthSpinnerVisibility(0);
    }

    /**
     * The marketplace introduction shows each time the marketplace tab is selected until the user
     * taps its button, which stores marketplace_dialog_dismissed and then dismisses the dialog
     * itself, since autoDismiss is off.
     */
    private void tryToShowWelcomeDialog() {
        boolean isDialogDismissed = getSharedPreferences("br.com.telrarel.prefs", Context.MODE_PRIVATE)
                .getBoolean("marketplace_dialog_dismissed", false);

        if (!isDialogDismissed) {
            showOnboardingDialog();
        }
    }

    private void showOnboardingDialog() {
        Analytics.getSharedInstance(this).logAction("[MKT] Viu explicacao tabs", "Dashboard", "[MKT] Viu explicacao tabs", null);
        new MaterialDialog.Builder(this)
                .customView(R.layout.martketplace_onboarding_dialog, false)
                .positiveText("OK, ENTENDI!")
                .autoDismiss(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        SharedPreferences sharedPreferences = getSharedPreferences("br.com.telrarel.prefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("marketplace_dialog_dismissed", true);
                        editor.commit();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Runs again on every store change, so it is kept repeatable: the header is inflated only when
     * its email view is missing, the menu is cleared before items are added again in the model's
     * order with a badge view each, and a new toggle replaces the previous one. The drawer ends
     * locked closed; only the home button opens it.
     */
    private void setupDrawerMenu() {
        TextView tvNavDrawerEmail = (TextView) mNavigationView.findViewById(R.id.nav_drawer_email);
        if (tvNavDrawerEmail == null) {
            tvNavDrawerEmail = (TextView) getLayoutInflater().inflate(R.layout.nav_drawer, mNavigationView, true).findViewById(R.id.nav_drawer_email);
        }

        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // A tap only records the item id and closes the drawer; the action runs from
                // onDrawerClosed through openMenuOption.
                mDrawerLayout.closeDrawers();
                mNavigationView.getMenu().setGroupCheckable(R.id.menu_group_mainly, false, true);
                menuItem.setChecked(true);
                mSelectedMenuIndex = menuItem.getItemId();
                return true;
            }
        });

        Menu menu = mNavigationView.getMenu();
        List<MenuModel> menuModelList = mTabsViewModel.getMenuModelList();
        menu.clear();
        for (int i = 0; i < menuModelList.size(); i++) {
            MenuModel menuModel = menuModelList.get(i);
            MenuItem item = menu.add(R.id.menu_group_mainly, menuModel.getId(), i, menuModel.getTitle()).setIcon(menuModel.getIcon());
            MenuItemCompat.setActionView(item, R.layout.view_badge);
        }

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, (Toolbar) getSupportActionBar().getCustomView(), R.string.app_name, R.string.app_name) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Runs the chosen item after the drawer has closed, then locks the drawer again.
                openMenuOption();
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (mFloatingMenu.isOpened()) {
                    mFloatingMenu.close(true);
                }
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerToggle.setHomeAsUpIndicator(R.drawable.ic_menu_notification);
        mDrawerToggle.syncState();

        GBUser user = UserController.getInstance(this).getUser();
        if (user != null && mNavigationView != null) {
            // The header shows the user's decrypted email when a user exists.
            tvNavDrawerEmail.setText(user.getEmailDecrypted());
        }
    }

    /**
     * Maps the recorded item id to a tab type and switches to it. Loans and support open screens
     * instead and return early, also resetting the id. With nothing recorded, 0 falls to default,
     * tabType stays empty and showTabWithType does nothing.
     */
    private void openMenuOption() {

        String tabType = "";
        switch (mSelectedMenuIndex) {
            case R.id.menu_resumo:
                tabType = "SUMMARY_TYPE";
                break;
            case R.id.menu_transacoes:
                tabType = "TRANSACTIONS_TYPE";
                break;
            case R.id.menu_saude_financeira:
                tabType = "WELLNESS_SCORE";
                break;
            case R.id.menu_radar_cpf:
                tabType = "RADAR_CPF_TYPE";
                break;
            case R.id.menu_meus_emprestimos:
                mSelectedMenuIndex = 0;
                showMyLoans();
                return;
            case R.id.menu_ofertas_credito:
                tabType = "MARKETPLACE_TYPE";
                break;
            case R.id.menu_planejamento:
                tabType = "PLANNING_TYPE";
                break;
            case R.id.menu_contas:
                tabType = "BALANCE_TYPE";
                break;
            case R.id.menu_graficos:
                tabType = "CHARTS_TYPE";
                break;
            case R.id.menu_minha_meta:
                tabType = "GOAL_TYPE";
                break;
            case R.id.menu_duvida:
                mSelectedMenuIndex = 0;
                startSupportActivity();
                return;
            default:
                break;
        }

        showTabWithType(tabType);

        mSelectedMenuIndex = 0;
    }

    /**
     * An empty type is ignored; otherwise the view model gives the index of the tab with that
     * type.
     */
    private void showTabWithType(String tabType) {
        if (!tabType.isEmpty()) {
            mViewPager.setCurrentItem(mTabsViewModel.getTabIndexWithType(tabType));
        }
    }

    /**
     * Used for the campaign jump; waits SHOW_TAB_AFTER_PUSH_DELAY before switching.
     */
    private void showTabWithTypeDelayed(final String tabType) {
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                showTabWithType(tabType);
            }
        }, SHOW_TAB_AFTER_PUSH_DELAY);
    }

    /**
     * The screen to open is chosen now from the action code but started only after the delayed tab
     * switch, so it appears over the chosen tab. Unlisted codes, including the default 0, start
     * nothing.
     */
    private void showTabWithTypeDelayed(final String tabType, final Intent intentWithExtra) {
        int extraActionCode = intentWithExtra.getIntExtra(PUSH_EXTRA_ACTION_CODE, 0);

        Intent intent = null;

        // Push action codes that open a screen on top of the selected tab
        switch (extraActionCode) {
            case GcmBroadcastReceiver.PUSH_NEW_TRANSACTION_REQUEST_CODE:
                intent = new Intent(this, ManualTransactionDetailsActivity.class);
                intent.putExtra("KEY_NEW_MANUAL_TRANSACTION", true);
                break;

            case GcmBroadcastReceiver.PUSH_SHOW_CHART_LAST_MONTH_REQUEST_CODE:
                intent = new Intent(this, GastosPorCategoriaActivity.class);
                intent.putExtra("KEY_INDEX_VIEW_PAGER", 0);
                // Chart of the previous server month, so 40 gives 39; the chart detail code below
                // uses the current month.
                intent.putExtra(GBDefines.SELECTED_MONTH_EXTRA, Commons.getServerMonthNumber() - 1);
                break;

            case GcmBroadcastReceiver.PUSH_FILTER_INCOME_TRANSACTIONS:
                intent = new Intent(this, TransactionsActivity.class);
                intent.putExtra("FILTER_TRANSACTIONS_BY_RENDA", true);
                break;

            case GcmBroadcastReceiver.PUSH_FILTER_OUTCOME_TRANSACTIONS:
                intent = new Intent(this, TransactionsActivity.class);
                intent.putExtra("FILTER_TRANSACTIONS_BY_SPENT", true);
                break;

            case GcmBroadcastReceiver.PUSH_WELLNESS_DETAIL_REQUEST_CODE:
                intent = new Intent(this, WellnessScoreDetailActivity.class);
                break;

            case GcmBroadcastReceiver.PUSH_SHOW_CHART_DETAIL_REQUEST_CODE:
                intent = new Intent(this, GastosPorCategoriaActivity.class);
                intent.putExtra("KEY_INDEX_VIEW_PAGER", 0);
                intent.putExtra(GBDefines.SELECTED_MONTH_EXTRA, Commons.getServerMonthNumber());
                break;
        }

        final Intent finalIntent = intent;

        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                showTabWithType(tabType);
                if (finalIntent != null) {
                    startActivity(finalIntent);
                }
            }
        }, SHOW_TAB_AFTER_PUSH_DELAY);
    }

    /**
     * An empty loans URL shows an error; otherwise MarketplaceUtils builds the final URL with an
     * empty extra map and it opens in the monetization web view.
     */
    private void showMyLoans() {
        if (mTabsViewModel.getMyLoansUrl().isEmpty()) {
            Snackbar.make(mCoordinatorLayout, getString(R.string.meus_emprestimos_error), Snackbar.LENGTH_SHORT).show();
        } else {
            String loansUrl = mTabsViewModel.getMyLoansUrl();
            String finalUrl = MarketplaceUtils.buildUrl(this, loansUrl, new HashMap<String, String>());

            Intent i = new Intent(this, MonetizationWebViewActivity.class);
            i.putExtra("MONETIZATION_URL", finalUrl);
            startActivity(i);
        }
    }

    /**
     * Overflow screens share DEFAULT_RESULT_ACTION as request code.
     */
    private void showActivityFromOverflowMenu(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivityForResult(intent, DEFAULT_RESULT_ACTION);
    }

    /**
     * Wipes user data, key, app lock and preferences, stops pending requests, then opens the home
     * screen with NEW_TASK and CLEAR_TASK, which removes this activity and the rest of the task.
     * mSpiceManager is only set once onResume has run.
     */
    private void disconnect() {
        UserController.getInstance(this).clearData();
        Intent intent = new Intent(this, HomeActivity.class);
        EnKey.clean();
        TelraRelLockManager.getInstance().getCurrentAppLock().disable();
        clearSharedPreferences();
        mSpiceManager.cancelAllRequests();
        mSpiceManager.shouldStop();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * commit writes synchronously, so the cleared preferences are stored before the home screen
     * starts.
     */
    private void clearSharedPreferences() {
        SharedPreferences sharedPreferences = getSharedPreferences("br.com.telrarel.prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Only three badge types have drawer items; any other leaves menuItem null and nothing
     * changes. A zero value hides the item's badge view, otherwise its number is shown. While the
     * total of all badges is positive, the drawer indicator is off, so the toggle shows the
     * notification icon set as its home-as-up indicator.
     */
    private void updateMenuBadge(BadgeManager.BadgeType badgeType) {
        MenuItem menuItem = null;
        switch (badgeType) {
            case CPF_RADAR:
                menuItem = mNavigationView.getMenu().findItem(R.id.menu_radar_cpf);
                break;

            case TRANSACTIONS:
                menuItem = mNavigationView.getMenu().findItem(R.id.menu_transacoes);
                break;

            case CUSTOMER_SUPPORT:
                menuItem = mNavigationView.getMenu().findItem(R.id.menu_duvida);
                break;
        }

        if (menuItem != null) {
            View view = menuItem.getActionView();
            int value = BadgeManager.getInstance(this).getBadgeValue(badgeType);

            if (value == 0) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
                TextView badgeText = (TextView) view.findViewById(R.id.badge_circle_text);
                if (badgeText != null) {
                    badgeText.setText(String.valueOf(value));
                }
            }

            int totalValue = BadgeManager.getInstance(this).getBadgeValue();
            if (totalValue > 0) {
                mDrawerToggle.setDrawerIndicatorEnabled(false);
            } else {
                mDrawerToggle.setDrawerIndicatorEnabled(true);
            }
        }
    }

    /**
     * Fetches the month on screen again, or the server month before the spinner exists.
     */
    private void updateRawData() {
        int selectedMonth = Commons.getServerMonthNumber();
        if (mMonthSpinnerView != null) {
            selectedMonth = mMonthSpinnerView.getSelectedMonth();
        }

        mActionCreator.updateRawData(selectedMonth);
    }

}
