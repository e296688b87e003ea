/*
 * Holds the offer card's two buttons and turns their taps into ClickEvent posts on the default
 * EventBus, carrying CONFIRM or CANCEL. Views are bound in the constructor, but listeners are
 * attached only in bind, so taps do nothing before bind is called.
 */
package br.com.telrarel.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.telrarel.R;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

public class OfferViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.balance_offer_action_button)
    View mActionButton;

    @Bind(R.id.balance_offer_close_button)
    View mCloseButton;

    public OfferViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * setOnClickListener replaces any earlier listener, so calling bind on every recycle does not
     * stack handlers.
     */
    public void bind() {
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ClickEvent(ActionType.CONFIRM));
            }
        });
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ClickEvent(ActionType.CANCEL));
            }
        });
    }

    public enum ActionType {
        CONFIRM, CANCEL
    }

    /**
     * Because ClickEvent is a non-static inner class, each event keeps a reference to the holder
     * that posted it.
     */
    public class ClickEvent {
        private ActionType mType;

        public ClickEvent(ActionType type) {
            mType = type;
        }

        public ActionType getType() {
            return mType;
        }
    }
}
