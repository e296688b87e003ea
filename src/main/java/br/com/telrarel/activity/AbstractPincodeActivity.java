/*
 * Base screen for entering a four-character PIN through an on-screen keypad. All ten digit buttons
 * share one listener that writes a letter into whichever of the four masked fields has focus and
 * then moves focus on. Once all four fields hold a character, the subclass's onPincodeInserted is
 * called and can read the combined value with getPinCode. The fields take no soft-keyboard input
 * and share one pair of filters, so each holds at most one character. A clean button steps back
 * and clears, a long press on it clears everything, and a logoff button wipes the stored session
 * and restarts at the home screen.
 */
package br.com.telrarel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.controller.TelraRelLockManager;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.model.ActivityEnterRightExitRight;
import br.com.telrarel.util.EnKey;

/**
 * The fields below stay null until onCreate has run, so a subclass must call super.onCreate before
 * it touches any of them.
 */
public abstract class AbstractPincodeActivity extends ActivityEnterRightExitRight {

    public static final String FORCE_CHANGE_PASSWORD = "FORCE_CHANGE_PASSWORD";
    protected EditText mPincode1 = null;
    protected EditText mPincode2 = null;
    protected EditText mPincode3 = null;
    protected EditText mPincode4 = null;
    /**
     * Shared by all four PIN fields: a one-character length limit plus mNumericFilter. It is built
     * in onCreate before setupPinItem runs, and setupPinItem installs this same array on each
     * field.
     */
    protected InputFilter[] mFilters = null;
    protected TextView mWarningTextView;
    protected TextView mFirstMessageLabel;
    protected Button mLogoffButoon;
    /**
     * Touching a field empties it, so the next key press replaces its character. Returning false
     * leaves the touch unconsumed, so the field still handles it normally and can take focus.
     */
    private View.OnTouchListener mCleanOnTouch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ((EditText) v).setText("");
            return false;
        }
    };
    /**
     * Digit keys store a letter rather than the digit: 1 through 9 become b through j, and 0
     * becomes a. A click from any other view leaves the string empty.
     */
    private View.OnClickListener mNumericButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            String stringValue = "";
            switch (viewId) {
                case R.id.pincode_button_1:
                    stringValue += "b";
                    break;
                case R.id.pincode_button_2:
                    stringValue += "c";
                    break;
                case R.id.pincode_button_3:
                    stringValue += "d";
                    break;
                case R.id.pincode_button_4:
                    stringValue += "e";
                    break;
                case R.id.pincode_button_5:
                    stringValue += "f";
                    break;
                case R.id.pincode_button_6:
                    stringValue += "g";
                    break;
                case R.id.pincode_button_7:
                    stringValue += "h";
                    break;
                case R.id.pincode_button_8:
                    stringValue += "i";
                    break;
                case R.id.pincode_button_9:
                    stringValue += "j";
                    break;
                case R.id.pincode_button_0:
                    stringValue += "a";
                    break;
            }
            // Only the focused field is written, then focus moves on so the next key fills another
            // field. If none of the four fields has focus, the key press writes nothing.
            if (mPincode1.isFocused()) {
                mPincode1.setText(stringValue);
                mPincode1.clearFocus();
                mPincode2.requestFocus();
            } else if (mPincode2.isFocused()) {
                mPincode2.setText(stringValue);
                mPincode2.clearFocus();
                mPincode3.requestFocus();
            } else if (mPincode3.isFocused()) {
                mPincode3.setText(stringValue);
                mPincode3.clearFocus();
                mPincode4.requestFocus();
            } else if (mPincode4.isFocused()) {
                mPincode4.setText(stringValue);
                mPincode4.clearFocus();
                mPincode2.requestFocus();
            }

            // This check runs after every key press, so once all four fields are filled, each
            // further press calls onPincodeInserted again. Example: keys 1, 2, 3, 0 fill the
            // fields with b, c, d, a, and the fourth press triggers the callback.
            if (mPincode1.getText().toString().length() > 0
                    && mPincode2.getText().toString().length() > 0
                    && mPincode3.getText().toString().length() > 0
                    && mPincode4.getText().toString().length() > 0){
                onPincodeInserted();
            }
        }
    };
    /**
     * Accepts a one-character edit unchanged. It rejects anything longer by returning an empty
     * replacement, so a pasted "12" is dropped. For an empty source it returns null, which keeps
     * deletions as they are.
     */
    private InputFilter mNumericFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            return source.length() > 1 ? "" : (source.length() == 0 ? null : source.toString());
        }
    };

    /**
     * Called from the keypad listener each time a key press leaves all four fields non-empty; the
     * subclass reads the entry through getPinCode.
     */
    protected abstract void onPincodeInserted();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abstract_pincode);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar is installed as the support action bar only so it can be hidden; the PIN
        // screen shows no title bar.
        getSupportActionBar().hide();

        // The filters must exist before setupPinItem is called on the fields below, because that
        // method installs this array.
        mFilters = new InputFilter[2];
        mFilters[0] = new InputFilter.LengthFilter(1);
        mFilters[1] = mNumericFilter;

        mPincode1 = (EditText) findViewById(R.id.pincode_1);
        setupPinItem(mPincode1);
        mPincode2 = (EditText) findViewById(R.id.pincode_2);
        setupPinItem(mPincode2);
        mPincode3 = (EditText) findViewById(R.id.pincode_3);
        setupPinItem(mPincode3);
        mPincode4 = (EditText) findViewById(R.id.pincode_4);
        setupPinItem(mPincode4);

        mFirstMessageLabel = (TextView) findViewById(R.id.pincode_warning_message_2);

        mLogoffButoon = (Button) findViewById(R.id.security_logoff);

        mLogoffButoon.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(AbstractPincodeActivity.this);
                builder.setMessage(getString(R.string.secure_logoff_dialog));

                builder.setPositiveButton(
                        "Sair do aplicativo",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming clears the user's stored data, calls EnKey.clean and
                                // disables the current app lock, then launches HomeActivity.
                                // CLEAR_TASK together with NEW_TASK removes every activity in the
                                // task, including this PIN screen, so Back cannot return to it.
                                UserController userController = UserController
                                        .getInstance(AbstractPincodeActivity.this);
                                userController.clearData();
                                Intent intent =
                                        new Intent(AbstractPincodeActivity.this,
                                                HomeActivity.class);
                                EnKey.clean();
                                TelraRelLockManager.getInstance().getCurrentAppLock().disable();
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });

                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog logoffDialog = builder.show();
                // The dialog's message view only exists once show() has built the dialog, so its
                // text can only be centered after show.
                TextView textView = (TextView) logoffDialog.findViewById(android.R.id.message);
                textView.setGravity(Gravity.CENTER);
            }

        });

        ((Button) findViewById(R.id.pincode_button_0))
                .setOnClickListener(mNumericButtonListener);
        ((Button) findViewById(R.id.pincode_button_1))
                .setOnClickListener(mNumericButtonListener);
        ((Button) findViewById(R.id.pincode_button_2))
                .setOnClickListener(mNumericButtonListener);
        ((Button) findViewById(R.id.pincode_button_3))
                .setOnClickListener(mNumericButtonListener);
        ((Button) findViewById(R.id.pincode_button_4))
                .setOnClickListener(mNumericButtonListener);
        ((Button) findViewById(R.id.pincode_button_5))
                .setOnClickListener(mNumericButtonListener);
        ((Button) findViewById(R.id.pincode_button_6))
                .setOnClickListener(mNumericButtonListener);
        ((Button) findViewById(R.id.pincode_button_7))
                .setOnClickListener(mNumericButtonListener);
        ((Button) findViewById(R.id.pincode_button_8))
                .setOnClickListener(mNumericButtonListener);
        ((Button) findViewById(R.id.pincode_button_9))
                .setOnClickListener(mNumericButtonListener);
        ((Button) findViewById(R.id.pincode_button_clean))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The clean button steps back one field: focus moves to the previous field
                        // and that field is emptied, while the field being left keeps its
                        // character. Example: with focus on the third field, the second field is
                        // cleared and focused. With focus on the first field, nothing happens.
                        if (!mPincode1.isFocused()) {
                            if (mPincode2.isFocused()) {
                                mPincode1.requestFocus();
                                mPincode1.setText("");
                            } else if (mPincode3.isFocused()) {
                                mPincode2.requestFocus();
                                mPincode2.setText("");
                            } else if (mPincode4.isFocused()) {
                                mPincode3.requestFocus();
                                mPincode3.setText("");
                            }
                        }

                    }
                });
        ((Button) findViewById(R.id.pincode_button_clean)).setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A long press empties all four fields and puts focus on the first. Returning
                // false leaves the long press unconsumed, so the clean button's click may also
                // fire on release; with the first field focused, that click changes nothing.
                mPincode1.setText("");
                mPincode2.setText("");
                mPincode3.setText("");
                mPincode4.setText("");
                mPincode1.requestFocus();
                return false;
            }
        });

        mWarningTextView = (TextView) findViewById(R.id.pincode_warning_message);

    }


    /**
     * TYPE_NULL keeps the soft keyboard from opening, so characters arrive only through the keypad
     * listener. The password transformation masks each character on screen.
     */
    protected void setupPinItem(EditText item) {
        item.setInputType(InputType.TYPE_NULL);
        item.setFilters(mFilters);
        item.setOnTouchListener(mCleanOnTouch);
        item.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * Joins the four single-character fields in order; for example b, c, d, a gives "bcda". An
     * empty field simply makes the result shorter.
     */
    protected String getPinCode() {
        return mPincode1.getText().toString()
                + mPincode2.getText().toString()
                + mPincode3.getText().toString()
                + mPincode4.getText().toString();
    }


    /**
     * A null message falls back to the standard wrong-confirmation text. Any other value,
     * including an empty string, is shown as given.
     */
    protected void showPasswordError(String errorMessage) {
        if (errorMessage == null) {
            ((TextView) findViewById(R.id.pincode_warning_message)).setText(getString(R.string.wrong_confirmation_password));
        } else {
            ((TextView) findViewById(R.id.pincode_warning_message)).setText(errorMessage);
        }
    }

}
