/*
 * Connects each view field of a DashboardFragmentItem to its view in an inflated layout, and
 * clears those fields again. bind asks the supplied ButterKnife Finder for every id on the given
 * source, casts the found view to the field's declared widget type and stores it on the target.
 * unbind sets the same fields back to null. bind must run after the layout is inflated and before
 * the fragment reads any field, and unbind clears exactly the fields bind assigns.
 */
package br.com.telrarel.fragment;

import android.support.v7.widget.CardView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import br.com.telrarel.R;

import butterknife.ButterKnife;

/**
 * Typed on DashboardFragmentItem or a subclass, so it can write the target's package-private view
 * fields directly; the two methods are each other's inverse, field for field.
 */
public class DashboardFragmentItem$$ViewBinder<T extends DashboardFragmentItem> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: findRequiredView fails when the id is absent from the source, and
   * castView fails when the view is not of the expected type. In both cases the quoted field
   * description names the field in the error, so a layout change that drops or retypes one of
   * these ids shows up at bind time rather than later as a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single local view is reused for each pair of steps: look the view up by its id, then
    // cast it and assign it to the target field whose name appears in the description string.
    view = finder.findRequiredView(source, R.id.dashboard_main_layout, "field 'mMainLayout'");
    target.mMainLayout = (LinearLayout) finder.castView(view, R.id.dashboard_main_layout, "field 'mMainLayout'");
    view = finder.findRequiredView(source, R.id.fragment_dashboard_incentive_statement, "field 'mIncentiveStatement'");
    target.mIncentiveStatement = (Button) finder.castView(view, R.id.fragment_dashboard_incentive_statement, "field 'mIncentiveStatement'");
    view = finder.findRequiredView(source, R.id.fragment_dashboard_terms_accept, "field 'mTermsAcceptButton'");
    target.mTermsAcceptButton = (Button) finder.castView(view, R.id.fragment_dashboard_terms_accept, "field 'mTermsAcceptButton'");
    view = finder.findRequiredView(source, R.id.fragment_dashboard_entenda, "field 'mEntendaAppButton'");
    target.mEntendaAppButton = (Button) finder.castView(view, R.id.fragment_dashboard_entenda, "field 'mEntendaAppButton'");
    view = finder.findRequiredView(source, R.id.fragment_dashboard_month_name, "field 'mMonthName'");
    target.mMonthName = (TextView) finder.castView(view, R.id.fragment_dashboard_month_name, "field 'mMonthName'");
    view = finder.findRequiredView(source, R.id.dashboard_card_view_feature, "field 'mFeaturedCardView'");
    target.mFeaturedCardView = (CardView) finder.castView(view, R.id.dashboard_card_view_feature, "field 'mFeaturedCardView'");
    view = finder.findRequiredView(source, R.id.dashboard_card_view_marketplace, "field 'mMarketplaceCardView'");
    target.mMarketplaceCardView = (CardView) finder.castView(view, R.id.dashboard_card_view_marketplace, "field 'mMarketplaceCardView'");
    view = finder.findRequiredView(source, R.id.dashboard_card_view_wellness_score, "field 'mWellnessScoreCardView'");
    target.mWellnessScoreCardView = (CardView) finder.castView(view, R.id.dashboard_card_view_wellness_score, "field 'mWellnessScoreCardView'");
    view = finder.findRequiredView(source, R.id.dashboard_card_view_spent_by_category, "field 'mSpentByCategoryCardView'");
    target.mSpentByCategoryCardView = (CardView) finder.castView(view, R.id.dashboard_card_view_spent_by_category, "field 'mSpentByCategoryCardView'");
    view = finder.findRequiredView(source, R.id.dashboard_card_view_statements, "field 'mStatementsCardView'");
    target.mStatementsCardView = (CardView) finder.castView(view, R.id.dashboard_card_view_statements, "field 'mStatementsCardView'");
    view = finder.findRequiredView(source, R.id.dashboard_tutorial_card_view, "field 'mEntendaAppCardView'");
    target.mEntendaAppCardView = (CardView) finder.castView(view, R.id.dashboard_tutorial_card_view, "field 'mEntendaAppCardView'");
    view = finder.findRequiredView(source, R.id.fragment_dashboard_month_name_layout, "field 'mMonthLayout'");
    target.mMonthLayout = (RelativeLayout) finder.castView(view, R.id.fragment_dashboard_month_name_layout, "field 'mMonthLayout'");
    view = finder.findRequiredView(source, R.id.dashboard_terms_webview, "field 'mTermsWebview'");
    target.mTermsWebview = (WebView) finder.castView(view, R.id.dashboard_terms_webview, "field 'mTermsWebview'");
    view = finder.findRequiredView(source, R.id.dashboard_card_view_planning, "field 'mPlanningCardView'");
    target.mPlanningCardView = (CardView) finder.castView(view, R.id.dashboard_card_view_planning, "field 'mPlanningCardView'");
    view = finder.findRequiredView(source, R.id.dashboard_card_view_accounts, "field 'mAccountsSummaryCardView'");
    target.mAccountsSummaryCardView = (CardView) finder.castView(view, R.id.dashboard_card_view_accounts, "field 'mAccountsSummaryCardView'");
    view = finder.findRequiredView(source, R.id.dashboard_card_view_connection_incentive, "field 'mConnectionIncentiveCardView'");
    target.mConnectionIncentiveCardView = (CardView) finder.castView(view, R.id.dashboard_card_view_connection_incentive, "field 'mConnectionIncentiveCardView'");
    view = finder.findRequiredView(source, R.id.dashboard_card_view_no_transactions_message, "field 'mNoTransactionsMessageCardView'");
    target.mNoTransactionsMessageCardView = (CardView) finder.castView(view, R.id.dashboard_card_view_no_transactions_message, "field 'mNoTransactionsMessageCardView'");
    view = finder.findRequiredView(source, R.id.dashboard_card_view_terms, "field 'mTermsCardView'");
    target.mTermsCardView = (CardView) finder.castView(view, R.id.dashboard_card_view_terms, "field 'mTermsCardView'");
    view = finder.findRequiredView(source, R.id.dashboard_card_view_inout_status, "field 'mInOutCardView'");
    target.mInOutCardView = (CardView) finder.castView(view, R.id.dashboard_card_view_inout_status, "field 'mInOutCardView'");
    view = finder.findRequiredView(source, R.id.dashboard_last_updated_text_view, "field 'mLastUpdatedMessage'");
    target.mLastUpdatedMessage = (TextSwitcher) finder.castView(view, R.id.dashboard_last_updated_text_view, "field 'mLastUpdatedMessage'");
    view = finder.findRequiredView(source, R.id.dashboard_last_updated_layout, "field 'mLastUpdatedLayout'");
    target.mLastUpdatedLayout = (LinearLayout) finder.castView(view, R.id.dashboard_last_updated_layout, "field 'mLastUpdatedLayout'");
    view = finder.findRequiredView(source, R.id.dashboard_footer_layout, "field 'mFooterLayout'");
    target.mFooterLayout = (LinearLayout) finder.castView(view, R.id.dashboard_footer_layout, "field 'mFooterLayout'");
    view = finder.findRequiredView(source, R.id.dashboard_card_view_goal, "field 'mGoalCardView'");
    target.mGoalCardView = (CardView) finder.castView(view, R.id.dashboard_card_view_goal, "field 'mGoalCardView'");
    // This container is cast to LinearLayout rather than CardView, matching the type the fragment
    // declares for mTokenCardView; if the layout holds any other widget type under this id, the
    // cast fails here.
    view = finder.findRequiredView(source, R.id.dashboard_card_view_token, "field 'mTokenCardView'");
    target.mTokenCardView = (LinearLayout) finder.castView(view, R.id.dashboard_card_view_token, "field 'mTokenCardView'");
  }

  /**
   * Only drops the references: the views are not detached, hidden or otherwise touched. After this
   * call every bound field is null until bind runs again, so any code reaching these fields
   * between the two calls would hit a null.
   */
  @Override public void unbind(T target) {
    target.mMainLayout = null;
    target.mIncentiveStatement = null;
    target.mTermsAcceptButton = null;
    target.mEntendaAppButton = null;
    target.mMonthName = null;
    target.mFeaturedCardView = null;
    target.mMarketplaceCardView = null;
    target.mWellnessScoreCardView = null;
    target.mSpentByCategoryCardView = null;
    target.mStatementsCardView = null;
    target.mEntendaAppCardView = null;
    target.mMonthLayout = null;
    target.mTermsWebview = null;
    target.mPlanningCardView = null;
    target.mAccountsSummaryCardView = null;
    target.mConnectionIncentiveCardView = null;
    target.mNoTransactionsMessageCardView = null;
    target.mTermsCardView = null;
    target.mInOutCardView = null;
    target.mLastUpdatedMessage = null;
    target.mLastUpdatedLayout = null;
    target.mFooterLayout = null;
    target.mGoalCardView = null;
    target.mTokenCardView = null;
  }
}
