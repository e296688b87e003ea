/*
 * Lets the current user change the account password through a form with current, new and
 * confirmation fields. Each edit of the new field runs validatePassword, which ticks the length,
 * digit and letter indicators and sets a summary label. The save menu item reruns that check and
 * compares the confirmation. It then posts both passwords through ConfigAPIClient on the
 * activity's SpiceManager while a loading dialog shows. The manager is started in onStart and
 * stopped in onDestroy. A global layout listener infers keyboard visibility from view heights and
 * scrolls the form to match.
 */
package br.com.telrarel.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.telrarel.R;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.model.ActivityEnterRightExitRight;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.service.api.ConfigAPIClient;
import br.com.telrarel.service.api.beans.BasicResponse;
import br.com.telrarel.util.AndroidHelper;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.view.LoadingView;

import com.iangclifton.android.floatlabel.FloatLabel;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.HashMap;

public class ChangePasswordActivity extends ActivityEnterRightExitRight {

    private static final String LOG_TAG = ChangePasswordActivity.class.getSimpleName();
    /**
     * Created with the activity but started only in onStart. The save request in this screen is
     * issued through it.
     */
    private SpiceManager spiceManager = SpiceRequestHelper.newSpiceManager();
    private FloatLabel mConfirmPassword;
    private FloatLabel mCurrentPassword;
    private FloatLabel mNewPassword;
    private TextView mPasswordLabel;
    private TextView mPasswordLengthMessage;
    private TextView mPasswordLettersMessage;
    private TextView mPasswordNumbersMessage;
    private UserController mUserController;
    private ScrollView mScrollView;
    /**
     * Last known keyboard state, so the layout listener acts only when visibility changes, not on
     * every layout pass.
     */
    private boolean mIsKeyboardVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        // Supplies the user whose decrypted email the new password must not equal.
        mUserController = UserController.getInstance(this);

        mConfirmPassword = (FloatLabel) findViewById(R.id.change_password_confirm_edit_text);
        mCurrentPassword = (FloatLabel) findViewById(R.id.change_password_current_edit_text);
        mNewPassword = (FloatLabel) findViewById(R.id.change_password_new_edit_text);
        mPasswordLengthMessage = (TextView) findViewById(R.id.password_strength_length);
        mPasswordLettersMessage = (TextView) findViewById(R.id.password_strength_letter);
        mPasswordNumbersMessage = (TextView) findViewById(R.id.password_strength_numbers);
        mPasswordLabel = (TextView) findViewById(R.id.password_strength_label);

