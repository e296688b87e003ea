/*
 * Forwards each item click on the accounts list to the fragment's mListener, passing on only the
 * clicked view while position and id are dropped.
 */
package br.com.telrarel.fragment.card;

import android.view.View;
import android.widget.AdapterView;

class AccountsSummaryDashboardItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final AccountsSummaryDashboardFragment fragment;

    AccountsSummaryDashboardItemClickListener(AccountsSummaryDashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // mListener is read when the click happens, so it must be assigned by then, or this line
        // throws NullPointerException.
        fragment.mListener.onClickItem(view);
    }
}
