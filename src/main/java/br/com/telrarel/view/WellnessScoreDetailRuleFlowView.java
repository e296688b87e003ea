/*
 * Fills the shared rule-detail layout for the cash-flow rule with incomings, outcomings and
 * balance as currency with cents, a disclaimer when incomings are not from the current month, and
 * a loader in place of the figures while income is still pending. setContents and setModel both
 * funnel into updateViews, and setModel redraws only when the new model differs from the current
 * one. While the model asks for the income loader, updateViews posts a RawDataRequestedEvent for
 * the previous month on the default EventBus and spins a progress wheel; a later model without
 * that flag brings the figures back. Expanding the layout logs a fixed analytics action.
 */
package br.com.telrarel.view;

import android.content.Context;
import android.view.View;

import br.com.telrarel.R;
import br.com.telrarel.action.RawDataRequestedEvent;
import br.com.telrarel.model.WellnessRuleFlowModel;
import br.com.telrarel.model.WellnessRuleModel;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.NumberFormatter;

import de.greenrobot.event.EventBus;

public class WellnessScoreDetailRuleFlowView extends WellnessScoreDetailRuleView {

    public WellnessScoreDetailRuleFlowView(Context context) {
        super(context);
    }

    public WellnessScoreDetailRuleFlowView(Context context, WellnessRuleFlowModel model) {
        super(context, model);
    }

    public void setModel(WellnessRuleModel model) {
        // Skips the redraw for an equal model, so repeated calls with the same data post no
        // further raw-data request; equality is whatever the model class's equals defines. The
        // model must be a WellnessRuleFlowModel, since updateViews casts it.
        if(mModel == null || !mModel.equals(model)) {
            mModel = model;
            updateViews();
        }
    }

    @Override
    protected void setContents() {
        super.setContents();
        updateViews();
    }

    private void updateViews() {
        WellnessRuleFlowModel model = (WellnessRuleFlowModel) mModel;
        mTitle.setText(getResources().getText(R.string.wellness_rule_flow_title));
        mSummary.setText(getResources().getText(R.string.wellness_rule_flow_summary));

        mIncomingsLabel.setText(getResources().getText(R.string.wellness_rule_flow_incomings));

        String incomingsValueFormatter;
        // A trailing asterisk marks incomings taken from another month and pairs with the
        // disclaimer made visible here; a formatted amount "100" would be shown as "100*".
        if (model.isIncomingFromCurrentMonth()) {
            incomingsValueFormatter = "%s";
            mDisclaimer.setVisibility(View.GONE);
        } else {
            incomingsValueFormatter = "%s*";
            mDisclaimer.setVisibility(View.VISIBLE);
        }

        mIncomingsValue.setText(String.format(incomingsValueFormatter,
                NumberFormatter.getStringForValueWithCurrencyWithCents(model.getIncomings(), false))
        );

        mOutcomingsLabel.setText(getResources().getText(R.string.wellness_rule_flow_outcomings));
        mOutcomingsValue.setText(NumberFormatter.getStringForValueWithCurrencyWithCents(
                model.getOutcomings(), false));

        mResultLabel.setText(getResources().getText(R.string.wellness_rule_flow_result));
        mResultValue.setText(NumberFormatter.getStringForValueWithCurrencyWithCents(
                model.getBalance(), false));

        mDisclaimer.setText(getResources().getText(R.string.wellness_rule_flow_disclaimer));

        if (model.shouldShowIncomeLoader()) {
            // The month sent is one less than the server month, e.g. server month 5 requests month
            // 4; for server month 1 the value sent is 0, as no wrap to 12 happens here.
            final int previousMonth = Commons.getServerMonthNumber() - 1;

            // The event is posted on every updateViews call while the flag is set, so each redraw
            // with such a model sends another request.
            EventBus.getDefault().post(new RawDataRequestedEvent(previousMonth));

            mProgressWheelLayout.setVisibility(View.VISIBLE);
            mProgressWheel.spin();
            mMathLayout.setVisibility(View.GONE);
        } else {
            // Once the model no longer needs the loader, the wheel stops and is hidden and the
            // math rows are shown again.
            mProgressWheel.stopSpinning();
            mProgressWheelLayout.setVisibility(View.GONE);
            mMathLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onLayoutExpanded() {
        Analytics analytics = Analytics.getSharedInstance(mContext);

        String action = "[SF] Clicou detalhes fluxo";
        analytics.logAction(action, "WellnessScore", action);
    }
}
