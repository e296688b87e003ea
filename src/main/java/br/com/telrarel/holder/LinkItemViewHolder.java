/*
 * Holds one clickable title row. The title text comes from LinkItemViewModel on each bind, and any
 * tap on the row posts a ShouldShowTransactionsTabEvent on the default EventBus for whichever
 * subscriber handles it.
 */
package br.com.telrarel.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.action.ShouldShowTransactionsTabEvent;
import br.com.telrarel.model.list.LinkItemViewModel;
import br.com.telrarel.util.FontUtils;

import de.greenrobot.event.EventBus;

/** Summary row linking to the transactions tab. */
public class LinkItemViewHolder extends RecyclerView.ViewHolder {

    private TextView mTitle;

    public LinkItemViewHolder(View itemView, Context context) {
        super(itemView);
        mTitle = (TextView) itemView.findViewById(R.id.link_item_title);
        // The font is set once here because the holder is reused across binds, and bind changes
        // only the text.
        FontUtils.setRobotoFont(context, mTitle, FontUtils.FontFamily.ROBOTO_MEDIUM);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ShouldShowTransactionsTabEvent());
            }
        });
    }

    public void bind(LinkItemViewModel model) {
        mTitle.setText(model.getLinkTitle());
    }
}
