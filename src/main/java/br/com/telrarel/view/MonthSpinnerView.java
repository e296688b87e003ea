/*
 * A spinner of months, each identified by a server month number and labelled with its pt-BR month
 * name, plus a two-digit year when it is outside the current year. Items come from a supplied
 * month list or, when none is given, from a range bounded by the selected month and the user's
 * first transaction date. init inflates month_spinner_layout into mRootLayout without attaching
 * it, so callers must add getView() to their own layout. The initial selection is the item whose
 * id equals mSelectedMonth; user picks update mSelectedMonth and are forwarded to the listener.
 */
package br.com.telrarel.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.TransactionUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class MonthSpinnerView extends LinearLayout {

    /**
     * Months past the selected month included in the default range; also the list's starting
     * capacity.
     */
    private static final int MAX_MONTH = 24;
    public static final String SELECTED_MONTH_KEY = "mSelectedMonth";
    /**
     * Null means the default range from getDefaultSpinnerItems is used.
     */
    private long[] mMonthList;

    public interface MonthSpinnerListener {
        public void onItemSelected(int item);
    }

    private Context mContext;
    private GBSpinnerAdapter mAdapter;
    private MonthSpinnerListener mListener;
    private Spinner mMonthSpinner;
    private int mSelectedMonth;
    private LinearLayout mRootLayout;
    /**
     * Taken from TransactionUtils.getFragmentIndex in init; in the default range it cancels out of
     * the month arithmetic.
     */
    private int currentIndex;

    public LinearLayout getView() {
        return mRootLayout;
    }

    public MonthSpinnerView(Context context) {
        super(context);
        mContext = context;
        mSelectedMonth = Commons.getServerMonthNumber(Calendar.getInstance());
        init();
    }

    public MonthSpinnerView(Context context, long[] monthList) {
        super(context);
        mContext = context;
        mMonthList = monthList;
        mSelectedMonth = Commons.getServerMonthNumber(Calendar.getInstance());
        init();
    }

    public MonthSpinnerView(Context context, int selectedMonth) {
        super(context);
        mContext = context;
        mSelectedMonth = selectedMonth;
        init();
    }

    public MonthSpinnerView(Context context, long[] monthList, int selectedMonth) {
        super(context);
        mContext = context;
        mMonthList = monthList;
        mSelectedMonth = selectedMonth;
        init();
    }

    public MonthSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mSelectedMonth = Commons.getServerMonthNumber(Calendar.getInstance());
        init();
    }

    public MonthSpinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mSelectedMonth = Commons.getServerMonthNumber(Calendar.getInstance());
        init();
    }

    @TargetApi(21)
    public MonthSpinnerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        mSelectedMonth = Commons.getServerMonthNumber(Calendar.getInstance());
        init();
    }

    /**
     * findViews needs mRootLayout to exist, and currentIndex must be set before setupSpinner
     * because building the default items reads it.
     */
    private void init() {
        mRootLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.month_spinner_layout, this, false);
        findViews();
        currentIndex = TransactionUtils.getFragmentIndex(UserController.getInstance(mContext).getFirstTransactionsDates());
        setupSpinner();
    }

    private void findViews() {
        mMonthSpinner = (Spinner) mRootLayout.findViewById(R.id.transactions_spinner);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getSelectedMonth(){
        return mSelectedMonth;
    }

    /**
     * Moves the spinner to the first item whose id matches; with no match it moves to position 0.
     */
    public void setSelectedMonth(int selectedMonth) {
        this.mSelectedMonth = selectedMonth;
        mMonthSpinner.setSelection(mAdapter.getCurrentMonthPosition());
    }

    public void setListener(MonthSpinnerListener listener) {
        this.mListener = listener;
    }

    private void setupSpinner() {
        List<SpinnerItem> spinnerItems = getSpinnerItems();
        mAdapter = new GBSpinnerAdapter();
        mAdapter.addItems(spinnerItems);
        mMonthSpinner.setAdapter(mAdapter);
        mMonthSpinner.setSelection(mAdapter.getCurrentMonthPosition());

        mMonthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The month id is narrowed to int before it is stored and passed on.
                SpinnerItem selected = (SpinnerItem) mAdapter.getItem(position);
                mSelectedMonth = (int) selected.getMonthId();

                // Without a listener, the choice is still stored in mSelectedMonth.
                if (mListener != null) {
                    mListener.onItemSelected(mSelectedMonth);
                    mMonthSpinner.setSelection(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private List<SpinnerItem> getSpinnerItems() {
        return mMonthList == null ? getDefaultSpinnerItems() : getSpinnerItemsForMonthList();
    }

    /**
     * Each item is mSelectedMonth + (i - currentIndex), starting at i = currentIndex + MAX_MONTH,
     * so the list runs from mSelectedMonth + 24 down to the first transaction month in descending
     * order. Example: selected 100 and first month 95 give 124, 123 and so on down to 95, thirty
     * items. If mSelectedMonth + 24 is below the first month, the list is empty.
     */
    private List<SpinnerItem> getDefaultSpinnerItems(){
        List<SpinnerItem> spinnerItems = new ArrayList<SpinnerItem>(MAX_MONTH);

        int month_int = Commons.getServerMonthNumber(UserController.getInstance(mContext).getFirstTransactionsDates());

        int aux = 0;
        for (int i = currentIndex + MAX_MONTH ; mSelectedMonth - (currentIndex - i) >= month_int; i--) {
            aux = mSelectedMonth - (currentIndex - i);
            SpinnerItem spinnerItem = buildSpinnerItem(aux);
            spinnerItems.add(spinnerItem);
        }
        return spinnerItems;
    }

    /**
     * One item per entry, in the given order; duplicates are kept.
     */
    private List<SpinnerItem> getSpinnerItemsForMonthList() {
        List<SpinnerItem> spinnerItems = new ArrayList<SpinnerItem>(mMonthList.length);
        for (long month : mMonthList) {
            SpinnerItem spinnerItem = buildSpinnerItem(month);
            spinnerItems.add(spinnerItem);
        }
        return spinnerItems;
    }

    /**
     * The year check uses the device's current year: a month in another year uses "MMMM/yy",
     * otherwise just "MMMM". Java's pt-BR month names are lowercase, so StringUtils.capitalize
     * uppercases the first letter.
     */
    private SpinnerItem buildSpinnerItem(long month) {
        Calendar cal = Calendar.getInstance();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        Date date = Commons.getDatebyServerMonthNumber((int) month);
        cal.setTime(date);
        SimpleDateFormat simpleDateFormat;
        if (cal.get(Calendar.YEAR) != currentYear) {
            simpleDateFormat = new SimpleDateFormat("MMMM/yy", new Locale("pt", "BR"));
        } else {
            simpleDateFormat = new SimpleDateFormat("MMMM", new Locale("pt", "BR"));
        }
        return new SpinnerItem(month, StringUtils.capitalize(simpleDateFormat.format(date)));
    }

    /**
     * Pairs a server month number with its display label.
     */
    private class SpinnerItem {
        private long mMonthId;
        private String mMonth;

        public SpinnerItem(long monthId, String month) {
            this.mMonthId = monthId;
            this.mMonth = month;
        }

        public long getMonthId() {
            return mMonthId;
        }

        public void setMonthId(long mMonthId) {
            this.mMonthId = mMonthId;
        }

        public String getMonth() {
            return mMonth;
        }

        public void setMonth(String mMonth) {
            this.mMonth = mMonth;
        }
    }

    /**
     * Reads the outer view's mSelectedMonth and mContext, so it only works as an inner class of a
     * live MonthSpinnerView.
     */
    private class GBSpinnerAdapter extends BaseAdapter {
        private List<SpinnerItem> mItems = new ArrayList<SpinnerItem>();

        public void clear() {
            mItems.clear();
        }

        public void addItem(SpinnerItem yourObject) {
            mItems.add(yourObject);
        }

        public void addItems(List<SpinnerItem> yourObjectList) {
            mItems.addAll(yourObjectList);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int pos) {
            return mItems.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // The item id is just the position; month ids come from the item itself.
            return pos;
        }

        /**
         * Returns the first matching index, or 0 when nothing matches or the list is empty.
         */
        public int getCurrentMonthPosition() {
            int aux = 0;
            for (int i = 0, t = mItems.size(); i < t; i++) {
                if (mItems.get(i).getMonthId() == mSelectedMonth) {
                    aux = i;
                    break;
                }
            }
            return aux;
        }

        @Override
        public View getDropDownView(int position, View view, ViewGroup parent) {
            // The tag marks which layout a recycled view came from, so a view built for the closed
            // spinner is not reused in the drop-down, and vice versa.
            if (view == null || !view.getTag().toString().equals("DROPDOWN")) {
                view = LayoutInflater.from(mContext).inflate(R.layout.spinner_item_dropdown, parent, false);
                view.setTag("DROPDOWN");
            }

            TextView title = (TextView) view.findViewById(android.R.id.text1);
            title.setText(getTitle(position));
            view.setBackgroundResource(R.drawable.month_spinner_selector);
            return view;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null || !view.getTag().toString().equals("NON_DROPDOWN")) {
                view = LayoutInflater.from(mContext).inflate(R.layout.spinner_item, parent, false);
                view.setTag("NON_DROPDOWN");
            }
            TextView title = (TextView) view.findViewById(android.R.id.text1);
            title.setText(getTitle(position));
            return view;
        }

        /**
         * Out-of-range positions give an empty label instead of throwing.
         */
        private String getTitle(int position) {
            return position >= 0 && position < mItems.size() ? mItems.get(position).getMonth() : "";
        }

    }
}
