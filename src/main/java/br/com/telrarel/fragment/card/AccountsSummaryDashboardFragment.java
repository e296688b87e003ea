/*
 * Shows a card with one list row per account summary of the current AccountsSummaryCardModel. The
 * adapter is rebuilt whenever contents arrive or the view is created. A posted task then sizes the
 * ListView to the full height of its rows. Row taps go through an
 * AccountsSummaryDashboardItemClickListener that is given this fragment, and the listener from
 * setListener sits in a package-private field.
 */
package br.com.telrarel.fragment.card;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.telrarel.R;
import br.com.telrarel.model.card.AccountsSummaryCardModel;
import br.com.telrarel.model.list.AccountsSummaryModel;
import br.com.telrarel.util.ListViewMeasure;
import br.com.telrarel.view.DashboardContasItem;

import butterknife.Bind;
import butterknife.ButterKnife;

/**
 * Dashboard card listing the balance of each account group; a row tap goes to the listener.
 */
public class AccountsSummaryDashboardFragment extends Fragment {

    @Bind(R.id.dashboard_linearlayout_contas_item_container) ListView mConnectedAccountsLayout;

    /**
     * Package-private rather than private; holds whatever setListener last stored.
     */
    onItemClickListenerAccountSummary mListener;
    private AccountsSummaryCardModel mContents;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard_accounts_summary, container, false);
        ButterKnife.bind(this, rootView);
        // The click listener gets the fragment itself, not mListener, so a listener set later is
        // still the one in the fragment when a row is tapped.
        mConnectedAccountsLayout.setOnItemClickListener(new AccountsSummaryDashboardItemClickListener(this));
        updateViews();
        return rootView;
    }

    public void setListener(onItemClickListenerAccountSummary listener) {
        mListener = listener;
    }

    public void setContents(AccountsSummaryCardModel contents) {
        mContents = contents;
        updateViews();
    }

    private void updateViews() {
        // Does nothing until the view is bound and a model is set, so setContents and onCreateView
        // may come in either order.
        if (mConnectedAccountsLayout == null || mContents == null) {
            return;
        }
        // Layout resource 0 is never inflated because getView is overridden; each row is built as
        // a new DashboardContasItem and convertView is not reused.
        mConnectedAccountsLayout.setAdapter(new ArrayAdapter<AccountsSummaryModel>(getActivity(), 0,
                mContents.getDashboardContasItens()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                AccountsSummaryModel item = getItem(position);
                return new DashboardContasItem(getContext(), item.getAccountName(),
                        item.getAccountValue(), position, false).getView(getContext());
            }
        });
        // The list sits in the dashboard's scroll view, so it takes the height of all its rows.
        mConnectedAccountsLayout.post(new Runnable() {
            @Override
            public void run() {
                // The task runs after layout, when the rows can be measured, so the field is
                // checked again at that moment.
                if (mConnectedAccountsLayout != null) {
                    ListViewMeasure.setListViewHeightBasedOnChildren(mConnectedAccountsLayout);
                }
            }
        });
    }

    public interface onItemClickListenerAccountSummary {
        void onClickItem(View v);
    }
}
