/*
 * Finds the web view, accept button and layout of a terms row by id within the given source and
 * stores them on the TermsViewHolder target; unbind nulls the same three fields. The target must
 * be bound only after that row has been inflated.
 */
package br.com.telrarel.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import br.com.telrarel.R;

import butterknife.ButterKnife;

public class TermsViewHolder$$ViewBinder<T extends TermsViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, so every field set
    // here is non-null once bind returns.
    view = finder.findRequiredView(source, R.id.terms_web_view, "field 'mTermsWebView'");
    target.mTermsWebView = finder.castView(view, R.id.terms_web_view, "field 'mTermsWebView'");
    view = finder.findRequiredView(source, R.id.terms_button, "field 'mTermsButton'");
    target.mTermsButton = finder.castView(view, R.id.terms_button, "field 'mTermsButton'");
    view = finder.findRequiredView(source, R.id.terms_layout, "field 'mTermsLayout'");
    target.mTermsLayout = finder.castView(view, R.id.terms_layout, "field 'mTermsLayout'");
  }

  @Override public void unbind(T target) {
    target.mTermsWebView = null;
    target.mTermsButton = null;
    target.mTermsLayout = null;
  }
}
