/*
 * A collapsible card for one wellness score rule. Construction inflates a layout into this
 * FrameLayout, binds its child views and sets fonts. Each time the card is attached with a model
 * that has a rule value, setContents fills the points, the percentile indicator and the tips, and
 * it wires the expand toggle. The height of the expanded details is captured once, in a pre-draw
 * pass, for the animator that grows the section. Collapsing builds a fresh shrinking animator.
 * Both animators drive the section's height and the rotation of the arrow icon, and subclasses
 * fill the labels and react to expansion.
 */
package br.com.telrarel.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.model.WellnessRuleModel;
import br.com.telrarel.model.WellnessTipHintModel;
import br.com.telrarel.model.WellnessTipStatusModel;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.util.NumberFormatter;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pnikosis.materialishprogress.ProgressWheel;

public abstract class WellnessScoreDetailRuleView extends FrameLayout {

    /**
     * Context from the constructor, used for fonts, child views and subclass analytics.
     */
    protected Context mContext;
    protected WellnessRuleModel mModel;

    @Bind(R.id.wellness_score_detail_rule_root_layout)
    LinearLayout mRootLayout;
    @Bind(R.id.wellness_score_detail_rule_fixed_layout)
    LinearLayout mFixedLayout;
    @Bind(R.id.wellness_score_detail_rule_title)
    TextView mTitle;
    @Bind(R.id.wellness_score_detail_rule_points)
    CountingTextView mPoints;
    @Bind(R.id.wellness_score_detail_rule_indicator)
    LinearLayout mIndicator;
    @Bind(R.id.wellness_score_detail_rule_summary)
    TextView mSummary;

    @Bind(R.id.wellness_score_detail_rule_expandable_layout)
    LinearLayout mExpandableLayout;
    @Bind(R.id.wellness_score_detail_rule_incomings_label)
    TextView mIncomingsLabel;
    @Bind(R.id.wellness_score_detail_rule_incomings_value)
    TextView mIncomingsValue;
    @Bind(R.id.wellness_score_detail_rule_outcomings_label)
    TextView mOutcomingsLabel;
    @Bind(R.id.wellness_score_detail_rule_outcomings_value)
    TextView mOutcomingsValue;
    @Bind(R.id.wellness_score_detail_rule_divider)
    LinearLayout mDivider;
    @Bind(R.id.wellness_score_detail_rule_result_label)
    TextView mResultLabel;
    @Bind(R.id.wellness_score_detail_rule_result_value)
    TextView mResultValue;
    @Bind(R.id.wellness_score_detail_rule_disclaimer)
    TextView mDisclaimer;
    @Bind(R.id.wellness_score_detail_rule_hint_title)
    TextView mHintTitle;
    @Bind(R.id.wellness_score_detail_rule_tips_layout)
    LinearLayout mTipsLayout;
    @Bind(R.id.wellness_math_layout)
    TableLayout mMathLayout;
    @Bind(R.id.wellness_score_detail_rule_expand_layout)
    LinearLayout mExpandLayout;
    @Bind(R.id.wellness_score_detail_rule_expand_label)
    TextView mExpandLabel;
    @Bind(R.id.wellness_score_detail_rule_expand_icon)
    ImageView mExpandIcon;
    @Bind(R.id.wellness_progress_wheel)
    ProgressWheel mProgressWheel;
    @Bind(R.id.wellness_progress_wheel_layout)
    LinearLayout mProgressWheelLayout;

    /**
     * With this as the root, inflate attaches the layout to this view and returns it, so getView
     * returns the card itself.
     */
    private View mRootView;
    /**
     * The expand animator, built once in the first pre-draw pass; once it is non-null, later
     * passes skip re-measuring.
     */
    private ValueAnimator mAnimator;

    /**
     * Leaves mModel null, so onAttachedToWindow never calls setContents and only the bare layout
     * shows.
     */
    public WellnessScoreDetailRuleView(Context context) {
        super(context);
        init(context, null);
    }


    public WellnessScoreDetailRuleView(Context context, WellnessRuleModel model) {
        super(context);
        init(context, model);
    }

    /**
     * The order matters: views must be inflated before ButterKnife can bind them, and fonts need
     * the bound fields.
     */
    private void init(Context context, WellnessRuleModel model){
        mModel = model;
        mContext = context;

        mRootView = inflate(getContext(), R.layout.wellness_score_detail_rule_type, this);

        ButterKnife.bind(this, mRootView);

        this.setRobotoFont();
    }

    public View getView() {
        return mRootView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Runs on every attach. A view built without a model, or whose month has no rule value, shows only the bare layout.
        if(mModel != null && mModel.getScoreRule().getValue() != null) {
            setContents();
        }
    }

