/*
 * Sends user-account requests: login, profile updates and a session check. Each method hands
 * mRequester a DataLoader whose call builds the parameters and invokes one TelraRelAPI endpoint.
 * Its onCompleted and onFailure pass the outcome to the caller's listener, where there is one. Its
 * persist only logs or does nothing, so no response is stored locally here.
 */
package br.com.telrarel.service.api;

import android.content.Context;

import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.service.api.beans.BasicResponse;
import br.com.telrarel.service.api.beans.GBFormUrlEncodedTypedOutput;
import br.com.telrarel.service.api.beans.LoginResponse;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class UsersAPIClient extends APIClient {

    public UsersAPIClient(Context _context) {
        super(_context);
    }

    /**
     * Every caller entry is appended to the not-logged base form in HashMap iteration order, not
     * insertion order.
     */
    public void userAuthentication(SpiceManager spiceManager, final HashMap<String, String> params,
                                   final RequestListener<LoginResponse> requestListener) {
        mRequester.request(spiceManager, LoginResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, LoginResponse>(mContext) {
            @Override
            public void onCompleted(LoginResponse object) {
                requestListener.onRequestSuccess(object);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                requestListener.onRequestFailure(spiceException);
            }

            @Override
            public void persist(Context context, LoginResponse object) {
                // Writes the response's toString to the debug log only; nothing is cached.
                Timber.d("persist: " + object.toString());
            }

            @Override
            public LoginResponse call(TelraRelAPI retrofiedInterface) {

                GBFormUrlEncodedTypedOutput formUrlEncodedTypedOutput = buildNotLoggedEncodedParams();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    formUrlEncodedTypedOutput.addField(param.getKey(), param.getValue());
                }

                return retrofiedInterface.userAuthentication(formUrlEncodedTypedOutput);
            }
        });
    }


    /**
     * Updates profile fields given as a map; the request goes as a parameter map with an empty
     * form as its body.
     */
    public void updateUserInfo(SpiceManager spiceManager, final HashMap<String, String> params,
                               final RequestListener<BasicResponse> requestListener) {
        mRequester.request(spiceManager, BasicResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, BasicResponse>(mContext) {
            @Override
            public void onCompleted(BasicResponse object) {
                requestListener.onRequestSuccess(object);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                requestListener.onRequestFailure(spiceException);
            }

            @Override
            public void persist(Context context, BasicResponse object) {
                Timber.d("persist: " + object.toString());
            }

            @Override
            public BasicResponse call(TelraRelAPI retrofiedInterface) {

                // Caller entries are put after the base entries, so a caller key equal to a base
                // key replaces the base value.
                HashMap<String, String> loggedParams = buildLoggedParams();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    loggedParams.put(param.getKey(), param.getValue());
                }

                return retrofiedInterface.updateUserInfo(loggedParams, new GBFormUrlEncodedTypedOutput());
            }
        });
    }

    /**
     * Checks the session with the logged-in form; there is no listener and every callback is
     * empty, so the response and any failure are discarded.
     */
    public void verifySession(SpiceManager spiceManager) {

        mRequester.request(spiceManager, BasicResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, BasicResponse>(mContext) {
            @Override
            public void onCompleted(BasicResponse object) {

            }

            @Override
            public void onFailure(SpiceException spiceException) {

            }

            @Override
            public void persist(Context context, BasicResponse object) {

            }

            @Override
            public BasicResponse call(TelraRelAPI retrofiedInterface) {

                GBFormUrlEncodedTypedOutput params = buildLoggedEncodedParams();

                return retrofiedInterface.session(params);
            }
        });
    }

}
