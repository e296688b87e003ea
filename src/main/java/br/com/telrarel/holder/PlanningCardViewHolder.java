/*
 * Shows a planning card that compares the month's spending with the planned amount, as text and as
 * a CustomBarGraph. Tapping the card posts an OnClickSummaryPlanningCard for the selected month on
 * the default EventBus. bind captures the model's values and colors, then queues the chart
 * rebuild. getBarGraphView writes both texts and chooses the graph arguments from the signs of the
 * values.
 */
package br.com.telrarel.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.model.card.PlanningCardModel;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.util.NumberFormatter;
import br.com.telrarel.view.CustomBarGraph;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

public class PlanningCardViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.fragment_dashboard_layout_planejamento)
    LinearLayout mRootLayout;

    @Bind(R.id.layout_chart_layout)
    LinearLayout mChartLayout;

    @Bind(R.id.spent_text)
    TextView mSpentValueText;

    @Bind(R.id.planned_text)
    TextView mPlannedValueText;

    private Context mContext;

    public PlanningCardViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        ButterKnife.bind(this, itemView);
    }

    /**
     * Values are captured as finals, so the queued Runnable and the listener use the data of the
     * bind call that created them.
     */
    public void bind(final PlanningCardModel model) {
        final float spendingPlanned = model.getSpendingPlanned();
        final float spent = model.getSpent();
        final int vermelhoColor = ContextCompat.getColor(mContext, R.color.app_vermelho);
        final int orangeColor = ContextCompat.getColor(mContext, R.color.app_laranja);
        final int whiteColor = ContextCompat.getColor(mContext, R.color.app_cinza_branco);

        // Posting defers the rebuild to the chart layout's message queue. That way
        // getMeasuredWidth is read later, not during bind, when the layout may not yet be
        // measured.
        mChartLayout.post(new Runnable() {
            @Override
            public void run() {
                // A recycled holder still contains its previous graph, so it is removed first to
                // keep exactly one graph in the container.
                if (mChartLayout.getChildCount() > 0)
                    mChartLayout.removeAllViews();

                View openBracket = getBarGraphView(spendingPlanned, spent, vermelhoColor, orangeColor, whiteColor);
                mChartLayout.addView(openBracket);
            }
        });

        mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OnClickSummaryPlanningCard(model.getSelectedMonth()));
            }
        });
        applyRoboto();
    }

    private void applyRoboto() {
        FontUtils.setRobotoFont(mContext, mPlannedValueText, FontUtils.FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(mContext, mSpentValueText, FontUtils.FontFamily.ROBOTO_REGULAR);
    }

    /**
     * The texts are also set here, so they change only when the posted Runnable runs, not during
     * bind itself.
     */
    private View getBarGraphView(float spendingPlanned, float spent, int vermelhoColor, int orangeColor, int whiteColor) {
        CustomBarGraph barGraphView = new CustomBarGraph(mContext,
                mChartLayout.getLayoutParams(),
                mChartLayout.getMeasuredWidth());

        // The planned amount is compared as a positive number; for example, -500 becomes 500.
        if (spendingPlanned < 0) {
            spendingPlanned = spendingPlanned * -1;
        }

        // set the summary texts
        mSpentValueText.setText(String.format("%s", NumberFormatter.getStringForValue(spent * -1)));
        mPlannedValueText.setText(String.format("de %s planejados", NumberFormatter.getStringForValue(spendingPlanned)));

        View leftCurve = null;
        // Negative spent is the expense case. With spent -150 and planned 100, the overflow flag
        // is true and spent is passed first. With spent -80, the flag is false and planned is
        // passed first.
        if (spent < 0) {
            if (Math.abs(spent) > spendingPlanned) {
                leftCurve = barGraphView.getView(whiteColor, orangeColor, vermelhoColor, true, spent, spendingPlanned);
            } else {
                leftCurve = barGraphView.getView(whiteColor, orangeColor, vermelhoColor, false, spendingPlanned, spent);
            }
        } else if (spent == 0) {
            // 0f * -1 gives -0.0f, so the text set above is written again from spent as it is.
            mSpentValueText.setText(String.format("%s", NumberFormatter.getStringForValue(spent)));
            leftCurve = barGraphView.getView(whiteColor, orangeColor, vermelhoColor, false, spendingPlanned, 0);
        } else {
            // Positive spent draws the bar as if nothing was spent, while the text still shows
            // spent negated.
            leftCurve = barGraphView.getView(whiteColor, orangeColor, vermelhoColor, false, spendingPlanned, 0);
        }
        return leftCurve;
    }

    public LinearLayout getChartLayout() {
        return mChartLayout;
    }

    public void setChartLayout(LinearLayout chartLayout) {
        mChartLayout = chartLayout;
    }

    public TextView getSpentValueText() {
        return mSpentValueText;
    }

    public void setSpentValueText(TextView spentValueText) {
        mSpentValueText = spentValueText;
    }

    public TextView getPlannedValueText() {
        return mPlannedValueText;
    }

    public void setPlannedValueText(TextView plannedValueText) {
        mPlannedValueText = plannedValueText;
    }


    /**
     * Carries the selected month to subscribers. Being non-static, it also references this holder.
     */
    public class OnClickSummaryPlanningCard {

        private int mSelectedMonth;

        public OnClickSummaryPlanningCard(int selectedMonth) {
            mSelectedMonth = selectedMonth;
        }

        public int getSelectedMonth() {
            return mSelectedMonth;
        }
    }
}
