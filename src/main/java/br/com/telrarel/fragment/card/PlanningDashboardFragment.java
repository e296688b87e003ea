/*
 * Shows planned against spent for the month as one CustomBarGraph plus two formatted amounts.
 * setContents skips all work when the new model equals the current one and reports whether
 * anything changed. The texts are set at once. The bar is built in a task posted to the chart
 * layout so its measured width is available, and the larger of the two amounts sets the bar's full
 * scale.
 */
package br.com.telrarel.fragment.card;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.model.card.PlanningCardModel;
import br.com.telrarel.util.NumberFormatter;
import br.com.telrarel.view.CustomBarGraph;

import butterknife.Bind;
import butterknife.ButterKnife;

/**
 * Dashboard card comparing the month's spending with the planned amount in one bar.
 */
public class PlanningDashboardFragment extends Fragment {

    @Bind(R.id.layout_chart_layout) LinearLayout mChartLayout;
    @Bind(R.id.spent_text) TextView mSpentValueText;
    @Bind(R.id.planned_text) TextView mPlannedValueText;

    private PlanningCardModel mContents;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard_planning, container, false);
        ButterKnife.bind(this, rootView);
        updateViews();
        return rootView;
    }

    /**
     * Returns true when the contents changed, so the dashboard can reposition the card.
     */
    public boolean setContents(PlanningCardModel contents) {
        // Compared with equals, not by reference; the first call, with no model yet, always counts
        // as a change, and passing null afterwards returns true while updateViews leaves the old
        // views as they are.
        if (mContents != null && mContents.equals(contents)) {
            return false;
        }
        mContents = contents;
        updateViews();
        return true;
    }

    private void updateViews() {
        if (mChartLayout == null || mContents == null) {
            return;
        }
        // Spent is negative for money spent, e.g. -150 shows as 150; a positive value counts as nothing spent.
        final float planned = Math.abs(mContents.getSpendingPlanned());
        final float spent = mContents.getSpent() < 0 ? -mContents.getSpent() : 0;
        mSpentValueText.setText(NumberFormatter.getStringForValue(spent));
        mPlannedValueText.setText(getString(R.string.dashboard_planning_planned, NumberFormatter.getStringForValue(planned)));

        mChartLayout.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // The old bar is removed first so repeated updates replace it instead of stacking.
                mChartLayout.removeAllViews();
                CustomBarGraph graph = new CustomBarGraph(getActivity(), mChartLayout.getLayoutParams(), mChartLayout.getMeasuredWidth());
                int white = ContextCompat.getColor(getActivity(), R.color.app_cinza_branco);
                int orange = ContextCompat.getColor(getActivity(), R.color.app_laranja);
                // With the three colors below, e.g. planned 500 and spent 650 passes max 650 and
                // value 500 with the over flag, spent 200 passes max 500 and value 200 without it,
                // and equal amounts take the second branch.
                int red = ContextCompat.getColor(getActivity(), R.color.app_vermelho);
                // Over budget draws spent as the maximum, with the planned part marked inside it.
                mChartLayout.addView(spent > planned
                        ? graph.getView(white, orange, red, true, spent, planned)
                        : graph.getView(white, orange, red, false, planned, spent));
            }
        });
    }
}
