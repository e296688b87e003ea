/*
 * Runs the entry screen for users who are not sent elsewhere. It shows an intro pager with a page
 * indicator, a news button, and an email field that leads to login or signup. onCreate builds the
 * views, tags the Mixpanel profile, starts push-token registration and fetches a deferred Facebook
 * app link, whose campaign is saved to shared preferences. Every onResume uses UserController and
 * StatementController state to forward the user to the tabs or the bank list, or to stay here
 * after clearing user data. A login result handled in onActivityResult sets isLoggingIn, so the
 * onResume that follows does no routing of its own.
 */
package br.com.telrarel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.telrarel.R;
import br.com.telrarel.controller.GCMController;
import br.com.telrarel.controller.TelraRelLockManager;
import br.com.telrarel.controller.StatementController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.service.api.UsersAPIClient;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.DeeplinkEnum;
import br.com.telrarel.util.RunOnUIThread;
import br.com.telrarel.util.SharedPreferencesHandler;
import br.com.telrarel.util.SoftKeyboardListener;
import br.com.telrarel.view.CropImageView;

import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.helpshift.Core;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.octo.android.robospice.SpiceManager;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class HomeActivity extends AppCompatActivity {
    private static final String LOG_TAG = HomeActivity.class.getSimpleName();
    /**
     * Value of the "ORIGIN" extra that makes verifyIfLoggedOut show the session-invalidated toast;
     * the extra is then removed so a later resume does not show it again.
     */
    public static final String ORIGIN_INVALID_SESSION_TOKEN = "ORIGIN_INVALID_SESSION_TOKEN";

    /**
     * These two values are used as request codes for startActivityForResult, not as result codes;
     * onActivityResult only acts on resultCodeDidLogin.
     */
    public static final int resultCodeDidSignup = 531;
    public static final int resultCodeDidLogin = 532;

    /**
     * Its alpha is 1 only on pager page 0 while the keyboard is hidden; otherwise it is faded to 0
     * but stays clickable.
     */
    private ImageButton mNewsimageview;

    private CirclePageIndicator mCirclePageIndicator;
    /**
     * One drawable per intro page, and its length is the pager count; messages is indexed by the
     * same position, so intro_messages needs at least five entries or instantiateItem throws.
     */
    private int[] demoBackground;
    private String messages[];
    /**
     * Becomes true the first time any pager page is selected and stays true.
     */
    private boolean mViuDemo = false;
    private ViewPager mViewPager;
    private RelativeLayout rootLayout;
    private StatementController mStatementController;
    private UserController userController;
    private EditText mEmailEditText;
    private SpiceManager mSpiceManager;
    /**
     * Set when a logged-in user without statements is sent to the bank list, or when login returns
     * SUCCESS_NEW_STATEMENT; handleLoggedIn then uses ORIGIN "NO_ACCOUNT" instead of the incoming
     * origin.
     */
    private boolean mLoginWithoutStatement = false;
    /**
     * Set by onActivityResult once a login result has already started the next screen; onResume
     * and goToConnectedTabs check it so a second destination is not launched.
     */
    private boolean isLoggingIn = false;

    private SoftKeyboardListener mSoftKeyboardListener;

    private Analytics mAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The fetch completes asynchronously, so the intent data it sets may arrive after this
        // screen is shown; goToSignup forwards whatever data is present at click time.
        checkFacebookDeepLink();

        mAnalytics = Analytics.getSharedInstance(this);
        mNewsimageview = (ImageButton) findViewById(R.id.demo_news_image);
        mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.demo_circle_indicator);
        demoBackground = new int[] {R.drawable.tab_demo_dashcontas, R.drawable.tab_demo_graficos, R.drawable.tabs_demo_saude, R.drawable.tab_demo_planejamento, R.drawable.tab_demo_graficos2};
        messages = getResources().getStringArray(R.array.intro_messages);
        mEmailEditText = (EditText) findViewById(R.id.home_email);

        userController = UserController.getInstance(getApplicationContext());

        MixpanelAPI mixpanelAPI = mAnalytics.getMixPanel();
        MixpanelAPI.People people = mixpanelAPI.getPeople();
        people.set("Android", 1);
        people.initPushHandling(getString(R.string.google_sender_id));
        // GCMController reports the push token through the callback, and only non-empty tokens are
        // passed on to Mixpanel and Helpshift.
        initGCM(people);
        mStatementController = new StatementController(this);

        userController.cleanDataFromOtherMonths();

        mNewsimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is faded to alpha 0 rather than hidden, so it still receives taps;
                // this check makes a tap on the invisible button do nothing.
                if (v.getAlpha() != 0f) {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(HomeActivity.this.getString(R.string.news_url)));
                    startActivity(intent);
                }
            }
        });

        rootLayout = (RelativeLayout) findViewById(R.id.home_main_layout);

        setupKeyboardListener();

        mViewPager = (ViewPager) findViewById(R.id.demo_view_pager);
        mViewPager.setAdapter(new DemoAdapter());
        mViewPager.setPageMargin(0);
        // With five pages, a limit of 5 keeps every page inside the offscreen window, so once
        // pages are created they are normally not destroyed while swiping.
        mViewPager.setOffscreenPageLimit(5);
        mCirclePageIndicator.setViewPager(mViewPager);
        // Registered on the indicator rather than the pager, because setViewPager makes the
        // indicator the pager's listener and the indicator forwards page events here.
        mCirclePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Example: selecting page 0 with the keyboard closed fades the button to 1;
                // selecting page 2, or page 0 with the keyboard open, fades it to 0, over 300 ms
                // either way.
                float newImageAlpha = (position == 0 && !mSoftKeyboardListener.isKeyboardShow()) ? 1f : 0f;
                mNewsimageview.animate().alpha(newImageAlpha).setDuration(300L);
                if (!mViuDemo) {
                    mViuDemo = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });

        mEmailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Timber.d("ActionId: " + actionId + " KeyEvent:" + event);
                // Only the Done action clears focus and hides the keyboard; returning false lets
                // the editor still apply its default handling of the action.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    mEmailEditText.clearFocus();
                    hideKeyboard(v);
                }
                return false;
            }
        });
    }

    /**
     * Writes the same preference flag that a RADAR_CPF deep link sets in checkFacebookDeepLink,
     * without fetching any link.
     */
    private void mockRadarCPFCampaign() {
        SharedPreferences sharedPreferences = getSharedPreferences("br.com.telrarel.prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("CAMPAIGN_FACEBOOK_RADAR_CPF", true);
        editor.commit();
    }

    /**
     * Must run after rootLayout is found, because the listener watches that layout; onDestroy
     * unregisters the callback.
     */
    private void setupKeyboardListener() {
        InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        mSoftKeyboardListener = new SoftKeyboardListener(rootLayout, im);

        mSoftKeyboardListener.setSoftKeyboardCallback(new SoftKeyboardListener.SoftKeyboardChanged() {
            @Override
            public void onSoftKeyboardHide() {
                // Hiding is posted through RunOnUIThread before any view is animated; the show
                // path does its own posting inside onShowKeyboard.
                RunOnUIThread.run(new RunOnUIThread.TaskToRun() {
                    @Override
                    public void task() {
                        onHideKeyboard();
                    }
                });
            }

            @Override
            public void onSoftKeyboardShow() {
                onShowKeyboard();
            }
        });
    }

    private void hideKeyboard(TextView v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void initGCM(final MixpanelAPI.People people) {
        GCMController.GCMControllerCallback callback = new GCMController.GCMControllerCallback() {
            @Override
            public void onTokenReceived(String token) {
                if (!TextUtils.isEmpty(token)) {
                    registerDeviceTokenOnMixpanel(token, people);
                    registerDeviceTokenOnHelpshift(token);
                }
            }
        };

        // The controller instance is not kept; the token reaches this screen only through the
        // callback.
        new GCMController(this, callback);
    }

    private void registerDeviceTokenOnMixpanel(String token, MixpanelAPI.People people) {
        people.setPushRegistrationId(token);
        // Flushing sends the queued push-registration update to Mixpanel right away instead of
        // waiting for the next batch.
        Analytics.getSharedInstance(this).getMixPanel().flush();
    }

    private void registerDeviceTokenOnHelpshift(String token) {
        Core.registerDeviceToken(this, token);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSoftKeyboardListener.unRegisterSoftKeyboardCallback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started before the routing below, because handleLoggedIn passes mSpiceManager to
        // verifySession.
        startSpiceManager();
        try
        {
            verifyIfLoggedOut();
            AppEventsLogger.activateApp(this);
            // Fetched again with the activity context on each resume; the routing below reads
            // login state from this instance.
            userController = UserController.getInstance(this);

            SharedPreferencesHandler sharedPreferencesHandler = new SharedPreferencesHandler(this);
            boolean hasSkippedAccountConnection = sharedPreferencesHandler.getBooleanFromSharedPreferences
                    ("SKIP_CONNECTION_PREFERENCE", false);

            // The branches are checked in order and the first match wins. A logged-in user flagged
            // with statements goes to the connected tabs. A logged-in user with no local statement
            // who skipped connection goes to the tabs. A logged-in user with no statement who did
            // not skip goes to the bank list. Anyone else stays here, and their user data is
            // cleared.
            if (isLoggingIn) {
                // A login result has already started the next screen, so no routing is done here.
            // Logado e tendo conta, ir para tela das contas.
            } else if (userController.isLogged() && userController.getUser().getHasStatements()) {
                goToConnectedTabs();
            /* Logado e sem conta, tendo pulado a conexão */
            } else if (userController.isLogged() && !mStatementController.hasStatement() && hasSkippedAccountConnection) {
                goToTabs();
            /* Logado e sem conta */
            } else if(userController.isLogged() && !mStatementController.hasStatement()) {
                // No finish is needed here, because the NEW_TASK and CLEAR_TASK flags from
                // handleNoStatementLoggedIn clear this activity's task.
                Intent intent = handleNoStatementLoggedIn();
                startActivity(intent);
            } else {
                userController.clearData();
                mAnalytics.logAction("Viu home", "Home", "Viu", null);
            }

            Intent intent = getIntent();
            // A default of 0 means the screen was not opened from a notification, so nothing is
            // cancelled.
            int notificationId = intent.getIntExtra("notificationId", 0);

            NotificationManagerCompat manager = NotificationManagerCompat.from(this);

            if(notificationId != 0) {
                manager.cancel(notificationId);
            }
        } catch (Exception e) {
            // Any exception during routing is only reported to Crashlytics, and the user stays on
            // this screen.
            Crashlytics.getInstance().core.logException(e);
        }
    }

    @Override
    protected void onStop() {
        // Runs before super.onStop; it relies on onResume having created mSpiceManager.
        stopSpiceManager();
        super.onStop();
    }

    /**
     * handleLoggedIn records login counters and starts session verification before the tabs are
     * opened.
     */
    private void goToConnectedTabs() {
        if(!isLoggingIn) {
            Intent intent = handleLoggedIn();
            startActivity(intent);
            finish();
        }
    }

    private void goToTabs() {
        Intent intent = new Intent(this, TabsActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Besides building the intent, this sets mLoginWithoutStatement, so a later handleLoggedIn
     * reports the "NO_ACCOUNT" origin.
     */
    private Intent handleNoStatementLoggedIn(){
        Intent intent = new Intent(this, BankListActivity.class);
        intent.putExtra("ORIGIN", "ORIGIN_NO_ACCOUNT");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mLoginWithoutStatement = true;
        return intent;
    }

    /*
     * Fetches the deferred Facebook app link and stores the matching campaign in the preferences
     */
    private void checkFacebookDeepLink() {
        AppLinkData.fetchDeferredAppLinkData(this,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        if(appLinkData != null) {
                            Uri targetUri = appLinkData.getTargetUri();
                            if (targetUri != null) {
                                // Storing the target as the intent data lets goToSignup pass it on
                                // to SignupActivity.
                                getIntent().setData(targetUri);
                                // The name is the URI authority, except that for a "campaign"
                                // authority it comes from the target query parameter; for example,
                                // authority "campaign" with target=loan gives "loan", while
                                // authority "loan" also gives "loan".
                                String deepLinkName = getDeepLinkName(targetUri);

                                String campaignPref;
                                if(DeeplinkEnum.RADAR_CPF.getName().equals(deepLinkName)) {
                                    campaignPref = "CAMPAIGN_FACEBOOK_RADAR_CPF";
                                    setPropertyCampaign(deepLinkName);
                                } else if (DeeplinkEnum.FACEBOOK_LOAN.getName().equals(deepLinkName)) {
                                    campaignPref = "CAMPAIGN_FACEBOOK_LOAN_CONNECTED";
                                    setPropertyCampaign(deepLinkName);
                                } else if (DeeplinkEnum.FACEBOOK_LOAN_SKIP.getName().equals(deepLinkName)) {
                                    campaignPref = "CAMPAIGN_FACEBOOK_LOAN_SKIP";
                                    setPropertyCampaign(deepLinkName);
                                } else {
                                    // Unmatched names still store the full URI under
                                    // CAMPAIGN_PREFERENCE, and set the "noCampaign" flag instead
                                    // of a campaign flag.
                                    campaignPref = "noCampaign";
                                }

                                SharedPreferences sharedPreferences = getSharedPreferences("br.com.telrarel.prefs", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putBoolean(campaignPref, true);
                                editor.putString("CAMPAIGN_PREFERENCE", targetUri.toString());
                                // commit writes synchronously on the thread that delivers the
                                // callback.
                                editor.commit();
                            }
                        }
                    }

                    private String getDeepLinkName(Uri deepLink) {
                        String deepLinkName = deepLink.getAuthority();
                        if ("campaign".equals(deepLinkName)) {
                            deepLinkName = deepLink.getQueryParameter("target");
                        }
                        return deepLinkName;
                    }
                });
    }

    private void setPropertyCampaign(String deeplinkName){
        if(deeplinkName != null){
            Analytics analytics = Analytics.getSharedInstance(this);
            // Records the matched deep-link name on the Mixpanel profile.
            analytics.getMixPanel().getPeople().set("Facebook Deeplink Campaign", deeplinkName);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);

        // Runs on every pause; when a current app lock exists and reports isPasswordLocked,
        // forcePasswordLock is called on it.
        if (TelraRelLockManager.getInstance().getCurrentAppLock() != null &&
                TelraRelLockManager.getInstance().getCurrentAppLock().isPasswordLocked()) {

            TelraRelLockManager.getInstance().getCurrentAppLock().forcePasswordLock();
        }
    }

    /**
     * Each call adds one to three login counters: a total, one keyed by month and year in MM/yyyy
     * form, and one keyed by the app token. It also starts an asynchronous session check and
     * returns a tabs intent that carries an origin.
     */
    public Intent handleLoggedIn() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("pt", "BR"));
        mAnalytics.getMixPanel().getPeople().set("Ultimo login", simpleDateFormat.format(new Date()));
        mAnalytics.getMixPanel().getPeople().increment("Qtde log-ins", 1);
        mAnalytics.getMixPanel().getPeople().increment("Qtde log-ins " + sdf.format(new Date()), 1);
        mAnalytics.getMixPanel().getPeople().increment("Qtde log-ins v" + Commons.getAppToken(), 1);

        UsersAPIClient usersAPIClient = new UsersAPIClient(this);
        // Uses the manager started in onResume, so this must not run before startSpiceManager.
        usersAPIClient.verifySession(mSpiceManager);

        Intent intent = new Intent(this, TabsActivity.class);
        if (mLoginWithoutStatement) {
            intent.putExtra("ORIGIN", "NO_ACCOUNT");
        } else {
            // The incoming intent's origin is forwarded, and "ORIGIN_APP_OPENED" is used when none
            // was given.
            String origin = getIntent().getStringExtra("ORIGIN");
            if (origin == null) {
                origin = "ORIGIN_APP_OPENED";
            }
            intent.putExtra("ORIGIN", origin);
        }
        return intent;
    }

    public void goToLogin(View v) {
        // The email is passed to login as typed, with no emptiness or format check.
        String email = mEmailEditText.getText().toString();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("EMAIL", email);
        startActivityForResult(intent, resultCodeDidLogin);
    }

    public void goToSignup(View v) {
        String email = mEmailEditText.getText().toString();
        // An empty field shows the signup error toast, and a malformed email shows the
        // invalid-email toast; only a valid email is tracked and opens signup, along with any
        // deep-link data.
        if (!TextUtils.isEmpty(email)) {
            if (Commons.isEmailValid(email)) {
                trackNewMixpanelUser(email);
                Intent intent = new Intent(this, SignupActivity.class);
                intent.setData(getIntent().getData());
                intent.putExtra("EMAIL", email);
                startActivityForResult(intent, resultCodeDidSignup);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.invalid_email), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.home_signup_error_message), Toast.LENGTH_LONG).show();
        }
    }

    private void trackNewMixpanelUser(String email) {
        MixpanelAPI mixpanelAPI = mAnalytics.getMixPanel();
        mAnalytics.logAction("Começou cadastro", "Cadastro", "Clicou Começar", null);
        mAnalytics.logAction("Inseriu Email", "Cadastro", "Viu", null);
        mixpanelAPI.flush();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When returning from an activity, this runs before onResume, so setting isLoggingIn here
        // stops onResume from routing the user a second time.
        if (resultCode == RESULT_OK && requestCode == resultCodeDidLogin) {
            isLoggingIn = true;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("pt", "BR"));
            mAnalytics.getMixPanel().getPeople().set("Ultimo login", simpleDateFormat.format(new Date()));
            Intent intent = new Intent(this, TabsActivity.class);
            intent.putExtra("ORIGIN", "ORIGIN_LOGIN");
            startActivity(intent);
            finish();
        } else if (resultCode == LoginActivity.SUCCESS_NEW_STATEMENT && requestCode == resultCodeDidLogin && data != null) {
            // Login without statements: the returned intent leads to the next screen
            isLoggingIn = true;
            mLoginWithoutStatement = true;
            startActivity(data);
            finish();
        }
    }

    private void onHideKeyboard() {
        // The news button returns only on page 0, the same rule onPageSelected applies.
        if (mViewPager.getCurrentItem() == 0) {
            mNewsimageview.animate().alpha(1f).setDuration(200);
        }
        mCirclePageIndicator.animate().alpha(1f).setDuration(200);
    }

    private void onShowKeyboard() {
        RunOnUIThread.run(new RunOnUIThread.TaskToRun() {
            @Override
            public void task() {
                try {
                    // A 5 ms duration hides both views almost at once when the keyboard appears.
                    mNewsimageview.animate().alpha(0f).setDuration(5);
                    mCirclePageIndicator.animate().alpha(0f).setDuration(5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void verifyIfLoggedOut() {
        String origin = getIntent().getStringExtra("ORIGIN");
        if(ORIGIN_INVALID_SESSION_TOKEN.equals(origin)) {
            Toast.makeText(this, "Sua sessão foi invalidada. Por favor, faça login novamente", Toast.LENGTH_LONG).show();
            // Removing the extra means a later resume of the same intent does not show the toast
            // again.
            getIntent().removeExtra("ORIGIN");
        }
    }

    private void startSpiceManager() {
        // The manager is created once and restarted whenever it is not running, so this can be
        // called on every resume.
        if(mSpiceManager == null) {
            mSpiceManager = SpiceRequestHelper.newSpiceManager();
        }
        if(!mSpiceManager.isStarted()) {
            mSpiceManager.start(this);
        }
    }

    private void stopSpiceManager() {
        // Expects mSpiceManager to have been created by startSpiceManager in onResume.
        if(mSpiceManager.isStarted()) {
            mSpiceManager.shouldStop();
        }
    }

    /**
     * Builds one intro page per drawable in demoBackground, pairing it with the message at the
     * same index.
     */
    private class DemoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return demoBackground.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(container.getContext(), R.layout.demo_view_item, null);
            // The view is tagged with its page position.
            view.setTag(position);

            CropImageView background = (CropImageView) view.findViewById(R.id.demo_bg);
            background.setOffset(0.0f, 0.0f);

            ImageView smallImage = (ImageView) view.findViewById(R.id.demo_top_image);
            TextView message = (TextView) view.findViewById(R.id.demo_message);

            // The page is attached before the background starts loading.
            container.addView(view, 0);

            // Picasso loads the drawable asynchronously, scaled to fit the view's measured size.
            Picasso.with(HomeActivity.this)
                    .load(demoBackground[position])
                    .fit()
                    .into(background);

            message.setText(messages[position]);

            // Keeps the message drawn above the background image.
            message.bringToFront();

            // Page 0 shows the small top image with no message, and every other page shows only
            // its message.
            if(position == 0){
                smallImage.setVisibility(View.VISIBLE);
                message.setVisibility(View.GONE);
            } else {
                smallImage.setVisibility(View.GONE);
                message.setVisibility(View.VISIBLE);
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView background = (ImageView) ((View) object).findViewById(R.id.demo_bg);
            if(background.getDrawable() instanceof BitmapDrawable) {
                ((BitmapDrawable) background.getDrawable()).getBitmap().recycle();
            }
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, as returned by instantiateItem.
            return view.equals(object);
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved; pages are rebuilt from the arrays each time.
            return null;
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            // A null observer is ignored instead of being passed to the superclass.
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }
    }
}
