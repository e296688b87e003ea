/*
 * Holds a statement row's type label, name, CountingTextView value and main layout, all bound by
 * id in the constructor. Callers fill these views through the getters, since the holder has no
 * bind method of its own.
 */
package br.com.telrarel.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.view.CountingTextView;

import butterknife.Bind;
import butterknife.ButterKnife;

public class StatementItemViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.statement_name_type)
    TextView mTypeName;

    @Bind(R.id.statement_name)
    TextView mStatementName;

    @Bind(R.id.statement_value)
    CountingTextView mStatementValue;

    @Bind(R.id.view_balance_statement_item_main_layout)
    LinearLayout mMainLayout;

    /**
     * The item layout must contain all four ids, because every binding is required.
     */
    public StatementItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public TextView getTypeName() {
        return mTypeName;
    }

    /**
     * This setter and the ones below only swap the held reference. The view inside itemView is not
     * replaced, so later writes go to the new view.
     */
    public void setTypeName(TextView typeName) {
        mTypeName = typeName;
    }

    public TextView getStatementName() {
        return mStatementName;
    }

    public void setStatementName(TextView statementName) {
        mStatementName = statementName;
    }

    public CountingTextView getStatementValue() {
        return mStatementValue;
    }

    public void setStatementValue(CountingTextView statementValue) {
        mStatementValue = statementValue;
    }

    public LinearLayout getMainLayout() {
        return mMainLayout;
    }

    public void setMainLayout(LinearLayout mainLayout) {
        mMainLayout = mainLayout;
    }
}
