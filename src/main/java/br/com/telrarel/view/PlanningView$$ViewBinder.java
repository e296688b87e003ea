/*
 * Binds twelve views from the planning layout onto the matching package-visible fields of a
 * PlanningView, and later clears those fields again. bind runs one lookup-and-cast pair per field,
 * in the same order the fields are declared in PlanningView, while unbind nulls the same set. The
 * two methods must stay in step: a field bound in bind but not cleared in unbind keeps a reference
 * to its view after the target is unbound. Each lookup passes the layout id and a field
 * description that ButterKnife uses in its error message when a required view is absent or has the
 * wrong type.
 */
package br.com.telrarel.view;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.telrarel.R;

import butterknife.ButterKnife;

public class PlanningView$$ViewBinder<T extends PlanningView> implements ButterKnife.ViewBinder<T> {
  /**
   * Resolves each id against source with findRequiredView, then casts the result to the field's
   * declared type through castView. A missing id or a type mismatch therefore fails inside bind,
   * before the target is used. Adding a new bound field to PlanningView needs a matching pair
   * here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.fragment_planning_item_total_listview, "field 'mTotalListView'");
    target.mTotalListView = (ListView) finder.castView(view, R.id.fragment_planning_item_total_listview, "field 'mTotalListView'");
    view = (View) finder.findRequiredView(source, R.id.fragment_planning_list_renda, "field 'mRendasListView'");
    target.mRendasListView = (ListView) finder.castView(view, R.id.fragment_planning_list_renda, "field 'mRendasListView'");
    view = (View) finder.findRequiredView(source, R.id.fragment_planning_list_gastos, "field 'mGastosListView'");
    target.mGastosListView = (ListView) finder.castView(view, R.id.fragment_planning_list_gastos, "field 'mGastosListView'");
    view = (View) finder.findRequiredView(source, R.id.fragment_planning_list_estilo, "field 'mEstiloListView'");
    target.mEstiloListView = (ListView) finder.castView(view, R.id.fragment_planning_list_estilo, "field 'mEstiloListView'");
    view = (View) finder.findRequiredView(source, R.id.fragment_planning_emprestimo, "field 'mEmprestimoListView'");
    target.mEmprestimoListView = (ListView) finder.castView(view, R.id.fragment_planning_emprestimo, "field 'mEmprestimoListView'");
    view = (View) finder.findRequiredView(source, R.id.fragment_planning_nao_classificado, "field 'mNaoClassificadoListView'");
    target.mNaoClassificadoListView = (ListView) finder.castView(view, R.id.fragment_planning_nao_classificado, "field 'mNaoClassificadoListView'");
    view = (View) finder.findRequiredView(source, R.id.planning_progress_bar_layout, "field 'mProgressBarLayout'");
    target.mProgressBarLayout = (LinearLayout) finder.castView(view, R.id.planning_progress_bar_layout, "field 'mProgressBarLayout'");
    view = (View) finder.findRequiredView(source, R.id.planning_no_transactions_box, "field 'mNoPlanningMessageBox'");
    target.mNoPlanningMessageBox = (LinearLayout) finder.castView(view, R.id.planning_no_transactions_box, "field 'mNoPlanningMessageBox'");
    view = (View) finder.findRequiredView(source, R.id.planning_main_layout, "field 'mMainLayout'");
    target.mMainLayout = (LinearLayout) finder.castView(view, R.id.planning_main_layout, "field 'mMainLayout'");
    view = (View) finder.findRequiredView(source, R.id.fragment_planning_item_parent_relative_layout, "field 'mParentRelativeLayout'");
    target.mParentRelativeLayout = (RelativeLayout) finder.castView(view, R.id.fragment_planning_item_parent_relative_layout, "field 'mParentRelativeLayout'");
    view = (View) finder.findRequiredView(source, R.id.planning_scrollview_layout, "field 'mScrollView'");
    target.mScrollView = (NestedScrollView) finder.castView(view, R.id.planning_scrollview_layout, "field 'mScrollView'");
    view = (View) finder.findRequiredView(source, R.id.fragment_planning_item_text_view_total, "field 'mTitle'");
    target.mTitle = (TextView) finder.castView(view, R.id.fragment_planning_item_text_view_total, "field 'mTitle'");
  }

  /**
   * Sets every field that bind assigned back to null, so the target no longer references the
   * inflated views; a field added to bind must also be added here.
   */
  @Override public void unbind(final T target) {
    target.mTotalListView = null;
    target.mRendasListView = null;
    target.mGastosListView = null;
    target.mEstiloListView = null;
    target.mEmprestimoListView = null;
    target.mNaoClassificadoListView = null;
    target.mProgressBarLayout = null;
    target.mNoPlanningMessageBox = null;
    target.mMainLayout = null;
    target.mParentRelativeLayout = null;
    target.mScrollView = null;
    target.mTitle = null;
  }
}
