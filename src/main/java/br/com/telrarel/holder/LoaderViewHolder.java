/*
 * Wraps a given row view without binding any data or listeners to it.
 */
package br.com.telrarel.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LoaderViewHolder extends RecyclerView.ViewHolder {

    public LoaderViewHolder(View view) {
        super(view);
    }
}
