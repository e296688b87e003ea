/*
 * Binds four views of a GoalDashboardFragment by id into its fields, and clears those fields again
 * on unbind.
 */
package br.com.telrarel.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.telrarel.R;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class GoalDashboardFragment$$ViewBinder<T extends br.com.telrarel.fragment.GoalDashboardFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with a message naming the field when the id is missing from the source,
   * and castView checks that the view has the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.goal_webview, "field 'mWebView'");
    target.mWebView = (WebView) finder.castView(view, R.id.goal_webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.goal_progress, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) finder.castView(view, R.id.goal_progress, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.goal_error_message, "field 'mErrorMessage'");
    target.mErrorMessage = (TextView) finder.castView(view, R.id.goal_error_message, "field 'mErrorMessage'");
    view = finder.findRequiredView(source, R.id.fragment_dashboard_goal_title, "field 'mCardTitle'");
    target.mCardTitle = (TextView) finder.castView(view, R.id.fragment_dashboard_goal_title, "field 'mCardTitle'");
  }

  /**
   * Nulls every bound field, so the fragment holds no references to the old view hierarchy.
   */
  @Override public void unbind(T target) {
    target.mWebView = null;
    target.mProgressBar = null;
    target.mErrorMessage = null;
    target.mCardTitle = null;
  }
}
