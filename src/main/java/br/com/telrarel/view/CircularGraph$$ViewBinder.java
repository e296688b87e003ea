/*
 * Binds the two views of a CircularGraph by id. bind finds each view in the source through the
 * finder, casts it and stores it in the target's package-visible field. unbind sets both fields
 * back to null so the target stops holding the views.
 */
package br.com.telrarel.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telrarel.R;

import butterknife.ButterKnife;

public class CircularGraph$$ViewBinder<T extends CircularGraph> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.circular_graph_message, "field 'mCircularGraphMessage'");
    target.mCircularGraphMessage = finder.castView(view, R.id.circular_graph_message, "field 'mCircularGraphMessage'");
    view = finder.findRequiredView(source, R.id.circular_graph, "field 'mCircularGraph'");
    target.mCircularGraph = finder.castView(view, R.id.circular_graph, "field 'mCircularGraph'");
  }

  @Override public void unbind(T target) {
    target.mCircularGraphMessage = null;
    target.mCircularGraph = null;
  }
}
