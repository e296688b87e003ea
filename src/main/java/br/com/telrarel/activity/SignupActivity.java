/*
 * Implements the signup screen: it collects an email and password, checks the password live
 * against length, digit and letter rules, and requires the terms checkbox before posting a signup
 * request through the shared SpiceManager and TelraRelAPIClient. On a successful response it
 * stores the session token, fills the Mixpanel people profile and moves to SignupStepActivity,
 * finishing itself. The alreadyLogging flag keeps doSignup from running twice at once and is
 * cleared on every exit path. Push tokens that arrive before the request are queued in pushParams
 * and sent with it. The terms and privacy links test connectivity off the main thread before
 * opening WebViewActivity, whose OK result ticks the checkbox. spiceManager is started in onCreate
 * or onStart and stopped in onDestroy.
 */
package br.com.telrarel.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.telrarel.R;
import br.com.telrarel.action.UserInfoActionCreator;
import br.com.telrarel.controller.GCMController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.model.ActivityEnterRightExitRight;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.service.api.TelraRelAPIClient;
import br.com.telrarel.service.api.beans.BasicResponse;
import br.com.telrarel.service.api.beans.SignupResponse;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.util.RightDrawableOnTouchListener;
import br.com.telrarel.view.LoadingView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.iangclifton.android.floatlabel.FloatLabel;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SignupActivity extends ActivityEnterRightExitRight {

    private static final String LOG_TAG = SignupActivity.class.getSimpleName();
    /**
     * Intent extra key used both ways: onCreate reads it to prefill the email field, and
     * redirectToLogin writes the typed email under it for LoginActivity.
     */
    public static final String EMAIL = "EMAIL";
    /**
     * Request codes passed to startActivityForResult for the two WebViewActivity pages;
     * onActivityResult treats both alike and ticks the checkbox on RESULT_OK.
     */
    public static final int REQUEST_CODE_ACCEPT_TERMS = 0x007B;
    public static final int REQUEST_CODE_ACCEPT_PRIVACY = 0x007C;

    private FloatLabel mSignupEditTextNome = null;
    private FloatLabel mSignupEditTextEmail = null;
    private FloatLabel mSignupEditTextSenha = null;
    private CheckBox mSignupBtnCheckbox = null;
    private TextView mSignupTextViewTermos2 = null;
    private TextView mSignupTextViewEsqueciASenha = null;
    private UserController mUserController;
    private Analytics mAnalytics;
    /**
     * Set from a successful signup response; the push-token callback sends it when execRequest is
     * true.
     */
    private String sessionToken;
    private Button mSignupButton;
    private Button mLoginButton;

    private boolean saveAccessToken = false;
    /**
     * Toggles the checkbox's selected state and copies the new value into saveAccessToken; the
     * checked state that doSignup reads is a separate flag.
     */
    private View.OnClickListener checkboxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isChecked = mSignupBtnCheckbox.isSelected();
            mSignupBtnCheckbox.setSelected(!isChecked);
            saveAccessToken = !isChecked;
        }
    };
    /**
     * Re-entry guard for doSignup: set at the start of an attempt and cleared on each validation
     * failure, request failure, unsuccessful response and in handleSuccessfullLogin.
     */
    private boolean alreadyLogging = false;
    /**
     * Loading dialog for the running request; it stays null until the first attempt passes
     * validation, which is why handleSuccessfullLogin checks it for null.
     */
    private MaterialDialog dialog = null;
    /**
     * Push tokens received before the signup request; doSignup appends each pair to the request
     * parameters.
     */
    private List<NameValuePair> pushParams = new ArrayList<NameValuePair>();
    /**
     * Chooses how the GCM callback handles a token: false queues it in pushParams, true sends it
     * at once with a notification request.
     */
    private AtomicBoolean execRequest = new AtomicBoolean(false);
    /**
     * Created with the field; it must be started before any request, which onCreate and onStart do
     * behind an isStarted check.
     */
    private SpiceManager spiceManager = SpiceRequestHelper.newSpiceManager();
    private TelraRelAPIClient mTelraRelAPIClient = TelraRelAPIClient.getInstance();
    private Drawable mShowPasswordDrawable;
    /**
     * False means the password is masked; onDrawableTouch reads it before flipping it.
     */
    private boolean mShowPassword = false;
    private LinearLayout mRootLayout;
    private Toolbar mToolbar;
    private TextView mPasswordLabel;
    private TextView mPasswordLengthMessage;
    private TextView mPasswordLettersMessage;
    private TextView mPasswordNumbersMessage;
    private ScrollView mScrollView;
    /**
     * Keeps a second tap on a link from starting another connectivity check; it is set and cleared
     * on the main thread, in the click handler and in onPostExecute.
     */
    boolean isCheckingConnection = false;
    private View.OnClickListener termosDeUsoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            checkConnectionAsync("TERMS");
        }
    };
    private View.OnClickListener politicaDePrivacidadeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            checkConnectionAsync("PRIVACY");
        }
    };

    /**
     * page must be "TERMS" or "PRIVACY"; any other value still runs the check and clears the flag
     * but opens nothing. The network test runs in doInBackground so it stays off the main thread.
     */
    private void checkConnectionAsync(final String page) {
        if(!isCheckingConnection) {
            isCheckingConnection = true;
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    return Commons.isNetworkConnected(SignupActivity.this);
                }

                @Override
                protected void onPostExecute(Boolean isConnectedToInternet) {
                    if (isConnectedToInternet) {
                        Intent intent = new Intent(SignupActivity.this, WebViewActivity.class);
                        // Both pages share one intent; only EXTRA_TYPE and the request code
                        // differ, so onActivityResult can tell which page replied.
                        if(page.equals("TERMS")){
                            intent.putExtra(WebViewActivity.EXTRA_TYPE, WebViewActivity.TERMS);
                            SignupActivity.this.startActivityForResult(intent, SignupActivity.REQUEST_CODE_ACCEPT_TERMS);
                        } else if (page.equals("PRIVACY")) {
                            intent.putExtra(WebViewActivity.EXTRA_TYPE, WebViewActivity.PRIVACY);
                            SignupActivity.this.startActivityForResult(intent, SignupActivity.REQUEST_CODE_ACCEPT_PRIVACY);
                        }
                    } else {
                        Toast.makeText(SignupActivity.this, SignupActivity.this.getString(R.string.no_internet_connection_error), Toast.LENGTH_LONG).show();
                    }
                    // Cleared after every outcome, connected or not, so later taps work again.
                    isCheckingConnection = false;
                }
            }.execute();

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        mUserController = UserController.getInstance(this);

        mAnalytics = Analytics.getSharedInstance(this);
        mSignupEditTextNome = (FloatLabel) findViewById(R.id.signup_edit_text_nome);
        mSignupEditTextEmail = (FloatLabel) findViewById(R.id.signup_edit_text_email);
        mSignupEditTextSenha = (FloatLabel) findViewById(R.id.signup_edit_text_senha);

        mPasswordLengthMessage = (TextView) findViewById(R.id.password_strength_length);
        mPasswordLettersMessage = (TextView) findViewById(R.id.password_strength_letter);
        mPasswordNumbersMessage = (TextView) findViewById(R.id.password_strength_numbers);
        mPasswordLabel = (TextView) findViewById(R.id.password_strength_label);

        // Starts with the "hidden" icon to match the masking transformation set below.
        mShowPasswordDrawable = getResources().getDrawable(R.drawable.ic_nao_ver_senha);
        mSignupEditTextSenha.getEditText().setCompoundDrawablesWithIntrinsicBounds(null, null, mShowPasswordDrawable, null);
        // The override swaps between plain and masked text. It clears focus and hides the keyboard
        // first, and returns true so the touch is consumed and does not move the cursor.
        mSignupEditTextSenha.getEditText().setOnTouchListener(new RightDrawableOnTouchListener(mSignupEditTextSenha.getEditText()) {
            @Override
            public boolean onDrawableTouch(final MotionEvent event) {
                mSignupEditTextSenha.getEditText().clearFocus();
                hideKeyboard();

                if (!mShowPassword) {
                    mShowPasswordDrawable = getResources().getDrawable(R.drawable.ic_ver_senha);
                    mSignupEditTextSenha.getEditText().setTransformationMethod(new SingleLineTransformationMethod());
                } else {
                    mShowPasswordDrawable = getResources().getDrawable(R.drawable.ic_nao_ver_senha);
                    mSignupEditTextSenha.getEditText().setTransformationMethod(new PasswordTransformationMethod());
                }
                mSignupEditTextSenha.getEditText().setCompoundDrawablesWithIntrinsicBounds(null, null, mShowPasswordDrawable, null);
                // Flipped only after the branch, so the branch reads the old state: from false it
                // shows plain text with ic_ver_senha and leaves the flag true.
                mShowPassword = !mShowPassword;
                return true;
            }
        });

        mSignupEditTextEmail.getEditText().setText(getIntent().getStringExtra(EMAIL));

        mSignupEditTextSenha.getEditText().setTypeface(Typeface.DEFAULT);
        mSignupEditTextSenha.getEditText().setTransformationMethod(new PasswordTransformationMethod());
        // Validates on each keystroke so the three rule indicators and the summary label follow
        // the text as it is typed.
        mSignupEditTextSenha.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validatePassword(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        TextView mSignupEditTextEmailLabel = (TextView) mSignupEditTextEmail.findViewById(R.id.float_label);
        TextView mSignupEditTextSenhaLabel = (TextView) mSignupEditTextSenha.findViewById(R.id.float_label);
        mSignupEditTextEmail.getEditText().setBackgroundResource(R.drawable.border_edittext);
        // Read below to choose between setBackgroundDrawable and setBackground.
        int sdk = Build.VERSION.SDK_INT;
        mSignupEditTextEmailLabel.setTextAppearance(this, R.style.TextView_TelraRel_CinzaMedio);
        mSignupEditTextSenhaLabel.setTextAppearance(this, R.style.TextView_TelraRel_CinzaMedio);
        mSignupEditTextEmailLabel.setPadding(0, 0, 0, dpToPx(15));
        mSignupEditTextEmailLabel.setTextSize(18);
        mSignupEditTextSenhaLabel.setPadding(0, 0, 0, dpToPx(15));
        mSignupEditTextSenhaLabel.setTextSize(18);
        mSignupEditTextEmail.getEditText().setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
        mSignupEditTextSenha.getEditText().setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));

        FontUtils.setRobotoFont(this, mSignupEditTextEmail.getEditText(), FontUtils.FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(this, mSignupEditTextSenha.getEditText(), FontUtils.FontFamily.ROBOTO_REGULAR);

        // setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable with the same drawable.
        if (sdk < 16) {
            mSignupEditTextEmail.getEditText().setBackgroundDrawable(getResources().getDrawable(R.drawable.border_edittext));
            mSignupEditTextSenha.getEditText().setBackgroundDrawable(getResources().getDrawable(R.drawable.border_edittext));
        } else {
            mSignupEditTextEmail.getEditText().setBackground(getResources().getDrawable(R.drawable.border_edittext));
            mSignupEditTextSenha.getEditText().setBackground(getResources().getDrawable(R.drawable.border_edittext));
        }
        mSignupBtnCheckbox = (CheckBox) findViewById(R.id.signup_btn_checkbox);
        mSignupTextViewTermos2 = (TextView) findViewById(R.id.signup_text_view_termos_2);
        TextView textView_Termos3 = (TextView) findViewById(R.id.signup_text_view_termos_3);
        mSignupTextViewEsqueciASenha = (TextView) findViewById(R.id.signup_text_view_esqueci_a_senha);
        mSignupTextViewEsqueciASenha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignupActivity.this, RecoveryPasswordActivity.class);
                startActivity(intent);

            }
        });
        mSignupButton = (Button) findViewById(R.id.signup_button);
        mSignupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                hideKeyboard();
                doSignup();
            }
        });
        mLoginButton = (Button) findViewById(R.id.signup_login_button);
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                hideKeyboard();
                redirectToLogin();
            }
        });
        // Started here as well as in onStart; the isStarted check keeps it from being started
        // twice.
        if (!spiceManager.isStarted()) {
            spiceManager.start(this);
        }

        // Returns true for every editor action, so the IME never handles one itself.
        mSignupEditTextSenha.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // "Done" on the keyboard acts like the signup button
                    hideKeyboard();
                    doSignup();
                }
                return true;
            }
        });

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Sets the title on this toolbar before setupActionBar registers it again and applies the
        // font.
        actionBar.setTitle("Cadastre sua senha");

        mSignupBtnCheckbox.setSelected(false);
        mSignupBtnCheckbox.setOnClickListener(checkboxListener);
        mSignupTextViewTermos2.setOnClickListener(termosDeUsoListener);
        textView_Termos3.setOnClickListener(politicaDePrivacidadeListener);

        // An already logged-in user goes straight on: handleSuccessfullLogin starts
        // SignupStepActivity and calls finish, but the rest of onCreate still runs.
        UserController userController = UserController.getInstance(getApplicationContext());
        if (userController.isLogged()) {
            handleSuccessfullLogin(userController.getSessionToken());
        }
        // Before the signup request, with execRequest false, the token is queued for the request
        // and set on the Mixpanel profile. Otherwise it is sent at once with the session token,
        // device token and OS, and the empty listener ignores the result.
        GCMController.GCMControllerCallback gcmControllerCallback = new GCMController.GCMControllerCallback() {
            @Override
            public void onTokenReceived(String token) {
                if (!execRequest.get()) {
                    pushParams.add(new BasicNameValuePair("pnToken", token));
                    mAnalytics.getMixPanel().getPeople().setPushRegistrationId(token);
                } else {
                    HashMap<String, String> parameters = new HashMap<String, String>();
                    parameters.put("sessionToken", sessionToken);
                    parameters.put("deviceToken", Commons.getDeviceToken(getApplicationContext()));
                    parameters.put("appToken", "3.4.1.0");
                    parameters.put("os", "Android");
                    parameters.put("pnToken", token);

                    RequestListener<BasicResponse> callback = new RequestListener<BasicResponse>() {
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                        }

                        @Override
                        public void onRequestSuccess(BasicResponse basicResponse) {
                        }

                    };

                    mTelraRelAPIClient.notification(spiceManager, parameters, callback);
                }
            }

        };
        // The controller is not stored in a field; the token reaches this class only through the
        // callback.
        new GCMController(this, gcmControllerCallback);
        setupActionBar();

        mScrollView = (ScrollView) findViewById(R.id.scrollview);
        mRootLayout = (LinearLayout) findViewById(R.id.wellness_card_root_layout);
        // Detects the soft keyboard from layout changes: when it opens, the window's root view is
        // much taller than the resized ScrollView. mIsKeyboardVisible makes each branch act only
        // on a change, not on every layout pass.
        mRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = mScrollView.getRootView().getHeight() - mScrollView.getHeight();


                // For example, with a root of 1920 px, a ScrollView of 1000 px and a density of 3,
                // the difference of 920 px exceeds 150 dp (450 px), so the keyboard counts as
                // shown.
                if (heightDiff > Commons.dpToPx(150, SignupActivity.this)) { // if more than 150 dp, it's probably a keyboard...
                    if (!mIsKeyboardVisible) {

                        if (mSignupEditTextSenha.getEditText().hasFocus()) {
                            scrollToPassword(true);
                        }
                        mIsKeyboardVisible = true;
                    }
                } else {
                    if (mIsKeyboardVisible) {
                        if (mSignupEditTextSenha.getEditText().hasFocus()) {
                            // When the keyboard closes while the password field has focus, the
                            // view scrolls back to the top.
                            mScrollView.smoothScrollTo(0, 0);
                        }
                        mIsKeyboardVisible = false;

                    }
                }
            }
        });

        // Acts only while the keyboard is shown: gaining focus scrolls, while losing it posts a
        // runnable that does nothing because hasFocus is false.
        mSignupEditTextSenha.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mIsKeyboardVisible) {
                    scrollToPassword(hasFocus);
                }
            }
        });
    }

    /**
     * Delays 200 ms so the scroll happens after the layout has settled. It scrolls to the window
     * location of the email FloatLabel, using both x and y from getLocationInWindow.
     */
    private void scrollToPassword(final boolean hasFocus) {
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasFocus) {
                    int[] passwordLocation = new int[2];
                    mSignupEditTextEmail.getLocationInWindow(passwordLocation);
                    mScrollView.smoothScrollTo(passwordLocation[0], passwordLocation[1]);
                }
            }
        }, 200);
    }

    /**
     * Returns true only if the password is at least 8 characters, contains a digit and an ASCII
     * letter, and differs from the email text. It updates each rule indicator and the summary
     * label along the way. For example, "abcdefgh" passes the length and letter rules but fails
     * the digit rule, so the label shows the error text.
     */
    private boolean validatePassword(String password) {
        boolean isValid = true;

        // String.matches must match the whole input, hence the leading and trailing ".*"; only a-z
        // and A-Z count as letters, so accented letters do not.
        String NUMBER_TOKEN = ".*([0-9]).*";
        String LETTER_TOKEN = ".*([a-zA-Z]).*";

        if (password.length() > 0) {
            if (password.length() >= 8) {
                updatePasswordStrengthLabels(mPasswordLengthMessage, true);
            } else {
                updatePasswordStrengthLabels(mPasswordLengthMessage, false);
                isValid = false;
            }

            if (password.matches(NUMBER_TOKEN)) {
                updatePasswordStrengthLabels(mPasswordNumbersMessage, true);
            } else {
                updatePasswordStrengthLabels(mPasswordNumbersMessage, false);
                isValid = false;
            }

            if (password.matches(LETTER_TOKEN)) {
                updatePasswordStrengthLabels(mPasswordLettersMessage, true);
            } else {
                updatePasswordStrengthLabels(mPasswordLettersMessage, false);
                isValid = false;
            }

            // The email check runs only when the three rules already pass, so its message replaces
            // the "valid" label and never hides a rule failure.
            if (isValid && password.equals(mSignupEditTextEmail.getEditText().getText().toString())) {
                updatePasswordLabel(getResources().getString(R.string.sign_up_password_strength_equals_email));
                isValid = false;
            } else {
                updatePasswordLabel(isValid);
            }
        } else {
            updatePasswordStrengthLabels(mPasswordNumbersMessage, false);
            updatePasswordStrengthLabels(mPasswordLengthMessage, false);
            updatePasswordStrengthLabels(mPasswordLettersMessage, false);
            isValid = false;
            updatePasswordLabel();
        }

        return isValid;
    }


    /**
     * Summary label for a finished check: green "valid" text or the red generic error.
     */
    private void updatePasswordLabel(boolean isValid) {
        if (isValid) {
            mPasswordLabel.setText(getResources().getText(R.string.sign_up_password_strength_valid));
            mPasswordLabel.setTextColor(getResources().getColor(R.color.password_check_color));
        } else {
            mPasswordLabel.setText(getResources().getText(R.string.sign_up_password_strength_error));
            mPasswordLabel.setTextColor(getResources().getColor(R.color.password_error_color));
        }
    }

    /**
     * Red summary label carrying a given message, used for the password-equals-email case.
     */
    private void updatePasswordLabel(String message) {
        mPasswordLabel.setText(message);
        mPasswordLabel.setTextColor(getResources().getColor(R.color.password_error_color));
    }

    /**
     * Neutral prompt shown while the password is empty.
     */
    private void updatePasswordLabel() {
        mPasswordLabel.setText(getResources().getText(R.string.sign_up_password_strength_label));
        mPasswordLabel.setTextColor(getResources().getColor(R.color.password_default_color));
    }

    /**
     * A passing rule gets the green check icon and color, a failing one the grey next icon and
     * default color.
     */
    private void updatePasswordStrengthLabels(TextView field, boolean isValid) {
        if (isValid) {
            field.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_green, 0, 0, 0);
            field.setTextColor(getResources().getColor(R.color.password_check_color));
        } else {
            field.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_next_grey, 0, 0, 0);
            field.setTextColor(getResources().getColor(R.color.password_default_color));

        }
    }

    /**
     * Passes the email typed so far to LoginActivity and finishes, so back does not return to this
     * screen.
     */
    private void redirectToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(EMAIL, mSignupEditTextEmail.getEditText().getText().toString());
        startActivity(intent);
        finish();
    }

    /**
     * Public and taking a View, it runs the same terms-page flow as termosDeUsoListener.
     */
    public void onClickTermosDeUso(View view) {
        checkConnectionAsync("TERMS");
    }

    /**
     * Sets a transparent icon and applies the Roboto font to the title view found by the platform
     * id "action_bar_title".
     */
    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        TextView yourTextView = (TextView) findViewById(titleId);
        FontUtils.setRobotoFont(this, yourTextView, FontUtils.FontFamily.ROBOTO_REGULAR);
    }

    /**
     * Hides the soft keyboard using the window token of the given field.
     */
    private void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from either the terms or the privacy page ticks the checkbox; any other result
        // leaves it unchanged.
        if ((requestCode == REQUEST_CODE_ACCEPT_TERMS || requestCode == REQUEST_CODE_ACCEPT_PRIVACY)&& resultCode == Activity.RESULT_OK) {
            mSignupBtnCheckbox.setChecked(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!spiceManager.isStarted()) {
            spiceManager.start(this);
        }
    }

    /**
     * Keyboard state kept by the global layout listener and read by the password focus listener.
     */
    private boolean mIsKeyboardVisible = false;

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * shouldStop runs only if the manager was started, matching the starts in onCreate and
     * onStart.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.signup_user, menu);
        // Recolors each menu title by wrapping it in a SpannableString with a ForegroundColorSpan
        // over its full length.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            SpannableString spanString = new SpannableString(menu.getItem(i).getTitle().toString());
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_texto_azul)), 0, spanString.length(), 0);
            mi.setTitle(spanString);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;

        switch (item.getItemId()) {
            // The toolbar's up arrow hides the keyboard and closes the screen; other items go to
            // the superclass.
            case android.R.id.home:
                hideKeyboard();
                finish();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    /**
     * Checks in order: email format, password rules, then the terms checkbox. Each failure shows a
     * toast and clears alreadyLogging so the user can retry. Taps made while a request is running
     * are ignored.
     */
    private void doSignup() {
        if (!alreadyLogging) {
            alreadyLogging = true;
            String email = mSignupEditTextEmail.getEditText().getText().toString();
            String password = mSignupEditTextSenha.getEditText().getText().toString();
            if (Commons.isEmailValid(email)) {
                // The username is the part before "@", so "name@host" gives "name"; this relies on
                // isEmailValid accepting only addresses with "@", since indexOf returning -1 would
                // make substring throw.
                String username = email.substring(0, email.indexOf("@"));
                if (validatePassword(password)) {
                    if (mSignupBtnCheckbox.isChecked()) {
                        dialog = LoadingView.createDialog(SignupActivity.this, "Aguarde", "Realizando Cadastro");
                        // Cancelling the dialog cancels every pending request on spiceManager; the
                        // signup listener then gets a RequestCancelledException and shows the
                        // cancelled toast.
                        dialog.setCancelable(true);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialog.dismiss();
                                try {
                                    spiceManager.cancelAllRequests();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        dialog.show();

                        // Sends the email as username and its local part as the display name, then
                        // appends any push tokens queued in pushParams.
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("deviceToken",
                                Commons.getDeviceToken(getApplicationContext())));
                        params.add(new BasicNameValuePair("appToken", "3.4.1.0"));
                        params.add(new BasicNameValuePair("deviceName", android.os.Build.MODEL));
                        params.add(new BasicNameValuePair("username", email));
                        params.add(new BasicNameValuePair("password", password));
                        params.add(new BasicNameValuePair("name", email.substring(0, email.indexOf("@"))));
                        params.add(new BasicNameValuePair("os", "Android"));
                        for (NameValuePair param : pushParams) {
                            params.add(new BasicNameValuePair(param.getName(), param.getValue()));
                        }

                        RequestListener<SignupResponse> callback = new RequestListener<SignupResponse>() {

                            @Override
                            public void onRequestFailure(SpiceException spiceException) {
                                // Dismissing also runs the dismiss listener, which calls
                                // cancelAllRequests; the guard is reset so another attempt can
                                // start.
                                dialog.dismiss();
                                alreadyLogging = false;

                                if (spiceException instanceof RequestCancelledException) {
                                    Toast.makeText(SignupActivity.this, getString(R.string.cancelled_operation), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(SignupActivity.this, getString(R.string.no_internet_connection_error), Toast.LENGTH_LONG).show();
                                }

                            }

                            @Override
                            public void onRequestSuccess(SignupResponse response) {
                                if (response.isSuccess()) {
                                    // The dismiss listener is removed so the dismiss in
                                    // handleSuccessfullLogin does not cancel requests that
                                    // UserInfoActionCreator starts on the same spiceManager.
                                    dialog.setOnDismissListener(null);

                                    HashMap<String, String> optionalParams = new HashMap<>();
                                    optionalParams.put("fb_mobile_complete_registration", "1");

                                    // The token is kept both in the field, for later push-token
                                    // sends, and in UserController, which creates the local user
                                    // with it.
                                    sessionToken = response.getSessionToken();
                                    mUserController.setSessionToken(sessionToken);
                                    mUserController.createUser(username, email, response.getSessionToken());

                                    // The email is aliased and then identified in Mixpanel, so
                                    // later events are tied to the email.
                                    mAnalytics.getMixPanel().alias(email, null);
                                    MixpanelAPI.People people = mAnalytics.getMixPanel().getPeople();
                                    people.identify(email);

                                    people.set("$name", username);
                                    people.set("$email", email);
                                    people.set("Android", 1);

                                    // Produces a "yyyy-MM-ddTHH:mm:ss" value in the device's
                                    // default time zone by replacing the space with "T".
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    String date = formatter.format(new Date());
                                    date = date.replace(" ", "T");
                                    people.set("$created", date);
                                    mAnalytics.logAction("Concluiu cadastro", "Cadastro", "Clicou Avançar", optionalParams, true);

                                    // A second registration whose callback only sets the push id
                                    // on the Mixpanel profile and flushes.
                                    new GCMController(SignupActivity.this, new GCMController.GCMControllerCallback() {
                                        @Override
                                        public void onTokenReceived(String token) {
                                            mAnalytics.getMixPanel().getPeople().setPushRegistrationId(token);
                                            mAnalytics.getMixPanel().flush();
                                        }

                                    });

                                    mAnalytics.getMixPanel().flush();

                                    new UserInfoActionCreator(SignupActivity.this, spiceManager);

                                    handleSuccessfullLogin(sessionToken);
                                } else {
                                    // The server answered but did not accept the signup: the guard
                                    // is cleared, the dialog closed and the server message shown,
                                    // or a generic warning if it is empty.
                                    alreadyLogging = false;
                                    dialog.dismiss();

                                    if (TextUtils.isEmpty(response.getErrorMessage())) {
                                        Toast.makeText(SignupActivity.this,
                                                getString(R.string.signup_warning), Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(SignupActivity.this,
                                                response.getErrorMessage(), Toast.LENGTH_LONG).show();
                                    }
                                    // Shows the forgot-password link after a rejected signup.
                                    mSignupTextViewEsqueciASenha.setVisibility(View.VISIBLE);
                                }
                            }
                        };
                        mTelraRelAPIClient.doSignup(spiceManager, params, callback);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.accept_terms_of_use), Toast.LENGTH_LONG).show();
                        alreadyLogging = false;
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.sign_up_password_strength_error), Toast.LENGTH_LONG).show();
                    alreadyLogging = false;
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.invalid_email), Toast.LENGTH_LONG).show();
                alreadyLogging = false;
            }
        }
    }


    /**
     * Clears the guard, closes the loading dialog if one exists, and opens SignupStepActivity with
     * ORIGIN set to ORIGIN_SIGNUP before finishing.
     */
    private void handleSuccessfullLogin(String sessionToken) {
        alreadyLogging = false;

        if (dialog != null) {
            dialog.dismiss();
        }
        Intent it = new Intent(SignupActivity.this, SignupStepActivity.class);
        it.putExtra("ORIGIN", "ORIGIN_SIGNUP");
        startActivity(it);
        finish();
    }

    /**
     * Calls hideKeyboard once for each of the three fields.
     */
    private void hideKeyboard() {
        hideKeyboard(mSignupEditTextEmail.getEditText());
        hideKeyboard(mSignupEditTextNome.getEditText());
        hideKeyboard(mSignupEditTextSenha.getEditText());
    }
}
