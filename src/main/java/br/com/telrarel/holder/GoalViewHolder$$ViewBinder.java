/*
 * Binds the four views GoalViewHolder needs, in order: the WebView, the card title, the error
 * message and the progress bar. unbind nulls all four. Each lookup fails immediately on a missing
 * id or a wrong type.
 */
package br.com.telrarel.holder;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.telrarel.R;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class GoalViewHolder$$ViewBinder<T extends GoalViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // GoalViewHolder configures mWebView right after binding, so this lookup must succeed before
    // any of that setup runs.
    view = finder.findRequiredView(source, R.id.goal_webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.goal_webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.fragment_dashboard_goal_title, "field 'mCardTitle'");
    target.mCardTitle = finder.castView(view, R.id.fragment_dashboard_goal_title, "field 'mCardTitle'");
    view = finder.findRequiredView(source, R.id.goal_error_message, "field 'mErrorMessage'");
    target.mErrorMessage = finder.castView(view, R.id.goal_error_message, "field 'mErrorMessage'");
    view = finder.findRequiredView(source, R.id.goal_progress, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.goal_progress, "field 'mProgressBar'");
  }

  @Override public void unbind(final T target) {
    target.mWebView = null;
    target.mCardTitle = null;
    target.mErrorMessage = null;
    target.mProgressBar = null;
  }
}
