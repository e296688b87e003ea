/*
 * Lists statements so one can be picked, showing each statement's type-group name above its own
 * name. The statement whose sid matches the current id is drawn in a highlight colour and reported
 * as disabled. Every other row uses the normal secondary and primary text colours.
 */
package br.com.telrarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.util.FontUtils;

import java.util.List;

public class ManualAccountListAdapter extends ArrayAdapter<GBStatement> {

	private Context mContext;
	/**
	 * The two-argument constructor leaves this at 0, so only a statement with sid 0 is then
	 * highlighted and disabled.
	 */
	private long mCurrentStatementId;

	public ManualAccountListAdapter(Context context, List<GBStatement> objects) {
		super(context, 0, objects);

		this.mContext = context;
	}

	public ManualAccountListAdapter(Context context, List<GBStatement> objects, long currentStatementId) {
		super(context, 0, objects);
		this.mContext = context;
		this.mCurrentStatementId = currentStatementId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			// The context must be an Activity, since its layout inflater is obtained through a
			// cast.
			LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
			v = inflater.inflate(R.layout.manual_transactions_list_view_item, parent, false);
		}

		// Background, colours and fonts are reset on every bind because convertView may come from
		// a row that was the highlighted one.
		v.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ripple_statement_item_view_balance));

		TextView kind = (TextView) v.findViewById(R.id.manual_account_list_view_text_kind);
		TextView name = (TextView) v.findViewById(R.id.manual_account_list_view_text_name);

		GBStatement s = getItem(position);

		kind.setText(s.getStatementType().getStatementTypeGroup().getNameDecrypted());
		name.setText(s.getNameDecrypted());

		if (mCurrentStatementId == s.getSid()) {
			kind.setTextColor(mContext.getResources().getColor(R.color.gb_dash_add_transaction_bg_dark));
			name.setTextColor(mContext.getResources().getColor(R.color.gb_dash_add_transaction_bg_dark));
		} else {
			kind.setTextColor(mContext.getResources().getColor(R.color.black_secondary));
			name.setTextColor(mContext.getResources().getColor(R.color.black_primary));
		}

		FontUtils.setRobotoFont(mContext, kind, FontUtils.FontFamily.ROBOTO_REGULAR);
		FontUtils.setRobotoFont(mContext, name, FontUtils.FontFamily.ROBOTO_REGULAR);

		return v;
	}

	@Override
	public boolean isEnabled(int position) {
		GBStatement s = getItem(position);
		if (s.getSid() == mCurrentStatementId) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes ListView ask isEnabled for each row, which is how the current
		// statement becomes unclickable.
		return false;
	}
}
