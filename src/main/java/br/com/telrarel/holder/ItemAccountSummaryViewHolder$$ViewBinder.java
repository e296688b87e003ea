/*
 * Resolves the icon, name and amount views of an ItemAccountSummaryViewHolder from its item view,
 * and sets them back to null on unbind. Each lookup fails with the quoted field name when the id
 * is absent. The cast that follows fails when the widget is the wrong type; for example,
 * mValueItem must be a CountingTextView.
 */
package br.com.telrarel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.view.CountingTextView;

import butterknife.ButterKnife;

public class ItemAccountSummaryViewHolder$$ViewBinder
<T extends ItemAccountSummaryViewHolder> implements
        ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target,
            Object source) {
        View view;
        view = (View) finder.findRequiredView(source,
                R.id.account_summary_icon_item_resume, "field 'mIconItem'");
        target.mIconItem = finder.castView(view,
                R.id.account_summary_icon_item_resume, "field 'mIconItem'");

        view = (View) finder.findRequiredView(source,
                R.id.account_summary_title_item_resume, "field 'mTitleItem'");
        target.mTitleItem = finder.castView(view,
                R.id.account_summary_title_item_resume, "field 'mTitleItem'");

        view = (View) finder.findRequiredView(source,
                R.id.account_summary_value_item_resume, "field 'mValueItem'");
        target.mValueItem = finder.castView(view,
                R.id.account_summary_value_item_resume, "field 'mValueItem'");
    }

    @Override
    public void unbind(T target) {
        // After unbind these fields stay null until the holder is bound again.
        target.mIconItem = null;
        target.mTitleItem = null;
        target.mValueItem = null;
    }
}
