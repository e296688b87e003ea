/*
 * Copies the three layout views that the activity marks with @Bind into its fields. bind looks up
 * each id in the given source through the finder, which requires the view to be present, and then
 * casts it to the field's type. unbind sets the same three fields back to null.
 */
package br.com.telrarel.activity;

import android.view.View;
import android.widget.LinearLayout;

import br.com.telrarel.R;

import butterknife.ButterKnife;

import com.github.clans.fab.FloatingActionMenu;

public class TransactionsFilterActivity$$ViewBinder<T extends TransactionsFilterActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field name is only a description that the finder uses in its error when the
        // id is missing or the cast fails.
        view = finder.findRequiredView(source, R.id.transactions_content_layout, "field 'mContentLayout'");
        target.mContentLayout = finder.castView(view, R.id.transactions_content_layout, "field 'mContentLayout'");
        view = finder.findRequiredView(source, R.id.month_spinner_layout, "field 'mMonthSpinnerLayout'");
        target.mMonthSpinnerLayout = finder.castView(view, R.id.month_spinner_layout, "field 'mMonthSpinnerLayout'");
        view = finder.findRequiredView(source, R.id.transactions_fab, "field 'mFloatingMenu'");
        target.mFloatingMenu = finder.castView(view, R.id.transactions_fab, "field 'mFloatingMenu'");
    }

    @Override public void unbind(T target) {
        target.mContentLayout = null;
        target.mMonthSpinnerLayout = null;
        target.mFloatingMenu = null;
    }
}
