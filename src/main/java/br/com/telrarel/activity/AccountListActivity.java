/*
 * Shows the user's accounts in two swipeable tabs, one grouped by account kind and one by bank,
 * with a floating button that opens the account settings screen. The pager adapter keeps
 * references to both attached fragments, so onResume can tell each one to refresh whenever the
 * screen comes back into view. The button slides up into place shortly after creation, and the Up
 * arrow behaves like Back.
 */
package br.com.telrarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import br.com.telrarel.R;
import br.com.telrarel.fragment.AccountListBankFragment;
import br.com.telrarel.fragment.AccountListKindFragment;
import br.com.telrarel.model.ActivityEnterRightExitRight;

import com.github.clans.fab.FloatingActionButton;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class AccountListActivity extends ActivityEnterRightExitRight {

    private FloatingActionButton mFab;
    private AccountListAdapter adapter = null;
	
	// --------------------------------------------------------------------------------------------
	// Inner Class
	// --------------------------------------------------------------------------------------------

    private class AccountListAdapter extends FragmentPagerAdapter {

        /**
         * Fixed page count and positions; getPageTitle uses the same positions 0 and 1 for its
         * labels.
         */
        private final static int NUMBER_OF_TABS = 2;
        private final static int BY_TYPE_PAGE_INDEX = 0;
        private final static int BY_BANK_PAGE_INDEX = 1;

        /**
         * Both fragments are created once per adapter, and getItem hands back these same
         * instances. instantiateItem replaces them with any instances restored by the
         * FragmentManager, so update() can reach the attached fragments directly.
         */
        AccountListKindFragment mAccountListKindFragment;
        AccountListBankFragment mAccountListBankFragment;

        public AccountListAdapter(FragmentManager fm) {
            super(fm);
            mAccountListKindFragment = new AccountListKindFragment();
            mAccountListBankFragment = new AccountListBankFragment();
        }

        /**
         * Returns the fragments built in the constructor. Any position other than 0 or 1 would
         * yield null, but getCount's fixed 2 means only those two positions are requested.
         */
        @Override
        public Fragment getItem(int index) {

            Fragment fragment = null;

            switch (index) {
                case BY_TYPE_PAGE_INDEX:
                    fragment = mAccountListKindFragment;
                    break;

                case BY_BANK_PAGE_INDEX:
                    fragment = mAccountListBankFragment;
                    break;
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The casts rely on position 0 always holding the kind fragment and position 1 the
            // bank fragment.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == BY_TYPE_PAGE_INDEX) {
                mAccountListKindFragment = (AccountListKindFragment) fragment;
            } else if (position == BY_BANK_PAGE_INDEX) {
                mAccountListBankFragment = (AccountListBankFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return NUMBER_OF_TABS;
        }

        /**
         * Refreshes both tabs, not only the visible one, so switching tabs after a resume also
         * shows current data.
         */
        public void update() {
            mAccountListKindFragment.update();
            mAccountListBankFragment.update();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence value = null;
            switch (position) {
                case 0:
                    value = getResources().getString(R.string.account_by_type_tab);
                    break;

                case 1:
                    value = getResources().getString(R.string.account_by_bank_tab);
                    break;
            }
            return value;
        }
    }

    // --------------------------------------------------------------------------------------------
    //   Activity Life Cycle
    // --------------------------------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accounts_list);

        ViewPager mAccountsListViewPager = (ViewPager) findViewById(R.id.accounts_list_view_pager);
		adapter = new AccountListAdapter(getSupportFragmentManager());
		mAccountsListViewPager.setAdapter(adapter);

        mFab = (FloatingActionButton) findViewById(R.id.account_fab);
        mFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountListActivity.this, AccountSettings.class);
                intent.putExtra("ORIGIN",
                        "ORIGIN_DASHBOARD");

                startActivity(intent);
            }
        });


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the Up arrow; onOptionsItemSelected maps it to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        mTabLayout.setVisibility(View.VISIBLE);
        // setupWithViewPager creates one tab per adapter page and takes each tab's label from
        // getPageTitle.
        mTabLayout.setupWithViewPager(mAccountsListViewPager);

        animateFAB();
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so changes made in AccountSettings appear
        // when the user returns.
        adapter.update();
    }


    // --------------------------------------------------------------------------------------------
    //   Method
    // -------------------------------------------------------------------------------------------


    private void animateFAB() {
            // After a 400 ms delay the button moves up over 300 ms by the offset dimension plus
            // dpToPx(18); the value is negative because screen y grows downward. Example: if the
            // offset is 56 px and dpToPx(18) returns 36, the button ends 92 px higher.
            mFab.postDelayed(new Runnable() {
                @Override
                public void run() {

                    ViewPropertyAnimator.animate(mFab).translationY(-1 * (getResources().getDimension(R.dimen.offset) + dpToPx(18))).setDuration(300);
                }
            }, 400);
    }

    // --------------------------------------------------------------------------------------------
    //   Actionbar Menu
    // -------------------------------------------------------------------------------------------
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;
		switch(item.getItemId()) {
		
		// respond to menu item selection
        case android.R.id.home:
        	onBackPressed();
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
		}
		return result;
	}

}
