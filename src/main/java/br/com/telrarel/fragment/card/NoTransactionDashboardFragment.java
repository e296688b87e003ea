/*
 * Shows the month from a NoTransactionsCardModel in the card's message and sets the fixed
 * subtitle, as soon as both the bound views and the model are present.
 */
package br.com.telrarel.fragment.card;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.model.card.NoTransactionsCardModel;
import br.com.telrarel.util.Commons;

import butterknife.Bind;
import butterknife.ButterKnife;

/**
 * Dashboard card telling which past month is shown; tapping the card (handled by the dashboard)
 * goes back to the current month.
 */
public class NoTransactionDashboardFragment extends Fragment {

    @Bind(R.id.fragment_dashboard_no_transaction_message) TextView mNoTransactionCardMessage;
    @Bind(R.id.fragment_dashboard_no_transaction_subtitle) TextView mNoTransactionCardSubtitle;

    private NoTransactionsCardModel mContents;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard_no_transaction, container, false);
        ButterKnife.bind(this, rootView);
        updateViews();
        return rootView;
    }

    public void setContents(NoTransactionsCardModel contents) {
        mContents = contents;
        updateViews();
    }

    private void updateViews() {
        // setContents may come before onCreateView; whichever runs last with both present fills
        // the texts.
        if (mNoTransactionCardMessage != null && mContents != null) {
            // The month is formatted by Commons.getMonthString and passed as the message's format
            // argument.
            mNoTransactionCardMessage.setText(getString(R.string.dashboard_no_transaction_message,
                    Commons.getMonthString(mContents.getDashboardMonth())));
            mNoTransactionCardSubtitle.setText(R.string.dashboard_no_transaction_subtitle);
        }
    }
}
