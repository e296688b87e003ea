/*
 * Collects an email address and asks the server to reset that account's password through
 * ConfigAPIClient.resetPassword. The request is sent from the send_email_proceed menu item once
 * the text passes an emptiness check and a format check. A loading dialog stays open until the
 * RoboSpice listener gets a failure or a response, and the outcome is then shown in a toast. The
 * SpiceManager is started in onStart and stopped in onDestroy, so a reply can still arrive while
 * the activity is stopped but not yet destroyed.
 */
package br.com.telrarel.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.telrarel.R;
import br.com.telrarel.model.ActivityEnterRightExitRight;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.service.api.ConfigAPIClient;
import br.com.telrarel.service.api.beans.BasicResponse;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.view.LoadingView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.iangclifton.android.floatlabel.FloatLabel;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class RecoveryPasswordActivity extends ActivityEnterRightExitRight {

    private FloatLabel mEmailEditText;
    private SpiceManager spiceManager = SpiceRequestHelper.newSpiceManager();
    /**
     * Loading dialog shown while a reset request is in flight. Both callbacks dismiss it, so it
     * has to be created before recoveryPassword is called.
     */
    private MaterialDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery_password_actiivty);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // A transparent drawable leaves the icon slot blank beside the up arrow.
            actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        }

        mEmailEditText = (FloatLabel) findViewById(R.id.recovery_password_edit_text_email);
        // The FloatLabel widget holds its own label TextView, looked up by id here so it can be
        // restyled.
        TextView mEmailEditTextLabel = (TextView) mEmailEditText.findViewById(R.id.float_label);

        mEmailEditTextLabel.setTextAppearance(this, R.style.TextView_TelraRel_CinzaMedio);
        mEmailEditTextLabel.setTextSize(17);

        FontUtils.setRobotoFont(this, mEmailEditText.getEditText(), FontUtils.FontFamily.ROBOTO_LIGHT);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_recovery_password_activity, menu);

        // Each title is wrapped in a span over its full length so the menu text takes the
        // app_texto_menu colour.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            SpannableString spanString = new SpannableString(menu.getItem(i).getTitle().toString());
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_texto_menu)), 0, spanString.length(), 0);
            item.setTitle(spanString);
        }

        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (!spiceManager.isStarted()) {
            spiceManager.start(this);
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

        // Stays true for the two items handled here; other items take the superclass result.
        boolean o = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.send_email_proceed:
                // The keyboard is hidden before either outcome, whether the loading dialog or the
                // error toast follows.
                hideKeyboard(mEmailEditText.getEditText());

                // Empty text fails before isEmailValid is called. The check runs on the raw text,
                // while the request receives the trimmed text.
                if (!TextUtils.isEmpty(mEmailEditText.getEditText().getText().toString()) && Commons.isEmailValid(mEmailEditText.getEditText().getText().toString())) {

                    dialog = LoadingView.createDialog(this, "Aguarde", "Enviando...");
                    dialog.show();

                    recoveryPassword(mEmailEditText.getEditText().getText().toString().trim());
                }
                else {
                    Toast.makeText(getApplicationContext(), getString(R.string.invalid_email), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                o = super.onOptionsItemSelected(item);
        }

        return o;
    }

    private void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void recoveryPassword(String email) {
        final ConfigAPIClient configAPIClient = new ConfigAPIClient(RecoveryPasswordActivity.this);
        // A reply whose isSuccess is false shows the same error message as a failed request.
        configAPIClient.resetPassword(spiceManager, email, new RequestListener<BasicResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), getString(R.string.reset_error_message), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRequestSuccess(BasicResponse s) {
                dialog.dismiss();
                if (s.isSuccess())
                    Toast.makeText(getApplicationContext(), getString(R.string.reset_successful_message), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(getApplicationContext(), getString(R.string.reset_error_message), Toast.LENGTH_LONG).show();
            }
        });
    }
}
