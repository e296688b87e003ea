/*
 * Shows the app version and two links, and each link goes through showWebPage to start
 * WebViewActivity with a page type and the accept button turned off. The toolbar's up arrow ends
 * the screen by finishing the activity.
 */
package br.com.telrarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import br.com.telrarel.BuildConfig;
import br.com.telrarel.R;
import br.com.telrarel.model.ActivityEnterRightExitRight;

/**
 * About screen: app name, version, and the terms of use and privacy policy pages.
 */
public class AboutTelraRelActivity extends ActivityEnterRightExitRight {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_telrarel);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The support action bar exists only after setSupportActionBar above, so the up arrow and
        // title must be set after that call.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.about_title);

        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, BuildConfig.VERSION_NAME));

        findViewById(R.id.about_terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both links share showWebPage; only the page type they pass differs.
                showWebPage(WebViewActivity.TERMS);
            }
        });
        findViewById(R.id.about_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWebPage(WebViewActivity.PRIVACY);
            }
        });
    }

    /**
     * Read-only here: the accept button of the terms page is hidden.
     */
    private void showWebPage(String type) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_TYPE, type);
        intent.putExtra(WebViewActivity.ENABLE_ACCEPT_BUTTON, false);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; any other item falls through to
        // the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
