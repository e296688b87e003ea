/*
 * Binds six views of the income and outcome dashboard card into InOutDashboardFragment: a chart
 * layout, a value text and a transactions layout for each of the two sides. Every lookup is
 * required, so bind needs source to already contain the card's inflated layout. unbind nulls the
 * same six fields, so the fragment no longer keeps those views after it is unbound.
 */
package br.com.telrarel.fragment.card;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.telrarel.R;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class InOutDashboardFragment$$ViewBinder<T extends InOutDashboardFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Income and outcome views are bound in pairs of the same kind; binding stops at the first id
    // that source lacks, and the fields after it stay unassigned.
    view = finder.findRequiredView(source, R.id.fragment_dashboard_linear_layout_rendas_grafico, "field 'mIncomeLayout'");
    target.mIncomeLayout = finder.castView(view, R.id.fragment_dashboard_linear_layout_rendas_grafico, "field 'mIncomeLayout'");
    view = finder.findRequiredView(source, R.id.fragment_dashboard_linear_layout_gastos_grafico, "field 'mOutcomeLayout'");
    target.mOutcomeLayout = finder.castView(view, R.id.fragment_dashboard_linear_layout_gastos_grafico, "field 'mOutcomeLayout'");
    view = finder.findRequiredView(source, R.id.fragment_dashboard_text_view_rendas_gasto, "field 'mIncomeValueText'");
    target.mIncomeValueText = finder.castView(view, R.id.fragment_dashboard_text_view_rendas_gasto, "field 'mIncomeValueText'");
    view = finder.findRequiredView(source, R.id.fragment_dashboard_text_view_gastos_gasto, "field 'mOutcomeValueText'");
    target.mOutcomeValueText = finder.castView(view, R.id.fragment_dashboard_text_view_gastos_gasto, "field 'mOutcomeValueText'");
    // The two transactions layouts are separate from the chart layouts above, so the fragment can
    // handle the transaction area apart from the chart area.
    view = finder.findRequiredView(source, R.id.fragment_dashboard_relative_layout_rendas_configurado, "field 'mIncomeTransactionsLayout'");
    target.mIncomeTransactionsLayout = finder.castView(view, R.id.fragment_dashboard_relative_layout_rendas_configurado, "field 'mIncomeTransactionsLayout'");
    view = finder.findRequiredView(source, R.id.fragment_dashboard_relative_layout_gastos_configurado, "field 'mOutcomeTransactionsLayout'");
    target.mOutcomeTransactionsLayout = finder.castView(view, R.id.fragment_dashboard_relative_layout_gastos_configurado, "field 'mOutcomeTransactionsLayout'");
  }

  /**
   * Clears exactly the fields set in bind; any field added to bind needs a matching null here, or
   * the fragment keeps holding that view.
   */
  @Override public void unbind(T target) {
    target.mIncomeLayout = null;
    target.mOutcomeLayout = null;
    target.mIncomeValueText = null;
    target.mOutcomeValueText = null;
    target.mIncomeTransactionsLayout = null;
    target.mOutcomeTransactionsLayout = null;
  }
}
