/*
 * Ends the signed-in session when the server rejects the session token.
 * handleUnauthorizedSessionToken acts only when an application context exists and a user is
 * loaded. It then delegates to invalidateSession, which clears user data and EnKey and posts a
 * DisconnectEvent. Last of all, it restarts HomeActivity in a fresh task marked with the
 * invalid-session origin.
 */
package br.com.telrarel.util;

import android.content.Context;
import android.content.Intent;

import br.com.telrarel.action.DisconnectEvent;
import br.com.telrarel.activity.HomeActivity;
import br.com.telrarel.aplication.TelraRelApplication;
import br.com.telrarel.controller.UserController;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

public class Security {
    public static void handleUnauthorizedSessionToken() {
        Context context = TelraRelApplication.getAppContext();
        // Without a context nothing can be cleared, so the case is only reported to Crashlytics.
        if (context == null) {
            Crashlytics.logException(new Exception("Unauthorized Session Token without Context"));
        } else {
            UserController accountController = UserController.getInstance(context);
            // When no user is loaded there is no session to end, which keeps repeated rejections
            // from restarting HomeActivity again.
            if (accountController.getUser() != null) {
                invalidateSession(context);
            }
        }
    }

    public static void invalidateSession(Context context) {
        UserController securityUtils = UserController.getInstance(context);
        Crashlytics.getInstance().core.log("Sua sessão foi invalidada. Por favor, faça login novamente");
        securityUtils.clearData();
        Intent startIntent = new Intent(context, HomeActivity.class);
        startIntent.putExtra("ORIGIN", "ORIGIN_INVALID_SESSION_TOKEN");
        EnKey.clean();
        EventBus.getDefault().post(new DisconnectEvent());
        // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TASK drops
        // the existing back stack, so the user cannot navigate back into signed-in screens.
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(startIntent);
    }
}
