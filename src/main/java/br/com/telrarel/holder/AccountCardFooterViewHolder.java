/*
 * Holder for an account card footer row that only keeps its view; nothing is bound to it.
 */
package br.com.telrarel.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AccountCardFooterViewHolder extends RecyclerView.ViewHolder {
    public AccountCardFooterViewHolder(View itemView) {
        super(itemView);
    }
}
