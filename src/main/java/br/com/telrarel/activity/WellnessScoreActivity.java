/*
 * Shows the wellness score for one month in two tabs, a detail view and a history view, with a
 * month spinner above them. The spinner is filled with the months that have a calculated score.
 * Changing the month, or an EventBus TransactionsUpdateEvent that reports success, passes the new
 * month or an update call to both fragments through the pager adapter. The fragments read graph
 * months and score values through WellnessScoreHistorySource, which this activity answers by
 * delegating to WellnessScoreSupplier. A SpiceManager started in onStart and stopped in onStop is
 * handed to that supplier. When opened from a wellness push, the screen closes if the month has no
 * score, or it jumps to the history tab.
 */
package br.com.telrarel.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import br.com.telrarel.R;
import br.com.telrarel.controller.WellnessScoreController;
import br.com.telrarel.fragment.WellnessScoreDetailFragment;
import br.com.telrarel.fragment.WellnessScoreHistoryFragment;
import br.com.telrarel.gen.GBScore;
import br.com.telrarel.interfaces.WellnessScoreHistorySource;
import br.com.telrarel.model.ActivityEnterRightExitRight;
import br.com.telrarel.receiver.GcmBroadcastReceiver;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.supplier.WellnessScoreSupplier;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.util.TransactionsUpdateEvent;
import br.com.telrarel.view.MonthSpinnerView;

