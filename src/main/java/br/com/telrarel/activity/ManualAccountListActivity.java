/*
 * Shows the user's manual statements in a list and returns the tapped one to the caller. onResume
 * loads the statements from StatementController into a fresh adapter. A tap puts the statement's
 * decrypted name and sid into a result Intent with RESULT_OK and finishes the activity. The add
 * menu item opens ManualAccountActivity, and an UPDATE_ACCOUNT MessageEvent reloads the list in
 * place.
 */
package br.com.telrarel.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.telrarel.R;
import br.com.telrarel.adapter.ManualAccountListAdapter;
import br.com.telrarel.controller.StatementController;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.model.ActivityEnterRightExitRight;
import br.com.telrarel.util.MessageEvent;
import br.com.telrarel.util.MessageEventType;

import timber.log.Timber;

public class ManualAccountListActivity extends ActivityEnterRightExitRight {

    /**
     * Keys under which the chosen statement's decrypted name and sid are handed back in the result
     * Intent.
     */
    public static final String EXTRA_KEY_ACCOUNT_NAME = "EXTRA_KEY_ACCOUNT_NAME";
    public static final String EXTRA_KEY_ACCOUNT_ID = "EXTRA_KEY_ACCOUNT_ID";
    private static final String LOG_TAG = ManualAccountListActivity.class.getSimpleName();
    private StatementController controller;
    private ListView mListView;
    private ManualAccountListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_accounts_list);
        mListView = (ListView) findViewById(R.id.manual_account_list_view);
        controller = new StatementController(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent data = new Intent();
                // mAdapter is assigned in onResume, which runs before the list can be tapped, so
                // it is set by the time a click arrives.
                GBStatement selectedStatement = mAdapter.getItem(position);
                data.putExtra(EXTRA_KEY_ACCOUNT_NAME, selectedStatement.getNameDecrypted());
                data.putExtra(EXTRA_KEY_ACCOUNT_ID, selectedStatement.getSid());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setupActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter is built on every resume, so an account created in ManualAccountActivity
        // shows up when the user comes back.
        mAdapter = new ManualAccountListAdapter(this, controller.getManualStatements());
        mListView.setAdapter(mAdapter);
    }

    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(new ColorDrawable(getResources().getColor(
                android.R.color.transparent)));
    }

    public void onEventMainThread(MessageEvent event) {
        // Other event types are ignored. The refresh keeps the existing adapter, clearing it and
        // refilling it from a new query.
        if (event.getMessageEventType().equals(MessageEventType.UPDATE_ACCOUNT)) {
            Timber.d("onEventMainThread");
            mAdapter.clear();
            mAdapter.addAll(controller.getManualStatements());
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.manual_activity_list, menu);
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
                // Leaving through back without calling setResult gives the caller RESULT_CANCELED.
                onBackPressed();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    private void addNewManualAccount() {
        Intent intent = new Intent(this, ManualAccountActivity.class);
        // Started without asking for a result, so the new account appears through onResume or an
        // UPDATE_ACCOUNT event.
        startActivity(intent);
    }

}
