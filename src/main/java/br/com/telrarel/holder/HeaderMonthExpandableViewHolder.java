/*
 * Holds a month header row in a RecyclerView. The constructor binds the title text and the expand
 * button from the item view, then sets the title font. bind copies the title of a HeaderMonthModel
 * into the text view. The expand button is only exposed through its getter and setter; nothing in
 * this class reacts to it.
 */
package br.com.telrarel.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.model.HeaderMonthModel;
import br.com.telrarel.util.FontUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

public class HeaderMonthExpandableViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.summary_title_month)
    TextView mTitle;
    @Bind(R.id.summary_img_btn_expand)
    ImageButton mImgButtonExpand;
    private Context mContext;

    public HeaderMonthExpandableViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        // Binding must run before applyRoboto, which reads mTitle. mContext is assigned before
        // both because the font call needs it.
        ButterKnife.bind(this, itemView);
        applyRoboto();
    }

    public TextView getTitle() {
        return mTitle;
    }

    public void setTitle(TextView title) {
        mTitle = title;
    }

    public ImageButton getImgButtonExpand() {
        return mImgButtonExpand;
    }

    public void setImgButtonExpand(ImageButton imgButtonExpand) {
        mImgButtonExpand = imgButtonExpand;
    }

    private void applyRoboto() {
        FontUtils.setRobotoFont(mContext, mTitle, FontUtils.FontFamily.ROBOTO_REGULAR);
    }

    public void bind(HeaderMonthModel model) {
        mTitle.setText(model.getTitle());
    }
}