import com.astuetz.PagerSlidingTabStrip;
import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WellnessScoreActivity extends ActivityEnterRightExitRight implements WellnessScoreHistorySource {

    /**
     * Extra key for the server month to select; when absent, the current server month is used.
     */
    public static String SERVER_MONTH = "serverMonth";

    /**
     * Index of the history fragment in the adapter's list; the detail fragment is at 0.
     */
    private static final int HISTORY_POSITION = 1;

    private LinearLayout mMonthSpinnerLayout;
    private ViewPager mViewPager;
    private ViewPagerAdapter mViewPagerAdapter;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private MonthSpinnerView mMonthSpinnerView;
    private WellnessScoreSupplier mWellnessScoreSupplier;
    private Analytics mAnalytics;

    private Bundle mSavedInstanceState = null;

    private SpiceManager mSpiceManager;

    public WellnessScoreActivity() {
        // Created once for each activity instance; onStart and onStop only start and stop this
        // same manager.
        mSpiceManager = SpiceRequestHelper.newSpiceManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wellness_score);

        // Kept so setupViewPager can tell a fresh start from a restore.
        mSavedInstanceState = savedInstanceState;

        mWellnessScoreSupplier = new WellnessScoreSupplier(this);

        // Order matters: findViews supplies the spinner container, the spinner must exist before
        // the fragments are built with its selected month, and the listeners need both the spinner
        // and the pager.
        setupActionBar();
        findViews();
        setupMonthSpinnerView();
        setupViewPager();
        setupListeners();

        mAnalytics = Analytics.getSharedInstance(this);

        Bundle bundle = getIntent().getExtras();
        // Read from the intent extras bundle; checkScoreAfterPushNotification later tests this
        // same selected month.
        int serverMonth = bundle.getInt(SERVER_MONTH, Commons.getServerMonthNumber(Calendar.getInstance()));
        mMonthSpinnerView.setSelectedMonth(serverMonth);

        checkScoreAfterPushNotification();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (!mSpiceManager.isStarted()) {
            mSpiceManager.start(this);
        }
        // Given to the supplier each time the activity starts.
        mWellnessScoreSupplier.setSpiceManager(mSpiceManager);
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mSpiceManager.isStarted()) {
            mSpiceManager.shouldStop();
        }
    }

    /**
     * Called on the main thread by EventBus; a failed update leaves the fragments as they are.
     */
    public void onEventMainThread(TransactionsUpdateEvent event) {
        if (event.isSuccess()) {
            updateAllFragments();
        }
    }

    /**
     * Asks both tabs to reload. A NullPointerException, for example while the fragments are not
     * yet ready, is caught and only logged to Crashlytics.
     */
    private void updateAllFragments() {

        try {

            WellnessScoreDetailFragment detailFragment = (WellnessScoreDetailFragment) mViewPagerAdapter.getItem(0);
            if(detailFragment != null) {
                detailFragment.update();
            }

            WellnessScoreHistoryFragment historyFragment = (WellnessScoreHistoryFragment) mViewPagerAdapter.getItem(1);
            if(historyFragment != null) {
                historyFragment.update();
            }

        } catch (NullPointerException e) {
            Crashlytics.getInstance().core.log("WellnessScoreFragments not ready.");
        }
    }

    private void findViews() {
        mViewPager = (ViewPager) findViewById(R.id.wellness_view_pager);
        mMonthSpinnerLayout = (LinearLayout) findViewById(R.id.month_spinner_layout);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.wellness_view_pager_strip);
    }

    private void setupListeners() {
        mMonthSpinnerView.setListener(new MonthSpinnerView.MonthSpinnerListener() {
            @Override
            public void onItemSelected(final int selectedMonth) {
                setSelectedMonthOnFragments(selectedMonth);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                if (position == 0) {
                    mAnalytics.logAction("Viu wellness score m\u00eas atual", "Wellness Score", "Apareceu na tela", null);
                } else {
                    mAnalytics.logAction("Viu wellness score hist\u00f3rico", "Wellness Score", "Apareceu na tela", null);
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });

    }

    /**
     * Passes the spinner's month to both tabs, with the same null checks and the same logging on a
     * NullPointerException as updateAllFragments.
     */
    private void setSelectedMonthOnFragments(final int selectedMonth) {

        try {

            WellnessScoreDetailFragment detailFragment = (WellnessScoreDetailFragment) mViewPagerAdapter.getItem(0);
            if(detailFragment != null) {
                detailFragment.setSelectedMonth(selectedMonth);
            }

            WellnessScoreHistoryFragment historyFragment = (WellnessScoreHistoryFragment) mViewPagerAdapter.getItem(1);
            if(historyFragment != null) {
                historyFragment.setSelectedMonth(selectedMonth);
            }

        } catch (NullPointerException e) {
            Crashlytics.getInstance().core.log("WellnessScoreFragments not ready.");
        }
    }

    /**
     * On a fresh start it builds new detail and history fragments for the selected month; on a
     * restore it reuses the fragments the FragmentManager has already brought back, so the
     * adapter's list points at the instances actually shown.
     */
    private void setupViewPager() {
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        List<Fragment> fragments = new ArrayList<>();

        WellnessScoreDetailFragment fragment1 = WellnessScoreDetailFragment.build(mMonthSpinnerView.getSelectedMonth());
        WellnessScoreHistoryFragment fragment2 = WellnessScoreHistoryFragment.build(mMonthSpinnerView.getSelectedMonth());

        if (mSavedInstanceState == null) {
            fragment1 = WellnessScoreDetailFragment.build(mMonthSpinnerView.getSelectedMonth());
            fragment2 = WellnessScoreHistoryFragment.build(mMonthSpinnerView.getSelectedMonth());
        } else {
            fragment1 = (WellnessScoreDetailFragment) getFragment(0);
            fragment2 = (WellnessScoreHistoryFragment) getFragment(1);
        }

        fragments.add(fragment1);
        fragments.add(fragment2);

        mViewPagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPagerAdapter.notifyDataSetChanged();

        mPagerSlidingTabStrip.setVisibility(View.VISIBLE);
        mPagerSlidingTabStrip.setViewPager(mViewPager);

        // 15sp converted to pixels and rounded for the tab text size.
        int fontSize = Math.round(Commons.spToPixels(this, 15));

        mPagerSlidingTabStrip.setTextSize(fontSize);
        mPagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.app_branco));
        mPagerSlidingTabStrip.setTypeface(FontUtils.getRobotoTypeface(this, FontUtils.FontType.ROBOTO_REGULAR), 0);

    }

    /**
     * On a restore the fragment is found by the tag FragmentPagerAdapter gives it; this may be
     * null if no fragment with that tag was restored.
     */
    private Fragment getFragment(int position) {
        return mSavedInstanceState == null
                ? mViewPagerAdapter.getItem(position)
                : getSupportFragmentManager().findFragmentByTag(getFragmentTag(position));
    }

    /**
     * Same format FragmentPagerAdapter uses for its fragment tags: for position 1 this is
     * "android:switcher:" + the pager's view id + ":1".
     */
    private String getFragmentTag(int position) {
        return "android:switcher:"
                + R.id.wellness_view_pager
                + ":"
                + position;
    }

    private void setupMonthSpinnerView() {

        // Only months with a calculated score are offered in the spinner.
        long[] monthList = mWellnessScoreSupplier.getMonthsWithCalculatedScore();

        mMonthSpinnerView = new MonthSpinnerView(this, monthList);
        mMonthSpinnerLayout.addView(mMonthSpinnerView.getView());

        mMonthSpinnerLayout.invalidate();
    }

    @Override
    public long[] getGraphMonthsWithCalculatedScore() {
        return mWellnessScoreSupplier.getGraphMonthsWithCalculatedScore();
    }

    @Override
    public List<GBScore> getScoreValues() {
        return mWellnessScoreSupplier.getScoreValues();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_wellness_score, menu);
        return true;
    }

    /**
     * Home finishes the screen and still falls through to the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
    }

    /**
     * requestCode is 0 when not opened from a push. Either wellness push code closes the screen
     * when the selected month has no score; the history code with a score switches to the history
     * tab. Any exception, for example when the intent has no extras, opens TabsActivity and closes
     * this screen.
     */
    private void checkScoreAfterPushNotification() {
        try {
            int requestCode = getIntent().getExtras().getInt("requestCode", 0);
            WellnessScoreController wellnessScoreController = new WellnessScoreController(this);

            // Sem score calculado para o mês selecionado, a tela é fechada
            if ((requestCode == GcmBroadcastReceiver.PUSH_WELLNESS_REQUEST_CODE || requestCode == GcmBroadcastReceiver.PUSH_WELLNESS_HISTORY_REQUEST_CODE)
                    && !wellnessScoreController.hasWellnessScoreForMonth(mMonthSpinnerView.getSelectedMonth())) {
                finish();
            } else if (requestCode == GcmBroadcastReceiver.PUSH_WELLNESS_HISTORY_REQUEST_CODE) {
                mViewPager.setCurrentItem(HISTORY_POSITION);
            }
        } catch (Exception e) {
            e.printStackTrace();

            Intent intent = new Intent(this, TabsActivity.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Scales by the screen density and rounds: 10dp at density 1.5 gives 15px.
     */
    @Override
    public int dpToPx(int dp) {
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Classe interna que funciona como um PagerAdapter
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Fixed at two, so setFragments must supply at least two fragments before the pager asks
         * for items.
         */
        private static final int NUM_ITEMS = 2;

        private List<Fragment> mFragments = new ArrayList<>();

        public ViewPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(final int position) {
            // Returns the stored instance rather than creating one, so the activity's casts to the
            // detail and history types depend on the list order.
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(final int position) {

            if (position == 0) {
                // Any position other than 0 gets the second tab title.
                return "Resumo";
            } else {
                return "Comparativo";
            }
        }

        public void setFragments(List<Fragment> fragments) {
            mFragments = fragments;
        }
    }
}
