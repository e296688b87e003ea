/*
 * Shows how the wellness score for one month breaks down, as three stacked rule views (flow,
 * investment, debt) added to a bound root layout. onCreate reads the month from the intent, builds
 * a store for that month and draws each view from the store's view model. The activity registers
 * with the default EventBus, and each store change reloads the view model and passes the new flow
 * model to the flow view. Unregistration happens in finish or else in onDestroy, which also tells
 * the store to stop.
 */
package br.com.telrarel.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.LinearLayout;

import br.com.telrarel.R;
import br.com.telrarel.model.GBDefines;
import br.com.telrarel.model.WellnessScoreDetailViewModel;
import br.com.telrarel.store.WellnessScoreDetailStore;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.Commons;
import br.com.telrarel.view.WellnessScoreDetailRuleDebtView;
import br.com.telrarel.view.WellnessScoreDetailRuleFlowView;
import br.com.telrarel.view.WellnessScoreDetailRuleInvestmentView;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

public class WellnessScoreDetailActivity extends AppCompatActivity {

    @Bind(R.id.wellness_score_detail_root_layout)
    LinearLayout mRootLayout;

    private WellnessScoreDetailStore mStore;
    private WellnessScoreDetailRuleFlowView mFlowView;
    private WellnessScoreDetailViewModel mModel;
    private WellnessScoreDetailRuleInvestmentView mRuleInvestimentView;
    private WellnessScoreDetailRuleDebtView mRuleDebtView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wellness_score_detail);

        // Binding has to happen before mRootLayout is used below, or the addView calls would hit a
        // null field.
        ButterKnife.bind(this);

        startEventBus();

        // Falls back to the server's current month when there is no intent or the extra is absent.
        int selectedMonth = Commons.getServerMonthNumber();
        if(getIntent() != null) {
            Intent intent = getIntent();
            selectedMonth = intent.getIntExtra(GBDefines.SELECTED_MONTH_EXTRA, Commons.getServerMonthNumber());
        }

        // The store and model are created before any view, because each rule view takes its
        // sub-model from mModel.
        mStore = new WellnessScoreDetailStore(this, selectedMonth);
        mModel = mStore.getViewModel();
        mFlowView = new WellnessScoreDetailRuleFlowView(this, mModel.getFlowModel());
        mRootLayout.addView(mFlowView.getView());

        mRuleInvestimentView = new WellnessScoreDetailRuleInvestmentView(this, mModel.getInvestmentModel());
        mRootLayout.addView(mRuleInvestimentView.getView());

        mRuleDebtView = new WellnessScoreDetailRuleDebtView(this, mModel.getDebtModel());
        mRootLayout.addView(mRuleDebtView.getView());

        setupActionBar();

        // Slides in from the right; finish plays the mirrored pair when leaving.
        overridePendingTransition(R.anim.activity_enter_right, R.anim.activity_exit_left);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.getSharedInstance(this).logAction("[SF] Viu entenda calculo","WellnessScore","[SF] Viu entenda calculo");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // Sends the toolbar up arrow through back handling, and returning true marks the
                // item as consumed.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void finish() {
        // Unregisters here so that no store event reaches an activity that is finishing.
        EventBus.getDefault().unregister(this);
        overridePendingTransition(R.anim.activity_enter_left,R.anim.activity_exit_right);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        EventBus eventBus = EventBus.getDefault();
        // finish may already have unregistered, so the check avoids unregistering twice, while
        // still covering a teardown that never went through finish.
        if(eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        mStore.shouldStop();
        super.onDestroy();
    }

    private void startEventBus() {
        EventBus eventBus = EventBus.getDefault();
        if(!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    /**
     * EventBus calls this on the main thread for each posted store change, so the view update runs
     * on the UI thread.
     */
    public void onEventMainThread(WellnessScoreDetailStore.OnStoreChanged onStoreChanged) {
        mModel = mStore.getViewModel();
        mFlowView.setModel(mModel.getFlowModel());
    }

    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar myActionBar = getSupportActionBar();
        myActionBar.setDisplayHomeAsUpEnabled(true);
        myActionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
    }
}
