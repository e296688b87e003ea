package br.com.telrarel.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.com.telrarel.R;

import butterknife.Bind;
import butterknife.ButterKnife;

/**
 * Holder Class for the header title of My Accounts
 */
public class DividerSectionMyAccountsHolder extends RecyclerView.ViewHolder {

    /**
     * Public and also exposed by getter; both reach the same field, which the setter can replace.
     */
    @Bind(R.id.title_my_accounts)
    public TextView mTitleMyAccounts;

    /**
     * Constructor
     * @param headerView View of the title of My Accounts
     */
    public DividerSectionMyAccountsHolder(View headerView) {
        super(headerView);

        // Binding once here is enough, since the holder keeps the same views when it is reused.
        ButterKnife.bind(this, headerView);
    }

    /* GETTERS and SETTERS */

    public TextView getTitleMyAccounts() {
        return mTitleMyAccounts;
    }

    public void setTitleMyAccounts(TextView mTitleMyAccounts) {
        this.mTitleMyAccounts = mTitleMyAccounts;
    }
}
