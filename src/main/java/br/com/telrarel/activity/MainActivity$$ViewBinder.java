/*
 * Binds the four views that MainActivity marks with @Bind to its fields, looking each one up by
 * resource ID in the given source. bind must run after the layout is set, because every view is
 * required, and unbind nulls the same four fields.
 */
package br.com.telrarel.activity;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import br.com.telrarel.R;

import butterknife.ButterKnife;

public class MainActivity$$ViewBinder<T extends br.com.telrarel.activity.MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the ID is absent and castView converts the view to the field's
   * type; the quoted text names the field in those error messages.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = finder.castView(view, R.id.drawer_layout, "field 'mDrawerLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.navigation_view, "field 'mNavigationView'");
    target.mNavigationView = finder.castView(view, R.id.navigation_view, "field 'mNavigationView'");
    view = finder.findRequiredView(source, R.id.dashboard_progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.dashboard_progress_bar, "field 'mProgressBar'");
  }

  @Override public void unbind(T target) {
    target.mDrawerLayout = null;
    target.toolbar = null;
    target.mNavigationView = null;
    target.mProgressBar = null;
  }
}
