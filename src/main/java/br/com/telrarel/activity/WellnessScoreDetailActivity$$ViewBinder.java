/*
 * Fills the activity's root LinearLayout field from the inflated views in bind and clears it in
 * unbind.
 */
package br.com.telrarel.activity;

import android.view.View;
import android.widget.LinearLayout;

import br.com.telrarel.R;

import butterknife.ButterKnife;

public class WellnessScoreDetailActivity$$ViewBinder<T extends br.com.telrarel.activity.WellnessScoreDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing view id makes this lookup fail instead of returning null.
    view = finder.findRequiredView(source, R.id.wellness_score_detail_root_layout, "field 'mRootLayout'");
    target.mRootLayout = finder.castView(view, R.id.wellness_score_detail_root_layout, "field 'mRootLayout'");
  }

  @Override public void unbind(T target) {
    target.mRootLayout = null;
  }
}
