// Job tests: the start's routes, deep links, sign up, terms, log in, password recovery and reset, session check and log out, through the real screens.
package br.com.telrarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.TestHost;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.gen.GBUser;

import br.com.telrarel.service.api.ConfigAPIClient;
import br.com.telrarel.service.api.UsersAPIClient;
import br.com.telrarel.service.api.beans.BasicResponse;
import br.com.telrarel.service.api.beans.LoginResponse;
import br.com.telrarel.util.SharedPreferencesHandler;

import com.iangclifton.android.floatlabel.FloatLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test drives real activities with Robolectric and follows the flow through the intent each
 * screen starts next. The private helpers at the end wrap starting, typing and finding views.
 */
public class AccountJobsTest extends TestHost {

    @Test
    public void homeRoutesByTheStoredUser() {
        // Logged in with accounts: the tabs, and the session check (POST users/session) keeps the session.
        String session = anasSession();
        // Storing a user that has statements makes HomeActivity skip its own screen and open the
        // tabs.
        loggedIn(session, true);
        // start passes a null intent, so Robolectric builds a default one for HomeActivity.
        Intent tabs = next(start(HomeActivity.class, null));
        assertEquals(TabsActivity.class.getName(), tabs.getComponent().getClassName());
        assertEquals("ORIGIN_APP_OPENED", tabs.getStringExtra("ORIGIN"));

        // The same user without statements is sent to the bank list instead, to connect a first
        // account.
        loggedIn(session, false);
        assertEquals(BankListActivity.class.getName(), next(start(HomeActivity.class, null)).getComponent().getClassName());

        // With no stored user, home stays put. It shows the five-page demo pager and the email
        // field, and starts nothing.
        UserController.getInstance(app).clearData();
        HomeActivity home = start(HomeActivity.class, null);
        assertEquals(5, ((ViewPager) home.findViewById(R.id.demo_view_pager)).getAdapter().getCount());
        assertNotNull(home.findViewById(R.id.home_email));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void deepLinksOpenTheirScreensAndKeepTheCampaign() throws Exception {
        String[][] links = {{"telrarel://radar-cpf", "CAMPAIGN_FACEBOOK_RADAR_CPF"}, {"telrarel://emprestimo-conectado", "CAMPAIGN_FACEBOOK_LOAN_CONNECTED"},
                {"telrarel://emprestimo-desconectado", "CAMPAIGN_FACEBOOK_LOAN_SKIP"}, {"telrarel://mktplace", "CAMPAIGN_MARKETPLACE"},
                {"telrarel://campaign?target=radar-cpf", "CAMPAIGN_FACEBOOK_RADAR_CPF"}};
        // The campaign is checked in this private preferences file: the flag under its own key,
        // and the whole link under CAMPAIGN_PREFERENCE.
        SharedPreferences prefs = app.getSharedPreferences("br.com.telrarel.prefs", Context.MODE_PRIVATE);
        for (String[] link : links) {
            Intent home = next(redirect(link[0]));
            assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
            assertTrue(link[1], prefs.getBoolean(link[1], false));
            assertEquals(link[0], prefs.getString("CAMPAIGN_PREFERENCE", null));
            // Clearing after each link stops one link's flag from passing the next link's check.
            prefs.edit().clear().commit();
        }
        // The recovery link reaches the reset screen with its full URI as the intent data, which
        // carries the hash.
        Intent reset = next(redirect("telrarel://passwordRecovery?hash=r-1"));
        assertEquals(ChangePasswordByResetActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("telrarel://passwordRecovery?hash=r-1", reset.getDataString());
        // Helpshift links open the library's own activities rather than one of the app's screens.
        assertTrue(next(redirect("telrarel://helpshift?faq=12")).getComponent().getClassName().startsWith("com.helpshift"));
    }

    @Test
    public void signUpFromHomeLeadsToTheBankList() throws Exception {
        // nanoTime makes the email new on every run, because the server keeps its users between
        // tests.
        String email = "dora" + System.nanoTime() + "@example.com";
        HomeActivity home = start(HomeActivity.class, null);
        // The email typed on home is carried into SignupActivity's email field.
        type(home, R.id.home_email, email);
        button(home, "Cadastrar").performClick();
        SignupActivity signup = (SignupActivity) launch(next(home));
        assertEquals(email, text(signup, R.id.signup_edit_text_email));
        // The label marks eight letters alone as too weak, and letters mixed with digits as valid.
        type(signup, R.id.signup_edit_text_senha, "abcdefgh");
        assertEquals(signup.getString(R.string.sign_up_password_strength_error), text(signup, R.id.password_strength_label));
        type(signup, R.id.signup_edit_text_senha, "abcd1234");
        assertEquals(signup.getString(R.string.sign_up_password_strength_valid), text(signup, R.id.password_strength_label));
        // With the terms box unticked, the signup is refused with a toast. The box is ticked only
        // after that.
        signup.findViewById(R.id.signup_button).performClick();
        assertEquals(signup.getString(R.string.accept_terms_of_use), ShadowToast.getTextOfLatestToast());
        signup.findViewById(R.id.signup_btn_checkbox).performClick();
        signup.findViewById(R.id.signup_button).performClick();
        // The signup starts a step screen with ORIGIN_SIGNUP and stores the user locally. The
        // step's button leads on to the bank list and keeps that origin.
        Intent step = next(signup);
        assertEquals("ORIGIN_SIGNUP", step.getStringExtra("ORIGIN"));
        assertEquals(email, UserController.getInstance(app).getUser().getEmailDecrypted());
        Activity bullets = launch(step);
        bullets.findViewById(R.id.step_button).performClick();
        Intent banks = next(bullets);
        assertEquals(BankListActivity.class.getName(), banks.getComponent().getClassName());
        assertEquals("ORIGIN_SIGNUP", banks.getStringExtra("ORIGIN"));
    }

    @Test
    public void signUpWithATakenEmailShowsTheServersMessage() {
        // ana is already registered on the server, so this signup must come back refused.
        SignupActivity signup = start(SignupActivity.class, new Intent(app, SignupActivity.class).putExtra(SignupActivity.EMAIL, "ana@example.com"));
        type(signup, R.id.signup_edit_text_senha, "abcd1234");
        signup.findViewById(R.id.signup_btn_checkbox).performClick();
        signup.findViewById(R.id.signup_button).performClick();
        await("the server's refusal", () -> "Este e-mail já está cadastrado.".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the forgot-password link becomes visible and no local user is stored.
        assertEquals(View.VISIBLE, signup.findViewById(R.id.signup_text_view_esqueci_a_senha).getVisibility());
        assertNull(UserController.getInstance(app).getUser());
    }

    @Test
    public void termsAndPrivacyAcceptedInTheWebViewTickTheBox() throws Exception {
        SignupActivity signup = start(SignupActivity.class, new Intent(app, SignupActivity.class));
        // links, urls and titles are parallel arrays: index 0 is the terms of use and index 1 is
        // the privacy policy.
        int[] links = {R.id.signup_text_view_termos_2, R.id.signup_text_view_termos_3};
        String[] urls = {"/API/terms", "/API/privacy"};
        String[] titles = {"Termos de uso", "Política de privacidade"};
        for (int i = 0; i < 2; i++) {
            signup.findViewById(links[i]).performClick();
            Intent intent = next(signup);
            Activity page = launch(intent);
            // The web view only records the URL it was asked to load. The page itself is fetched
            // over HTTP to check its title.
            String url = shadowOf((WebView) page.findViewById(R.id.webview_container)).getLastLoadedUrl();
            assertTrue(url.endsWith(urls[i]));
            assertTrue(http("GET", url, null).contains("<title>" + titles[i] + "</title>"));
            page.findViewById(R.id.webview_accept_button).performClick();
            assertTrue(page.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
            ((CheckBox) signup.findViewById(R.id.signup_btn_checkbox)).setChecked(false);
            // The box was unticked just before this result, so the assert shows that the result
            // itself ticks it.
            shadowOf(signup).receiveResult(intent, Activity.RESULT_OK, null);
            assertTrue(((CheckBox) signup.findViewById(R.id.signup_btn_checkbox)).isChecked());
        }
    }

    @Test
    public void logInFromHomeOpensTheTabsAndSendsThePushToken() throws Exception {
        HomeActivity home = start(HomeActivity.class, null);
        type(home, R.id.home_email, "ana@example.com");
        button(home, "Entrar").performClick();
        Intent intent = next(home);
        // GCM's token is held back until the login is done, so it goes through PUT notification.
        List<Runnable> held = new ArrayList<>();
        // From here on, every AsyncTask goes into held instead of running. They run only after the
        // login has finished.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Activity login = launch(intent);
        assertEquals("ana@example.com", text(login, R.id.login_edit_text_email));
        type(login, R.id.login_edit_text_senha, "senha1234");
        login.findViewById(R.id.login_button).performClick();
        await("the login", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("ana@example.com", UserController.getInstance(app).getUser().getEmailDecrypted());
        // Running the held tasks sends the token. If nothing is stored under GCM_TOKEN, the read
        // returns "?", which the comparison with the server's stored token must not match.
        held.forEach(Runnable::run);
        await("the push token", () -> new SharedPreferencesHandler(app).getStringFromSharedPreferences("GCM_TOKEN", "?")
                .equals(server().pnToken("ana@example.com")));
        // Home gets RESULT_OK back and opens the tabs with ORIGIN_LOGIN.
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, null);
        Intent tabs = next(home);
        assertEquals(TabsActivity.class.getName(), tabs.getComponent().getClassName());
        assertEquals("ORIGIN_LOGIN", tabs.getStringExtra("ORIGIN"));
    }

    @Test
    public void logInWithoutAccountsLeadsToTheBankList() throws Exception {
        HomeActivity home = start(HomeActivity.class, null);
        type(home, R.id.home_email, "bruno@example.com");
        button(home, "Entrar").performClick();
        Intent intent = next(home);
        Activity login = launch(intent);
        type(login, R.id.login_edit_text_senha, "senha5678");
        login.findViewById(R.id.login_button).performClick();
        await("the login", login::isFinishing);
        // bruno has no statements, so the login ends with SUCCESS_NEW_STATEMENT. Home turns that
        // result into the bank list.
        assertEquals(LoginActivity.SUCCESS_NEW_STATEMENT, shadowOf(login).getResultCode());
        shadowOf(home).receiveResult(intent, LoginActivity.SUCCESS_NEW_STATEMENT, shadowOf(login).getResultIntent());
        assertEquals(BankListActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void logInRefusesAWrongOrEmptyPassword() {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra(LoginActivity.EMAIL, "ana@example.com"));
        // An empty password gives the password_empty toast at once. A wrong one waits for the
        // server's message, and the screen stays open with no user stored.
        login.findViewById(R.id.login_button).performClick();
        assertEquals(login.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_edit_text_senha, "errada");
        login.findViewById(R.id.login_button).performClick();
        await("the server's refusal", () -> "E-mail ou senha incorretos.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(UserController.getInstance(app).getUser());
    }

    @Test
    public void forgotPasswordMailsTheResetLink() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        login.findViewById(R.id.login_text_view_esqueci_a_senha).performClick();
        Activity recovery = launch(next(login));
        // The last mail is read first, so the final check proves a new mail arrived rather than
        // one an earlier test left.
        String before = server().lastMail("bruno@example.com");
        type(recovery, R.id.recovery_password_edit_text_email, "bruno@example.com");
        // Sending is a menu action, so it is clicked through the activity's shadow.
        shadowOf(recovery).clickMenuItem(R.id.send_email_proceed);
        await("the mail", () -> recovery.getString(R.string.reset_successful_message).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server().lastMail("bruno@example.com").startsWith("telrarel://passwordRecovery?hash="));
        assertFalse(server().lastMail("bruno@example.com").equals(before));
    }

    @Test
    public void theMailedLinkResetsThePassword() throws Exception {
        // The reset request mails bruno a link. The test waits on the reply before reading that
        // mail from the stub server.
        Reply<BasicResponse> reply = new Reply<>();
        new ConfigAPIClient(app).resetPassword(spiceManager, "bruno@example.com", reply);
        reply.get();
        // The mailed link is routed through RedirectActivity to the reset screen.
        Activity reset = launch(next(redirect(server().lastMail("bruno@example.com"))));
        type(reset, R.id.reset_password_email_edit_text, "bruno@example.com");
        // The new password equals bruno's old one, so later tests that log bruno in with senha5678
        // still work.
        type(reset, R.id.reset_password_new_edit_text, "senha5678");
        type(reset, R.id.reset_password_confirm_edit_text, "senha5678");
        shadowOf(reset).clickMenuItem(R.id.action_send_new_password);
        assertEquals(HomeActivity.class.getName(), next(reset).getComponent().getClassName());
        // The link is spent.
        shadowOf(reset).clickMenuItem(R.id.action_send_new_password);
        await("the refusal", () -> "Link de recuperação inválido ou expirado.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRejectedSessionBringsTheUserBackHome() throws Exception {
        // The server does not know this token, yet the stored user looks logged in with accounts,
        // so home opens the tabs first.
        loggedIn("s-unknown", true);
        HomeActivity home = start(HomeActivity.class, null);
        // The tabs open at once; the session check's 401 then brings HomeActivity back.
        await("the forced logout", () -> HomeActivity.class.getName().equals(shadowOf(home).peekNextStartedActivity().getComponent().getClassName()));
        Intent back = next(home);
        assertEquals(TabsActivity.class.getName(), next(home).getComponent().getClassName());
        assertEquals(HomeActivity.ORIGIN_INVALID_SESSION_TOKEN, back.getStringExtra("ORIGIN"));
        assertNull(UserController.getInstance(app).getUser());
        // Launching that home intent, with ORIGIN_INVALID_SESSION_TOKEN, shows the
        // invalidated-session toast.
        launch(back);
        assertEquals("Sua sessão foi invalidada. Por favor, faça login novamente", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutFromTheTabsClearsTheUser() throws Exception {
        loggedIn(anasSession(), true);
        Activity tabs = start(TabsActivity.class, new Intent(app, TabsActivity.class).putExtra("ORIGIN", "ORIGIN_LOGIN"));
        await("the tabs", () -> true);
        shadowOf(tabs).clickMenuItem(R.id.action_disconnect);
        Intent home = next(tabs);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK empties the back stack, so back cannot return to the tabs after
        // logout.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(UserController.getInstance(app).getUser());
    }

    /** A session of ana's from PUT users/authentication. */
    private String anasSession() {
        // The token comes from a real login, so the server accepts it in the session check that
        // home makes.
        HashMap<String, String> params = new HashMap<>();
        params.put("username", "ana@example.com");
        params.put("password", "senha1234");
        Reply<LoginResponse> reply = new Reply<>();
        new UsersAPIClient(app).userAuthentication(spiceManager, params, reply);
        return reply.get().getSessionToken();
    }

    /** Stores a logged-in user as LoginActivity would. */
    private void loggedIn(String token, boolean hasStatements) {
        UserController users = UserController.getInstance(app);
        // createUser stores the name, email and token. hasStatements is then set on the stored row
        // and written back through the DAO, because that flag decides home's route.
        users.createUser("ana", "ana@example.com", token);
        GBUser user = users.getUser();
        user.setHasStatements(hasStatements);
        users.getDao().update(user);
        users.setSessionToken(token);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Activity launch(Intent intent) throws Exception {
        // The class is loaded from the name in the intent's component, so each started screen is
        // built with the exact intent that started it.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    private static Intent next(Activity activity) {
        // The wait is needed because many screens start the next one only after a server reply.
        await("a started activity", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void type(Activity activity, int id, String text) {
        View v = activity.findViewById(id);
        (v instanceof FloatLabel ? ((FloatLabel) v).getEditText() : (EditText) v).setText(text);
    }

    private Activity redirect(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // This checks that the manifest routes the link to RedirectActivity. The activity is then
        // started directly, because Robolectric does not dispatch the intent itself.
        assertEquals(RedirectActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        return start(RedirectActivity.class, view);
    }

    private static String text(Activity activity, int id) {
        View v = activity.findViewById(id);
        return (v instanceof FloatLabel ? ((FloatLabel) v).getEditText() : (TextView) v).getText().toString();
    }

    private static Button button(Activity activity, String text) {
        List<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the string, ignoring case, so
        // labels can match too. Only the first Button among the matches is returned.
        activity.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof Button) {
                return (Button) v;
            }
        }
        throw new AssertionError("no button " + text);
    }
}
