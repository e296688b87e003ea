/*
 * Binds the views of TabsActivity's layout to its package-visible fields and later clears them.
 * bind looks up each id in the given source through the finder, which fails when a required view
 * is missing, and casts the view to the field's declared type. unbind sets each of the same twelve
 * fields back to null, so the activity no longer holds its views once released.
 */
package br.com.telrarel.activity;

import android.view.View;

import br.com.telrarel.R;

import butterknife.ButterKnife;

public class TabsActivity$$ViewBinder<T extends br.com.telrarel.activity.TabsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the target field, so an error for a missing or wrongly typed
    // view points at that field.
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tab_layout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.tabs_view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.tabs_view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tabs_coordinator_layout, "field 'mCoordinatorLayout'");
    target.mCoordinatorLayout = finder.castView(view, R.id.tabs_coordinator_layout, "field 'mCoordinatorLayout'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = finder.castView(view, R.id.drawer_layout, "field 'mDrawerLayout'");
    view = finder.findRequiredView(source, R.id.navigation_view, "field 'mNavigationView'");
    target.mNavigationView = finder.castView(view, R.id.navigation_view, "field 'mNavigationView'");
    view = finder.findRequiredView(source, R.id.month_spinner_layout, "field 'mMonthSpinnerLayout'");
    target.mMonthSpinnerLayout = finder.castView(view, R.id.month_spinner_layout, "field 'mMonthSpinnerLayout'");
    view = finder.findRequiredView(source, R.id.top_logo, "field 'mTopLogo'");
    target.mTopLogo = finder.castView(view, R.id.top_logo, "field 'mTopLogo'");
    view = finder.findRequiredView(source, R.id.tabs_fab, "field 'mFloatingMenu'");
    target.mFloatingMenu = finder.castView(view, R.id.tabs_fab, "field 'mFloatingMenu'");
    view = finder.findRequiredView(source, R.id.progress_bar_tabs, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress_bar_tabs, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.app_bar_layout, "field 'mAppBarLayout'");
    target.mAppBarLayout = finder.castView(view, R.id.app_bar_layout, "field 'mAppBarLayout'");
    view = finder.findRequiredView(source, R.id.search_layout, "field 'mSearchBar'");
    // mSearchBar is declared as a plain View, so the found view is assigned without a cast.
    target.mSearchBar = view;
    view = finder.findRequiredView(source, R.id.toolbar_layout, "field 'mToolbarLayout'");
    target.mToolbarLayout = finder.castView(view, R.id.toolbar_layout, "field 'mToolbarLayout'");
  }

  /**
   * After this runs, every bound field is null, so code touching these views must run between bind
   * and unbind.
   */
  @Override public void unbind(T target) {
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mCoordinatorLayout = null;
    target.mDrawerLayout = null;
    target.mNavigationView = null;
    target.mMonthSpinnerLayout = null;
    target.mTopLogo = null;
    target.mFloatingMenu = null;
    target.mProgressBar = null;
    target.mAppBarLayout = null;
    target.mSearchBar = null;
    target.mToolbarLayout = null;
  }
}
