/*
 * Copies three views of a WellnessScoreViewHolder's item layout into its fields and clears them
 * again. bind looks each id up in the source and casts the found view into the matching field, and
 * unbind sets the same three fields back to null.
 */
package br.com.telrarel.holder;

import android.view.View;
import android.widget.LinearLayout;

import br.com.telrarel.R;
import br.com.telrarel.view.CountingTextView;

import butterknife.ButterKnife;

public class WellnessScoreViewHolder$$ViewBinder<T extends WellnessScoreViewHolder> implements ButterKnife.ViewBinder<T> {

    /**
     * Each quoted field text names the field in the error ButterKnife raises when it cannot find
     * or cast that view.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.wellness_current_score, "field 'mScore'");
        target.mScore = finder.castView(view, R.id.wellness_current_score, "field 'mScore'");
        view = finder.findRequiredView(source, R.id.wellness_indicator, "field 'mWellnessIndicatorContainer'");
        target.mWellnessIndicatorContainer = finder.castView(view, R.id.wellness_indicator, "field 'mWellnessIndicatorContainer'");
        view = finder.findRequiredView(source, R.id.wellness_score_item_main_layout, "field 'mMainLayout'");
        target.mMainLayout = finder.castView(view, R.id.wellness_score_item_main_layout, "field 'mMainLayout'");
    }

    @Override public void unbind(T target) {
        target.mScore = null;
        target.mWellnessIndicatorContainer = null;
        target.mMainLayout = null;
    }
}
