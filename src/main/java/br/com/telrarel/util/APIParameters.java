/*
 * Builds the string parameter maps sent with API requests. Each public builder starts from the
 * shared map made by buildRequestParams and adds the keys for one call, so every request carries
 * the same session, device and app tokens.
 */
package br.com.telrarel.util;

import android.content.Context;

import br.com.telrarel.controller.UserController;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.gen.GBUserBudget;

import java.util.HashMap;
import java.util.Locale;

public class APIParameters {

    /**
     * Gives each request the user's session token, this device's token and a fixed app token
     * string, in a new mutable map that callers extend.
     */
    private static HashMap<String, String> buildRequestParams(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionToken", UserController.getInstance(context).getSessionToken());
        params.put("deviceToken", Commons.getDeviceToken(context));
        params.put("appToken", "3.4.1.0");
        return params;
    }

    public static HashMap<String, String> buildParamsRawData(
            Context context, int month) {
        HashMap<String, String> params = buildRequestParams(context);
        params.put("month", String.format("%d", month));
        // An empty transactionId and an updateBank of "0" are always sent with a raw-data request.
        params.put("transactionId", "");
        params.put("updateBank", "0");

        return params;
    }

    public static HashMap<String, String> buildParamsSaveBudget(Context context, GBUserBudget budget, boolean persisted) {
        HashMap<String, String> params = buildRequestParams(context);

        params.put("month", String.format("%d", budget.getMonths()));
        params.put("categoryId", String.format("%d", budget.getCategoryId()));
        // Locale.US keeps the decimal separator a period whatever the device locale, so a goal of
        // 1234.5 is sent as "1234.50".
        params.put("goal", String.format(Locale.US, "%.2f", budget.getGoal()));
        // The boolean is sent as "1" or "0".
        params.put("persisted", persisted ? "1" : "0");

        return params;
    }

    public static HashMap<String, String> buildParamsConnectBankURL(
            Context context, GBStatement gbstatement) {
        HashMap<String, String> params = buildRequestParams(context);
        params.put("bankId", "" + gbstatement.getAccount().getBank().getBid());
        params.put("statementId", "" + gbstatement.getSid());

        return params;
    }


}
