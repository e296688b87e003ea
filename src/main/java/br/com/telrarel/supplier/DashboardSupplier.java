/*
 * Gives the dashboard three services: saving whether a featured card was dismissed, reading the
 * session token from the shared UserController, and asking the API client for a bank connection
 * URL. The URL request runs on the caller's SpiceManager, and its RoboSpice listener is turned
 * into the simpler DashboardSupplierURLCallback.
 */
package br.com.telrarel.supplier;

import android.content.Context;

import br.com.telrarel.controller.TutorialController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.service.api.TelraRelAPIClient;
import br.com.telrarel.service.api.beans.ConnectionResponse;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class DashboardSupplier {
	
	private Context mContext;
	private TutorialController mTutorialController;
    private UserController mUserController;

    public DashboardSupplier(Context context) {
		mContext = context;
		mTutorialController = new TutorialController(mContext);
        mUserController = UserController.getInstance(mContext);
	}
	
	public void setFeaturedCardDismissPreference(String featuredCode, boolean isDismissed) {
		mTutorialController.setDashboardFeatureDismissed(featuredCode, isDismissed);
	}

    public String getSessionToken() {
        return mUserController.getSessionToken();
    }

    /**
     * Receives the outcome of getConnectionURL; the failure method is given no exception, so the
     * cause of a failed request is not passed on.
     */
    public interface DashboardSupplierURLCallback {
        public void onURLBuildSuccess(ConnectionResponse response);
        public void onURLBuildFailure();
    }

	/**
	 * Returns right after handing the request to the API client; the callback fires later, when
	 * the SpiceManager delivers the result or the failure.
	 */
	public void getConnectionURL(GBStatement statement, SpiceManager spiceManager, final DashboardSupplierURLCallback callback) {
        TelraRelAPIClient client = TelraRelAPIClient.getInstance();
        client.getConnectBankURL(statement, spiceManager, new RequestListener<ConnectionResponse>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                callback.onURLBuildFailure();
            }

            @Override
            public void onRequestSuccess(ConnectionResponse connectionResponse) {
                callback.onURLBuildSuccess(connectionResponse);
            }
        });
	}

}
