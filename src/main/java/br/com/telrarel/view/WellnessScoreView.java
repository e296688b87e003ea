/*
 * Shows a user's wellness score for a selected month: an animated score count, a status sentence
 * and colour, a percentile indicator, a history comparison and a twelve-month line chart, or a
 * no-score panel in their place. init inflates the layout, binds the views, creates the store and
 * reads its first view model. setContents redraws everything from mViewModel, but only while
 * mTabVisible is true. The onEventMainThread handlers set mTabVisible from tab-selection events
 * and replace mViewModel on store changes before redrawing. Detaching from the window tells the
 * store to stop.
 */
package br.com.telrarel.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.action.OnTabSelectedEvent;
import br.com.telrarel.activity.WellnessScoreDetailActivity;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.gen.GBScore;
import br.com.telrarel.model.GBDefines;
import br.com.telrarel.model.WellnessScoreViewModel;
import br.com.telrarel.store.WellnessScoreStore;
import br.com.telrarel.store.WellnessScoreStoreInterface;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.util.ScoreStatusEnum;

import butterknife.Bind;
import butterknife.ButterKnife;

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

public class WellnessScoreView extends SellUpView {

  @Bind(R.id.wellness_current_score) CountingTextView mCurrentScore;
  @Bind(R.id.wellness_score_status) TextView mScoreStatus;
  @Bind(R.id.wellness_indicator) LinearLayout mIndicator;
  @Bind(R.id.wellness_top_card) RelativeLayout mTopCardLayout;
  @Bind(R.id.wellness_score_understand_metrics) TextView mUnderstandMetricsLabel;
  @Bind(R.id.wellness_points_subtitle) TextView mPointsSubtitle;
  @Bind(R.id.wellness_score_history_layout) LinearLayout mHistoryLayout;
  @Bind(R.id.chart) LineChartView mChart;
  @Bind(R.id.wellness_score_detail_card) CardView mDetailCard;
  @Bind(R.id.wellness_no_score_layout) LinearLayout mNoScoreLayout;
  @Bind(R.id.wellness_nested_scroll) NestedScrollView mNestedScrollView;
  /**
   * Formats only the abbreviated month name, in Brazilian Portuguese, for the chart's x-axis
   * labels.
   */
  private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MMM", new Locale("pt", "BR"));
  private Context mContext;
  private WellnessScoreStoreInterface mStore;
  private WellnessScoreViewModel mViewModel;
  /**
   * Starts false, so nothing is drawn until an OnTabSelectedEvent with the type "WELLNESS_SCORE"
   * arrives.
   */
  private boolean mTabVisible;

  public WellnessScoreView(Context context) {
    super(context);
    init(context);
  }

