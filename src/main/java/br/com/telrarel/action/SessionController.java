package br.com.telrarel.action;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Controller que guarda alguns dados referentes a sessão de uso do app pelo usuário.
 */
public class SessionController {

    private static final String NUMBER_OF_SESSIONS_KEY = "numberOfSessionsKey";
    private Context mContext;

    public SessionController(Context context) {
        mContext = context;
    }

    /**
     * Incrementa o número de sessões com base nas vezes em que o aplicativo foi aberto, ou seja de
     * fato parou em background.
     */
    public void incrementNumberOfSessions() {
        // The file name and key must match getNumberOfSessions. The read and the write are
        // separate steps, not one atomic update.
        SharedPreferences prefs = mContext.getSharedPreferences("br.com.telrarel.prefs",
                Context.MODE_PRIVATE);
        int sessions = prefs.getInt(NUMBER_OF_SESSIONS_KEY, 0) + 1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(NUMBER_OF_SESSIONS_KEY, sessions);
        // commit writes synchronously. Its boolean result is ignored.
        editor.commit();
    }

    /**
     * Retorna o número de vezes em que o aplicativo foi aberto.
     *
     * @return número de sessões gravado, mais um.
     */
    public int getNumberOfSessions() {
        SharedPreferences prefs = mContext.getSharedPreferences("br.com.telrarel.prefs",
                Context.MODE_PRIVATE);
        // With nothing stored this returns 1. After two increments the stored 2 gives 3.
        return prefs.getInt(NUMBER_OF_SESSIONS_KEY, 0) + 1;
    }

}
