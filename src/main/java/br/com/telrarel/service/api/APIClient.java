/*
 * Subclasses hand their request logic to mRequester and start each request body from one of the
 * builders here. The logged builders carry the user's session token together with the device and
 * app tokens, one as a map and one as an extendable url-encoded body. The not-logged builder puts
 * the device model name in place of the session token.
 */
package br.com.telrarel.service.api;

import android.content.Context;
import android.os.Build;

import br.com.telrarel.controller.UserController;
import br.com.telrarel.service.RetrofitGsonSpiceServiceTelraRelImpl;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.service.api.beans.GBFormUrlEncodedTypedOutput;
import br.com.telrarel.util.Commons;

import java.util.HashMap;

/**
 * Base for API clients: holds a Requester for TelraRelAPI and builds the token parameters the
 * requests send.
 */
public class APIClient {

    public static final String DEVICE_TOKEN_KEY = "deviceToken";
    public static final String APP_TOKEN_KEY = "appToken";
    public static final String SESSION_TOKEN_KEY = "sessionToken";
    public static final String DEVICE_NAME_KEY = "deviceName";
    public static final String OS_VALUE = "Android";

    protected SpiceRequestHelper.Requester<TelraRelAPI> mRequester;
    protected Context mContext;



    public APIClient(Context context) {
        mRequester = SpiceRequestHelper.getRequester(TelraRelAPI.class);
        mContext = context;
    }


    public static String getRingtoneURL() {
        // "/v4" with slashes removed is "v4", so the result is BASE_URL + "v4", relying on
        // BASE_URL ending with a slash.
        String apiVersion = "/v4".replace("/", "");
        return RetrofitGsonSpiceServiceTelraRelImpl.BASE_URL + apiVersion;
    }


    protected HashMap<String, String> buildLoggedParams() {

        HashMap<String, String> params = new HashMap<>();
        // The session token is read when params are built, so requests built inside call pick up
        // the token current at send time.
        params.put(SESSION_TOKEN_KEY, UserController.getInstance(mContext).getSessionToken());
        params.put(DEVICE_TOKEN_KEY, Commons.getDeviceToken(mContext));
        // The same fixed app token string appears in all three builders here and in
        // BanksAPIClient, so a change must touch every copy.
        params.put(APP_TOKEN_KEY, "3.4.1.0");

        return params;
    }

    protected GBFormUrlEncodedTypedOutput buildLoggedEncodedParams() {

        UserController userController = UserController.getInstance(mContext);
        GBFormUrlEncodedTypedOutput params = new GBFormUrlEncodedTypedOutput();
        params.addField(SESSION_TOKEN_KEY, userController.getSessionToken());
        params.addField(DEVICE_TOKEN_KEY, Commons.getDeviceToken(mContext));
        params.addField(APP_TOKEN_KEY, "3.4.1.0");

        return params;
    }

    protected GBFormUrlEncodedTypedOutput buildNotLoggedEncodedParams() {

        GBFormUrlEncodedTypedOutput params = new GBFormUrlEncodedTypedOutput();
        params.addField(DEVICE_NAME_KEY, Build.MODEL);
        params.addField(DEVICE_TOKEN_KEY, Commons.getDeviceToken(mContext));
        params.addField(APP_TOKEN_KEY, "3.4.1.0");

        return params;
    }



}
