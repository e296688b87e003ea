/*
 * Row shown when there are no transactions. The constructor binds the TextView and sets its Roboto
 * regular font once, and bind only copies the model's text.
 */
package br.com.telrarel.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.model.EmptyTransactionsModel;
import br.com.telrarel.util.FontUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

public class EmptyTransactionsViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.textView)
    TextView mText;

    public EmptyTransactionsViewHolder(View itemView, Context context) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // Fonts must be set after ButterKnife.bind, since mText is null before it. Setting them
        // here avoids repeating the work on each bind.
        setupFonts(context);
    }

    public void bind(final EmptyTransactionsModel model) {
        mText.setText(model.getText());
    }

    private void setupFonts(Context context) {
        FontUtils.setRobotoFont(context, mText, FontUtils.FontFamily.ROBOTO_REGULAR);
    }
}
