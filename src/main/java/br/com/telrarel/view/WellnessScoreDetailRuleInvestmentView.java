/*
 * Fills the shared rule-detail card with the investment rule's texts and amounts. After the base
 * class sets up the points, indicator, tips and expand toggle, it writes the invested, recovered
 * and balance values, and it logs an analytics action each time the details are expanded.
 */
package br.com.telrarel.view;

import android.content.Context;

import br.com.telrarel.R;
import br.com.telrarel.model.WellnessRuleInvestmentModel;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.NumberFormatter;

public class WellnessScoreDetailRuleInvestmentView extends WellnessScoreDetailRuleView {

    public WellnessScoreDetailRuleInvestmentView(Context context) {
        super(context);
    }

    public WellnessScoreDetailRuleInvestmentView(Context context, WellnessRuleInvestmentModel model) {
        super(context, model);
    }

    @Override
    protected void setContents() {
        super.setContents();

        // setContents only runs when mModel is non-null, which here means the two-argument
        // constructor supplied a WellnessRuleInvestmentModel.
        WellnessRuleInvestmentModel investmentModel = (WellnessRuleInvestmentModel) mModel;

        mTitle.setText(getResources().getText(R.string.wellness_rule_investment_title));
        mSummary.setText(getResources().getText(R.string.wellness_rule_investment_summary));

        mIncomingsLabel.setText(getResources().getText(R.string.wellness_rule_investiment_incomings));
        // Only the invested amount gets the trailing asterisk: the "%s*" format appends * to the
        // formatted currency text.
        mIncomingsValue.setText(String.format("%s*", NumberFormatter.getStringForValueWithCurrencyWithCents(investmentModel.getInvestment(), false)));
        mOutcomingsLabel.setText(getResources().getText(R.string.wellness_rule_investiment_outcomings));
        mOutcomingsValue.setText(NumberFormatter.getStringForValueWithCurrencyWithCents(investmentModel.getRecover(), false));
        mResultLabel.setText(getResources().getText(R.string.wellness_rule_investiment_result));
        mResultValue.setText(NumberFormatter.getStringForValueWithCurrencyWithCents(investmentModel.getBalance(), false));
        mDisclaimer.setText(getResources().getText(R.string.wellness_rule_investiment_disclaimer));
    }

    @Override
    protected void onLayoutExpanded() {
        // Called from the base class's expand(), before the details become visible, so one action
        // is logged for each expansion.
        Analytics.getSharedInstance(mContext).logAction("[SF] Clicou detalhes investimento", "WellnessScore", "[SF] Clicou detalhes investimento");
    }
}
