/*
 * Stores the visibility of an onboarding dashboard item in the tutorial store under the fixed key
 * ONBOARD_DASH; because it uses insertOrReplaceItem, each call overwrites the earlier value.
 */
package br.com.telrarel.supplier;

import android.content.Context;

import br.com.telrarel.controller.TutorialController;

public class OnboardDashboardSupplier {
	
	private Context mContext;
	
	public static final String ONBOARD_DASH = "ONBOARD_DASH";
	
	TutorialController mTutorialController;
	
	public OnboardDashboardSupplier(Context context) {
		mContext = context;
		mTutorialController = new TutorialController(mContext);
	}
	
	public void setEntendaAppVisibility(boolean visible) {
		mTutorialController.insertOrReplaceItem(ONBOARD_DASH, visible);
	}

}
