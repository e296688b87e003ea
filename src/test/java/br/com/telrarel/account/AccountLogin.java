// Test helper: a user of stubs/server (seeded, or new with banks connected over HTTP) logged in as LoginActivity does, with raw data.
package br.com.telrarel.account;

import static br.com.telrarel.TestHost.http;
import static br.com.telrarel.TestHost.logIn;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import br.com.telrarel.TestHost;
import br.com.telrarel.cache.RawData;
import br.com.telrarel.service.api.RawDataAPIClient;
import br.com.telrarel.util.Commons;

import com.octo.android.robospice.SpiceManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AccountLogin {
    private AccountLogin() {
    }

    /** Signs up a new user on the server, connects an account at each bank (by its login page) and logs the app in as that user. */
    static void newUser(Context app, SpiceManager spice, long... bankIds) throws Exception {
        String email = "u" + System.nanoTime() + "@example.com";
        String token = field(http("POST", "v4/users", "username=" + email + "&password=senha1234&name=Teste"), "sessionToken");
        for (long bank : bankIds) {
            String page = field(http("POST", "v4/connection?bankId=" + bank + "&sessionToken=" + token, ""), "url");
            assertTrue(http("POST", page + "/save", "agency=1&account=" + (System.nanoTime() % 100000) + "&password=1234").contains("cadastro?hash="));
        }
        login(app, spice, email, "senha1234");
    }

    static void login(Context app, SpiceManager spice, String email, String password) {
        logIn(app, spice, email, password);
        rawData(app, spice);
    }

    static void rawData(Context app, SpiceManager spice) {
        TestHost.Reply<RawData> raw = new TestHost.Reply<>();
        RawDataAPIClient.getInstance(app).getRawData(spice, Commons.getServerMonthNumber(), raw);
        raw.get();
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]+)\"").matcher(json);
        assertTrue(json, m.find());
        return m.group(1);
    }
}
