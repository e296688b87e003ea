/*
 * Draws the selected month's income and expense as two bars scaled against the larger of the two,
 * with the formatted totals beside them. updateViews runs once both the bound views and an
 * InOutCardModel exist. Each bar is drawn in a task posted to its layout, so the layout's measured
 * width is known. Tapping either side builds a TransactionsFilter for income or for expenses and
 * starts TransactionsFilterActivity with it and the model's selected month.
 */
package br.com.telrarel.fragment.card;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.activity.TransactionsFilterActivity;
import br.com.telrarel.model.card.InOutCardModel;
import br.com.telrarel.util.NumberFormatter;
import br.com.telrarel.util.filter.TransactionsFilter;
import br.com.telrarel.view.CustomBarGraph;

import butterknife.Bind;
import butterknife.ButterKnife;

/**
 * Dashboard card with the month's income and expense totals as two bars on one scale. Each side
 * opens the month's transactions filtered to it.
 */
public class InOutDashboardFragment extends Fragment {

    @Bind(R.id.fragment_dashboard_linear_layout_rendas_grafico) LinearLayout mIncomeLayout;
    @Bind(R.id.fragment_dashboard_linear_layout_gastos_grafico) LinearLayout mOutcomeLayout;
    @Bind(R.id.fragment_dashboard_text_view_rendas_gasto) TextView mIncomeValueText;
    @Bind(R.id.fragment_dashboard_text_view_gastos_gasto) TextView mOutcomeValueText;
    @Bind(R.id.fragment_dashboard_relative_layout_rendas_configurado) RelativeLayout mIncomeTransactionsLayout;
    @Bind(R.id.fragment_dashboard_relative_layout_gastos_configurado) RelativeLayout mOutcomeTransactionsLayout;

    private InOutCardModel mContents;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard_inout, container, false);
        ButterKnife.bind(this, rootView);
        mIncomeTransactionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFilteredTransactions(true);
            }
        });
        mOutcomeTransactionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFilteredTransactions(false);
            }
        });
        updateViews();
        return rootView;
    }

    public void setContents(InOutCardModel contents) {
        mContents = contents;
        updateViews();
    }

    private void updateViews() {
        // All views are bound together by ButterKnife, so mIncomeLayout stands for the rest;
        // either order of onCreateView and setContents ends here with both present.
        if (mIncomeLayout == null || mContents == null) {
            return;
        }
        // Signs are dropped, e.g. expenses of -320.5 display and draw as 320.5.
        float income = Math.abs(mContents.getIncome());
        float outcome = Math.abs(mContents.getExpenses());
        mIncomeValueText.setText(NumberFormatter.getStringForValue(income));
        mOutcomeValueText.setText(NumberFormatter.getStringForValue(outcome));

        // Both bars share the larger value as full scale: income 200 and expenses 800 give max
        // 800, so income is drawn as 200 of 800 and expenses as 800 of 800.
        float max = Math.max(income, outcome);
        drawBar(mIncomeLayout, max, income, R.color.green_in_out_bar);
        drawBar(mOutcomeLayout, max, outcome, R.color.red_in_out_bar);
    }

    /**
     * Posted so the layout already has its measured width; with nothing to show no bar is drawn.
     */
    private void drawBar(final LinearLayout layout, final float max, final float value, final int colorRes) {
        // Cleared before the zero check, so when both totals are 0 the old bars disappear and
        // nothing replaces them.
        layout.removeAllViews();
        if (max == 0) {
            return;
        }
        layout.post(new Runnable() {
            @Override
            public void run() {
                // A task that runs after the fragment has left its activity draws nothing.
                if (getActivity() != null) {
                    // Cleared again inside the task because two updates before layout queue two
                    // tasks; without this each would add its own bar.
                    layout.removeAllViews();
                    CustomBarGraph graph = new CustomBarGraph(getActivity(), layout.getLayoutParams(), layout.getMeasuredWidth());
                    layout.addView(graph.getView(CustomBarGraph.NO_COLOR, ContextCompat.getColor(getActivity(), colorRes),
                            CustomBarGraph.NO_COLOR, false, max, value));
                }
            }
        });
    }

    /**
     * Uses mContents for the month, so it must be set before either side is tapped; the filter
     * travels as the JSON string from toJson.
     */
    private void startFilteredTransactions(boolean income) {
        TransactionsFilter filter = new TransactionsFilter();
        if (income) {
            filter.setFilterIncome(true);
        } else {
            filter.setFilterOutcome(true);
        }
        Intent intent = new Intent(getActivity(), TransactionsFilterActivity.class);
        intent.putExtra("SERVER_MONTH_KEY", mContents.getSelectedMonth());
        intent.putExtra("FILTER_KEY", filter.toJson());
        startActivity(intent);
    }
}
