/*
 * Sends stored campaign parameters to the user-info API once. A URL string saved in shared
 * preferences is parsed, and each of its query parameters is sent as a separate key/value request.
 * The preference is then removed, and both responses and failures are ignored.
 */
package br.com.telrarel.action;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import br.com.telrarel.service.api.UsersAPIClient;
import br.com.telrarel.service.api.beans.BasicResponse;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UserInfoActionCreator {

	Context mContext;
	private SpiceManager mSpiceManager;

	public UserInfoActionCreator(Context context, SpiceManager	spiceManager) {
		mContext = context;
		mSpiceManager = spiceManager;
	}

	public void sendCampaignInfo() {
		Map<String, String> campaignInfo = getCampaignParameters();

		// A missing preference gives null, so nothing is sent or cleared; a URL with no query
		// sends nothing but is still cleared.
		if (campaignInfo != null) {
			for (Map.Entry<String, String> entry : campaignInfo.entrySet()) {
				sendUserInfo(entry.getKey(), entry.getValue());
			}

			// cleared so the campaign info is sent only once
			clearCampaignPreferences();
		}
	}

	/**
	 * commit writes synchronously; the entry is removed right after the requests are queued,
	 * whatever their outcome.
	 */
	private void clearCampaignPreferences() {

		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				"br.com.telrarel.prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove("CAMPAIGN_PREFERENCE");
		editor.commit();
	}

	private Map<String, String> getCampaignParameters() {
		String campaignQueryUrl = mContext.getSharedPreferences("br.com.telrarel.prefs", Context.MODE_PRIVATE)
				.getString("CAMPAIGN_PREFERENCE", null);
		Map<String, String> campaignParameters = null;

		if (campaignQueryUrl != null) {
			Uri uri = Uri.parse(campaignQueryUrl);

			// Names come back as a set, so a repeated parameter is sent once, with the value
			// getQueryParameter returns for it, which is the first one.
			Set<String> parametersKeys = uri.getQueryParameterNames();
			campaignParameters = new HashMap<>();

			// TODO - should probably want to filter some parameters here
			for (String key : parametersKeys) {
				campaignParameters.put(key, uri.getQueryParameter(key));
			}
		}

		return campaignParameters;
	}

	/**
	 * Each pair becomes its own request with the fields key and value.
	 */
	private void sendUserInfo(String key, String value) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		params.put("value", value);

		UsersAPIClient usersAPIClient = new UsersAPIClient(mContext);
		usersAPIClient.updateUserInfo(mSpiceManager, params, new RequestListener<BasicResponse>() {

			@Override
			public void onRequestSuccess(BasicResponse userAttributes) {

			}

			@Override
			public void onRequestFailure(SpiceException spiceException) {
			}
		});
	}

}
