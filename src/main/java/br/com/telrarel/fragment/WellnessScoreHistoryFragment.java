/*
 * Shows the wellness score for one selected month as a line chart of the hosting activity's
 * scores, plus a circular graph and message built from that month's percentage. The month comes
 * from build or setSelectedMonth and is restored from saved state. onCreateView inflates the
 * views, then calls update either directly for the current server month or after retroactive
 * scores are computed in the background. update runs setupScores, which loads the score, draws the
 * chart and swaps the history views, and then shows or hides the chart and pyramid sections. The
 * hosting activity must implement WellnessScoreHistorySource, which onAttach enforces.
 */
package br.com.telrarel.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.controller.WellnessScoreController;
import br.com.telrarel.gen.GBScore;
import br.com.telrarel.interfaces.WellnessScoreHistorySource;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.util.RunOnUIThread;
import br.com.telrarel.util.ScoreRuleEnum;
import br.com.telrarel.view.CircularGraph;
import br.com.telrarel.view.WellnessScoreHistoryMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

public class WellnessScoreHistoryFragment extends BaseFragment {
    GBScore mCurrentScore;
    /**
     * Produces only the abbreviated month name in Brazilian Portuguese; setupGraph upper-cases its
     * first character to build the X axis labels.
     */
    SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MMM", new Locale("pt", "BR"));
    private WellnessScoreController mWellnessScoreController;
    private Analytics mAnalytics;
    private NestedScrollView mRootView;
    private TextView mPyramidTitle;
    private LineChartView mChart;
    private WellnessScoreHistorySource mContentSource;
    private int mSelectedMonth;
    private LinearLayout mPyramidLayout;
    private LinearLayout mTopChart;
    /**
     * Set when update runs before the root view exists, and cleared once an update has reached the
     * views.
     */
    private boolean hasPendingContentUpdates = false;
    private LinearLayout mHistoryLayout;

    /**
     * The month is stored straight on the instance rather than in arguments, so
     * onSaveInstanceState is what carries it across recreation.
     */
    public static WellnessScoreHistoryFragment build(int serverMonth) {
        WellnessScoreHistoryFragment fragment = new WellnessScoreHistoryFragment();
        fragment.mSelectedMonth = serverMonth;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWellnessScoreController = new WellnessScoreController(getActivity());
        mAnalytics = Analytics.getSharedInstance(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSelectedMonth", mSelectedMonth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = (NestedScrollView) inflater.inflate(R.layout.fragment_wellness_score_history, container, false);
        setupViews();

        // Read after setupViews but before choosing the load path, so a recreated fragment loads
        // the month it was showing rather than the one given to build.
        if (savedInstanceState != null) {
            mSelectedMonth = savedInstanceState.getInt("mSelectedMonth");
        }


        // Past months are loaded in the background before updating
        if (mSelectedMonth != Commons.getServerMonthNumber(Calendar.getInstance())) {
            // onPostExecute runs update on the main thread only after calculateRetroactiveScores
            // returns; THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead
            // of queuing behind them.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    mWellnessScoreController.calculateRetroactiveScores();
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    update();
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            update();
        }
        return mRootView;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is rethrown with the activity's name, so attaching to an activity
            // without the interface fails at once.
            mContentSource = (WellnessScoreHistorySource) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement WellnessScoreHistorySource");
        }
    }

    /**
     * Hides only the chart and pyramid sections; the history layout keeps whatever views it last
     * held.
     */
    final void showNoWellnessWarning() {

        mTopChart.setVisibility(View.GONE);
        mPyramidLayout.setVisibility(View.GONE);

    }

    private void setupViews() {

        mChart = (LineChartView) mRootView.findViewById(R.id.chart);
        mHistoryLayout = (LinearLayout) mRootView.findViewById(R.id.wellness_score_history_layout);
        mPyramidTitle = (TextView) mRootView.findViewById(R.id.wellness_score_history_title);
        mTopChart = (LinearLayout) mRootView.findViewById(R.id.wellness_top_chart);
        mPyramidLayout = (LinearLayout) mRootView.findViewById(R.id.wellness_score_historico_piramide);
    }

