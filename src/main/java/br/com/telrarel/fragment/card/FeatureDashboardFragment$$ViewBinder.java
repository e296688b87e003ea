/*
 * Binds the featured-card web view into FeatureDashboardFragment's mFeaturedCardWebview field and
 * sets it back to null on unbind.
 */
package br.com.telrarel.fragment.card;

import android.view.View;
import android.webkit.WebView;

import br.com.telrarel.R;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class FeatureDashboardFragment$$ViewBinder<T extends FeatureDashboardFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Binding stops with an error if this id is missing from source, so the field is never left
    // silently null after bind.
    view = finder.findRequiredView(source, R.id.dashboard_wildcard_webview, "field 'mFeaturedCardWebview'");
    target.mFeaturedCardWebview = finder.castView(view, R.id.dashboard_wildcard_webview, "field 'mFeaturedCardWebview'");
  }

  @Override public void unbind(T target) {
    target.mFeaturedCardWebview = null;
  }
}
