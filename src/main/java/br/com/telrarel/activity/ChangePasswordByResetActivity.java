/*
 * Completes a password reset started from a link. It takes a token from the launching URI's query,
 * checks the email and the two password fields on the form, and sends all three through
 * ConfigAPIClient. The request runs on a RoboSpice SpiceManager that is started in onStart and
 * stopped in onDestroy. Submission can come from the Done key on the confirmation field or from
 * the send menu item, and both paths hide the keyboard first. A successful response opens
 * HomeActivity and closes this screen; every other outcome shows a toast and leaves the form as it
 * is.
 */
package br.com.telrarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import br.com.telrarel.R;
import br.com.telrarel.model.ActivityEnterRightExitRight;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.service.api.ConfigAPIClient;
import br.com.telrarel.service.api.beans.BasicResponse;
import br.com.telrarel.util.AndroidHelper;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.FontUtils;

import com.iangclifton.android.floatlabel.FloatLabel;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.HashMap;

import uk.co.mattallensoftware.passwordstrengthindicator.PasswordStrengthView;

public class ChangePasswordByResetActivity extends ActivityEnterRightExitRight {

    private FloatLabel mEmail;
    private FloatLabel mNewPassword;
    private FloatLabel mConfirmPassword;
    private PasswordStrengthView mPasswordStrengthView;

    private String mHash;

