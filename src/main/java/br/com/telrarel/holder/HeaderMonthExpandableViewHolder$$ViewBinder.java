/*
 * Fills the two view fields of a HeaderMonthExpandableViewHolder from its item view, and clears
 * them again. bind looks up each id and then casts the view to the field's type. unbind drops both
 * references.
 */
package br.com.telrarel.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.telrarel.R;

import butterknife.ButterKnife;

public class HeaderMonthExpandableViewHolder$$ViewBinder
<T extends HeaderMonthExpandableViewHolder> implements
        ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target,
            Object source) {
        View view;
        // findRequiredView throws when the id is missing, with the quoted field name in the
        // message, so a layout without this view fails at bind and not on first use.
        view = (View) finder.findRequiredView(source, R.id.summary_title_month,
                "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.summary_title_month,
                "field 'mTitle'");

        view = (View) finder.findRequiredView(source, R.id.summary_img_btn_expand,
                "field 'mImgButtonExpand'");
        target.mImgButtonExpand = finder.castView(view, R.id.summary_img_btn_expand,
                "field 'mImgButtonExpand'");
    }

    @Override
    public void unbind(T target) {
        target.mTitle = null;
        target.mImgButtonExpand = null;
    }
}
