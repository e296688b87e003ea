/*
 * Asks for the app's pincode using the four fields and labels from AbstractPincodeActivity, and
 * checks the code against the current app lock. A correct code ends the screen with RESULT_OK. A
 * wrong one shakes the field, shows an error and clears the input. What back does depends on the
 * ORIGIN extra: from settings it cancels out, and otherwise it locks the app and goes to the home
 * screen.
 */
package br.com.telrarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import br.com.telrarel.R;
import br.com.telrarel.aplication.TelraRelApplication;
import br.com.telrarel.controller.TelraRelLockManager;

public class UnlockPincodeActivity extends AbstractPincodeActivity {

    public static final String ORIGIN = "ORIGIN";
    public static final String SETTINGS = "SETTINGS";
    /**
     * Custom result code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0), that the settings
     * caller receives when back is pressed.
     */
    public static final int REMOVE_ACTIVITY_RESULT_CODE = -10;
    private String mOrigin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirstMessageLabel.setVisibility(View.GONE);
        mWarningTextView.setText(getString(R.string.title_activity_security_code));
        mLogoffButoon.setVisibility(View.VISIBLE);

        mOrigin = getIntent().getStringExtra(ORIGIN);

        // Opened from settings, the screen hides logoff and registers SettingsActivity's class
        // name through the application's addDisableActivity.
        if(mOrigin != null && SETTINGS.equals(mOrigin)){
            mLogoffButoon.setVisibility(View.GONE);
            ((TelraRelApplication)getApplication()).addDisableActivity(SettingsActivity.class.getName());
        }
    }

    @Override
    public void onBackPressed() {
        if(mOrigin != null && SETTINGS.equals(mOrigin)){
            setResult(REMOVE_ACTIVITY_RESULT_CODE);
            super.onBackPressed();

        }else{
            // Forces the lock and then shows the home screen instead of going back, so the screen
            // underneath is not revealed without the code.
            TelraRelLockManager.getInstance().getCurrentAppLock().forcePasswordLock();
            Intent i = new Intent();
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onPincodeInserted() {
        // The code from the four fields is checked through the lock manager's current app lock.
        String passLock =  getPinCode();
        if (TelraRelLockManager.getInstance().getCurrentAppLock().verifyPassword(passLock)) {
            setResult(RESULT_OK);
            finish();
        } else {
            // Runs on the UI thread: shakes the pincode field and clears the input
            Thread shake = new Thread() {

                @Override
                public void run() {
                    // Clearing all four fields and focusing the first one makes the next attempt
                    // start from the first digit.
                    Animation shake = AnimationUtils.loadAnimation(UnlockPincodeActivity.this, R.anim.shake);
                    findViewById(R.id.pincode_layout).startAnimation(shake);
                    showPasswordError(getString(R.string.secure_code_wrong_pincode));
                    mPincode1.setText("");
                    mPincode2.setText("");
                    mPincode3.setText("");
                    mPincode4.setText("");
                    mPincode1.requestFocus();

                }
            };
            runOnUiThread(shake);
        }
    }
}
