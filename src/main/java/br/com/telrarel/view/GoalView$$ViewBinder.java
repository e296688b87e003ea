/*
 * Wires a GoalView's web view, progress bar and error text fields to the views with matching ids
 * in its inflated layout, and clears those fields on unbind. bind must run after the layout
 * exists, because ButterKnife's findRequiredView throws when an id is missing; the quoted field
 * name only feeds that error message.
 */
package br.com.telrarel.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.telrarel.R;

import butterknife.ButterKnife;

public class GoalView$$ViewBinder<T extends GoalView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webView, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.goal_progress, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.goal_progress, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.goal_error_message, "field 'mErrorMessage'");
    target.mErrorMessage = finder.castView(view, R.id.goal_error_message, "field 'mErrorMessage'");
  }

  /**
   * Nulling the three fields drops the target's references to the view hierarchy; any later use of
   * them on the target will fail until bind runs again.
   */
  @Override public void unbind(T target) {
    target.mWebView = null;
    target.mProgressBar = null;
    target.mErrorMessage = null;
  }
}
