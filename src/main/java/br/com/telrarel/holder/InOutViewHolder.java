/*
 * Renders an income-versus-expenses card in two modes. bind(InOutCardModel) shows a monthly
 * summary and posts an EventBus event when the card is tapped. bind(ChartsViewModel) shows
 * dashboard figures and lets each half open the transaction filter screen. Both store their model
 * and call bindContents, which writes the two amounts and scales two bar graphs against a shared
 * maximum. The mOriginSummary flag carries the mode from bind into bindContents and is reset
 * afterwards. The filter-screen listeners exist only when the three-argument constructor is used.
 */
package br.com.telrarel.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.activity.TransactionsFilterActivity;
import br.com.telrarel.model.ChartsViewModel;
import br.com.telrarel.model.card.InOutCardModel;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.util.NumberFormatter;
import br.com.telrarel.util.filter.TransactionsFilter;
import br.com.telrarel.view.CustomBarGraph;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

public class InOutViewHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.fragment_dashboard_linear_layout_rendas_grafico)
    LinearLayout mIncomeLayout;
    @Bind(R.id.fragment_dashboard_linear_layout_gastos_grafico)
    LinearLayout mOutcomeLayout;
    @Bind(R.id.fragment_dashboard_text_view_rendas_gasto)
    TextView mIncomeValueText;
    @Bind(R.id.fragment_dashboard_text_view_gastos_gasto)
    TextView mOutcomeValueText;
    @Bind(R.id.fragment_dashboard_relative_layout_rendas_configurado)
    RelativeLayout mIncomeTransactionsLayout;
    @Bind(R.id.fragment_dashboard_relative_layout_gastos_configurado)
    RelativeLayout mOutcomeTransactionsLayout;
    @Bind(R.id.in_out_title)
    TextView mTitle;
    @Bind(R.id.fragment_dashboard_text_view_rendas_text)
    TextView mIncomeTitle;
    @Bind(R.id.fragment_dashboard_text_view_gastos_text)
    TextView mOutcomeTitle;
    @Bind(R.id.title_inout)
    LinearLayout mTitleInOutLayout;
    @Bind(R.id.inout_main_layout)
    LinearLayout mMainLayout;
    private final Context mContext;
    /**
     * This is the source for dashboard mode and for the month the filter listeners send. It is
     * null after the two-argument constructor until bind(ChartsViewModel) sets it.
     */
    private ChartsViewModel mViewModel;
    private InOutCardModel mInOutCardModel;
    /**
     * True only from bind(InOutCardModel) until the end of the bindContents call it triggers.
     */
    private boolean mOriginSummary;

    /**
     * This constructor sets no transaction listeners, which suits the summary card.
     */
    public InOutViewHolder(View itemView, Context context) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mContext = context;
        applyRoboto();
    }

    public InOutViewHolder(View itemView, ChartsViewModel viewModel, Context context) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // setListeners runs before mViewModel and mContext are assigned. This works because the
        // listeners read those fields only when clicked.
        setListeners();
        mViewModel = viewModel;
        mContext = context;
        applyRoboto();
    }

    /**
     * Draws the expense bar in red, with val scaled against max. When both are zero the container
     * is left empty.
     */
    private void configureGastosGraph(final float max, final float val) {

        // Old bars are removed at once, so a recycled holder bound with zero values shows no stale
        // graph.
        if (mOutcomeLayout.getChildCount() > 0) {
            mOutcomeLayout.removeAllViews();
        }

        if (max != 0 || val != 0) {
            // Posting defers the drawing until the container has been laid out; before that,
            // getMeasuredWidth may still be zero.
            mOutcomeLayout.post(new Runnable() {
                @Override
                public void run() {
                    // The field can be nulled by unbind before the posted runnable runs.
                    if (mOutcomeLayout != null) {
                        // Two binds in quick succession can queue two runnables, and without
                        // clearing again both bars would be stacked.
                        mOutcomeLayout.removeAllViews();
                        int width = mOutcomeLayout.getMeasuredWidth();

                        CustomBarGraph customBarGraph = new CustomBarGraph(mContext, mOutcomeLayout.getLayoutParams(), width);

                        int vermelho = ContextCompat.getColor(mContext, R.color.red_in_out_bar);
                        View v = customBarGraph.getView(CustomBarGraph.NO_COLOR, vermelho,
                                CustomBarGraph.NO_COLOR, false, max, val);
                        mOutcomeLayout.addView(v);
                    }
                }
            });

        }

    }

    /**
     * Same steps as configureGastosGraph, but for income in green.
     */
    private void configureRendasGraph(final float max, final float val) {

        if (mIncomeLayout.getChildCount() > 0) {
            mIncomeLayout.removeAllViews();
        }

        if (max != 0 || val != 0) {
            mIncomeLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (mIncomeLayout != null) {
                        mIncomeLayout.removeAllViews();
                        int width = mIncomeLayout.getMeasuredWidth();

                        CustomBarGraph customBarGraph = new CustomBarGraph(mContext,
                                mIncomeLayout.getLayoutParams(), width);

                        int verdeEscuro = ContextCompat.getColor(mContext, R.color.green_in_out_bar);
                        View v = customBarGraph.getView(CustomBarGraph.NO_COLOR, verdeEscuro,
                                CustomBarGraph.NO_COLOR, false, max, val);
                        mIncomeLayout.addView(v);
                    }
                }
            });

        }
    }

    /**
     * The listener captures this model, so a tap reports the month of the card bound last to this
     * holder.
     */
    public void bind(final InOutCardModel model) {
        mOriginSummary = true;
        mInOutCardModel = model;
        bindContents();
        mMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OnClickSummaryInOutCard(model.getSelectedMonth()));
            }
        });
    }

    public void bind(ChartsViewModel model) {
        mViewModel = model;
        bindContents();
    }

    /**
     * Reads income and outcome from the model the flag selects, shows the amounts and draws both
     * bars. A direct call without a preceding bind(InOutCardModel) uses mViewModel, so that model
     * must be set.
     */
    public void bindContents() {
        float income;
        float outcome;
        if (mOriginSummary){
            income = mInOutCardModel.getIncome();
            outcome = mInOutCardModel.getExpenses();
            mTitle.setText(mInOutCardModel.getTitle());
            mIncomeTransactionsLayout.setClickable(false);
            mOutcomeTransactionsLayout.setClickable(false);
        } else {
            income = mViewModel.getIncome();
            outcome = mViewModel.getOutcome();
            mTitle.setText(mContext.getString(R.string.card_title_in_out));
            mIncomeTransactionsLayout.setClickable(true);
            mOutcomeTransactionsLayout.setClickable(true);
        }

        // The income amount is shown as positive; for example, -250 becomes 250.
        if (income < 0) {//income has always positive value!
            income = income * -1;
        }

        int verdeClaro = ContextCompat.getColor(mContext, R.color.green_positive_value);
        mIncomeValueText.setText(String.format("%s", NumberFormatter.getStringForValue(income)));
        mIncomeValueText.setTextColor(verdeClaro);

        // Outcome is shown negated, so -80 shows as 80 and 80 shows as -80. Zero goes through
        // Math.abs because 0 * -1 gives a float -0.0.
        if (outcome == 0){
            mOutcomeValueText.setText(String.format("%s", NumberFormatter.getStringForValue(Math.abs(outcome))));
        } else {
            mOutcomeValueText.setText(String.format("%s", NumberFormatter.getStringForValue(outcome * -1)));
        }

        // Both bars share the larger of income and |outcome| as their maximum, so the larger one
        // fills its container. With income 500 and outcome -200, the bars are 500/500 and 200/500.
        // With income 100 and outcome -300, they are 100/300 and 300/300. Equal values take the
        // last branch, where each bar is drawn full.
        if (income > Math.abs(outcome)) {
            configureRendasGraph(income, income);
            configureGastosGraph(income, Math.abs(outcome));
        } else if (Math.abs(outcome) > income) {
            configureRendasGraph(Math.abs(outcome), income);
            configureGastosGraph(Math.abs(outcome), Math.abs(outcome));
        } else {
            configureRendasGraph(income, income);
            configureGastosGraph(Math.abs(outcome), Math.abs(outcome));
        }
        // Resetting here means the next bindContents uses dashboard mode unless
        // bind(InOutCardModel) comes first.
        mOriginSummary = false;
    }

    /**
     * Each listener logs an analytics action and builds a TransactionsFilter limited to one side.
     * It serialises the filter to JSON and starts TransactionsFilterActivity with the selected
     * month of mViewModel. A tap therefore needs a ChartsViewModel to be bound.
     */
    private void setListeners() {

        mIncomeTransactionsLayout.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Analytics.getSharedInstance(mContext).logAction("Clicou renda", "Dashboard",
                                "Ao clicar renda", null);

                        TransactionsFilter filter = new TransactionsFilter();
                        filter.setFilterIncome(true);

                        String incomeFilterString = filter.toJson();
                        Intent intent = new Intent(mContext, TransactionsFilterActivity.class);
                        intent.putExtra("SERVER_MONTH_KEY", mViewModel.getSelectedMonth());
                        intent.putExtra("FILTER_KEY", incomeFilterString);
                        mContext.startActivity(intent);
                    }
                }
        );

        mOutcomeTransactionsLayout.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Analytics.getSharedInstance(mContext).logAction("Clicou gastos", "Dashboard",
                                "Ao clicar gastos", null);

                        TransactionsFilter filter = new TransactionsFilter();
                        filter.setFilterOutcome(true);

                        String incomeFilterString = filter.toJson();
                        Intent intent = new Intent(mContext, TransactionsFilterActivity.class);
                        intent.putExtra("SERVER_MONTH_KEY", mViewModel.getSelectedMonth());
                        intent.putExtra("FILTER_KEY", incomeFilterString);
                        mContext.startActivity(intent);
                    }
                }
        );

    }

    /**
     * This needs the bound views and mContext, so both constructors call it last.
     */
    private void applyRoboto() {

        FontUtils.setRobotoFont(mContext, mTitle, FontUtils.FontFamily.ROBOTO_MEDIUM);
        FontUtils.setRobotoFont(mContext, mOutcomeValueText, FontUtils.FontFamily.ROBOTO_MEDIUM);
        FontUtils.setRobotoFont(mContext, mIncomeValueText, FontUtils.FontFamily.ROBOTO_MEDIUM);
        FontUtils.setRobotoFont(mContext, mIncomeValueText, FontUtils.FontFamily.ROBOTO_MEDIUM);
        FontUtils.setRobotoFont(mContext, mIncomeTitle, FontUtils.FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(mContext, mOutcomeTitle, FontUtils.FontFamily.ROBOTO_REGULAR);

    }

    /**
     * This EventBus event carries the month of a tapped summary card. As a non-static inner class,
     * each instance keeps a reference to the holder that created it.
     */
    public class OnClickSummaryInOutCard {
        private int mSelectedMonth;


        public OnClickSummaryInOutCard(int selectedMonth) {
            mSelectedMonth = selectedMonth;
        }


        public int getSelectedMonth() {
            return mSelectedMonth;
        }
    }

}
