/*
 * Shows one score rule for a selectable month, with a month spinner built from the months that
 * have a calculated score placed above a rule fragment. The activity is the fragment's data source
 * and forwards rule, income and raw-data queries to a supplier that loads through a RoboSpice
 * manager. onCreate has to build the spinner before the fragment, because the fragment is created
 * with the spinner's selected month. After that, each spinner selection passes the new month to
 * the fragment. The spice manager is started in onStart and stopped in onDestroy.
 */
package br.com.telrarel.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import br.com.telrarel.R;
import br.com.telrarel.fragment.WellnessScoreRuleFragment;
import br.com.telrarel.gen.GBScoreRule;
import br.com.telrarel.interfaces.WellnessScoreRuleSource;
import br.com.telrarel.model.ActivityEnterRightExitRight;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.supplier.WellnessScoreSupplier;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.ScoreRuleEnum;
import br.com.telrarel.view.MonthSpinnerView;

import com.octo.android.robospice.SpiceManager;

public class WellnessScoreRuleActivity extends ActivityEnterRightExitRight implements WellnessScoreRuleSource {

	public static String SELECTED_SCORE_ID_EXTRA = "selectedScoreExtra";
	public static String SCORE_REFERENCE_MONTH = "scoreReferenceMonth";
	public static int SCORE_MAX = 2;

	private long mScoreId;

	private SpiceManager mSpiceManager = SpiceRequestHelper.newSpiceManager();
	private WellnessScoreSupplier mWellnessScoreSupplier;

	private MonthSpinnerView mMonthSpinnerView;
	private LinearLayout mMonthSpinnerLayout;

	private WellnessScoreRuleFragment mWellnessScoreRuleFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wellness_score_rule_detail);

		setupActionBar();

		// Defaults to -1 when the caller passes no score id.
		mScoreId = getIntent().getLongExtra(SELECTED_SCORE_ID_EXTRA, -1);
		mWellnessScoreSupplier = new WellnessScoreSupplier(this, mSpiceManager);

		// The order matters: the layout must be found before the spinner is added to it, the
		// spinner must exist before the fragment reads its month, and the listener needs both.
		findViews();
		setupMonthSpinnerView();
		setupFragmentItem();
		setupListeners();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_wellness_score_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up finishes the activity but still falls through to the superclass, whose result
				// is returned.
				this.finish();
				break;
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The guard keeps a restart (onStart runs again after onStop) from starting the manager
		// twice; the supplier is then given the same manager again.
		if (!mSpiceManager.isStarted()) {
			mSpiceManager.start(this);
		}

		mWellnessScoreSupplier.setSpiceManager(mSpiceManager);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mSpiceManager.isStarted()) {
			mSpiceManager.shouldStop();
		}
	}

	@Override
	public GBScoreRule getScoreRule(Long scoreRuleId) {
		return mWellnessScoreSupplier.getScoreRule(scoreRuleId);
	}

	@Override
	public GBScoreRule getScoreRule(ScoreRuleEnum type, int month) {
		return mWellnessScoreSupplier.getScoreRule(type, month);
	}

	@Override
	public Float incomeForMonth(int month) {
		return mWellnessScoreSupplier.getIncomeForMonth(month);
	}

	@Override
	public boolean shouldWaitForUpdateEvent() {
		// Returns true while the supplier lacks raw data for the month currently selected in the
		// spinner.
		return !mWellnessScoreSupplier.hasRawDataForMonth(mMonthSpinnerView.getSelectedMonth());
	}

	private void setupActionBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
	}

	private void findViews() {
		mMonthSpinnerLayout = (LinearLayout) findViewById(R.id.month_spinner_layout);
	}

	private void setupListeners() {
		mMonthSpinnerView.setListener(new MonthSpinnerView.MonthSpinnerListener() {
			@Override
			public void onItemSelected(int month) {
				mWellnessScoreRuleFragment.setSelectedMonth(month);
			}
		});
	}

	private void setupMonthSpinnerView() {
		// Starts the spinner at the caller's reference month, or at the server's current month
		// when none was passed.
		int referenceMonth = getIntent().getIntExtra(SCORE_REFERENCE_MONTH, Commons.getServerMonthNumber());

		long[] availableMonths = mWellnessScoreSupplier.getMonthsWithCalculatedScore();
		mMonthSpinnerView = new MonthSpinnerView(this, availableMonths, referenceMonth);
		mMonthSpinnerLayout.addView(mMonthSpinnerView.getView());
		mMonthSpinnerLayout.invalidate();
	}

	private void setupFragmentItem() {
		mWellnessScoreRuleFragment = (WellnessScoreRuleFragment) getSupportFragmentManager()
				.findFragmentById(R.id.wellness_rule_fragment_layout);
		// A fragment already in the container, as after the activity is recreated, is reused
		// instead of adding a second one.
		if (mWellnessScoreRuleFragment != null) {
			return;
		}
		mWellnessScoreRuleFragment =
				WellnessScoreRuleFragment.build(mScoreId, mMonthSpinnerView.getSelectedMonth());
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.wellness_rule_fragment_layout, mWellnessScoreRuleFragment)
				.commit();
	}
}
