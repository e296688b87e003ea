/*
 * Settings screen for the app lock's pin code, with rows to turn the code on, turn it off and
 * change it. Each row starts PincodeManagerActivity for a result, using the same number as both
 * the OPTION extra and the request code: 0 create, 1 turn off, 2 change. onActivityResult uses
 * that number to tell which action finished. After any result the rows are refreshed from the
 * lock's isPasswordLocked state: locked shows turn-off and change, and unlocked shows only
 * turn-on. Successful results show a toast, and a newly created code is also logged to Analytics.
 */
package br.com.telrarel.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.telrarel.R;
import br.com.telrarel.controller.TelraRelLockManager;
import br.com.telrarel.model.ActivityEnterRightExitRight;
import br.com.telrarel.tracker.Analytics;

public class SecurityCodeActivity extends ActivityEnterRightExitRight {

    private RelativeLayout mTurnOnPasswordRelativeLayout;
    private RelativeLayout mTurnOffPasswordRelativeLayout;
    private RelativeLayout mChangePasswordRelativeLayout;

    private Analytics mAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_code);

        mAnalytics = Analytics.getSharedInstance(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        mTurnOnPasswordRelativeLayout = (RelativeLayout) findViewById(R.id.secure_code_turn_on_pincode);
        mTurnOffPasswordRelativeLayout = (RelativeLayout) findViewById(R.id.secure_code_turn_off_pincode);
        mChangePasswordRelativeLayout = (RelativeLayout) findViewById(R.id.secure_code_change_pincode);

        mTurnOnPasswordRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SecurityCodeActivity.this, PincodeManagerActivity.class);
                // Option 0 makes the pin screen ask for a new code twice and enable the lock on a
                // match.
                i.putExtra(PincodeManagerActivity.OPTION, 0);
                startActivityForResult(i, 0);
            }
        });

        mTurnOffPasswordRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SecurityCodeActivity.this, PincodeManagerActivity.class);
                // Option 1 makes the pin screen check the current code before clearing it and
                // disabling the lock.
                i.putExtra(PincodeManagerActivity.OPTION, 1);
                startActivityForResult(i, 1);
            }
        });

        mChangePasswordRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SecurityCodeActivity.this, PincodeManagerActivity.class);
                // Option 2 makes the pin screen check the current code and then run the create
                // flow for the new one.
                i.putExtra(PincodeManagerActivity.OPTION, 2);
                startActivityForResult(i, 2);
            }
        });

        // Sets the initial rows; the same block runs again after each result, since the pin screen
        // may have changed the lock.
        if (TelraRelLockManager.getInstance().getCurrentAppLock().isPasswordLocked()) {
            mTurnOnPasswordRelativeLayout.setVisibility(View.GONE);
            mTurnOffPasswordRelativeLayout.setVisibility(View.VISIBLE);
            mChangePasswordRelativeLayout.setVisibility(View.VISIBLE);
            // The change row's child views are enabled or disabled together with its visibility.
            disableEnableControls(true, mChangePasswordRelativeLayout);
        } else {
            mTurnOnPasswordRelativeLayout.setVisibility(View.VISIBLE);
            mTurnOffPasswordRelativeLayout.setVisibility(View.GONE);
            mChangePasswordRelativeLayout.setVisibility(View.GONE);
            disableEnableControls(false, mChangePasswordRelativeLayout);
        }
    }

    /**
     * Walks every descendant depth first and sets its enabled flag; vg itself is left as it is.
     */
    private void disableEnableControls(boolean enable, ViewGroup vg){
        for (int i = 0; i < vg.getChildCount(); i++){
            View child = vg.getChildAt(i);
            child.setEnabled(enable);
            if (child instanceof ViewGroup){
                disableEnableControls(enable, (ViewGroup)child);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this pair of animations replaces the default exit
        // transition.
        overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result other than RESULT_OK, such as the user backing out of the pin screen, shows no
        // toast but still reaches the refresh below.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, getString(R.string.security_add_success), Toast.LENGTH_SHORT).show();
                    mAnalytics.logAction("Cadastrou codigo de seguranca", "Configurações", "Cadastrou", null);
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, getString(R.string.security_disable), Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, getString(R.string.security_change_success), Toast.LENGTH_SHORT).show();
                }
                break;
        }

        // Reads the lock state after the pin screen returns, so the rows match what it enabled or
        // disabled.
        if (TelraRelLockManager.getInstance().getCurrentAppLock().isPasswordLocked()) {
            mTurnOnPasswordRelativeLayout.setVisibility(View.GONE);
            mTurnOffPasswordRelativeLayout.setVisibility(View.VISIBLE);
            mChangePasswordRelativeLayout.setVisibility(View.VISIBLE);
            disableEnableControls(true, mChangePasswordRelativeLayout);
        } else {
            mTurnOnPasswordRelativeLayout.setVisibility(View.VISIBLE);
            mTurnOffPasswordRelativeLayout.setVisibility(View.GONE);
            mChangePasswordRelativeLayout.setVisibility(View.GONE);
            disableEnableControls(false, mChangePasswordRelativeLayout);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_security_code, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean o;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up is routed through onBackPressed, so it leaves the screen the same way Back
                // does.
                onBackPressed();
                o = true;
                break;

            default:
                o = super.onOptionsItemSelected(item);
        }
        return o;
    }
}
