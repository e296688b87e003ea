/*
 * Finds the required view with id token_webView, casts it and stores it in the fragment's
 * mWebView. bind fails if that view is absent, and unbind clears the reference.
 */
package br.com.telrarel.fragment;

import android.view.View;
import android.webkit.WebView;

import br.com.telrarel.R;

import butterknife.ButterKnife;

public class TokenDashboardFragment$$ViewBinder<T extends br.com.telrarel.fragment.TokenDashboardFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.token_webView, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.token_webView, "field 'mWebView'");
  }

  @Override public void unbind(T target) {
    target.mWebView = null;
  }
}
