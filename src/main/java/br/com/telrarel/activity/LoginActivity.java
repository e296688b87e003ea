/*
 * Runs the email-and-password login screen. It validates the form locally, sends an authentication
 * request through the RoboSpice manager, and on success stores the single user record, updates the
 * Mixpanel profile and finishes with a result code. A push token is obtained from GCMController
 * alongside the login. If the token arrives before the login request is built, it is added to the
 * request parameters. If it arrives after, it is sent on its own through the notification
 * endpoint. The alreadyLogging flag blocks a second submission until a failure, an error response
 * or the dialog's dismissal clears it.
 */
package br.com.telrarel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import br.com.telrarel.R;
import br.com.telrarel.aplication.TelraRelApplication;
import br.com.telrarel.controller.GCMController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.gen.GBUser;
import br.com.telrarel.model.ActivityEnterRightExitRight;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.service.api.TelraRelAPIClient;
import br.com.telrarel.service.api.UsersAPIClient;
import br.com.telrarel.service.api.beans.BasicResponse;
import br.com.telrarel.service.api.beans.LoginResponse;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.AndroidHelper;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.util.MeasureHelper;
import br.com.telrarel.util.RightDrawableOnTouchListener;
import br.com.telrarel.view.LoadingView;

import com.iangclifton.android.floatlabel.FloatLabel;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class LoginActivity extends ActivityEnterRightExitRight {

	/**
	 * Intent extra key. onCreate reads it to prefill the email field, and redirectToSignup writes
	 * it so the signup screen receives whatever the user typed.
	 */
	public static final String EMAIL = "EMAIL";
	/**
	 * Result code used when login succeeds but the response reports no statements. The caller then
	 * receives an intent with HAS_STATEMENT false and ORIGIN set to ORIGIN_SIGNUP instead of
	 * RESULT_OK.
	 */
	public static final int SUCCESS_NEW_STATEMENT = -2;

	private Analytics mAnalytics;
	
	/**
	 * Set from each successful login response. The push-token callback reads it when the token
	 * arrives after the login request has been sent.
	 */
	private String sessionToken;
	/**
	 * Holds the push token under "pnToken" when it arrives before login; requestLogin copies these
	 * entries into the authentication parameters.
	 */
	private HashMap<String, String> pushParams = new HashMap<>();

	private FloatLabel mLoginEditTextEmail = null;
	private FloatLabel mLoginEditTextSenha = null;
	private CheckBox login_btn_checkbox = null;
	private TextView login_text_view_esqueci_a_senha = null;

	private SpiceManager spiceManager = SpiceRequestHelper.newSpiceManager();
	private TelraRelAPIClient mTelraRelAPIClient = TelraRelAPIClient.getInstance();

	/**
	 * Becomes true once requestLogin builds its request. From then on the GCM callback sends the
	 * token to the notification endpoint instead of storing it in pushParams.
	 */
	private AtomicBoolean execRequest = new AtomicBoolean(false);
	/**
	 * Starts as true and then follows the checkbox on each click; stored as keepConnection on the
	 * user record.
	 */
	private boolean saveAccessToken = true;
	
	private Button mLoginButton;
	private Button mSignupButton;

	private View.OnClickListener checkboxListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boolean checked = ((CheckBox) v).isChecked();
			LoginActivity.this.saveAccessToken = checked;
		}

	};
	
	/**
	 * Re-entry guard for doLogin. It is reset by each validation failure, request failure,
	 * non-positive return code, null session token, dialog dismissal and handleSuccessfullLogin.
	 */
	private boolean alreadyLogging = false;
	
	private View.OnClickListener esqueciASenhaClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(LoginActivity.this, RecoveryPasswordActivity.class);
			startActivity(intent);
		}
	}; 

    private Drawable mShowPasswordDrawable;
    /**
     * False while the password is masked; flipped after every tap on the eye drawable.
     */
    private boolean mShowPassword = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

        mLoginEditTextEmail = (FloatLabel) findViewById(R.id.login_edit_text_email);
		mLoginEditTextSenha = (FloatLabel) findViewById(R.id.login_edit_text_senha);
		String email = getIntent().getStringExtra(EMAIL);
		mLoginEditTextEmail.getEditText().setText(email);
		login_btn_checkbox = (CheckBox) findViewById(R.id.login_btn_checkbox);
		login_text_view_esqueci_a_senha = (TextView) findViewById(R.id.login_text_view_esqueci_a_senha);

		mLoginButton = (Button) findViewById(R.id.login_button);
		mLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				doLogin();
			}
		});
		
		setupActionBar();
		
		mLoginEditTextSenha.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action starts a login, but returning true consumes every editor
				// action the password field sends.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					hideKeyboard();
					doLogin();
				}
				return true;
			}
		});

		mSignupButton = (Button) findViewById(R.id.login_signup_button);
		mSignupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				redirectToSignup();
			}
		});

		login_btn_checkbox.setOnClickListener(checkboxListener);

		mAnalytics = Analytics.getSharedInstance(this);

		// onStart repeats this check, so the manager is started once whichever callback runs
		// first.
		if (!spiceManager.isStarted()) {
			spiceManager.start(this);
		}

		login_text_view_esqueci_a_senha.setOnClickListener(esqueciASenhaClickListener);
		// The initial icon matches the masked state set a few lines below.
		mShowPasswordDrawable = getResources().getDrawable(R.drawable.ic_nao_ver_senha);
		mLoginEditTextSenha.getEditText().setCompoundDrawablesWithIntrinsicBounds(null, null, mShowPasswordDrawable, null);

        // Tapping the right drawable toggles password visibility
        mLoginEditTextSenha.getEditText().setOnTouchListener(new RightDrawableOnTouchListener(mLoginEditTextSenha.getEditText()) {
            @Override
            public boolean onDrawableTouch(final MotionEvent event) {
                mLoginEditTextSenha.getEditText().clearFocus();
                hideKeyboard();
                // When masked, switching to SingleLineTransformationMethod shows the text;
                // switching back to PasswordTransformationMethod hides it. The icon is swapped to
                // match before the flag flips.
                if (!mShowPassword) {
                    mShowPasswordDrawable = getResources().getDrawable(R.drawable.ic_ver_senha);
                    mLoginEditTextSenha.getEditText().setTransformationMethod(new SingleLineTransformationMethod());
                } else {
                    mShowPasswordDrawable = getResources().getDrawable(R.drawable.ic_nao_ver_senha);
                    mLoginEditTextSenha.getEditText().setTransformationMethod(new PasswordTransformationMethod());
                }
                mLoginEditTextSenha.getEditText().setCompoundDrawablesWithIntrinsicBounds(null, null,mShowPasswordDrawable, null);
                mShowPassword = !mShowPassword;
                return true;
            }
        });

		mLoginEditTextEmail.getEditText().setText(getIntent().getStringExtra(EMAIL));

		mLoginEditTextSenha.getEditText().setTypeface(Typeface.DEFAULT);
		mLoginEditTextSenha.getEditText().setTransformationMethod(new PasswordTransformationMethod());


		TextView mLoginEditTextEmailLabel = (TextView)mLoginEditTextEmail.findViewById(R.id.float_label);
		TextView mLoginEditTextSenhaLabel= (TextView)mLoginEditTextSenha.findViewById(R.id.float_label);
     	mLoginEditTextEmail.getEditText().setBackgroundResource(R.drawable.border_edittext);
     	// setBackground only exists from API 16 (JELLY_BEAN), so older devices use the deprecated
     	// setBackgroundDrawable with the same drawable.
     	int sdk = android.os.Build.VERSION.SDK_INT;
     	mLoginEditTextEmailLabel.setTextAppearance(this, R.style.TextView_TelraRel_CinzaMedio);
     	mLoginEditTextSenhaLabel.setTextAppearance(this, R.style.TextView_TelraRel_CinzaMedio);
     	mLoginEditTextEmailLabel.setPadding(0, 0, 0, dpToPx(15));
     	mLoginEditTextEmailLabel.setTextSize(18);
     	mLoginEditTextSenhaLabel.setPadding(0, 0, 0, dpToPx(15));
     	mLoginEditTextSenhaLabel.setTextSize(18);
     	mLoginEditTextEmail.getEditText().setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
     	mLoginEditTextSenha.getEditText().setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
     	FontUtils.setRobotoFont(this, mLoginEditTextEmail.getEditText(), FontUtils.FontFamily.ROBOTO_REGULAR);
     	FontUtils.setRobotoFont(this, mLoginEditTextSenha.getEditText(), FontUtils.FontFamily.ROBOTO_REGULAR);
     	
     	if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
     		mLoginEditTextEmail.getEditText().setBackgroundDrawable(getResources().getDrawable(R.drawable.border_edittext));
     		mLoginEditTextSenha.getEditText().setBackgroundDrawable(getResources().getDrawable(R.drawable.border_edittext));
        } else {
        	mLoginEditTextEmail.getEditText().setBackground(getResources().getDrawable(R.drawable.border_edittext));
        	mLoginEditTextSenha.getEditText().setBackground(getResources().getDrawable(R.drawable.border_edittext));
        }
     	
     	// A user who is already logged in never sees the form: handleSuccessfullLogin finishes at
     	// once with RESULT_OK, and no GCM registration starts here.
     	UserController userController = UserController.getInstance(getApplicationContext());
     	if(userController.isLogged()) {
     		handleSuccessfullLogin();
     	}
     	else {
     		GCMController.GCMControllerCallback callback = new GCMController.GCMControllerCallback() {

				@Override
				public void onTokenReceived(String token) {
					// Before login the token is only stashed and attached to the Mixpanel profile.
					// After login it goes to the server together with the current sessionToken,
					// device token and OS.
					if(!execRequest.get()) {
						pushParams.put("pnToken", token);
						
						mAnalytics.getMixPanel().getPeople().setPushRegistrationId(token);

					}
					else {
						HashMap<String, String> notificationParams = new HashMap<>();
						notificationParams.put("sessionToken", sessionToken);
						notificationParams.put("deviceToken", Commons.getDeviceToken(getApplicationContext()));
						notificationParams.put("appToken", "3.4.1.0");
						notificationParams.put("os", "Android");
						notificationParams.put("pnToken", token);
						// Both outcomes of the notification call are ignored; login flow does not
						// depend on it.
						RequestListener<BasicResponse> notificationCallback = new RequestListener<BasicResponse>() {

							@Override
							public void onRequestFailure(SpiceException spiceException) {

							}

							@Override
							public void onRequestSuccess(BasicResponse notificationResponse) {

							}
						};

						mTelraRelAPIClient.notification(spiceManager, notificationParams, notificationCallback);
					}
				}
			}; 
			
			new GCMController(this, callback);
     	}
	}

	/**
	 * Carries the typed email to signup and finishes this screen, so going back from signup does
	 * not return here.
	 */
	private void redirectToSignup() {
        Intent intent = new Intent(this, SignupActivity.class);
		intent.putExtra(EMAIL, mLoginEditTextEmail.getEditText().getText().toString());
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
    }
	
	@Override
	protected void onPause() {
		super.onPause();
    }
	    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		// Wraps each menu title in a colour span covering its full length, from 0 to
		// spanString.length().
		for (int i = 0; i < menu.size(); i++ ) {
			MenuItem item = menu.getItem(i);
			SpannableString spanString = new SpannableString(menu.getItem(i).getTitle().toString());
		    spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_texto_azul)), 0, spanString.length(), 0);
		    item.setTitle(spanString);
		}
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Hides the keyboard before finishing so it does not stay open over the previous
			// screen.
			case android.R.id.home:
				hideKeyboard();
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Checks run in order: email format, then an empty password, then length. For example, a valid
	 * email with password "abc" (length 3) shows password_too_short and clears the guard; "abcd"
	 * passes.
	 */
	private void doLogin() {
		if(!alreadyLogging) {
			alreadyLogging = true;
			String email = mLoginEditTextEmail.getEditText().getText().toString(); 
			String password = mLoginEditTextSenha.getEditText().getText().toString();
			
			if(Commons.isEmailValid(email)) {
				if(!password.isEmpty()) {
					if(password.length()>=4) {
						showLoadingDialog();
						requestLogin(email, password);
					}
					else {
						Toast.makeText(getApplicationContext(), this.getString(R.string.password_too_short), Toast.LENGTH_LONG).show();
						alreadyLogging = false;
					}
				}
				else {
					Toast.makeText(getApplicationContext(), this.getString(R.string.password_empty), Toast.LENGTH_LONG).show();
					alreadyLogging = false;
				}
			}
			else {
				Toast.makeText(getApplicationContext(), this.getString(R.string.invalid_email), Toast.LENGTH_LONG).show();
				alreadyLogging = false;
			}
		}
	}

	/**
	 * Every dismissal, whether by the user or by the result callbacks, clears the guard and
	 * cancels all pending requests on the manager. A cancelled login is then reported to the
	 * failure listener, where RequestCancelledException selects the cancelled-operation message.
	 */
	private void showLoadingDialog() {
		dialog = LoadingView.createDialog(LoginActivity.this, "Aguarde", "Realizando login");
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				dialog.dismiss();
				try {
					alreadyLogging = false;
					spiceManager.cancelAllRequests();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * pushParams is copied first, so username, password and os overwrite any entries with the same
	 * keys.
	 */
	private void requestLogin(final String email, String password) {
		HashMap<String, String> params = new HashMap<>();
		params.putAll(pushParams);

		params.put("username", email);
		params.put("password", password);
		params.put("os", "Android");

		// Set before the request is sent, so a token arriving from now on is routed to the
		// notification endpoint.
		execRequest.set(true);
		
		UsersAPIClient usersAPIClient = new UsersAPIClient(this);
		
		RequestListener<LoginResponse> callback = new RequestListener<LoginResponse>() {
			
			@Override
			public void onRequestFailure(SpiceException spiceException) {
				alreadyLogging = false;
				if(dialog != null ) {
					dialog.dismiss();
				}

				// A cancelled request gets its own message; every other failure is reported as a
				// missing internet connection.
				if(spiceException instanceof RequestCancelledException) {
					Toast.makeText(LoginActivity.this, getString(R.string.cancelled_operation), Toast.LENGTH_LONG).show();
				}
				else {
					Toast.makeText(LoginActivity.this, getString(R.string.no_internet_connection_error), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onRequestSuccess(LoginResponse response) {
				int returnCode = response.getReturnCode();
				// Any positive return code counts as success. Zero or a negative code logs an
				// analytics error and shows the server's error message.
				if(returnCode > 0) {
					handleLoginRequestSuccess(response, email);
				}
				else {
					dialog.dismiss();
					mAnalytics.logAction("Erro ao logar", "Login", "Erro", null);
					Toast.makeText(getApplicationContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
					alreadyLogging = false;
				}
			}
		};
		
		usersAPIClient.userAuthentication(spiceManager, params, callback);
	}

	/**
	 * Treats the user table as holding at most one row. unique() yields null when it is empty, so
	 * a new GBUser is inserted; otherwise the existing row is updated with the new values.
	 */
	private void handleLoginRequestSuccess(LoginResponse response, String email) {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("fb_mobile_level_achieved", "Android");

		sessionToken = response.getSessionToken();
		// A response without a session token only closes the dialog and re-enables login, with no
		// message.
		if (sessionToken != null) {	        			
			UserController userController = UserController.getInstance(getApplicationContext());
			GBUser gbUser = userController.getDao().queryBuilder().unique();
			boolean gbUserNewInsert = false;
			if (gbUser == null) {
				gbUserNewInsert = true;
				gbUser = new GBUser();
			}
			gbUser.setEmailEncrypted(email);
			gbUser.setName(response.getName());
			gbUser.setKeepConnection(saveAccessToken);
			gbUser.setHasStatements(response.getHasStatements());
			gbUser.setSessionToken(response.getSessionToken());
			String firstTransaction = response.getFirstTransaction();
			// firstTransaction is optional in the response; when absent, the stored value is left
			// as it was.
			if (firstTransaction != null) {
				gbUser.setFirstTransaction(Commons.getDateFromString(firstTransaction));
			}

			if (gbUserNewInsert) {
				userController.getDao().insert(gbUser);
			} else {
				userController.getDao().update(gbUser);
			}
			userController.setSessionToken(response.getSessionToken());
			userController.createSecurityCopy(gbUser);

			TelraRelApplication application = (TelraRelApplication) getApplication();
			application.registerUser(); 							

			//Identify the user on MixPanel
			mAnalytics.getMixPanel().identify(email);
			
			//Updating the user profile on mixpanel
			MixpanelAPI.People people = mAnalytics.getMixPanel().getPeople();
			people.identify(email);
			people.set("$name", email.substring(0, email.indexOf("@")));
			people.set("$email", email);
			people.set("Android", 1);
			mAnalytics.logAction("Logou no app", "Login", "Logou", p, true);
			
			people.set("Logado no app", 1);
			// Three counters are incremented: the total, one keyed by "MM/yyyy" month, and one
			// keyed by "v" plus the app token.
			SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy");
			people.increment("Qtde log-ins", 1d);
			people.increment("Qtde log-ins"+" "+sdf.format(new Date()), 1d);
			people.increment("Qtde log-ins"+" v"+Commons.getAppToken(), 1d);
			// The last-login time is formatted with the pt-BR locale as day/month/year and 24-hour
			// time.
			sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("pt", "BR"));
			people.set("Ultimo login", sdf.format(new Date()));
			
			//Register the push token on MixPanel
			new GCMController(this, new GCMController.GCMControllerCallback() {

				@Override
				public void onTokenReceived(String token) {
					mAnalytics.getMixPanel().getPeople().setPushRegistrationId(token);
					mAnalytics.getMixPanel().flush();
				}
			}); 

			// With statements the activity returns RESULT_OK through handleSuccessfullLogin;
			// without them it returns SUCCESS_NEW_STATEMENT with the bank-list extras.
			if (response.getHasStatements()) {
				handleSuccessfullLogin();
			} else{
				if(dialog != null){
					dialog.dismiss();
				}
				Intent intent = new Intent(this, BankListActivity.class);
				intent.putExtra("HAS_STATEMENT", false);
				intent.putExtra("ORIGIN", "ORIGIN_SIGNUP");
				setResult(SUCCESS_NEW_STATEMENT, intent);
				finish();
			}
		} else {
			if (dialog != null) {
				dialog.dismiss();
			}
			alreadyLogging = false;
		}
	}

	private void setupActionBar() {
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// A transparent icon keeps the icon slot empty while the up arrow stays enabled.
		getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setTitle(R.string.insert_your_password);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(!spiceManager.isStarted()) {
			spiceManager.start(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(spiceManager.isStarted()) {
			// Pairs with the start in onCreate or onStart; shouldStop lets the manager stop once
			// pending work is done.
			spiceManager.shouldStop();
		}

	}
	
	/**
	 * Shared by the already-logged path in onCreate and the fresh-login path. It starts the
	 * FIRST_LOAD measurement before returning RESULT_OK.
	 */
	private void handleSuccessfullLogin() {
		if(dialog != null) {
			dialog.dismiss();
		}

		MeasureHelper
    	.getInstance()
    	.startMeasure(MeasureHelper.MeasureType.FIRST_LOAD);
		
		alreadyLogging = false;
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onBackPressed() {
		hideKeyboard();
		super.onBackPressed();
	}

	private void hideKeyboard() {
		// Called for both fields because either may hold focus.
		AndroidHelper.hideKeyboard(this, mLoginEditTextEmail);
		AndroidHelper.hideKeyboard(this, mLoginEditTextSenha);
	}
	
}
