/*
 * Turns a list of header items, each with child transactions, into an expandable RecyclerView.
 * Header rows use the transactions_item_header layout and child rows use
 * transaction_list_view_item_new, and both holders receive the adapter's context. Before a child
 * is bound, the adapter looks at the rows just before and after it in the flat list and marks the
 * child as first or last in its group, so the holder can style group edges.
 */
package br.com.telrarel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.telrarel.R;
import br.com.telrarel.holder.TransactionViewHolder;
import br.com.telrarel.holder.TransactionsParentHolder;
import br.com.telrarel.model.TransactionsChildModel;
import br.com.telrarel.model.TransactionsParentItem;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.Model.ParentWrapper;

import java.util.List;

public class TransactionsExpandableAdapter extends ExpandableRecyclerAdapter<TransactionsParentHolder, TransactionViewHolder> {

	private LayoutInflater mLayoutInflater;
	private final Context mContext;

	public TransactionsExpandableAdapter(@NonNull List<? extends ParentListItem> parentItemList, Context context) {
		super(parentItemList);
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public TransactionsParentHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
		View view = mLayoutInflater.inflate(R.layout.transactions_item_header, parentViewGroup, false);
		return new TransactionsParentHolder(view, mContext);
	}

	@Override
	public TransactionViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
		View view = mLayoutInflater.inflate(R.layout.transaction_list_view_item_new, childViewGroup, false);
		return new TransactionViewHolder(view, mContext);
	}

	@Override
	public void onBindParentViewHolder(TransactionsParentHolder headerHolder, int position, ParentListItem parentListItem) {
		// The cast assumes that every parent passed to the constructor is a
		// TransactionsParentItem.
		TransactionsParentItem headerItem = (TransactionsParentItem) parentListItem;
		headerHolder.bindTransactionsHeader(headerItem, position);
	}

	@Override
	public void onBindChildViewHolder(TransactionViewHolder transactionViewHolder, int position, Object childListItem) {

		TransactionsChildModel childItem = (TransactionsChildModel) childListItem;

		int nextPosition = position + 1;

		// A child is last when it is at the end of the list, when the next row is a parent, or
		// when the next child is a footer. For example, at position 4 with getItemCount() of 5,
		// nextPosition is 5, so the child is last. Any non-parent row is cast to
		// TransactionsChildModel, so all child items must be of that type.
		if (nextPosition == getItemCount() || (getListItem(nextPosition) instanceof ParentWrapper)
				|| (((TransactionsChildModel) getListItem(nextPosition)).isFooter()))
			childItem.setLastItem(true);

		int previousPosition = position - 1;

		// position - 1 is read without a bound check, so this relies on a child never sitting at
		// row 0. This method only sets the first and last flags to true and never sets them back
		// to false.
		if ((getListItem(previousPosition) instanceof ParentWrapper) || (((TransactionsChildModel) getListItem(previousPosition)).isFooter()))
			childItem.setFirstItem(true);

		transactionViewHolder.bindChildItem(childItem);
	}
}
