/*
 * Presents a step of the signup flow whose main button opens the bank list, tagged as coming from
 * signup, while an optional menu item lets users with either of two campaign flags skip straight
 * to the tabs screen. Each forward path logs an analytics action and then finishes this screen.
 * Going back, through the toolbar home button or the system back key, first clears the user data
 * held by UserController.
 */
package br.com.telrarel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import br.com.telrarel.R;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.model.ActivityEnterRightExitRightWithoutStatementValidation;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.SharedPreferencesHandler;

public class SignupStepActivity extends ActivityEnterRightExitRightWithoutStatementValidation {

	/**
	 * Intent extra key under which BankListActivity learns where it was opened from; this screen
	 * sends the value ORIGIN_SIGNUP.
	 */
	public static final String ORIGIN = "ORIGIN";

	@Override
	protected void onCreate ( final Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_signup_step );

		setupActionBar();

		final Button button = (Button) findViewById( R.id.step_button );

		button.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick ( final View v ) {

				Analytics.getSharedInstance( SignupStepActivity.this )
						.logAction( "[Bullet points] Clicou selecionar banco", "Bullet Points", "[Bullet points] Clicou selecionar banco" );

				Intent intent = new Intent( SignupStepActivity.this, BankListActivity.class );
				intent.putExtra( ORIGIN, "ORIGIN_SIGNUP" );
				startActivity( intent );

				// Finishing removes this step from the back stack, so pressing back from the bank
				// list does not return here.
				finish();
			}
		} );

		Analytics.getSharedInstance( this ).logAction( "Viu Bullet Points", "Bullet Points", "Viu Bullet Points" );
	}

	@Override
	public boolean onCreateOptionsMenu ( final Menu menu ) {
		getMenuInflater().inflate( R.menu.menu_bullet_screen, menu );

		final MenuItem item = menu.findItem( R.id.bullet_menu_skip );

		// Visibility is decided when the menu is inflated; the title is then recolored with a span
		// covering its whole text, from 0 to its length.
		final boolean visible = shouldShowSkipButton();
		item.setVisible( visible );

		final SpannableString spanString = new SpannableString( item.getTitle().toString() );
		spanString.setSpan( new ForegroundColorSpan( ContextCompat
				.getColor( this, R.color.app_texto_menu ) ), 0, spanString.length(), 0 );
		item.setTitle( spanString );

		return true;
	}

	private void setupActionBar () {
		final Toolbar toolbar = (Toolbar) findViewById( R.id.toolbar );
		setSupportActionBar( toolbar );

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle( getString( R.string.title_activity_signup_step ) );
		actionBar.setDisplayHomeAsUpEnabled( true );
		actionBar.setHomeButtonEnabled( true );
	}

	private boolean shouldShowSkipButton () {
		// Either campaign flag is enough to show the skip item; missing keys read as false, so the
		// item stays hidden by default.
		final SharedPreferences preferences = getSharedPreferences( "br.com.telrarel.prefs", Context.MODE_PRIVATE );
		final boolean radarcpfPreference = preferences.getBoolean( "CAMPAIGN_FACEBOOK_RADAR_CPF", false );
		final boolean loanSkipPreference = preferences.getBoolean( "CAMPAIGN_FACEBOOK_LOAN_SKIP", false );

		if ( radarcpfPreference ) {
			final Analytics analytics = Analytics.getSharedInstance( this );
			// Sets a Mixpanel people property each time the menu is built while the radar flag is
			// on.
			analytics.getMixPanel().getPeople().set( "[tabs desconectado] campanha radar cpf", 1 );
		}

		return radarcpfPreference || loanSkipPreference;
	}

	@Override
	public boolean onOptionsItemSelected ( final MenuItem item ) {

		boolean result = true;

		switch ( item.getItemId() ) {
			case android.R.id.home:
				// Routing home through onBackPressed makes the toolbar arrow clear user data just
				// like the system back key.
				onBackPressed();
				break;

			case R.id.bullet_menu_skip:
				Intent it = new Intent( this, TabsActivity.class );
				// If a TabsActivity already exists in the task, CLEAR_TOP closes every activity
				// above it before delivering this intent.
				it.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );

				Analytics.getSharedInstance( this )
						.logAction(
								"[tabs desconectado] Clicou pular - conecte suas contas",
								"Conecte suas contas",
								"Clicou em pular"
						);

				saveSkipConnectionPreference();

				startActivity( it );
				finish();
				break;
			default:
				result = super.onOptionsItemSelected( item );
				break;
		}

		return result;
	}

	@Override
	public void onBackPressed () {

		final UserController controller = UserController.getInstance( this );
		// Clearing runs before super.onBackPressed finishes the activity, so user state is reset
		// on any backward exit from this step.
		controller.clearData();
		super.onBackPressed();
	}

	private void saveSkipConnectionPreference () {
		new SharedPreferencesHandler( this ).putBooleanInSharedPreferences( "SKIP_CONNECTION_PREFERENCE", true );
	}

}
