/*
 * Feeds a RecyclerView with exactly three chart rows (in/out, month expenses and top five), all
 * drawn from one shared ChartsViewModel. Each row's position doubles as its view type.
 * onCreateViewHolder inflates the layout for that position and passes the current model to the new
 * holder. onBindViewHolder later casts the holder by position and hands it the model again.
 */
package br.com.telrarel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.telrarel.R;
import br.com.telrarel.holder.InOutViewHolder;
import br.com.telrarel.holder.MonthExpensesViewHolder;
import br.com.telrarel.holder.TopFiveViewHolder;
import br.com.telrarel.model.ChartsViewModel;

public class ChartsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * The values 0, 1 and 2 serve both as view types and as row positions, because getItemViewType
	 * returns the position unchanged; changing these values reorders the rows.
	 */
	private static final int INOUT_TYPE = 0;
	private static final int MONTH_EXPENSES_TYPE = 1;
	private static final int TOP_FIVE_TYPE = 2;

	private final Context mContext;
	private ChartsViewModel mViewModel;

	public ChartsAdapter(Context context, ChartsViewModel viewModel) {
		super();
		this.mContext = context;
		this.mViewModel = viewModel;
	}

	/**
	 * Replaces the model and asks the list to rebind all three rows, which hands each holder the
	 * new model.
	 */
	public void setViewModel(ChartsViewModel viewModel) {
		this.mViewModel = viewModel;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// A view type outside 0 to 2 matches no case and null is returned; only getItemCount
		// returning 3 keeps the types within range.
		RecyclerView.ViewHolder holder = null;
		switch (viewType) {
			case INOUT_TYPE: {
				final View inOutView = LayoutInflater.from(mContext).inflate(R.layout.view_inout_chart, parent, false);
				holder = new InOutViewHolder(inOutView, mViewModel, mContext);
				break;
			}
			case MONTH_EXPENSES_TYPE: {
				final View monthExpensesView =
						LayoutInflater.from(mContext).inflate(R.layout.view_month_expenses_chart, parent, false);
				holder = new MonthExpensesViewHolder(monthExpensesView, mContext, mViewModel);
				break;
			}
			case TOP_FIVE_TYPE: {
				final View topFiveView = LayoutInflater.from(mContext).inflate(R.layout.view_top_five_chart, parent, false);
				holder = new TopFiveViewHolder(topFiveView, mContext, mViewModel);
				break;
			}
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Switching on position instead of on the holder's class works only because type equals
		// position, so row 1 always holds a MonthExpensesViewHolder and each cast holds.
		switch (position) {
			case INOUT_TYPE:
				((InOutViewHolder) holder).bind(mViewModel);
				break;
			case MONTH_EXPENSES_TYPE:
				((MonthExpensesViewHolder) holder).bind(mViewModel);
				break;
			case TOP_FIVE_TYPE:
				((TopFiveViewHolder) holder).bind(mViewModel);
				break;
		}
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public int getItemCount() {
		return 3;
	}
}
