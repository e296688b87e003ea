package br.com.telrarel.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.telrarel.R;
import br.com.telrarel.util.SharedPreferencesHandler;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import timber.log.Timber;

/**
 * Gets the GCM token off the main thread (registering once, then reusing the stored token) and
 * hands it to the callback on the main thread; the token is null or empty if registration failed.
 */
public class GCMController {
    private static final String GCM_TOKEN = "GCM_TOKEN";

    public interface GCMControllerCallback {
        void onTokenReceived(String token);
    }

    public GCMController(Context context, final GCMControllerCallback callback) {
        final Context appContext = context.getApplicationContext();
        final String senderId = context.getString(R.string.google_sender_id);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                SharedPreferencesHandler handler = new SharedPreferencesHandler(appContext);
                String token = handler.getStringFromSharedPreferences(GCM_TOKEN, null);
                if (TextUtils.isEmpty(token)) {
                    try {
                        token = GoogleCloudMessaging.getInstance(appContext).register(senderId);
                        handler.putStringInSharedPreferences(GCM_TOKEN, token);
                    } catch (Exception e) {
                        Timber.e(e, "GCM registration failed");
                    }
                }
                return token;
            }

            @Override
            protected void onPostExecute(String token) {
                callback.onTokenReceived(token);
            }
        }.execute();
    }

    /**
     * Forgets the stored token, so the next GCMController registers again.
     */
    public static void clean(Context context) {
        new SharedPreferencesHandler(context).putStringInSharedPreferences(GCM_TOKEN, null);
    }
}
