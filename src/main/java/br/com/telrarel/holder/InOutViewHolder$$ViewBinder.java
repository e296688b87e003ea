/*
 * Resolves the eleven views of an InOutViewHolder from its item view, and releases them again.
 * Each field takes the same two steps. First a required lookup by id fails with the quoted field
 * name when the layout lacks that view. Then a cast to the field's declared type makes a widget of
 * the wrong type fail at bind time too. unbind sets every field back to null.
 */
package br.com.telrarel.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.telrarel.R;

import butterknife.ButterKnife;

public class InOutViewHolder$$ViewBinder
<T extends InOutViewHolder> implements
        ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target,
            Object source) {
        // One local is reused for every lookup; it only carries the found view into the cast that
        // follows.
        View view;
        // These are the income and outcome bar containers, and InOutViewHolder draws a bar graph
        // into each after layout.
        view = (View) finder.findRequiredView(source,
                R.id.fragment_dashboard_linear_layout_rendas_grafico,
                "field 'mIncomeLayout'");
        target.mIncomeLayout = finder.castView(view,
                R.id.fragment_dashboard_linear_layout_rendas_grafico,
                "field 'mIncomeLayout'");

        view = (View) finder.findRequiredView(source,
                R.id.fragment_dashboard_linear_layout_gastos_grafico,
                "field 'mOutcomeLayout'");
        target.mOutcomeLayout = finder.castView(view,
                R.id.fragment_dashboard_linear_layout_gastos_grafico,
                "field 'mOutcomeLayout'");

        // These text views show the formatted income and outcome amounts.
        view = (View) finder.findRequiredView(source,
                R.id.fragment_dashboard_text_view_rendas_gasto,
                "field 'mIncomeValueText'");
        target.mIncomeValueText = finder.castView(view,
                R.id.fragment_dashboard_text_view_rendas_gasto,
                "field 'mIncomeValueText'");

        view = (View) finder.findRequiredView(source,
                R.id.fragment_dashboard_text_view_gastos_gasto,
                "field 'mOutcomeValueText'");
        target.mOutcomeValueText = finder.castView(view,
                R.id.fragment_dashboard_text_view_gastos_gasto,
                "field 'mOutcomeValueText'");

        // These are the two areas whose listeners open the filtered transaction list, and their
        // clickability depends on the card mode.
        view = (View) finder.findRequiredView(source,
                R.id.fragment_dashboard_relative_layout_rendas_configurado,
                "field 'mIncomeTransactionsLayout'");
        target.mIncomeTransactionsLayout = finder.castView(view,
                R.id.fragment_dashboard_relative_layout_rendas_configurado,
                "field 'mIncomeTransactionsLayout'");

        view = (View) finder.findRequiredView(source,
                R.id.fragment_dashboard_relative_layout_gastos_configurado,
                "field 'mOutcomeTransactionsLayout'");
        target.mOutcomeTransactionsLayout = finder.castView(view,
                R.id.fragment_dashboard_relative_layout_gastos_configurado,
                "field 'mOutcomeTransactionsLayout'");

        // This is the card title, filled either from the summary model or from a string resource.
        view = (View) finder.findRequiredView(source, R.id.in_out_title,
                "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.in_out_title,
                "field 'mTitle'");

        view = (View) finder.findRequiredView(source,
                R.id.fragment_dashboard_text_view_rendas_text,
                "field 'mIncomeTitle'");
        target.mIncomeTitle = finder.castView(view,
                R.id.fragment_dashboard_text_view_rendas_text,
                "field 'mIncomeTitle'");

        view = (View) finder.findRequiredView(source,
                R.id.fragment_dashboard_text_view_gastos_text,
                "field 'mOutcomeTitle'");
        target.mOutcomeTitle = finder.castView(view,
                R.id.fragment_dashboard_text_view_gastos_text,
                "field 'mOutcomeTitle'");

        // This is the row that holds the card title.
        view = (View) finder.findRequiredView(source, R.id.title_inout,
                "field 'mTitleInOutLayout'");
        target.mTitleInOutLayout = finder.castView(view, R.id.title_inout,
                "field 'mTitleInOutLayout'");

        // This is the root layout, which gets the summary-card click listener in
        // bind(InOutCardModel).
        view = (View) finder.findRequiredView(source, R.id.inout_main_layout,
                "field 'mMainLayout'");
        target.mMainLayout = finder.castView(view, R.id.inout_main_layout,
                "field 'mMainLayout'");
    }

    @Override
    public void unbind(T target) {
        // Clearing follows the bind order; the holder must not touch these views again until it is
        // bound again.
        target.mIncomeLayout = null;
        target.mOutcomeLayout = null;
        target.mIncomeValueText = null;
        target.mOutcomeValueText = null;
        target.mIncomeTransactionsLayout = null;
        target.mOutcomeTransactionsLayout = null;
        target.mTitle = null;
        target.mIncomeTitle = null;
        target.mOutcomeTitle = null;
        target.mTitleInOutLayout = null;
        target.mMainLayout = null;
    }
}
