/*
 * Shows a section sub-header. The title view is bound and given Roboto Medium once in the
 * constructor, and bind only copies the model's title into it.
 */
package br.com.telrarel.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.model.SubHeaderModel;
import br.com.telrarel.util.FontUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

public class SubHeaderViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.summary_title_sub_header)
    TextView mTitle;

    private Context mContext;

    /**
     * mContext is assigned before applyRoboto runs, because the font helper receives it.
     */
    public SubHeaderViewHolder(View itemView, Context context) {
        super(itemView);

        mContext = context;
        ButterKnife.bind(this, itemView);

        applyRoboto();
    }

    public TextView getTitle() {
        return mTitle;
    }

    /**
     * Swapping the reference does not apply the font again.
     */
    public void setTitle(TextView title) {
        mTitle = title;
    }

    private void applyRoboto() {
        FontUtils.setRobotoFont(mContext, mTitle, FontUtils.FontFamily.ROBOTO_MEDIUM);
    }

    /**
     * Only the text changes; the font set in the constructor stays across rebinds.
     */
    public void bind(SubHeaderModel model) {
        mTitle.setText(model.getTitle());
    }
}
