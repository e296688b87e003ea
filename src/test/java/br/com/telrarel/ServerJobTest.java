// Job test: sign up, log in, the month's raw data and a rejected session, through the app's API clients and stubs/server.
package br.com.telrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import br.com.telrarel.activity.HomeActivity;
import br.com.telrarel.cache.RawData;
import br.com.telrarel.controller.AccountController;
import br.com.telrarel.controller.CategoryController;
import br.com.telrarel.controller.RawDataController;
import br.com.telrarel.controller.StatementController;
import br.com.telrarel.controller.TransactionController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.gen.GBTransaction;
import br.com.telrarel.gen.GBUser;
import br.com.telrarel.service.api.RawDataAPIClient;
import br.com.telrarel.service.api.TelraRelAPIClient;
import br.com.telrarel.service.api.UsersAPIClient;
import br.com.telrarel.service.api.beans.LoginResponse;
import br.com.telrarel.service.api.beans.SignupResponse;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.TransactionTypeVisibleEnum;


import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

public class ServerJobTest extends TestHost {

    @Test
    public void signupAndLoginKeepTheSessionToken() {
        String email = "carla" + System.nanoTime() + "@example.com";
        SignupResponse signup = signup(email);
        assertTrue(signup.isSuccess());
        UserController users = UserController.getInstance(app);
        users.setSessionToken(signup.getSessionToken());
        users.createUser(email.substring(0, email.indexOf('@')), email, signup.getSessionToken());
        assertEquals(signup.getSessionToken(), users.getSessionToken());
        assertEquals(email, users.getUser().getEmailDecrypted());
        SignupResponse again = signup(email);
        assertFalse(again.isSuccess());
        assertNotNull(again.getErrorMessage());

        LoginResponse wrong = login("ana@example.com", "errada");
        // A return code of zero or below marks a refused login; ChangePasswordActivity's test
        // treats a code above zero as success.
        assertTrue(wrong.getReturnCode() <= 0);
        assertNotNull(wrong.getErrorMessage());
        LoginResponse ana = login("ana@example.com", "senha1234");
        GBUser user = UserController.getInstance(app).getUser();
        // logIn is expected to have stored the session token of the successful login, which the
        // next line compares with the stored user.
        assertEquals(ana.getSessionToken(), UserController.getInstance(app).getSessionToken());
        assertEquals("ana@example.com", user.getEmailDecrypted());
        assertTrue(user.getHasStatements());
        assertNotNull(user.getFirstTransaction());
    }

    @Test
    public void theMonthsRawDataLandsInTheDatabase() {
        login("ana@example.com", "senha1234");
        int month = Commons.getServerMonthNumber();
        Reply<RawData> reply = new Reply<>();
        RawDataAPIClient.getInstance(app).getRawData(spiceManager, month, reply);
        assertNotNull(reply.get());
        // Besides the reply itself, the month's raw-data row must be recorded, since the counts
        // that follow are read back from the database and not from the reply.
        assertTrue(new RawDataController(app).hasRawDataForMonth(month));
        assertEquals(2, new AccountController(app).getAllAccounts().size());
        List<GBStatement> statements = new StatementController(app).getAllStatements();
        // Each statement must come back with its type and its account's bank, so the relations
        // were stored along with the rows.
        assertEquals(2, statements.size());
        for (GBStatement s : statements) {
            assertNotNull(s.getStatementType());
            assertNotNull(s.getAccount().getBank());
        }
        assertFalse(new CategoryController(app).getAll().isEmpty());
        List<GBTransaction> transactions = new TransactionController(app).getTransactions(TransactionTypeVisibleEnum.NORMAL_TRANSACTION, month);
        // Seven normal transactions are expected for this month from the server's data.
        assertEquals(7, transactions.size());
        float sum = 0;
        for (GBTransaction t : transactions) {
            assertEquals(month, t.getMonths().intValue());
            assertNotNull(t.getCategory());
            sum += t.getValueDecrypted();
        }
        // The expected sum is 5200 - 64.9 - 38.7 - 410.25 - 1800 - 39.9 - 129.9 = 2716.35; the
        // 0.01 delta absorbs the rounding of the float total.
        assertEquals(5200 - 64.9 - 38.7 - 410.25 - 1800 - 39.9 - 129.9, sum, 0.01);
    }

    @Test
    public void anUnknownSessionTokenLogsTheUserOut() {
        // A user whose token the server does not know; verifySession answers asynchronously, so
        // the test waits for a queued activity start.
        UserController.getInstance(app).createUser("ana", "ana@example.com", "s-unknown");
        new UsersAPIClient(app).verifySession(spiceManager);
        await("the logout", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("ORIGIN_INVALID_SESSION_TOKEN", home.getStringExtra("ORIGIN"));
        // Besides opening HomeActivity with that origin, the rejected session also removes the
        // stored user.
        assertNull(UserController.getInstance(app).getUser());
    }

    /** POST users with SignupActivity's fields. */
    private SignupResponse signup(String email) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("deviceToken", Commons.getDeviceToken(app)));
        // The app token is a fixed string here, not one read from the build.
        params.add(new BasicNameValuePair("appToken", "3.4.1.0"));
        params.add(new BasicNameValuePair("deviceName", Build.MODEL));
        params.add(new BasicNameValuePair("username", email));
        params.add(new BasicNameValuePair("password", "Senha#1234"));
        params.add(new BasicNameValuePair("name", email.substring(0, email.indexOf('@'))));
        params.add(new BasicNameValuePair("os", "Android"));
        Reply<SignupResponse> reply = new Reply<>();
        TelraRelAPIClient.getInstance().doSignup(spiceManager, params, reply);
        return reply.get();
    }

    /** PUT users/authentication with LoginActivity's fields; on success the user is stored as LoginActivity stores it. */
    private LoginResponse login(String email, String password) {
        // Delegates to the TestHost helper, which also stores the session on success.
        return logIn(app, spiceManager, email, password);
    }
}
