/*
 * Shows a two-page pager whose first page carries four news cards; tapping a card opens its link
 * in an external viewer. A circle indicator follows the pager, and while the user scrolls, a white
 * mask on each page fades with the scroll offset. Continuing clears the task and opens
 * BankListActivity. Back or any menu item logs the user out, clearing the cache and user data, and
 * returns to HomeActivity. newsCardLinkMap, filled in onCreate, is the shared lookup from card
 * view id to URL string resource that the card click listener reads.
 */
package br.com.telrarel.activity;

import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import br.com.telrarel.R;
import br.com.telrarel.cache.Cache;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.model.ActivityEnterRightExitRightWithoutStatementValidation;
import br.com.telrarel.tracker.Analytics;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;

public class CredibilityActivity extends ActivityEnterRightExitRightWithoutStatementValidation {

    private UserController userController;
    private Analytics mAnalytics;
    private ViewPager mViewPager;
    private CirclePageIndicator mCirclePageIndicator;
    private int[] pageLayoutIds;
    private HashMap<Integer, Integer> newsCardLinkMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credibility);
        userController = UserController.getInstance(getApplicationContext());
        mAnalytics = Analytics.getSharedInstance(this);

        // The adapter's getCount returns a fixed 2, so it has to match this array's length.
        pageLayoutIds = new int[] {R.layout.activity_credibility_page1,R.layout.activity_credibility_page2};

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(new CredibilityPagerAdapter());
        mViewPager.setPageMargin(0);

        newsCardLinkMap = new HashMap<Integer, Integer>();
        newsCardLinkMap.put(R.id.news_card4, R.string.infomoneynews_url);
        newsCardLinkMap.put(R.id.news_card3, R.string.examenews_url);
        newsCardLinkMap.put(R.id.news_card2, R.string.globonews_url);
        newsCardLinkMap.put(R.id.news_card1, R.string.infonews_url);

        mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.demo_circle_indicator);
        mCirclePageIndicator.setViewPager(mViewPager);
        // The page listener is registered on the indicator, which takes the pager's page events
        // and passes them on here.
        mCirclePageIndicator.setOnPageChangeListener(new ViewPagerListener());

        mAnalytics.logAction("Viu tela credibilidade", "Credibilidade", "Viu tela credibilidade", null);

        Toolbar toolbar = (Toolbar) findViewById(R.id.credibility_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.credibility_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, whatever its id, logs out and leaves for HomeActivity before the default
        // handling runs.
        goToHome();
        return super.onOptionsItemSelected(item);
    }

    public void continueButtonClick(View v){
        continueRegister();
    }

    public void continueRegister() {
        mAnalytics.logAction("Clicou concluir cadastro", "Credibilidade", "Clicou concluir cadastro", null);
        Intent intent = new Intent(CredibilityActivity.this, BankListActivity.class);
        intent.putExtra("ORIGIN", "ORIGIN_NO_ACCOUNT");
        // Clearing the task means back from BankListActivity cannot come back to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
    
    public void redirectNews(String link){
        Intent it  = new Intent(Intent.ACTION_VIEW,Uri.parse(link));
        startActivity(it);
    }

    public void goToHome() {
        mAnalytics.logAction("Fez log-out", "Fez log-out", "Fez log-out");
        // Queued analytics events are flushed before user data is cleared, so the log-out event
        // goes out while the session is still known.
        mAnalytics.getMixPanel().flush();
        UserController userController = UserController.getInstance(getApplicationContext());
        Cache.getSharedInstance().clean();
        userController.clearData();
        Intent intent = new Intent(CredibilityActivity.this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        goToHome();
    }

    private class NewsOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String link = getLinkFromView(v);
            redirectNews(link);
        }

        private String getLinkFromView(View v) {
            int viewId = v.getId();
            // Unboxing the map value throws if a clicked view has no entry, so only the four
            // mapped cards may use this listener.
            int linkId = newsCardLinkMap.get(viewId);
            return getString(linkId);
        }
    }

    private class ViewPagerListener implements ViewPager.OnPageChangeListener {

        private static final float MAX_OFFSET = 0.88f;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Walks every page currently attached to the pager, and each must contain a white_mask
            // view. Alpha is 0.88 × offset, e.g. an offset of 0.5 gives 0.44. At offset 0 the
            // alpha is left at its last value.
            for(int i = 0; i < mViewPager.getChildCount(); i++) {
                final View cView = mViewPager.getChildAt(i).findViewById(R.id.white_mask);
                if(positionOffset > 0.0F) {
                    cView.setAlpha(Math.abs(MAX_OFFSET * positionOffset));
                }
            }
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private class CredibilityPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Inflates the layout for this position from pageLayoutIds without a parent; it is
            // attached to the container below.
            View view = View.inflate(container.getContext(), pageLayoutIds[position], null);
            // Only the first page layout has the news cards.
            if(position == 0){
                View v = view.findViewById(R.id.news_card1);
                v.setOnClickListener(new NewsOnClickListener());
                v = view.findViewById(R.id.news_card2);
                v.setOnClickListener(new NewsOnClickListener());
                v = view.findViewById(R.id.news_card3);
                v.setOnClickListener(new NewsOnClickListener());
                v = view.findViewById(R.id.news_card4);
                v.setOnClickListener(new NewsOnClickListener());
            }
            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter keeps no state across configuration changes.
            return null;
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            // Ignores null observers, so null is never passed on to the base class.
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }
    }
}
