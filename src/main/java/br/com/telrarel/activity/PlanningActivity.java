/*
 * Hosts a PlanningFragment for one month. The month comes from a restored state if there is one,
 * otherwise from the SERVER_MONTH extra, otherwise from the current server month. A
 * MonthSpinnerView added to the layout forwards each selection to the fragment, and
 * onSaveInstanceState writes the spinner's month back under the key onCreate reads. The activity
 * owns a SpiceManager that runs from onStart to onStop. It passes that manager, the ADD flag and
 * the FAB calls to the fragments through the callback interfaces it implements.
 */
package br.com.telrarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.LinearLayout;

import br.com.telrarel.R;
import br.com.telrarel.fragment.PlanningFragment;
import br.com.telrarel.fragment.PlanningFragmentItem;
import br.com.telrarel.fragment.PlanningFragmentListener;
import br.com.telrarel.model.ActivityEnterRightExitRight;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.Commons;
import br.com.telrarel.view.MonthSpinnerView;

import com.octo.android.robospice.SpiceManager;

import java.util.Calendar;

public class PlanningActivity extends ActivityEnterRightExitRight implements PlanningFragmentItem.OnSpiceListener, PlanningFragmentListener {

    /**
     * Extra key for the month to open, in the number form that Commons.getServerMonthNumber
     * returns.
     */
    public static String SERVER_MONTH = "serverMonth";
    /**
     * Boolean extra; when true, startNewBudgetFlow tells the fragment to begin creating a budget.
     */
    public static final String ADD = "ADD";

    private Analytics mAnalytics;

    /** Views */
    private LinearLayout mMonthSpinnerLayout;
    private MonthSpinnerView mMonthSpinnerView;

    /** Fragments */
    private PlanningFragment mPlanningFragment;

    /** Spice */
    private SpiceManager spiceManager = SpiceRequestHelper.newSpiceManager();

    /** Budget Creation */
    private boolean createBudget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planning);

        mAnalytics = Analytics.getSharedInstance(this);

        int dashboardMonth;
        try {
            dashboardMonth = getIntent().getExtras().getInt(SERVER_MONTH, Commons.getServerMonthNumber(Calendar.getInstance()));
        } catch (NullPointerException e) {
            dashboardMonth = Commons.getServerMonthNumber(Calendar.getInstance());
        }
        // A restored state wins over the intent, so recreating the activity keeps the month the
        // user last picked.
        if (savedInstanceState != null) {
            dashboardMonth = savedInstanceState.getInt("mSelectedMonth", dashboardMonth);
        }
        mPlanningFragment = PlanningFragment.build(this, dashboardMonth);

        createBudget = getIntent().getBooleanExtra(ADD, false);

        // The fragment is built with the starting month, so it does not wait for a spinner
        // callback to show data.
        getSupportFragmentManager().beginTransaction().replace(R.id.planning_fragment_container, mPlanningFragment).commit();

        // Order matters: the layout must be found before the spinner is added to it, and the
        // spinner must exist before setListeners attaches to it.
        findViews();
        setupMonthSpinnerView(dashboardMonth);
        setListeners();
        setupActionBar();

        mAnalytics.logAction("Viu orçamento", "Orçamento", "Viu", null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results go only to the fragment; super is not called and the activity handles none
        // itself.
        mPlanningFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only when the fragment returns true; otherwise the press counts
        // as handled.
        if (mPlanningFragment != null && mPlanningFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under the same key that onCreate reads back.
        outState.putInt("mSelectedMonth", mMonthSpinnerView.getSelectedMonth());
    }

    /** Setups */

    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isStarted check avoids a second start when onStart runs again after a stop.
        if (!spiceManager.isStarted()) {
            spiceManager.start(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean o;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                o = true;
                break;

            default:
                o = super.onOptionsItemSelected(item);
        }

        return o;
    }

    private void findViews() {
        mMonthSpinnerLayout = (LinearLayout) findViewById(R.id.month_spinner_layout);
    }

    private void setListeners() {

        mMonthSpinnerView.setListener(new MonthSpinnerView.MonthSpinnerListener() {

            @Override
            public void onItemSelected(int selectedMonth) {

                mPlanningFragment.setSelectedMonth(selectedMonth);
            }
        });
    }

    private void setupMonthSpinnerView(int dashboardMonth) {
        mMonthSpinnerView = new MonthSpinnerView(this, dashboardMonth);
        mMonthSpinnerLayout.addView(mMonthSpinnerView.getView());
        mMonthSpinnerLayout.invalidate();
    }

    /** Helpers */
    @Override
    public SpiceManager getSpiceManager() {

        return spiceManager;
    }

    @Override
    public boolean startNewBudgetFlow() {
        // Value of the ADD extra, read once in onCreate.
        return createBudget;
    }

    @Override
    public void closeFAB() {
        mPlanningFragment.closeFAB();
    }

    @Override
    public void showFAB() {
        mPlanningFragment.animateFAB();
    }
}
