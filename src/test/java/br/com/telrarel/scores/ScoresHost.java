// Test helper: logs in through the app's API clients and loads this and last month's data and the wellness score.
package br.com.telrarel.scores;

import br.com.telrarel.TestHost;
import br.com.telrarel.cache.RawData;
import br.com.telrarel.cache.WellnessScore;
import br.com.telrarel.service.api.RawDataAPIClient;
import br.com.telrarel.service.api.WellnessScoreAPIClient;
import br.com.telrarel.util.Commons;

import com.octo.android.robospice.request.listener.RequestListener;

import java.io.IOException;

public abstract class ScoresHost extends TestHost {

    /** PUT users/authentication with LoginActivity's fields; the user is stored as LoginActivity stores it. */
    protected void login(String email, String password) {
        logIn(app, spiceManager, email, password);
    }

    /** Logs in, then fetches rawData of this month, the wellness score and rawData of last month, as the main screen does (last month's answer comes last). */
    protected void loginWithData(String email, String password) {
        login(email, password);
        int month = Commons.getServerMonthNumber();
        rawData(month);
        this.<WellnessScore>reply(l -> new WellnessScoreAPIClient(app).wellnessScore(spiceManager, l));
        rawData(month - 1);
    }

    private void rawData(int month) {
        Reply<RawData> raw = new Reply<>();
        RawDataAPIClient.getInstance(app).getRawData(spiceManager, month, raw);
        raw.get();
    }

    /** Signs a new user up on the server with one manual checking account holding the given values this month (incomes in category 1, spending in 5). */
    protected String newUserWithManualAccount(float... values) throws IOException {
        long[] categories = new long[values.length];
        for (int i = 0; i < values.length; i++) {
            categories[i] = values[i] > 0 ? 1 : 5;
        }
        return newUserWithManualAccount(categories, values);
    }

    protected interface Call<T> {
        void send(RequestListener<T> listener);
    }

    /** Sends a request and waits for its reply on the main looper. */
    protected <T> T reply(Call<T> call) {
        Reply<T> reply = new Reply<>();
        call.send(reply);
        return reply.get();
    }
}
