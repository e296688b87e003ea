/*
 * Offers two buttons that open Helpshift's FAQ list or a conversation screen. Each passes the
 * value returned by SupportTracker.startTracking for this activity. The up arrow finishes the
 * screen.
 */
package br.com.telrarel.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import br.com.telrarel.R;
import br.com.telrarel.model.ActivityEnterRightExitRight;
import br.com.telrarel.tracker.SupportTracker;

import com.helpshift.support.Support;

/**
 * Help screen: the Helpshift FAQs or a conversation with support.
 */
public class SupportActivity extends ActivityEnterRightExitRight {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enabling the up arrow needs the action bar set on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.support_title);

        findViewById(R.id.support_faq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startTracking runs on each tap, so the value handed to Helpshift is built anew
                // every time.
                Support.showFAQs(SupportActivity.this, SupportTracker.startTracking(SupportActivity.this));
            }
        });
        findViewById(R.id.support_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Support.showConversation(SupportActivity.this, SupportTracker.startTracking(SupportActivity.this));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; any other item is left to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
