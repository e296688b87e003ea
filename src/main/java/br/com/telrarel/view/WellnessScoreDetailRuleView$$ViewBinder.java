/*
 * Binds the child views of the rule-detail card for ButterKnife, which finds this class by the
 * name of the view's class and calls it from ButterKnife.bind in the view's init. bind looks up
 * each required view by id under source, casts it to the type of the matching field and stores it
 * on the target. unbind sets the same fields back to null.
 */
package br.com.telrarel.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import br.com.telrarel.R;

import butterknife.ButterKnife;

import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * T extends the abstract card view, so the same binder serves subclasses such as the investment
 * view; the fields are package-private, which lets this class in the same package assign them.
 */
public class WellnessScoreDetailRuleView$$ViewBinder<T extends WellnessScoreDetailRuleView> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the inflated root view passed to ButterKnife.bind; every lookup is required, so a
   * layout without one of these ids fails at bind time rather than leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch reference is reused for every lookup; each pair of calls finds a view by id and
    // then casts it for one field.
    View view;
    // The quoted text names the field and is used in the error message when the id is not found
    // under source.
    view = finder.findRequiredView(source, R.id.wellness_score_detail_rule_root_layout, "field 'mRootLayout'");
    // castView infers the target type from the field, for example LinearLayout here and
    // CountingTextView for mPoints, and reports the same field name if the found view has a
    // different type.
    target.mRootLayout = finder.castView(view, R.id.wellness_score_detail_rule_root_layout, "field 'mRootLayout'");
    view = finder.findRequiredView(source, R.id.wellness_score_detail_rule_fixed_layout, "field 'mFixedLayout'");
    target.mFixedLayout = finder.castView(view, R.id.wellness_score_detail_rule_fixed_layout, "field 'mFixedLayout'");
    view = finder.findRequiredView(source, R.id.wellness_score_detail_rule_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.wellness_score_detail_rule_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.wellness_score_detail_rule_points, "field 'mPoints'");
    target.mPoints = finder.castView(view, R.id.wellness_score_detail_rule_points, "field 'mPoints'");
    view = finder.findRequiredView(source, R.id.wellness_score_detail_rule_indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.wellness_score_detail_rule_indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.wellness_score_detail_rule_summary, "field 'mSummary'");
    target.mSummary = finder.castView(view, R.id.wellness_score_detail_rule_summary, "field 'mSummary'");
    view = finder.findRequiredView(source, R.id.wellness_score_detail_rule_expandable_layout, "field 'mExpandableLayout'");
    target.mExpandableLayout = finder.castView(view, R.id.wellness_score_detail_rule_expandable_layout, "field 'mExpandableLayout'");
    view = finder.findRequiredView(source, R.id.wellness_score_detail_rule_incomings_label, "field 'mIncomingsLabel'");
    target.mIncomingsLabel = finder.castView(view, R.id.wellness_score_detail_rule_incomings_label, "field 'mIncomingsLabel'");
    view = finder.findRequiredView(source, R.id.wellness_score_detail_rule_incomings_value, "field 'mIncomingsValue'");
    target.mIncomingsValue = finder.castView(view, R.id.wellness_score_detail_rule_incomings_value, "field 'mIncomingsValue'");
    view = finder.findRequiredView(source, R.id.wellness_score_detail_rule_outcomings_label, "field 'mOutcomingsLabel'");
    target.mOutcomingsLabel = finder.castView(view, R.id.wellness_score_detail_rule_outcomings_label, "field 'mOutcomingsLabel'");
    view = finder.findRequiredView(source, R.id.wellness_score_detail_rule_outcomings_value, "field 'mOutcomingsValue'");
    target.mOutcomingsValue = finder.castView(view, R.id.wellness_score_detail_rule_outcomings_value, "field 'mOutcomingsValue'");
    view = finder.findRequiredView(source, R.id.wellness_score_detail_rule_divider, "field 'mDivider'");
    target.mDivider = finder.castView(view, R.id.wellness_score_detail_rule_divider, "field 'mDivider'");
    view = finder.findRequiredView(source, R.id.wellness_score_detail_rule_result_label, "field 'mResultLabel'");
    target.mResultLabel = finder.castView(view, R.id.wellness_score_detail_rule_result_label, "field 'mResultLabel'");
    view = finder.findRequiredView(source, R.id.wellness_score_detail_rule_result_value, "field 'mResultValue'");
    target.mResultValue = finder.castView(view, R.id.wellness_score_detail_rule_result_value, "field 'mResultValue'");
    view = finder.findRequiredView(source, R.id.wellness_score_detail_rule_disclaimer, "field 'mDisclaimer'");
    target.mDisclaimer = finder.castView(view, R.id.wellness_score_detail_rule_disclaimer, "field 'mDisclaimer'");
    view = finder.findRequiredView(source, R.id.wellness_score_detail_rule_hint_title, "field 'mHintTitle'");
    target.mHintTitle = finder.castView(view, R.id.wellness_score_detail_rule_hint_title, "field 'mHintTitle'");
    view = finder.findRequiredView(source, R.id.wellness_score_detail_rule_tips_layout, "field 'mTipsLayout'");
    target.mTipsLayout = finder.castView(view, R.id.wellness_score_detail_rule_tips_layout, "field 'mTipsLayout'");
    view = finder.findRequiredView(source, R.id.wellness_score_detail_rule_expand_layout, "field 'mExpandLayout'");
    target.mExpandLayout = finder.castView(view, R.id.wellness_score_detail_rule_expand_layout, "field 'mExpandLayout'");
    view = finder.findRequiredView(source, R.id.wellness_score_detail_rule_expand_label, "field 'mExpandLabel'");
    target.mExpandLabel = finder.castView(view, R.id.wellness_score_detail_rule_expand_label, "field 'mExpandLabel'");
    view = finder.findRequiredView(source, R.id.wellness_score_detail_rule_expand_icon, "field 'mExpandIcon'");
    target.mExpandIcon = finder.castView(view, R.id.wellness_score_detail_rule_expand_icon, "field 'mExpandIcon'");
    // These last three ids lack the wellness_score_detail_rule prefix but are bound as required
    // views just like the others.
    view = finder.findRequiredView(source, R.id.wellness_progress_wheel, "field 'mProgressWheel'");
    target.mProgressWheel = finder.castView(view, R.id.wellness_progress_wheel, "field 'mProgressWheel'");
    view = finder.findRequiredView(source, R.id.wellness_progress_wheel_layout, "field 'mProgressWheelLayout'");
    target.mProgressWheelLayout = finder.castView(view, R.id.wellness_progress_wheel_layout, "field 'mProgressWheelLayout'");
    // mMathLayout is bound last here although the view declares it before the expand controls; the
    // order of binding has no effect because each field is set independently.
    view = finder.findRequiredView(source, R.id.wellness_math_layout, "field 'mMathLayout'");
    target.mMathLayout = finder.castView(view, R.id.wellness_math_layout, "field 'mMathLayout'");
  }

  /**
   * Clears each of the 23 fields that bind sets, in the same order, so the target no longer holds
   * references to the inflated views.
   */
  @Override public void unbind(T target) {
    target.mRootLayout = null;
    target.mFixedLayout = null;
    target.mTitle = null;
    target.mPoints = null;
    target.mIndicator = null;
    target.mSummary = null;
    target.mExpandableLayout = null;
    target.mIncomingsLabel = null;
    target.mIncomingsValue = null;
    target.mOutcomingsLabel = null;
    target.mOutcomingsValue = null;
    target.mDivider = null;
    target.mResultLabel = null;
    target.mResultValue = null;
    target.mDisclaimer = null;
    target.mHintTitle = null;
    target.mTipsLayout = null;
    target.mExpandLayout = null;
    target.mExpandLabel = null;
    target.mExpandIcon = null;
    target.mProgressWheel = null;
    target.mProgressWheelLayout = null;
    target.mMathLayout = null;
  }
}
