/*
 * Runs a four-field pin code entry in one of three modes picked by the OPTION extra: 0 creates a
 * code, 1 turns the lock off and 2 changes it. Each completed entry arrives in onPincodeInserted,
 * which clears the fields and acts on the current app lock from TelraRelLockManager. Create mode
 * keeps the first entry in mConfirmationCode and needs a matching second entry. Change mode checks
 * the current code, then switches mOption to 0 so the next two entries run the create flow.
 * Success is reported to the caller as RESULT_OK before the screen finishes.
 */
package br.com.telrarel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import br.com.telrarel.R;
import br.com.telrarel.controller.TelraRelLockManager;

public class PincodeManagerActivity extends AbstractPincodeActivity {

    /**
     * Intent extra key read in onCreate; SecurityCodeActivity puts 0, 1 or 2 under it.
     */
    public static String OPTION = "OPTION";
    /**
     * First entry of a create pair; null means the next entry starts a new pair.
     */
    private String mConfirmationCode;
    /**
     * Keeps -1 when the extra is absent, and then no case in onPincodeInserted matches, so entries
     * are only cleared.
     */
    private int mOption = -1;
    /**
     * Set from the FORCE_CHANGE_PASSWORD extra; it blocks Back and converts the entered current
     * code before it is checked in change mode.
     */
    private boolean mForceChangePassword = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mOption = extras.getInt(OPTION, -1);
            mForceChangePassword = extras.getBoolean("FORCE_CHANGE_PASSWORD", false);
        }

        if (mOption == 0) {
            mFirstMessageLabel.setVisibility(View.VISIBLE);
            mWarningTextView.setText(getString(R.string.security_new_code));
        }
        if (mOption == 1) {
            mWarningTextView.setText(getString(R.string.title_activity_security_code));
        }

        if (mOption == 2) {
            if (mForceChangePassword) {
                mWarningTextView.setText(getString(R.string.title_activity_security_code));
            } else {
                mWarningTextView.setText(getString(R.string.security_code_current_pincode));
            }
        }
    }

    @Override
    protected void onPincodeInserted() {
        // Read before the fields are emptied below, so every step starts with blank fields and
        // focus on the first one.
        String passLock = getPinCode();
        mPincode1.setText("");
        mPincode2.setText("");
        mPincode3.setText("");
        mPincode4.setText("");

        mPincode1.requestFocus();

        switch (mOption) {
            // CREATE
            case 0:
                if (mConfirmationCode == null) {
                    mWarningTextView.setText(R.string.secure_code_confirm_pincode);
                    mConfirmationCode = passLock;
                } else {
                    // A mismatch discards the first entry, so the user must enter a new pair from
                    // the start.
                    if (passLock.equals(mConfirmationCode)) {
                        setResult(Activity.RESULT_OK);
                        TelraRelLockManager.getInstance().getCurrentAppLock().setPassword(passLock);
                        TelraRelLockManager.getInstance().getCurrentAppLock().enable();
                        finish();
                    } else {
                        mConfirmationCode = null;
                        mWarningTextView.setText(R.string.secure_code_new_pincode);
                        showPasswordError(null);
                    }
                }
                break;

            // TURN OFF
            case 1:
                if (TelraRelLockManager.getInstance().getCurrentAppLock().verifyPassword(passLock)) {
                    setResult(Activity.RESULT_OK);
                    TelraRelLockManager.getInstance().getCurrentAppLock().setPassword(null);
                    TelraRelLockManager.getInstance().getCurrentAppLock().disable();
                    finish();
                } else {
                    showPasswordError(getString(R.string.secure_code_wrong_pincode));
                }
                break;
            // CHANGE
            case 2:

				if ( mForceChangePassword ) {
					// Example: an entry of "abcd" becomes "0123" before verification. The new code
					// typed afterwards in create mode is saved as entered.
					passLock = convertNewPatternToOldPattern(passLock);
				}

                if (TelraRelLockManager.getInstance().getCurrentAppLock().verifyPassword(passLock)) {
                    if (mForceChangePassword)
                        mWarningTextView.setText("Recomendamos mudar o código de segurança esporadicamente. Por favor, crie um novo código.");
                     else
                        mWarningTextView.setText(R.string.secure_code_new_pincode);

                    // Hands over to the create flow. mConfirmationCode is still null here, so the
                    // next entry becomes the first of the new pair.
                    mOption = 0;

                } else {
                    showPasswordError(getString(R.string.secure_code_wrong_pincode));
                }
                break;
        }
    }

	// Maps the letter-based pin pattern back to the digit-based one used by stored passwords.
	private String convertNewPatternToOldPattern(String newPattern) {
		return newPattern
				.replaceAll("a", "0")
				.replaceAll("b", "1")
				.replaceAll("c", "2")
				.replaceAll("d", "3")
				.replaceAll("e", "4")
				.replaceAll("f", "5")
				.replaceAll("g", "6")
				.replaceAll("h", "7")
				.replaceAll("i", "8")
				.replaceAll("j", "9");
	}

    @Override
    public void onBackPressed() {
        // While a change is forced, Back only shows a toast and the screen stays open.
        if (mForceChangePassword)
            Toast.makeText(this, "Crie um novo código de segurança para poder acessar suas informações.", Toast.LENGTH_LONG).show();
        else
            super.onBackPressed();
    }
}