    /**
     * Created with the activity but only usable after onStart has started it, so resetPassword
     * depends on the lifecycle having reached onStart.
     */
    private SpiceManager spiceManager = SpiceRequestHelper.newSpiceManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password_by_reset);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        try {
            // Keeps the text between the first and second '=' of the query, e.g. "h=abc" gives
            // "abc". A missing URI, missing query or query without '=' throws, and the empty
            // fallback is what onResume and resetPassword treat as an unusable link.
            mHash = getIntent().getData().getQuery().split("=")[1];
        } catch (Exception e) {
            mHash = "";
        }

        mConfirmPassword = (FloatLabel) findViewById(R.id.reset_password_confirm_edit_text);
        mEmail = (FloatLabel) findViewById(R.id.reset_password_email_edit_text);
        mNewPassword = (FloatLabel) findViewById(R.id.reset_password_new_edit_text);
        mPasswordStrengthView = (PasswordStrengthView) findViewById(R.id.reset_password_strength);
        mPasswordStrengthView.setStrengthRequirement(1);

        mNewPassword.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes the indicator from the full current text on every change, so it
                // always reflects what is in the field.
                mPasswordStrengthView.setPassword(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mConfirmPassword.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                    resetPassword();
                }

                // Returns true for every action, so the event is consumed even when it is not Done
                // and nothing is submitted.
                return true;
            }
        });

        // Each FloatLabel holds its own float_label child, so the lookup is scoped to each widget
        // to style the right label.
        TextView mEmailLabel = (TextView) mEmail.findViewById(R.id.float_label);
        TextView mConfirmPasswordLabel = (TextView) mConfirmPassword.findViewById(R.id.float_label);
        TextView mNewPasswordLabel = (TextView) mNewPassword.findViewById(R.id.float_label);

        mEmailLabel.setTextAppearance(this, R.style.TextView_TelraRel_CinzaMedio);
        mNewPasswordLabel.setTextAppearance(this, R.style.TextView_TelraRel_CinzaMedio);
        mConfirmPasswordLabel.setTextAppearance(this, R.style.TextView_TelraRel_CinzaMedio);

        // TextView.setTextSize(float) takes scaled pixels (sp), so the labels follow the user's
        // font-size setting.
        mEmailLabel.setTextSize(17);
        mNewPasswordLabel.setTextSize(17);
        mConfirmPasswordLabel.setTextSize(17);

        FontUtils.setRobotoFont(this, mEmail.getEditText(), FontUtils.FontFamily.ROBOTO_LIGHT);
        FontUtils.setRobotoFont(this, mConfirmPassword.getEditText(), FontUtils.FontFamily.ROBOTO_LIGHT);
        FontUtils.setRobotoFont(this, mNewPassword.getEditText(), FontUtils.FontFamily.ROBOTO_LIGHT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!spiceManager.isStarted()) {
            spiceManager.start(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the error toast reappears each time the user returns to a
        // screen opened without a token.
        if (mHash.equals("")){
            Toast.makeText(this, "Ops, ocorreu um erro. Por favor, tente novamente ou redefina " +
                    "sua senha em nosso site", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the two handled items; any other item is delegated and its result
        // returned.
        boolean retorno = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                hideKeyboard();
                finish();
                break;
            case R.id.action_send_new_password:
                hideKeyboard();
                resetPassword();
                break;
            default:
                retorno = super.onOptionsItemSelected(item);
                break;
        }

        return retorno;
    }

    /**
     * Checks run in a fixed order (token, non-empty email, email format, new password length,
     * confirmation length, equality), and the first one that fails shows its toast and stops
     * without a request. E.g. a valid email with both passwords "abc" fails the length check (3 <
     * 4) and shows password_too_short.
     */
    private void resetPassword() {
        String email = mEmail.getEditText().getText().toString();

        if (mHash.equals("")){
            Toast.makeText(this, "Ops, ocorreu um erro. Por favor, tente novamente ou redefina " +
                    "sua senha em nosso site", Toast.LENGTH_LONG).show();

        } else {
            if (!TextUtils.isEmpty(email)) {
                if (Commons.isEmailValid(email)) {
                    String newPassword = mNewPassword.getEditText().getText().toString();
                    String confirmPassword = mConfirmPassword.getEditText().getText().toString();
                    if (!TextUtils.isEmpty(newPassword) && newPassword.length() >= 4) {
                        if (!TextUtils.isEmpty(confirmPassword) && confirmPassword.length() >= 4) {
                            if (newPassword.equals(confirmPassword)) {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("email", email);
                                // The two passwords are equal by this point, so sending the
                                // confirmation is the same as sending the new password.
                                params.put("newPassword", confirmPassword);
                                // The reset token travels under the "name" key.
                                params.put("name", mHash);

                                ConfigAPIClient configAPIClient = new ConfigAPIClient(this);
                                configAPIClient.resetPassword(spiceManager, params, new RequestListener<BasicResponse>() {
                                    @Override
                                    public void onRequestFailure(SpiceException spiceException) {
                                        Toast.makeText(ChangePasswordByResetActivity.this, "Ops, ocorreu um erro. Por favor, tente novamente ou redefina " +
                                                "sua senha em nosso site", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onRequestSuccess(BasicResponse basicResponse) {
                                        // A response can arrive without transport failure yet
                                        // report isSuccess false; then the server's message is
                                        // shown and the form stays open.
                                        if (basicResponse.isSuccess()) {
                                            Intent intent = new Intent(ChangePasswordByResetActivity.this, HomeActivity.class);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            // Concatenating with "" turns a null error message
                                            // into the text "null" instead of throwing.
                                            Toast.makeText(ChangePasswordByResetActivity.this, "" +
                                                    basicResponse.getErrorMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            } else {
                                Toast.makeText(this, "Erro. Password diferentes", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.password_too_short), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.password_too_short), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "Erro. E-mail inválido", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.name_empty), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void hideKeyboard() {
        // Called once for each field, without checking which one holds focus.
        AndroidHelper.hideKeyboard(this, mConfirmPassword);
        AndroidHelper.hideKeyboard(this, mEmail);
        AndroidHelper.hideKeyboard(this, mNewPassword);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_change_password_by_reset, menu);

        // Wraps each menu title in a span covering its whole length so every item shows the
        // app_texto_menu color.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            SpannableString spanString = new SpannableString(menu.getItem(i).getTitle().toString());

            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_texto_menu)), 0, spanString.length(), 0);

            item.setTitle(spanString);
        }

        return true;
    }

}