    final void setupListeners() {
        // Called on every successful update, so each call replaces the click listener rather than
        // adding another.
        mRootView.findViewById(R.id.wellness_score_historico_piramide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAnalytics.logAction("Viu Wellness Score Benchmark", "Wellness Score", "Apareceu na tela", null);
            }
        });
    }

    final void setupFonts() {
        FontUtils.setRobotoFont(getActivity(), mPyramidTitle, FontUtils.FontFamily.ROBOTO_MEDIUM);
    }

    /**
     * Returns true only when the month's score has a non-null id. Any exception, such as a null
     * score or an empty percentiles array, is printed and yields false. The last percentile
     * becomes the chart's Y maximum, and the history views are swapped through RunOnUIThread
     * because this can run off the main thread.
     */
    final boolean setupScores() {
        try {
            mCurrentScore = mWellnessScoreController.getScoreForServerMonth(mSelectedMonth);
            if (mCurrentScore.getId() != null) {
                int[] percentiles = mWellnessScoreController.getPercentiles(ScoreRuleEnum.GERAL);
                final float percentage = mWellnessScoreController.getPercentage(mSelectedMonth);
                setupGraph(percentiles[percentiles.length - 1]);
                final WellnessScoreHistoryMessage message = new WellnessScoreHistoryMessage(getActivity(), percentage);
                final CircularGraph circularGraph = new CircularGraph(getActivity(), percentage);
                RunOnUIThread.run(new RunOnUIThread.TaskToRun() {
                    @Override
                    public void task() {
                        mHistoryLayout.removeAllViews();
                        mHistoryLayout.addView(circularGraph.getView(), 0);
                        mHistoryLayout.addView(message.getView(), 1);
                    }
                });
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * Relies on mCurrentScore having been assigned by setupScores.
     */
    public boolean hasScore() {
        return mCurrentScore.getId() != null;
    }


    /**
     * Adds one point per entry of getGraphMonthsWithCalculatedScore at x = i + 1, reading the
     * value at the same index of getScoreValues. The scores list therefore needs at least as many
     * entries as the months array. Only the point whose month equals mSelectedMonth gets a text
     * label with its integer value.
     */
    private void setupGraph(long maxValue) {

        List<GBScore> scores = mContentSource.getScoreValues();
        List<PointValue> scorePointList = new ArrayList<>();
        List<PointValue> invisibleList = new ArrayList<>();
        List<AxisValue> axisValues = new ArrayList<>();
        long[] months = mContentSource.getGraphMonthsWithCalculatedScore();
        for (int i = 0; i < months.length; i++) {
            if (scores.get(i).getMonth().longValue() != mSelectedMonth) {
                scorePointList.add(new PointValue(i + 1, scores.get(i).getValue().intValue()));
            } else {
                PointValue pointValue = new PointValue(i + 1, scores.get(i).getValue().intValue());
                pointValue.setLabel(String.format("%d", Integer.valueOf(scores.get(i).getValue().intValue())));
                scorePointList.add(pointValue);
            }
        }
        // The axis starts at the first score's month, or at the current server month when there
        // are no months. It then spans twelve consecutive month numbers: a first month m gives
        // labels for m through m + 11 at x = 1 through 12.
        long month;
        if (months.length > 0) {
            month = scores.get(0).getMonth();
        } else {
            month = Commons.getServerMonthNumber(Calendar.getInstance());
        }
        for (int i = 1; i <= 12; i++) {
            Date date = Commons.getDatebyServerMonthNumber((int) month);
            char[] chars = mSimpleDateFormat.format(date).toCharArray();
            String label = Character.toUpperCase(chars[0]) + mSimpleDateFormat.format(date).substring(1);

            axisValues.add(new AxisValue(i).setLabel(label));
            month++;
        }
        // Transparent line that pins the Y axis range from 0 to maxValue
        invisibleList.add(new PointValue(1, 0));
        invisibleList.add(new PointValue(12, maxValue));
        Line invisibleLine = new Line(invisibleList);
        invisibleLine.setHasPoints(false);
        invisibleLine.setColor(getResources().getColor(android.R.color.transparent));
        // The visible score line is added before the invisible one, and it is drawn with straight
        // segments because cubic is off.
        Line line2 = new Line(scorePointList);
        line2.setHasLabels(true);
        line2.setColor(getResources().getColor(R.color.wellness_history_chart_line)).setCubic(false);


        List<Line> lines = new ArrayList<>();
        lines.add(line2);
        lines.add(invisibleLine);

        LineChartData lineData = new LineChartData(lines);
        // Three label characters fit the abbreviated month names; zoom is disabled so the fixed
        // twelve-month frame stays in view.
        lineData.setAxisXBottom(new Axis(axisValues).setHasTiltedLabels(true).setHasLines(false).setMaxLabelChars(3));
        lineData.setAxisYLeft(new Axis().setHasLines(true));
        mChart.setLineChartData(lineData);
        mChart.setZoomEnabled(false);

    }

    /**
     * Unlike onCreateView, this reloads immediately without running calculateRetroactiveScores
     * first.
     */
    public void setSelectedMonth(int selectedMonth) {
        this.mSelectedMonth = selectedMonth;
        update();
    }

    /**
     * setupScores runs before the root view check. When there is no view yet, only the pending
     * flag is set, and no visibility, listener or font changes happen.
     */
    public void update() {
        boolean scoresReady = setupScores();
        if (mRootView == null) {
            hasPendingContentUpdates = true;
        } else {
            if (scoresReady) {
                // Both sections are made visible again because an earlier update for a month
                // without a score may have hidden them.
                mTopChart.setVisibility(View.VISIBLE);
                mPyramidLayout.setVisibility(View.VISIBLE);
                setupListeners();
                setupFonts();
            } else {
                showNoWellnessWarning();
            }
            hasPendingContentUpdates = false;
        }
    }
}
