package br.com.telrarel.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder class for a footer
 */
public class FooterViewHolder extends RecyclerView.ViewHolder {

    /**
     * Constructor
     * @param footerView View of the footer
     */
    public FooterViewHolder(View footerView) {
        // No views are bound; the footer is shown as it was inflated.
        super(footerView);
    }
}
