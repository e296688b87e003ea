/*
 * Hosts a ChartsView built in code under a toolbar, adding it to the charts container once in
 * onCreate; the up arrow finishes the activity.
 */
package br.com.telrarel.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.FrameLayout;

import br.com.telrarel.R;
import br.com.telrarel.model.ActivityEnterRightExitRight;
import br.com.telrarel.view.ChartsView;

/**
 * Legacy charts screen: the charts tab view (spending by category) under a toolbar.
 */
public class ChartsActivity extends ActivityEnterRightExitRight {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charts);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must follow setSupportActionBar, which is what makes getSupportActionBar return the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.charts_title);

        ((FrameLayout) findViewById(R.id.charts_container)).addView(new ChartsView(this, "CHARTS_TYPE"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the toolbar's up arrow by closing this screen; other menu items go to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
