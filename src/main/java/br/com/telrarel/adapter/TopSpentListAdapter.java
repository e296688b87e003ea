/*
 * Backs a ListView-style adapter of spending rows, each showing a name, a formatted amount and a
 * two-part bar. The bar's filled share is the row's value divided by a reference value, which the
 * constructor computes once from the list. getView reuses row views through a holder stored in the
 * view tag, and that inner-class holder reads the adapter's context and reference value directly.
 */
package br.com.telrarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.model.list.TransactionListViewModel;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.util.NumberFormatter;

import java.util.List;

public class TopSpentListAdapter extends BaseAdapter {

    /**
     * Held by reference and read on every call; the reference value is not recomputed if this list
     * changes later.
     */
    private List<TransactionListViewModel> items;
    private float highestValue;
    private Context mContext;
    private LayoutInflater inflater;

    public TopSpentListAdapter(Context c, List<TransactionListViewModel> items) {
        this.items = items;
        // Must follow the items assignment, since findHighestValue reads items.
        this.highestValue = findHighestValue();
        // The application context is kept rather than the caller's, so the adapter stores no
        // activity reference; it serves both inflation and font loading.
        mContext = c.getApplicationContext();
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        TopSpentHolder holder;

        // A null convertView means there is no row to reuse, so one is inflated and its holder
        // stored as the tag. A recycled row already carries its holder, which skips the
        // findViewById lookups.
        if(v == null){
            v = inflater.inflate(R.layout.charts_top_spent_list_item, parent, false);
            holder = new TopSpentHolder(v);
            v.setTag(holder);

        } else {
            holder = (TopSpentHolder) v.getTag();
        }

        holder.apply(items.get(position));
        return v;
    }

    /**
     * Returns 0 for an empty list; otherwise it starts from the first element's value, and
     * firstItem keeps that element out of the comparison loop.
     */
    private float findHighestValue(){
        float result = 0;
        boolean firstItem = true;
        if(items.size() > 0){
            result = items.get(0).value;

            for (TransactionListViewModel transaction: items) {
                if(!firstItem){
                    if(transaction.value < result){
                        result = transaction.value;
                    }
                }
                firstItem = false;
            }
        }
        return result;
    }

    public class TopSpentHolder {

        View rootView;;
        TextView title;
        TextView value;

        LinearLayout fullBar;
        LinearLayout emptyBar;

        public TopSpentHolder(View root){
            rootView = root;
            title = (TextView) root.findViewById(R.id.charts_spent_title);
            value = (TextView) root.findViewById(R.id.charts_spent_value);
            fullBar = (LinearLayout) root.findViewById(R.id.charts_spent_full_bar);
            emptyBar = (LinearLayout) root.findViewById(R.id.charts_spent_empty_bar);

            // Fonts are set once per inflated row, not on every apply.
            FontUtils.setRobotoFont(mContext, value, FontUtils.FontFamily.ROBOTO_MEDIUM);
            FontUtils.setRobotoFont(mContext, title, FontUtils.FontFamily.ROBOTO_REGULAR);
        }

        public void apply(TransactionListViewModel model){
            title.setText(model.name);
            value.setText(String.format("%s", NumberFormatter.getStringForValueWithCents(model.value)));
            // Example: a value of 50 against a reference of 200 gives 0.25, which fills a quarter
            // of the bar.
            setBackgroundBarValue(model.value / highestValue);
        }

        /**
         * The full and empty bar weights always add up to 1. For example, 0.25 gives a full weight
         * of 0.25 and an empty weight of 0.75. The layout params are changed in place and then
         * set on the views again.
         */
        public void setBackgroundBarValue (float currentPercentage){
            LinearLayout.LayoutParams lpFull, lpEmpty;
            lpFull = (LinearLayout.LayoutParams) fullBar.getLayoutParams();
            lpEmpty = (LinearLayout.LayoutParams) emptyBar.getLayoutParams();

            lpFull.weight = currentPercentage ;
            lpEmpty.weight = 1 - currentPercentage;
            fullBar.setLayoutParams(lpFull);
            emptyBar.setLayoutParams(lpEmpty);
        }

    }
}
