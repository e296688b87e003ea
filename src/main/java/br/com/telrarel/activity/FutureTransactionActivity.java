/*
 * Lists future transactions for the current server month, loaded once in onCreate by
 * loadTransactions. loadTransactions reads the filter extras of the starting intent and picks one
 * TransactionController query. The list feeds FutureTransactionAdapter, which binds each
 * TransactionListViewModel row with its name, category, date and a colored value. Tapping a row
 * opens one of two details screens, chosen by the row's bank id, and passes the transaction id.
 */
package br.com.telrarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.controller.TransactionController;
import br.com.telrarel.model.ActivityEnterRightExitRight;
import br.com.telrarel.model.list.TransactionListViewModel;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.NumberFormatter;
import br.com.telrarel.util.TransactionTypeVisibleEnum;

import java.util.ArrayList;

/**
 * Transactions of the current month dated after today, under the same filter (statement,
 * category, income or spending) as the list that opened it.
 */
public class FutureTransactionActivity extends ActivityEnterRightExitRight {

    /**
     * Extra keys the starting intent may carry; only one filter is applied, in the order
     * loadTransactions tests them.
     */
    private static final String FILTER_STATEMENT_ID = "FILTER_STATEMENT_ID";
    private static final String FILTER_CATEGORY_ID = "FILTER_CATEGORY_ID";
    private static final String FILTER_TRANSACTIONS_BY_RENDA = "FILTER_TRANSACTIONS_BY_RENDA";
    private static final String FILTER_TRANSACTIONS_BY_SPENT = "FILTER_TRANSACTIONS_BY_SPENT";
    // Same "no filter" id as TransactionsActivity, whose values TransactionsFragmentItem passes on.
    private static final long NO_FILTER_ID = -2;
    /**
     * Rows with this bank id open ManualTransactionDetailsActivity; every other bank id opens
     * TransactionDetailsActivity.
     */
    private static final long MANUAL_BANK_ID = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_future_transaction);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.future_transactions_title);

        ListView listView = (ListView) findViewById(R.id.future_transaction_list);
        // The empty view shows in place of the list when the adapter has no rows.
        listView.setEmptyView(findViewById(R.id.future_transaction_empty));
        listView.setAdapter(new FutureTransactionAdapter(loadTransactions()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every item is cast to TransactionListViewModel, so the controller lists must
                // hold only that type or the cast throws.
                TransactionListViewModel model = (TransactionListViewModel) parent.getItemAtPosition(position);
                Class<?> detail = model.bankId == MANUAL_BANK_ID ? ManualTransactionDetailsActivity.class : TransactionDetailsActivity.class;
                Intent intent = new Intent(FutureTransactionActivity.this, detail);
                intent.putExtra("TRANSACTION_ID", model.id);
                startActivity(intent);
            }
        });
    }

    private ArrayList<Object> loadTransactions() {
        // Missing extras default to NO_FILTER_ID, so an intent with no filter at all falls through
        // to the unfiltered list.
        long statementId = getIntent().getLongExtra(FILTER_STATEMENT_ID, NO_FILTER_ID);
        long categoryId = getIntent().getLongExtra(FILTER_CATEGORY_ID, NO_FILTER_ID);
        int month = Commons.getServerMonthNumber();
        TransactionTypeVisibleEnum type = TransactionTypeVisibleEnum.FUTURE_TRANSACTION;
        TransactionController controller = new TransactionController(this);

        // Precedence is statement, then category, then the income flag, then the spending flag.
        // For example, an intent with a statement id of 10 and a category id of 3 is filtered by
        // statement 10 only.
        if (statementId != NO_FILTER_ID) {
            return controller.getListFilteredByStatement(type, statementId, month);
        } else if (categoryId != NO_FILTER_ID) {
            return controller.getModelListFilteredByCategory(type, categoryId, month);
        } else if (getIntent().getBooleanExtra(FILTER_TRANSACTIONS_BY_RENDA, false)) {
            return controller.getListFilteredByRenda(type, month);
        } else if (getIntent().getBooleanExtra(FILTER_TRANSACTIONS_BY_SPENT, false)) {
            return controller.getListFilteredBySpent(type, month);
        }
        // Reached when neither id filter is set and both boolean flags are false or absent.
        return controller.getUnfilteredListForListView(type, month);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class FutureTransactionAdapter extends ArrayAdapter<Object> {

        FutureTransactionAdapter(ArrayList<Object> items) {
            super(FutureTransactionActivity.this, R.layout.item_future_transaction, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row view when one is given; otherwise it inflates a new row
            // without attaching it, since the list attaches it.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.item_future_transaction, parent, false);
            TransactionListViewModel model = (TransactionListViewModel) getItem(position);
            ((TextView) view.findViewById(R.id.future_transaction_name)).setText(model.name);
            ((TextView) view.findViewById(R.id.future_transaction_category)).setText(model.categoryName);
            ((TextView) view.findViewById(R.id.future_transaction_date)).setText(Commons.getTransactionDateString(model.date, getContext()));
            TextView value = (TextView) view.findViewById(R.id.future_transaction_value);
            value.setText(NumberFormatter.getStringForValueWithCents(model.value));
            // Negative values take app_vermelho, and zero or positive values take app_verde_claro;
            // for example, -25.5 takes the first and 0 the second.
            value.setTextColor(getResources().getColor(model.value < 0 ? R.color.app_vermelho : R.color.app_verde_claro));
            return view;
        }
    }
}
