/*
 * Lets the user pick the manual statement an existing transaction should move to, and returns the
 * chosen statement's sid to the caller. onCreate reads the origin transaction id from the intent
 * and loads that transaction through TransactionController. Only then does it fill the list,
 * because the sort order depends on that transaction; without an id it shows a toast and finishes.
 * StatementsComparator puts the transaction's own statement first, then statements of the type
 * tied to its category. A footer row and a menu item open ManualAccountActivity, and an
 * UPDATE_ACCOUNT event reloads and re-sorts the list.
 */
package br.com.telrarel.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import br.com.telrarel.R;
import br.com.telrarel.adapter.ManualAccountListAdapter;
import br.com.telrarel.controller.StatementController;
import br.com.telrarel.controller.TransactionController;
import br.com.telrarel.gen.GBCategory;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.gen.GBTransaction;
import br.com.telrarel.model.ActivityEnterRightExitRight;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.util.CategoryIDEnum;
import br.com.telrarel.util.MessageEvent;
import br.com.telrarel.util.MessageEventType;

import com.octo.android.robospice.SpiceManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ManualTransferActivity extends ActivityEnterRightExitRight {

    /**
     * Key for the chosen statement's sid in the result Intent; the next key is the input extra
     * carrying the origin transaction id.
     */
    public static String EXTRA_CHOSEN_STATEMENT_ID = "EXTRA_CHOSEN_STATEMENT_ID";
    public static String EXTRA_ORIGIN_TRANSACTION_ID = "EXTRA_ORIGIN_TRANSACTION_ID";
    /**
     * Sorted list that the click handler indexes by position. It is sorted before the adapter
     * receives it and rebuilt the same way on refresh, so list positions and indices line up.
     */
    private List<GBStatement> mStatements;
    private ListView mAccountListView;
    private ManualAccountListAdapter mListAdapter;
    private GBTransaction mOriginTransaction;
    private SpiceManager mSpiceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_transfer);
        mSpiceManager = SpiceRequestHelper.newSpiceManager();
        getOriginTransaction();
        setupActionBar();
        // Without an origin transaction the activity is already finishing
        if (mOriginTransaction != null) {
            setupListView();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Guarded so a manager that is already running is not started again; onStop asks it to
        // stop when the activity leaves the screen.
        if (!mSpiceManager.isStarted()) {
            mSpiceManager.start(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mSpiceManager.isStarted()) {
            mSpiceManager.shouldStop();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_manual_transfer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = false;
        switch (item.getItemId()) {
            case R.id.manual_account_add:
                addNewManualAccount();
                retValue = true;
                break;
            case android.R.id.home:
                onBackPressed();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(
                new ColorDrawable(getResources().getColor(android.R.color.transparent)));
    }

    public void onEventMainThread(MessageEvent event) {
        if (event.getMessageEventType().equals(MessageEventType.UPDATE_ACCOUNT)) {
            mListAdapter.clear();
            StatementController statementController = new StatementController(this);
            mStatements = statementController.getManualStatements();
            // A new comparator is built from the same origin category, so refreshed rows keep the
            // order set up in setupListView.
            Collections.sort(mStatements,
                    new StatementsComparator(mOriginTransaction.getCategory()));
            mListAdapter.addAll(mStatements);
            mListAdapter.notifyDataSetChanged();
        }
    }

    private void getOriginTransaction() {
        Intent intent = getIntent();
        // -1 marks a missing extra; the id is read as a long, so it must be put as a long by the
        // caller.
        long originTrasactionId = intent.getLongExtra(EXTRA_ORIGIN_TRANSACTION_ID, -1);
        if (originTrasactionId != -1) {
            TransactionController transactionController = new TransactionController(this);
            mOriginTransaction = transactionController.getTransactionById(originTrasactionId);
        } else {
            Toast.makeText(this, "Ops! Não é possível transferir esta transação",
                    Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void setupListView() {
        mAccountListView = (ListView) findViewById(R.id.manual_transfer_account_list);
        // The footer is added before setAdapter, which older Android versions require for list
        // footers.
        mAccountListView.addFooterView(getLayoutInflater().inflate(
                R.layout.manual_transfer_list_footer, null, false));
        StatementController statementController = new StatementController(this);
        mStatements = statementController.getManualStatements();
        Collections.sort(mStatements,
                new StatementsComparator(mOriginTransaction.getCategory()));
        mListAdapter = new ManualAccountListAdapter(this, mStatements,
                mOriginTransaction.getStatementId());
        mAccountListView.setAdapter(mListAdapter);
        mAccountListView.setOnItemClickListener(mOnItemClickListener);

    }

    private void addNewManualAccount() {
        Intent intent = new Intent(this, ManualAccountActivity.class);
        startActivity(intent);
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The footer follows the adapter's rows, so a position equal to getCount is the
            // footer. For example, with 3 statements, positions 0 to 2 are statements and 3 opens
            // ManualAccountActivity.
            if (position == mListAdapter.getCount()) {
                addNewManualAccount();
            } else {
                GBStatement selectedStatement = mStatements.get(position);
                Intent intent = new Intent();
                intent.putExtra(EXTRA_CHOSEN_STATEMENT_ID, selectedStatement.getSid());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    /**
     * Orders statements for the transfer list: the origin transaction's statement first, then
     * those whose statement type id equals the priority id chosen from the origin category, then
     * the rest by ascending type id. It reads mOriginTransaction from the enclosing activity, so
     * it can only be used after that transaction is loaded.
     */
    public class StatementsComparator implements Comparator<GBStatement> {
        long mPriorityCategoryTypeId;
        GBCategory mOriginCategory;

        public StatementsComparator(GBCategory originCategory) {
            mOriginCategory = originCategory;
            setPriorityCategoryType();
        }

        @Override
        public int compare(GBStatement statement1, GBStatement statement2) {
            int retValue = 0;
            // The origin statement ranks ahead of every other statement, whichever side of the
            // comparison it is on.
            if (statement1.getSid().equals(mOriginTransaction.getStatementId())) {
                retValue = -1;
            } else if (statement2.getSid().equals(mOriginTransaction.getStatementId())) {
                retValue = 1;
            } else if (statement1.getStatementTypeId() != mPriorityCategoryTypeId) {
                if (statement2.getStatementTypeId() == mPriorityCategoryTypeId) {
                    retValue = 1;
                } else {
                    retValue = statement1.getStatementTypeId().compareTo(
                            statement2.getStatementTypeId());
                }
            } else if (statement2.getStatementTypeId() != mPriorityCategoryTypeId) {
                // statement1 has the priority type and statement2 does not, so statement1 goes
                // first. When both have it, the result stays 0, and Collections.sort, being
                // stable, keeps their query order.
                retValue = -1;
            }
            return retValue;
        }

        private void setPriorityCategoryType() {
            // Maps the origin category to the statement type that should rank first. RESGATE,
            // TRANSFERENCIA and every category not listed use 0, so a CategoryIDEnum value added
            // later falls to 0 unless it gets its own case.
            switch (CategoryIDEnum.get(mOriginCategory.getCid())) {
                case PAGAMENTO_DE_CARTAO:
                    mPriorityCategoryTypeId = 1;
                    break;
                case SAQUES:
                    mPriorityCategoryTypeId = 3;
                    break;
                case RESGATE:
                    mPriorityCategoryTypeId = 0;
                    break;
                case APLICACAO:
                    mPriorityCategoryTypeId = 2;
                    break;
                case TRANSFERENCIA:
                    mPriorityCategoryTypeId = 0;
                    break;
                default:
                    mPriorityCategoryTypeId = 0;
                    break;
            }
        }

    }
}
