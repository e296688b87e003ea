/*
 * Hosts ManualAccountFragment in a toolbar screen whose up arrow shows a close icon. On first
 * creation the fragment is configured from intent extras: an optional statement id and which
 * signup origin launched the screen. On recreation the existing fragment is found by tag instead
 * of being added a second time. The confirm menu item hands saving to the fragment, and up behaves
 * like back.
 */
package br.com.telrarel.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import br.com.telrarel.R;
import br.com.telrarel.fragment.ManualAccountFragment;
import br.com.telrarel.model.ActivityEnterRightExitRightWithoutStatementValidation;
import br.com.telrarel.tracker.Analytics;

public class ManualAccountActivity extends ActivityEnterRightExitRightWithoutStatementValidation {
    public static final int RESULT_CREATE_MANUAL_ACCOUNT_BEFORE_ADD_TRANSACTION = 1231;
    public static final int RESULT_CREATE_MANUAL_ACCOUNT = 1232;
    public static final String STATEMENT_ID = "STATEMENT_ID";
    private Analytics mMixPanelAnalytics;

    ManualAccountFragment mManualAccountFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_account);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white);
        }

        mMixPanelAnalytics = Analytics.getSharedInstance(this);

        // A restored state means the fragment manager has already re-added the fragment, so only a
        // fresh start creates one.
        if (savedInstanceState == null) {
            mManualAccountFragment = new ManualAccountFragment();
            // The default of -1 means a missing extra, like any non-positive id, leaves the
            // statement id unset.
            if (getIntent().getLongExtra(STATEMENT_ID, -1) > 0) {
                mManualAccountFragment.setStatementId(getIntent().getLongExtra(STATEMENT_ID, -1));
            }
            // Calling equals on the constant makes a missing ORIGIN extra give false for both
            // flags.
            mManualAccountFragment.setFromSignup(ORIGN_SIGNUP.equals(getIntent().getStringExtra(ORIGN)));
            mManualAccountFragment.setFromSignupNoBank(ORIGN_SIGNUP_NO_BANK.equals(getIntent().getStringExtra(ORIGN)));

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, mManualAccountFragment, FRAGMENT_TAG)
                    .commit();
        } else {
            mManualAccountFragment = (ManualAccountFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        }
    }

    public static final String ORIGN = "ORIGIN";

    public static final String ORIGN_CONFIG = "ORIGIN_CONFIG";
    public static final String ORIGN_SIGNUP = "ORIGIN_SIGNUP";
    public static final String ORIGN_SIGNUP_NO_BANK = "ORIGIN_SIGNUP_NO_BANK";
    public static final String ORIGN_DASHBOARD = "ORIGIN_DASHBOARD";


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_manual_account, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items count as consumed; other ids take the superclass result.
        boolean consume = true;
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.manual_account_confirm:
                if(mManualAccountFragment != null){
                    // Saving is skipped if the fragment reference is null.
                    mManualAccountFragment.saveInfo();
                }
                break;

            case android.R.id.home:
                // Routing up through onBackPressed gives the close icon the same behaviour as the
                // back key.
                onBackPressed();
                break;

            default:
                consume = super.onOptionsItemSelected(item);
                break;
        }
        return consume;
    }

    /**
     * Used both when adding the fragment and when finding it again after recreation.
     */
    public static final String FRAGMENT_TAG = "br.com.telrarel.fragment.transaction";
}