    /**
     * Also registers a new pre-draw listener and click listener on every attach; the investment
     * subclass calls super first and then writes its texts.
     */
    protected void setContents() {
        this.setupPointIndicator();
        this.setupIndicator();
        this.setupTips();

        // Measure the expanded height once, build the expand animator, then hide the layout
        mExpandableLayout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // Removed on the first call, so each registration measures at most once
                        // per attach.
                        mExpandableLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Measured on the first attach only; later attaches keep the current state.
                        if (mAnimator != null) {
                            return true;
                        }


                        mExpandableLayout.requestLayout();
                        // Taken while the section is still laid out at full size, so the animator
                        // runs from 0 to the height of the content, for example 0 to 300 px.
                        mAnimator = slideAnimator(0,  mExpandableLayout.getHeight());

                        // Hidden right after measuring, so the card starts collapsed; the click
                        // handler reads this visibility to choose between expand and collapse.
                        mExpandableLayout.setVisibility(View.GONE);
                        return true;
                    }
                });

        mExpandLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean isExpandableVisible = mExpandableLayout.getVisibility() == View.VISIBLE;
                if(isExpandableVisible){
                    collapse();
                }else{
                    expand();
                }
            }
        });
    }

    private void collapse(){
        // Starts from the current height; for example, 300 px animates down to 0.
        int finalHeight = mExpandableLayout.getHeight();

        // The local variable shadows the field, so each collapse gets a new animator while the
        // stored expand animator stays unchanged.
        ValueAnimator mAnimator = slideAnimator(finalHeight, 0);

        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                //Height=0, but it set visibility to GONE
                mExpandableLayout.setVisibility(View.GONE);
                mExpandLabel.setText(getResources().getText(R.string.wellness_score_detail_rule_show_details));
            }

            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        mAnimator.start();
    }

    /**
     * The section is made visible before the animator starts so that the growing height is drawn;
     * the label switches at once here, whereas collapse switches it only when its animation ends.
     */
    private void expand(){
        onLayoutExpanded();

        mExpandableLayout.setVisibility(View.VISIBLE);
        mExpandLabel.setText(getResources().getText(R.string.wellness_score_detail_rule_hide_details));
        // Reuses the animator built in the pre-draw pass, from 0 to the measured height.
        mAnimator.start();
    }

    /**
     * Hook for subclasses, called at the start of every expansion.
     */
    protected abstract void onLayoutExpanded();

    private ValueAnimator slideAnimator(int start, int end) {

        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //Update Height
                int value = (Integer) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = mExpandableLayout.getLayoutParams();
                // Each frame writes an explicit pixel height, so after expanding the section keeps
                // the measured height instead of its original layout height.
                layoutParams.height = value;
                mExpandableLayout.setLayoutParams(layoutParams);

                // The larger end of the range is the full height, whichever direction the
                // animation runs.
                int maxHeight = start >= end ? start : end;

                int diff = value * -180;
                // This maps the height to a rotation from 0 to -180 degrees using integer
                // division. For example, with a max of 300 and a value of 150, -27000/300 gives
                // -90. The zero check avoids dividing by zero when the measured height is 0.
                mExpandIcon.setRotation(maxHeight == 0 ? 0 : diff/maxHeight);
            }
        });
        return animator;
    }

    private void setupPointIndicator() {
        String labelFormat = getResources().getString(R.string.wellness_rule_points);
        mPoints.setFormat(labelFormat);
        // The rule value is truncated to an int for the counting text.
        mPoints.setTextForAnimationFromCurrentValue(mModel.getScoreRule().getValue().intValue());
        mPoints.setTextColor(mModel.getScoreStatusEnum().getGeneralScoreColor());
    }

    private void setupIndicator() {
        final int[] percentiles = mModel.getPercentiles();

        // Posted so that the bar width is read after the indicator has been measured.
        mIndicator.post(new Runnable() {
            @Override
            public void run() {
                int barWidth = mIndicator.getMeasuredWidth();
                int value = mModel.getScoreRule().getValue().intValue();

                // On a later attach, the existing child is handed to the indicator so that it is
                // updated in place; only the first run adds a new view.
                if (mIndicator.getChildCount() > 0) {
                    new WellnessScoreIndicatorView(mContext, percentiles, value, true, barWidth, mIndicator.getChildAt(0), Integer.valueOf(4));
                } else {
                    WellnessScoreIndicatorView indicatorView = new WellnessScoreIndicatorView(mContext, percentiles, value, true, barWidth, null, Integer.valueOf(4));
                    mIndicator.addView(indicatorView.getView());
                }
            }
        });
    }


    /**
     * Formats a currency value and appends *, for example "%s*" applied to the formatted text.
     */
    protected String getFormattedValueWithAsterisk(float value) {
        return String.format("%s*", NumberFormatter.getStringForValueWithCurrencyWithCents(value, false));
    }

    private void setRobotoFont() {
        FontUtils.setRobotoFont(mContext, mTitle, FontUtils.FontFamily.ROBOTO_MEDIUM);
        FontUtils.setRobotoFont(mContext, mPoints, FontUtils.FontFamily.ROBOTO_MEDIUM);
        FontUtils.setRobotoFont(mContext, mSummary, FontUtils.FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(mContext, mIncomingsLabel, FontUtils.FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(mContext, mIncomingsValue, FontUtils.FontFamily.ROBOTO_MEDIUM);
        FontUtils.setRobotoFont(mContext, mOutcomingsLabel, FontUtils.FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(mContext, mOutcomingsValue, FontUtils.FontFamily.ROBOTO_MEDIUM);
        FontUtils.setRobotoFont(mContext, mResultLabel, FontUtils.FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(mContext, mResultValue, FontUtils.FontFamily.ROBOTO_MEDIUM);
        FontUtils.setRobotoFont(mContext, mDisclaimer, FontUtils.FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(mContext, mHintTitle, FontUtils.FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(mContext, mExpandLabel, FontUtils.FontFamily.ROBOTO_MEDIUM);
    }

    private void setupTips() {
        WellnessTipStatusModel tipStatusModel = mModel.getTipStatusModel();

        if (tipStatusModel != null) {
            // Clearing first keeps repeated attaches from stacking duplicate tips; one tip view is
            // added per hint.
            mTipsLayout.removeAllViews();
            mTipsLayout.setVisibility(VISIBLE);
            for (WellnessTipHintModel modelHint : tipStatusModel.getHints()) {
                View view = new WellnessScoreTipView(mContext, modelHint).getView();
                mTipsLayout.addView(view);
            }
        } else {
            // Without a tip status model, the tips section is hidden entirely.
            mTipsLayout.setVisibility(GONE);
        }
    }
}
