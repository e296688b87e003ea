/*
 * Turns an incoming deep link URI into a screen change and then finishes. The URI authority names
 * the target, except that a campaign authority takes the name from its target query parameter;
 * DeeplinkEnum maps that name to a case. Campaign cases record the link in shared preferences
 * before opening the home screen. After the switch, the enum name is set as a Mixpanel people
 * property.
 */
package br.com.telrarel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import br.com.telrarel.R;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.tracker.SupportTracker;
import br.com.telrarel.util.DeeplinkEnum;

import com.helpshift.support.Support;

import java.util.HashMap;

import timber.log.Timber;

public class RedirectActivity extends AppCompatActivity {

	@ Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redirect);
		UserController userController = UserController.getInstance(this);
		String deepLinkName = getIntent().getData().getAuthority();

		if ("campaign".equals(deepLinkName)) {
			// The target parameter replaces the authority as the name passed to DeeplinkEnum.get.
			deepLinkName = getIntent().getData().getQueryParameter("target");
		}

		DeeplinkEnum deeplinkEnum = DeeplinkEnum.get(deepLinkName);

		switch (deeplinkEnum) {
			case RECOVERY_PASSWORD:
				// Only a signed-out user goes to the reset screen, which receives the same URI
				// data; a signed-in user goes home.
				if (userController.getUser() == null) {
					Intent intent = new Intent(this, ChangePasswordByResetActivity.class)
							.setData(getIntent().getData());
					startActivity(intent);
					finish();
				} else {
					startHomeActivity();
				}
				break;
			case RADAR_CPF:
				saveCampaignAcquisition("CAMPAIGN_FACEBOOK_RADAR_CPF");
				startHomeActivity();
				break;
			case FACEBOOK_LOAN:
				saveCampaignAcquisition("CAMPAIGN_FACEBOOK_LOAN_CONNECTED");
				startHomeActivity();
				break;
			case FACEBOOK_LOAN_SKIP:
				saveCampaignAcquisition("CAMPAIGN_FACEBOOK_LOAN_SKIP");
				startHomeActivity();
				break;
			case MARKETPLACE:
				saveCampaignAcquisition("CAMPAIGN_MARKETPLACE");
				startHomeActivity();
				break;
			case CUSTOMER_SUPPORT:
				startSupportActivity();
				break;
			case DEFAULT:
				startHomeActivity();
				break;
		}
		setPropertyCampaign(deeplinkEnum.getName());
	}

	private void startSupportActivity() {
		String faqId = getIntent().getData().getQueryParameter("faq");
		// With no faq parameter nothing opens and the activity is not finished.
		if (faqId != null) {
			HashMap < String, Object > options = SupportTracker.startTracking(this);
			Support.showSingleFAQ(this, faqId, options);
			finish();
		}
	}

	private void startHomeActivity() {
		Intent intent = new Intent(this, HomeActivity.class);
		// CLEAR_TOP removes screens above an existing home screen, so the link lands on home
		// rather than stacking a new copy over it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	private void saveCampaignAcquisition(String campaignName) {
		Timber.d("Campaign saved: " + campaignName);
		final SharedPreferences sharedPreferences = getSharedPreferences("br.com.telrarel.prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The full URI is stored under one key that each campaign link overwrites, plus a
		// per-campaign flag set to true; commit writes both synchronously.
		editor.putString("CAMPAIGN_PREFERENCE", getIntent().getData().toString());
		editor.putBoolean(campaignName, true);
		editor.commit();
	}

	private void setPropertyCampaign(String deeplinkName) {
		Analytics analytics = Analytics.getSharedInstance(this);
		analytics.getMixPanel().getPeople().set("Facebook Deeplink Campaign", deeplinkName);
	}
}