  public WellnessScoreView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public WellnessScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public WellnessScoreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
  }

  public WellnessScoreView(Context context, String viewType) {
    super(context, viewType);
    init(context);
  }

  /**
   * setContents does nothing here unless the tab was already marked visible. After it, a user
   * without statements is shown the connection sell-up inherited from SellUpView.
   */
  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    setContents();
    boolean isConnected = UserController.getInstance(mContext).getUser().getHasStatements();
    if (!isConnected) {
      showConnectionSellUp();
    }
  }

  /**
   * mStore is created in init, so it is set whenever the view detaches.
   */
  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    mStore.shouldStop();
  }

  /**
   * The cached model is replaced with the store's current one before redrawing. While the tab is
   * hidden, the new model is kept but not drawn.
   */
  public void onEventMainThread(WellnessScoreStore.OnStoreChanged onStoreChanged) {
    mViewModel = mStore.getViewModel();
    setContents();
  }

  /**
   * Only the "WELLNESS_SCORE" type marks this tab visible, redraws it and logs the analytics
   * action. Any other type hides it, so later store changes stop repainting it.
   */
  public void onEventMainThread(OnTabSelectedEvent onTabSelectedEvent) {
    if (onTabSelectedEvent.getViewType().equals("WELLNESS_SCORE")) {
      mTabVisible = true;
      setContents();
      Analytics.getSharedInstance(mContext)
          .logAction("Viu wellness score mês atual", null, null, null, true, false, false);
    } else {
      mTabVisible = false;
    }
  }

  /**
   * All five constructors call this. The views must be inflated and bound before setRobotoFont
   * touches them, and mStore must exist before mViewModel is read from it.
   */
  private void init(Context context) {
    mContext = context;
    inflate(getContext(), R.layout.sample_wellness_score_view, this);
    ButterKnife.bind(this);
    mStore = new WellnessScoreStore(mContext);
    mViewModel = mStore.getViewModel();
    setRobotoFont(context);
  }

  private void setRobotoFont(Context context) {
    FontUtils.setRobotoFont(context, mUnderstandMetricsLabel, FontUtils.FontFamily.ROBOTO_MEDIUM);
    FontUtils.setRobotoFont(context, mCurrentScore, FontUtils.FontFamily.ROBOTO_LIGHT);
    FontUtils.setRobotoFont(context, mPointsSubtitle, FontUtils.FontFamily.ROBOTO_REGULAR);
    FontUtils.setRobotoFont(context, mScoreStatus, FontUtils.FontFamily.ROBOTO_REGULAR);
  }

  /**
   * Every step below reads the view model. A null score, list or value throws a
   * NullPointerException, which is caught and shows the no-score panel. The runnables posted by
   * setupIndicatorChart and setupHistoryIndicator run later, outside this try.
   */
  private void setContents() {
    if (mTabVisible) {
      // For example, with the server month number at 40, a selected month of 41 shows the no-score
      // panel, while 40 or lower tries to draw the score.
      if (mViewModel.getSelectedMonth() > Commons.getServerMonthNumber()) {
        setNoScoreLayoutVisible(true);
      } else {
        try {
          //Set top card
          mCurrentScore.setTextForAnimationFromCurrentValue(
              mViewModel.getScore().getValue().intValue());
          //Set indicator
          setupIndicatorChart();
          //Set especified messages
          setupAllStatus();
          //Set percentage
          setupHistoryIndicator();
          //Set graph
          setupGraph();
          //click on card
          mDetailCard.setOnClickListener(new View.OnClickListener() {
            // mViewModel is read at tap time, so the detail screen gets whichever month is
            // selected when the card is clicked.
            @Override public void onClick(View v) {
              Intent intent = new Intent(mContext, WellnessScoreDetailActivity.class);
              intent.putExtra(GBDefines.SELECTED_MONTH_EXTRA, mViewModel.getSelectedMonth());
              mContext.startActivity(intent);
            }
          });
          // Reached only if every step above finished without a NullPointerException.
          setNoScoreLayoutVisible(false);
        } catch (NullPointerException ex) {
          setNoScoreLayoutVisible(true);
        }
      }
    }
  }

  /**
   * true shows the no-score panel and hides the scrolling content, and false does the reverse.
   * After either call, exactly one of the two is visible.
   */
  private void setNoScoreLayoutVisible(boolean b) {
    if (b) {
      mNestedScrollView.setVisibility(GONE);
      mNoScoreLayout.setVisibility(VISIBLE);
    } else {
      mNoScoreLayout.setVisibility(GONE);
      mNestedScrollView.setVisibility(VISIBLE);
    }
  }

  /**
   * The message and the circular graph are built now but attached on a later main-thread pass.
   * removeAllViews keeps repeated redraws from stacking copies and leaves the graph at index 0 and
   * the message at index 1.
   */
  private void setupHistoryIndicator() {
    float percentage = mViewModel.getPercentage();
    final WellnessScoreHistoryMessage message =
        new WellnessScoreHistoryMessage(mContext, percentage);
    final CircularGraph circularGraph = new CircularGraph(mContext, percentage);
    post(new Runnable() {
      @Override public void run() {
        mHistoryLayout.removeAllViews();
        mHistoryLayout.addView(circularGraph.getView(), 0);
        mHistoryLayout.addView(message.getView(), 1);
      }
    });
  }

  /**
   * Posted to mIndicator so that it runs on a later pass, after the view has been measured and
   * getMeasuredWidth gives its width. The score is read from mViewModel when the runnable runs,
   * not when it is posted.
   */
  private void setupIndicatorChart() {
    final int[] percentiles = mViewModel.getPercentiles();
    mIndicator.post(new Runnable() {
      @Override public void run() {
        int scoreChartWidth = mIndicator.getMeasuredWidth();
        // On the first run there are no children, so the else branch adds the indicator. Later
        // runs take child 0.
        if (mIndicator.getChildCount() > 0) {
          // Reuses the indicator view that is already attached
          new WellnessScoreIndicatorView(mContext, percentiles,
              mViewModel.getScore().getValue().intValue(), true, scoreChartWidth,
              mIndicator.getChildAt(0));
        } else {
          WellnessScoreIndicatorView indicatorChart =
              new WellnessScoreIndicatorView(mContext, percentiles,
                  mViewModel.getScore().getValue().intValue(), true, scoreChartWidth);
          mIndicator.addView(indicatorChart.getView());
        }
      }
    });
  }

  /**
   * The chart gets two lines: the score line and the invisible line that fixes its range. Zoom is
   * switched off on the chart.
   */
  private void setupGraph() {
    List<GBScore> scores = mViewModel.getScores();
    long[] months = mViewModel.getGraphMonthsWithCalculatedScore();
    List<Line> lines = new ArrayList<>();
    Line lineScore = getScorePointsLine(scores, months);
    lines.add(lineScore);
    Line invisibleLine = getInvisibleLine();
    lines.add(invisibleLine);
    LineChartData lineData = new LineChartData(lines);
    final Axis axisXBottom = getAxisXBottom(scores, months);
    lineData.setAxisXBottom(axisXBottom);
    Axis axisYLeft = getAxisYLeft();
    lineData.setAxisYLeft(axisYLeft);
    mChart.setLineChartData(lineData);
    mChart.setZoomEnabled(false);
  }

  // Transparent line spanning all 12 months up to the top percentile, so the chart keeps a fixed range
  private Line getInvisibleLine() {
    // The last percentile sets the top of the range. For example, percentiles {300, 600, 900} give
    // the points (1, 0) and (12, 900).
    int[] percentiles = mViewModel.getPercentiles();
    long maxValue = percentiles[percentiles.length - 1];
    List<PointValue> invisibleList = new ArrayList<>();
    invisibleList.add(new PointValue(1, 0));
    invisibleList.add(new PointValue(12, maxValue));
    final Line invisibleLine = new Line(invisibleList);
    invisibleLine.setHasPoints(false);
    invisibleLine.setColor(getResources().getColor(android.R.color.transparent));
    return invisibleLine;
  }

  /**
   * Point i sits at x = i + 1 and takes that score's integer value. The point whose month equals
   * the current month also gets an explicit label and the colour of the overall score status. The
   * current month is the selected month for users with statements, otherwise the month of the last
   * score. For example, score months 10, 11, 12 with 12 selected give points at x = 1, 2, 3, with
   * the third coloured. The loop runs months.length times over scores, so scores needs at least
   * that many entries.
   */
  private Line getScorePointsLine(List<GBScore> scores, long[] months) {
    List<PointValue> scorePointList = new ArrayList<>();
    boolean isUserConnected = UserController.getInstance(mContext).getUser().getHasStatements();
    long currentMonthNumber;
    if (isUserConnected) {
      currentMonthNumber = mViewModel.getSelectedMonth();
    } else {
      currentMonthNumber = scores.get(scores.size() - 1).getMonth();
    }
    for (int i = 0; i < months.length; i++) {
      if (!(scores.get(i).getMonth() == currentMonthNumber)) {
        PointValue current = new PointValue(i + 1, scores.get(i).getValue().intValue());
        scorePointList.add(current);
      } else {
        PointValue current = new PointValue(i + 1, scores.get(i).getValue().intValue());
        ScoreStatusEnum statusGeneral = ScoreStatusEnum.getStatus(mViewModel.getScore().getValue(),
            mViewModel.getPercentiles());
        int color = statusGeneral.getGeneralScoreColor();
        current.setLabelColor(color);
        current.setPointColor(color);
        current.setLabel(
            String.format("%d", scores.get(i).getValue().intValue()));
        scorePointList.add(current);
      }
    }
    Line line = new Line(scorePointList);
    line.setHasLabels(true);
    line.setColor(ContextCompat.getColor(mContext, R.color.wellness_history_chart_line));
    line.setCubic(false);
    return line;
  }

  /**
   * Always produces twelve x positions, 1 to 12. They start at the first score's month, or at the
   * current server month when months is empty, and step one month each. Only odd positions get a
   * label, so every other month is named. The first letter of each name is upper-cased.
   */
  private List<AxisValue> getAxisValues(List<GBScore> scores, long[] months) {
    List<AxisValue> axisValues = new ArrayList<>();
    char[] string;
    long month;
    if (months.length > 0) {
      month = scores.get(0).getMonth();
    } else {
      month = Commons.getServerMonthNumber(Calendar.getInstance());
    }
    for (int i = 1; i <= 12; i++) {
      Date date = Commons.getDatebyServerMonthNumber((int) month);
      string = mSimpleDateFormat.format(date).toCharArray();
      String label =
          Character.toUpperCase(string[0]) + mSimpleDateFormat.format(date).substring(1);
      AxisValue axisValue = new AxisValue(i);
      if (i % 2 == 1){
        axisValue.setLabel(label);
      } else {
        axisValue.setLabel("");
      }
      axisValues.add(axisValue);
      // month is advanced as a plain number and turned back into a date by Commons on each pass.
      month++;
    }
    return axisValues;
  }

  /**
   * The status comes from the score and the percentiles. The sentence is parsed as HTML so that
   * the coloured title markup renders. The same status colours the score text here and the
   * current-month point in the chart.
   */
  private void setupAllStatus() {
    ScoreStatusEnum statusGeneral = ScoreStatusEnum.getStatus(mViewModel.getScore().getValue(),
        mViewModel.getPercentiles());
    mScoreStatus.setText(
        Html.fromHtml("Sua pontuação está " + statusGeneral.getStatusTitleColored()));
    int color = statusGeneral.getGeneralScoreColor();
    mCurrentScore.setTextColor(color);
  }

  /**
   * Sets no axis values, only styling and no grid lines.
   */
  @NonNull private Axis getAxisYLeft() {
    Axis axisYLeft = new Axis();
    axisYLeft.setHasLines(false);
    axisYLeft.setTextColor(
        ContextCompat.getColor(mContext, R.color.material_dark_secondary_text));
    axisYLeft.setTextSize(12);
    axisYLeft.setTypeface(FontUtils.getRobotoTypeface(mContext, FontUtils.FontType.ROBOTO_MEDIUM));
    return axisYLeft;
  }

  /**
   * Labels come from getAxisValues and are tilted, with no grid lines. setMaxLabelChars(3) sizes
   * the label space for three characters.
   */
  @NonNull private Axis getAxisXBottom(List<GBScore> scores, long[] months) {
    final List<AxisValue> axisValues = getAxisValues(scores, months);
    Axis axisXBottom = new Axis(axisValues);
    axisXBottom.setHasTiltedLabels(true);
    axisXBottom.setHasLines(false);
    axisXBottom.setMaxLabelChars(3);
    axisXBottom.setTextColor(
        ContextCompat.getColor(mContext, R.color.material_dark_secondary_text));
    axisXBottom.setTextSize(12);
    axisXBottom.setTypeface(FontUtils.getRobotoTypeface(mContext, FontUtils.FontType.ROBOTO_REGULAR));
    return axisXBottom;
  }
}
