/*
 * Fetches the bank list and saves it through BankController before reporting to a
 * GBRequestListener. It does not extend APIClient, so it keeps its own Requester and buildParams,
 * which repeats APIClient's logged map params including the fixed app token. Both listener
 * callbacks receive 0L as their second argument.
 */
package br.com.telrarel.service.api;

import android.content.Context;

import br.com.telrarel.controller.BankController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.service.api.beans.BankResponse;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.GBRequestListener;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.HashMap;

public class BanksAPIClient {

    private SpiceRequestHelper.Requester<TelraRelAPI> mRequester;
    private Context mContext;

    public BanksAPIClient(Context context) {
        mRequester = SpiceRequestHelper.getRequester(TelraRelAPI.class);
        mContext = context;
    }

    private HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put(APIClient.SESSION_TOKEN_KEY, UserController.getInstance(mContext).getSessionToken());
        params.put(APIClient.DEVICE_TOKEN_KEY, Commons.getDeviceToken(mContext));
        params.put(APIClient.APP_TOKEN_KEY, "3.4.1.0");

        return params;
    }

    public void getBanks(SpiceManager manager, final GBRequestListener<BankResponse> requestListener) {
        mRequester.request(manager, BankResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, BankResponse>(mContext) {

            @Override
            public void onFailure(SpiceException spiceException) {
                // requestListener is not null-checked, so callers must pass one; the exception is
                // null when offline.
                requestListener.onRequestFailure(spiceException, 0L);
            }

            @Override
            public void persist(Context context, BankResponse response) {
                // DataLoader calls persist only for a non-null response; an empty list skips the
                // write so stored banks stay, and an exception here is logged and onCompleted
                // still runs.
                if (!response.getBanks().isEmpty()) {

                    BankController bankController = new BankController(mContext);
                    bankController.insertOrUpdate(response.getBanks());

                }
            }

            @Override
            public void onCompleted(BankResponse result) {
                requestListener.onRequestSuccess(result, 0L);
            }

            @Override
            public BankResponse call(TelraRelAPI service) {
                // Params are built inside call, on the worker thread, so the session token is the
                // one current when the request executes.
                HashMap<String, String> params = buildParams();
                return service.getBankList(params);
            }
        });
    }
}
