/*
 * Fills the shared rule-detail layout for the debt rule: after the base class sets its contents,
 * it sets the debt title and summary, shows only the interest line with the model's debt value
 * formatted as currency with cents, and hides the incomings, divider, result and disclaimer rows.
 * Expanding the layout logs a fixed WellnessScore analytics action.
 */
package br.com.telrarel.view;

import android.content.Context;
import android.view.View;

import br.com.telrarel.R;
import br.com.telrarel.model.WellnessRuleDebtModel;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.NumberFormatter;

public class WellnessScoreDetailRuleDebtView extends WellnessScoreDetailRuleView {

    public WellnessScoreDetailRuleDebtView(Context context, WellnessRuleDebtModel model) {
        super(context, model);
    }

    @Override
    protected void setContents() {
        super.setContents();

        // The cast holds because the only constructor takes a WellnessRuleDebtModel;
        // super.setContents runs first, so anything it set on these views is overwritten here.
        WellnessRuleDebtModel model = (WellnessRuleDebtModel) mModel;
        mTitle.setText(getResources().getText(R.string.wellness_rule_debt_title));
        mSummary.setText(getResources().getText(R.string.wellness_rule_debt_summary));

        mIncomingsLabel.setVisibility(View.GONE);
        mIncomingsValue.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);

        mOutcomingsLabel.setText(getResources().getText(R.string.wellness_rule_debt_interest));
        mOutcomingsValue.setText(NumberFormatter.getStringForValueWithCurrencyWithCents(
                model.getDebtValue(), false));


        mResultLabel.setVisibility(View.GONE);
        mResultValue.setVisibility(View.GONE);
        mDisclaimer.setVisibility(View.GONE);
    }

    @Override
    protected void onLayoutExpanded() {
        // Uses the same string as both action description and label, under category WellnessScore.
        Analytics analytics = Analytics.getSharedInstance(mContext);

        String action = "[SF] Clicou detalhes cheque especial";
        analytics.logAction(action, "WellnessScore", action);
    }
}
