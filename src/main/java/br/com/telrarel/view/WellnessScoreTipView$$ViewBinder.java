/*
 * Links the six fields of a WellnessScoreTipView to the views with matching ids under a source
 * view: a number circle and its number, the tip text, a link row and its label, and an image. bind
 * must run before the fields are used, and unbind sets them all back to null.
 */
package br.com.telrarel.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telrarel.R;

import butterknife.ButterKnife;

public class WellnessScoreTipView$$ViewBinder<T extends br.com.telrarel.view.WellnessScoreTipView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required, so a layout missing any of these ids fails at bind time and names
    // the field, while castView checks the view against the field type.
    view = finder.findRequiredView(source, R.id.wellness_score_detail_rule_tip_circle, "field 'mCircle'");
    target.mCircle = finder.castView(view, R.id.wellness_score_detail_rule_tip_circle, "field 'mCircle'");
    view = finder.findRequiredView(source, R.id.wellness_score_detail_rule_tip_number, "field 'mNumber'");
    target.mNumber = finder.castView(view, R.id.wellness_score_detail_rule_tip_number, "field 'mNumber'");
    view = finder.findRequiredView(source, R.id.wellness_score_detail_rule_tip_text, "field 'mText'");
    target.mText = finder.castView(view, R.id.wellness_score_detail_rule_tip_text, "field 'mText'");
    view = finder.findRequiredView(source, R.id.wellness_score_detail_rule_tip_link_layout, "field 'mLinkLayout'");
    target.mLinkLayout = finder.castView(view, R.id.wellness_score_detail_rule_tip_link_layout, "field 'mLinkLayout'");
    view = finder.findRequiredView(source, R.id.wellness_score_detail_rule_tip_link, "field 'mLink'");
    target.mLink = finder.castView(view, R.id.wellness_score_detail_rule_tip_link, "field 'mLink'");
    view = finder.findRequiredView(source, R.id.wellness_score_detail_rule_tip_image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.wellness_score_detail_rule_tip_image, "field 'mImage'");
  }

  @Override
  public void unbind(T target) {
    target.mCircle = null;
    target.mNumber = null;
    target.mText = null;
    target.mLinkLayout = null;
    target.mLink = null;
    target.mImage = null;
  }
}
