/*
 * Fills a card with one inflated row per expense in the view model's top-five list, showing name,
 * category and formatted value, or shows an empty message when there is nothing to list. The view
 * model is set in the constructor and replaced by bind, and bindContents can be called again to
 * redraw from it, for example once its raw data request has finished.
 */
package br.com.telrarel.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.model.ChartsViewModel;
import br.com.telrarel.model.list.TransactionListViewModel;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.util.NumberFormatter;

import java.util.List;

/** Charts card listing the month's five biggest expenses. */
public class TopFiveViewHolder extends RecyclerView.ViewHolder {

    private Context mContext;
    private ChartsViewModel mViewModel;
    private LinearLayout mList;
    private TextView mEmptyMessage;

    public TopFiveViewHolder(View itemView, Context context, ChartsViewModel viewModel) {
        super(itemView);
        mContext = context;
        mViewModel = viewModel;
        mList = (LinearLayout) itemView.findViewById(R.id.top_five_list);
        mEmptyMessage = (TextView) itemView.findViewById(R.id.top_five_empty);
        FontUtils.setRobotoFont(mContext, itemView.findViewById(R.id.top_five_title), FontUtils.FontFamily.ROBOTO_MEDIUM);
    }

    public void bind(ChartsViewModel model) {
        mViewModel = model;
        bindContents();
    }

    public void bindContents() {
        // While data is still being requested, the card is left exactly as it was, rows and empty
        // message included.
        if (mViewModel.isWaitingRawDataRequest()) {
            return;
        }
        // Old rows are cleared before rebuilding, so repeated binds do not append duplicate rows.
        mList.removeAllViews();
        List<TransactionListViewModel> transactions = mViewModel.getTopFiveSpentTransactions();
        boolean empty = transactions == null || transactions.isEmpty();
        mEmptyMessage.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (TransactionListViewModel transaction : transactions) {
            // Inflated against mList so it gets that parent's layout params, but not attached,
            // because addView below attaches it.
            View row = inflater.inflate(R.layout.item_top_five_transaction, mList, false);
            ((TextView) row.findViewById(R.id.top_five_item_name)).setText(transaction.name);
            ((TextView) row.findViewById(R.id.top_five_item_category)).setText(transaction.categoryName);
            ((TextView) row.findViewById(R.id.top_five_item_value)).setText(
                    NumberFormatter.getStringForValueWithCurrencyWithCents(transaction.value, transaction.isUSD));
            mList.addView(row);
        }
    }
}