        // Revalidates on every change so the indicators follow the text as it is typed. The result
        // is discarded here and recomputed when saving.
        mNewPassword.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //empty
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validatePassword(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                //empty
            }
        });

        // Each FloatLabel holds its floating hint as a child with id float_label. It is styled
        // apart from the edit text: 14 sp secondary for the label, 16 sp primary for the input.
        TextView mCurrentPasswordLabel = (TextView) mCurrentPassword.findViewById(R.id.float_label);
        TextView mConfirmPasswordLabel = (TextView) mConfirmPassword.findViewById(R.id.float_label);
        TextView mNewPasswordLabel = (TextView) mNewPassword.findViewById(R.id.float_label);

        mCurrentPasswordLabel.setTextAppearance(this, R.style.TextView_TelraRel_Black_Secondary);
        mNewPasswordLabel.setTextAppearance(this, R.style.TextView_TelraRel_Black_Secondary);
        mConfirmPasswordLabel.setTextAppearance(this, R.style.TextView_TelraRel_Black_Secondary);

        mConfirmPassword.getEditText().setTextAppearance(this, R.style.TextView_TelraRel_Black_Primary);
        mConfirmPassword.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mConfirmPassword.getEditText().setHintTextColor(getResources().getColor(R.color.black_38));

        mNewPassword.getEditText().setTextAppearance(this, R.style.TextView_TelraRel_Black_Primary);
        mNewPassword.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mNewPassword.getEditText().setHintTextColor(getResources().getColor(R.color.black_38));

        mCurrentPassword.getEditText().setTextAppearance(this, R.style.TextView_TelraRel_Black_Primary);
        mCurrentPassword.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mCurrentPassword.getEditText().setHintTextColor(getResources().getColor(R.color.black_38));

        mCurrentPasswordLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mNewPasswordLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mConfirmPasswordLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        mPasswordLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        FontUtils.setRobotoFont(this, mCurrentPassword.getEditText(), FontUtils.FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(this, mConfirmPassword.getEditText(), FontUtils.FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(this, mNewPassword.getEditText(), FontUtils.FontFamily.ROBOTO_REGULAR);

        FontUtils.setRobotoFont(this, mPasswordLabel, FontUtils.FontFamily.ROBOTO_REGULAR);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle("Alterar Senha");
        supportActionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        mScrollView = (ScrollView) findViewById(R.id.scrollview);
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.wellness_card_root_layout);
        // Runs on every layout pass of the form. The keyboard is inferred from how much shorter
        // the scroll view is than the window's root view.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        int heightDiff = mScrollView.getRootView().getHeight() - mScrollView.getHeight();
                        // A difference above 150 dp counts as the keyboard being open. Example: a
                        // 1920 px root over a 1100 px scroll view gives 820 px; if dpToPx turns
                        // 150 dp into 450 px at density 3, the keyboard counts as shown.
                        if (heightDiff > Commons.dpToPx(150, ChangePasswordActivity.this)) {
                            if (!mIsKeyboardVisible) {
                                // Scrolls only when the new-password field is focused. The flag is
                                // updated either way, so the next transition is still detected.
                                if (mNewPassword.getEditText().hasFocus())
                                    scrollToPassword(true);
                                mIsKeyboardVisible = true;
                            }
                        } else {
                            // On close, returns to the top only if the new-password field is still
                            // focused.
                            if (mIsKeyboardVisible) {
                                if (mNewPassword.getEditText().hasFocus())
                                    mScrollView.smoothScrollTo(0, 0);
                                mIsKeyboardVisible = false;
                            }
                        }
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_change_password, menu);
        return true;
    }

    /**
     * Passes each of the three fields to the helper before leaving or saving.
     */
    private void hideKeyboard() {
        AndroidHelper.hideKeyboard(this, mConfirmPassword);
        AndroidHelper.hideKeyboard(this, mCurrentPassword);
        AndroidHelper.hideKeyboard(this, mNewPassword);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Guarded so coming back to the foreground does not restart a manager that is already
        // running.
        if (!spiceManager.isStarted()) spiceManager.start(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors onStart: the manager is stopped only if it was started.
        if (spiceManager.isStarted()) spiceManager.shouldStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and save are handled here and report true. Any other item takes the superclass
        // result.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                hideKeyboard();
                finish();
                break;
            case R.id.change_password_save:
                hideKeyboard();
                changePassword();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Summary for a finished check: the valid text in the check color, or the generic strength
     * error in the error color.
     */
    private void updatePasswordLabel(boolean isPasswordValid) {
        if (isPasswordValid) {
            mPasswordLabel.setText(getResources().getText(R.string.sign_up_password_strength_valid));
            mPasswordLabel.setTextColor(getResources().getColor(R.color.password_check_color));
        } else {
            mPasswordLabel.setText(getResources().getText(R.string.sign_up_password_strength_error));
            mPasswordLabel.setTextColor(getResources().getColor(R.color.password_error_color));
        }
    }

    /**
     * Shows a specific error text in the error color; validatePassword uses it when the password
     * equals the user's email.
     */
    private void updatePasswordLabel(String error) {
        mPasswordLabel.setText(error);
        mPasswordLabel.setTextColor(getResources().getColor(R.color.password_error_color));
    }

    /**
     * Neutral prompt in the secondary color, shown while the field is empty.
     */
    private void updatePasswordLabel() {
        mPasswordLabel.setText(getResources().getText(R.string.sign_up_password_strength_label));
        mPasswordLabel.setTextColor(getResources().getColor(R.color.black_secondary));
    }

    /**
     * A met rule gets the green check icon and check color. An unmet one gets the grey arrow and
     * the secondary text color.
     */
    private void updatePasswordStrengthLabels(final TextView label, boolean isValid) {
        if (isValid) {
            label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_green, 0, 0, 0);
            label.setTextColor(getResources().getColor(R.color.password_check_color));
        } else {
            label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_next_grey, 0, 0, 0);
            label.setTextColor(getResources().getColor(R.color.black_secondary));
        }
    }

    /**
     * Runs 200 ms later, after the current layout pass. With hasFocus true, it scrolls to the
     * current-password field's window x and y; otherwise it scrolls fully up.
     */
    private void scrollToPassword(final boolean hasFocus) {
        mScrollView.postDelayed(new Runnable() {
            public void run() {
                if (hasFocus) {
                    int[] location = new int[2];
                    mCurrentPassword.getLocationInWindow(location);
                    mScrollView.smoothScrollTo(location[0], location[1]);
                } else
                    mScrollView.fullScroll(View.FOCUS_UP);
            }
        }, 200);
    }

    /**
     * Tests the three rules one by one, so every indicator is refreshed even after an earlier rule
     * fails. Returns true only if all pass and the text differs from the user's email. Example:
     * "abc1234" fails length (7 characters) but passes digit and letter, giving false; "abc12345"
     * passes all three and is valid unless it is the email.
     */
    private boolean validatePassword(String text) {
        boolean isValidPassword = true;

        // matches must fit the whole string, so the leading and trailing .* let the digit or
        // letter sit anywhere. Only ASCII letters count for the letter rule.
        String numeros = ".*([0-9]).*";
        String letras = ".*([a-zA-Z]).*";

        if (text.length() > 0) {
            if (text.length() >= 8)
                updatePasswordStrengthLabels(mPasswordLengthMessage, true);
            else {
                updatePasswordStrengthLabels(mPasswordLengthMessage, false);
                isValidPassword = false;
            }
            if (text.matches(numeros))
                updatePasswordStrengthLabels(mPasswordNumbersMessage, true);
            else {
                updatePasswordStrengthLabels(mPasswordNumbersMessage, false);
                isValidPassword = false;
            }
            if (text.matches(letras))
                updatePasswordStrengthLabels(mPasswordLettersMessage, true);
            else {
                updatePasswordStrengthLabels(mPasswordLettersMessage, false);
                isValidPassword = false;
            }
            // The email comparison runs only after all three rules pass, and its message replaces
            // the valid label.
            if (isValidPassword && text.equals(mUserController.getUser().getEmailDecrypted())) {
                updatePasswordLabel(getResources().getString(R.string.sign_up_password_strength_equals_email));
                isValidPassword = false;
            } else
                updatePasswordLabel(isValidPassword);
        } else {
            // Empty text resets every indicator and the summary to the neutral prompt, and counts
            // as invalid.
            updatePasswordStrengthLabels(mPasswordNumbersMessage, false);
            updatePasswordStrengthLabels(mPasswordLengthMessage, false);
            updatePasswordStrengthLabels(mPasswordLettersMessage, false);
            isValidPassword = false;
            updatePasswordLabel();
        }
        return isValidPassword;
    }

    /**
     * Checks run in order: empty fields, then the strength rules (which also refresh the
     * indicators), then the confirmation match. Each failure shows its own toast and sends
     * nothing.
     */
    private void changePassword() {
        String oldPass = mCurrentPassword.getEditText().getText().toString();
        String newPass = mNewPassword.getEditText().getText().toString();
        String newPassConfirm = mConfirmPassword.getEditText().getText().toString();

        if (TextUtils.isEmpty(oldPass) || TextUtils.isEmpty(newPass) || TextUtils.isEmpty(newPassConfirm)) {
            Toast.makeText(getApplicationContext(), getString(R.string.name_empty), Toast.LENGTH_LONG).show();
        } else {
            if (validatePassword(newPass)) {
                if (newPass.equals(newPassConfirm)) {
                    // Held in the dialog field so that both request callbacks can dismiss it.
                    dialog = LoadingView.createDialog(ChangePasswordActivity.this, "Aguarde", "Alterando Senha");
                    dialog.show();

                    // Request body with keys oldPassword and newPassword; the confirmation is not
                    // sent.
                    HashMap<String, String> passes = new HashMap<>();
                    passes.put("oldPassword", oldPass);
                    passes.put("newPassword", newPass);

                    ConfigAPIClient configAPIClient = new ConfigAPIClient(this);
                    // Each callback dismisses the dialog first. On success the activity finishes;
                    // a rejected change shows the server's error message when present, or a
                    // generic one.
                    configAPIClient.changePassword(spiceManager, passes, new RequestListener<BasicResponse>() {
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            dialog.dismiss();
                            // A failed request shows a short generic toast and leaves the form
                            // open for another try.
                            Toast.makeText(ChangePasswordActivity.this, "Erro", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onRequestSuccess(BasicResponse basicResponse) {
                            dialog.dismiss();
                            if (basicResponse.isSuccess()) {
                                Toast.makeText(ChangePasswordActivity.this, "Senha alterada com sucesso", Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                if (basicResponse.errorMessage != null) {
                                    Toast.makeText(ChangePasswordActivity.this, basicResponse.getErrorMessage(), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(ChangePasswordActivity.this, "Erro. Verifique os campos e tente novamente", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });
                } else {
                    Toast.makeText(ChangePasswordActivity.this, getString(R.string.wrong_confirmation_password), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(ChangePasswordActivity.this, getResources().getString(R.string.sign_up_password_strength_error), Toast.LENGTH_LONG).show();
            }
        }
    }
}
