/*
 * Binds the fourteen view fields of WellnessScoreDetailFragment to views inside an inflated
 * layout, following ButterKnife's ViewBinder contract. The fragment's onCreateView calls
 * ButterKnife.bind with its root view, which runs bind here with that root as the source, and
 * unbind releases the same fields. The fields filled in bind and the fields cleared in unbind must
 * match the fragment's @Bind annotations, so adding a bound view means changing all three places.
 */
package br.com.telrarel.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.view.CountingTextView;

import butterknife.ButterKnife;

public class WellnessScoreDetailFragment$$ViewBinder<T extends WellnessScoreDetailFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is filled in two steps. findRequiredView looks up the id under source and fails if
   * the view is absent, using the quoted field name in the error text. castView then casts the
   * found view to the field's declared type, for example CountingTextView for mCurrentScore or
   * RelativeLayout for mTopCardLayout. If the layout lacks any of these fourteen ids, the whole
   * bind fails, so every id must exist in the inflated layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wellness_current_score, "field 'mCurrentScore'");
    target.mCurrentScore = finder.castView(view, R.id.wellness_current_score, "field 'mCurrentScore'");
    view = finder.findRequiredView(source, R.id.wellness_score_variation, "field 'mScoreVariation'");
    target.mScoreVariation = finder.castView(view, R.id.wellness_score_variation, "field 'mScoreVariation'");
    view = finder.findRequiredView(source, R.id.wellness_score_status, "field 'mScoreStatus'");
    target.mScoreStatus = finder.castView(view, R.id.wellness_score_status, "field 'mScoreStatus'");
    view = finder.findRequiredView(source, R.id.wellness_investiment_score, "field 'mInvestimentScore'");
    target.mInvestimentScore = finder.castView(view, R.id.wellness_investiment_score, "field 'mInvestimentScore'");
    view = finder.findRequiredView(source, R.id.wellness_flow_score, "field 'mFlowScore'");
    target.mFlowScore = finder.castView(view, R.id.wellness_flow_score, "field 'mFlowScore'");
    view = finder.findRequiredView(source, R.id.wellness_score_flow_subtitle, "field 'mFlowScoreSubtitle'");
    target.mFlowScoreSubtitle = finder.castView(view, R.id.wellness_score_flow_subtitle, "field 'mFlowScoreSubtitle'");
    view = finder.findRequiredView(source, R.id.wellness_score_debt_subtitle, "field 'mDebtScoreSubtitle'");
    target.mDebtScoreSubtitle = finder.castView(view, R.id.wellness_score_debt_subtitle, "field 'mDebtScoreSubtitle'");
    view = finder.findRequiredView(source, R.id.wellness_score_investiment_subtitle, "field 'mInvestimentSubtitle'");
    target.mInvestimentSubtitle = finder.castView(view, R.id.wellness_score_investiment_subtitle, "field 'mInvestimentSubtitle'");
    view = finder.findRequiredView(source, R.id.wellness_debt_score, "field 'mDebtScore'");
    target.mDebtScore = finder.castView(view, R.id.wellness_debt_score, "field 'mDebtScore'");
    view = finder.findRequiredView(source, R.id.wellness_bottom_card, "field 'mBottonCardLayout'");
    target.mBottonCardLayout = finder.castView(view, R.id.wellness_bottom_card, "field 'mBottonCardLayout'");
    view = finder.findRequiredView(source, R.id.wellness_indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.wellness_indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.wellness_top_card, "field 'mTopCardLayout'");
    target.mTopCardLayout = finder.castView(view, R.id.wellness_top_card, "field 'mTopCardLayout'");
    view = finder.findRequiredView(source, R.id.wellness_marketplace_offer_check, "field 'marketplaceCheckOfferLayout'");
    target.marketplaceCheckOfferLayout = finder.castView(view, R.id.wellness_marketplace_offer_check, "field 'marketplaceCheckOfferLayout'");
    view = finder.findRequiredView(source, R.id.wellness_marketplace_offer_flow, "field 'marketplaceFlowOfferLayout'");
    target.marketplaceFlowOfferLayout = finder.castView(view, R.id.wellness_marketplace_offer_flow, "field 'marketplaceFlowOfferLayout'");
  }

  /**
   * Nulls every field that bind filled, so the fragment holds no view references after unbinding.
   * Each field set in bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.mCurrentScore = null;
    target.mScoreVariation = null;
    target.mScoreStatus = null;
    target.mInvestimentScore = null;
    target.mFlowScore = null;
    target.mFlowScoreSubtitle = null;
    target.mDebtScoreSubtitle = null;
    target.mInvestimentSubtitle = null;
    target.mDebtScore = null;
    target.mBottonCardLayout = null;
    target.mIndicator = null;
    target.mTopCardLayout = null;
    target.marketplaceCheckOfferLayout = null;
    target.marketplaceFlowOfferLayout = null;
  }
}
