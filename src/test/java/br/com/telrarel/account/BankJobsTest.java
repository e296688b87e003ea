// Job tests: choose a bank and connect it, through BankListActivity and SignupAccountActivity against stubs/server.
package br.com.telrarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.TestHost;
import br.com.telrarel.activity.BankListActivity;
import br.com.telrarel.activity.CredibilityActivity;
import br.com.telrarel.activity.SignupAccountActivity;
import br.com.telrarel.controller.AccountController;
import br.com.telrarel.gen.GBAccount;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class BankJobsTest extends TestHost {

    @Test
    public void chooseAndConnectABank() throws Exception {
        // AccountLogin.newUser gives this test a user of its own before any screen opens. The list
        // is then opened with ORIGIN_TABS, as when it is reached from the main tabs.
        AccountLogin.newUser(app, spiceManager);
        BankListActivity list = Robolectric.buildActivity(BankListActivity.class,
                new Intent(app, BankListActivity.class).putExtra(BankListActivity.ORIGIN, BankListActivity.ORIGIN_TABS)).setup().get();
        ListView banks = (ListView) list.findViewById(R.id.signup_account_bank_listview);
        // The adapter fills from the stub server after setup returns, so the test waits until more
        // than one bank is listed. A single row does not count as a loaded list.
        await("the banks", () -> banks.getAdapter().getCount() > 1);
        // relayout from BalanceJobsTest lays the list out and yields its views. The parent of the
        // name view reading Bradesco is the whole row, which is what takes the click. If no row is
        // named Bradesco, findFirst().get() throws and the test fails there.
        View row = BalanceJobsTest.relayout(banks).stream().filter(v -> v.getId() == R.id.signup_account_bank_listview_item_name
                && ((TextView) v).getText().toString().equals("Bradesco")).map(v -> (View) v.getParent()).findFirst().get();
        View circle = row.findViewById(R.id.signup_account_bank_listview_item_number);
        // The row must be at least 48dp tall, which is 96 pixels at density 2. The number badge
        // must be exactly square, so that the circle drawn in it is not stretched.
        assertTrue(row.getHeight() >= 48 * list.getResources().getDisplayMetrics().density && circle.getWidth() == circle.getHeight());
        row.performClick();
        // The click starts SignupAccountActivity for a result. This same intent is handed back to
        // receiveResult further down, so the list treats the reply as the answer to its own
        // request.
        Intent connect = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(SignupAccountActivity.class.getName(), connect.getComponent().getClassName());

        // The account number is nanoTime modulo one million, so it is always below 1000000. For
        // example, 123456789 gives "456789". This makes a clash with an account already on the
        // server unlikely across runs.
        String number = String.valueOf(System.nanoTime() % 1000000);
        SignupAccountActivity signup = login(connect, number);
        // Once the connection is saved, the signup screen finishes itself with RESULT_OK.
        await("the connection", signup::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signup).getResultCode());
        boolean landed = false;
        // Accounts keep their number encrypted, so the decrypted form is compared. The |= keeps
        // landed true once any account matches.
        for (GBAccount a : new AccountController(app).getAllAccounts()) landed |= number.equals(a.getAccountDecrypted());
        assertTrue(landed);
        // Passing the result back to the list makes it show an alert that names the connected
        // bank.
        shadowOf(list).receiveResult(connect, Activity.RESULT_OK, shadowOf(signup).getResultIntent());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Bradesco"));
    }

    @Test
    public void anAccountAlreadyConnectedComesBackThroughTheAlertCallback() throws Exception {
        // The test expects ana to already have account 45678 at bank 1, so connecting it again is
        // refused.
        AccountLogin.login(app, spiceManager, "ana@example.com", "senha1234");
        // The account count is taken first, so the equality at the end shows that the refused
        // attempt stored nothing.
        int before = new AccountController(app).getAllAccounts().size();
        SignupAccountActivity signup = login(new Intent(app, SignupAccountActivity.class).putExtra("BANK_ID", 1L).putExtra("BANK_NAME", "Itaú"), "45678");
        await("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Esta conta já está conectada.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refusal arrives through the alert callback and leaves the screen open, so another
        // account can be tried.
        assertFalse(signup.isFinishing());
        assertEquals(before, new AccountController(app).getAllAccounts().size());
    }

    /** A bank page that completes without a hash closes the progress that its save put up. */
    @Test
    public void aCompletionWithoutAHashClosesTheProgress() {
        AccountLogin.login(app, spiceManager, "ana@example.com", "senha1234");
        SignupAccountActivity signup = Robolectric.buildActivity(SignupAccountActivity.class,
                new Intent(app, SignupAccountActivity.class).putExtra("BANK_ID", 1L).putExtra("BANK_NAME", "Itaú")).setup().get();
        WebView web = (WebView) signup.findViewById(R.id.signup_webview);
        // The last loaded URL stays null until the activity asks the web view to load the bank's
        // page.
        await("the bank's page", () -> shadowOf(web).getLastLoadedUrl() != null);
        // A resource that ends in /save under the page URL counts as the page's save. Handling it
        // puts up a progress dialog.
        shadowOf(web).getWebViewClient().onLoadResource(web, shadowOf(web).getLastLoadedUrl() + "/save");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // This callback carries no hash. The test requires the progress to be dismissed anyway.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "telrarel-webview://cadastro");
        assertFalse(progress.isShowing());
    }

    @Test
    public void suggestABankOrLearnAboutTelraRel() {
        AccountLogin.login(app, spiceManager, "bruno@example.com", "senha5678");
        BankListActivity list = Robolectric.buildActivity(BankListActivity.class,
                new Intent(app, BankListActivity.class).putExtra(BankListActivity.ORIGIN, BankListActivity.ORIGIN_SIGNUP)).setup().get();
        ((View) list.findViewById(R.id.footer_outros_bancos_manual).getParent()).performClick();
        // Clicking the footer row opens a MaterialDialog. Its custom view holds a checkbox group
        // and a free-text field for other banks.
        MaterialDialog banks = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) ((ViewGroup) banks.getCustomView().findViewById(R.id.other_banks_checkbox_layout)).getChildAt(0)).setChecked(true);
        ((EditText) banks.getCustomView().findViewById(R.id.other_banks_text_others)).setText("Banco do Bairro");
        banks.getActionButton(DialogAction.POSITIVE).performClick();
        // server() returns what the stub server recorded for this email. The frequency check that
        // follows shows the suggestion arrived once, not twice.
        await("the suggestion", () -> server().suggestions("bruno@example.com").contains("Banco do Bairro"));
        assertEquals(1, Collections.frequency(server().suggestions("bruno@example.com"), "Banco do Bairro"));
        // After the suggestion is sent, a second dialog offers to create a manual account.
        MaterialDialog manual = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Deseja criar uma conta manual?", manual.getContentView().getText().toString());

        // When the list was opened with ORIGIN_SIGNUP, pressing back opens CredibilityActivity,
        // and continueRegister there leads back to the bank list.
        list.onBackPressed();
        Intent credibility = shadowOf(list).getNextStartedActivity();
        assertEquals(CredibilityActivity.class.getName(), credibility.getComponent().getClassName());
        CredibilityActivity about = Robolectric.buildActivity(CredibilityActivity.class, credibility).setup().get();
        about.continueRegister();
        assertEquals(BankListActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the connection page for the intent's bank and submits it. */
    static SignupAccountActivity login(Intent connect, String account) throws Exception {
        // setup runs create, start and resume, so the web view has begun loading the bank's page
        // before submitBankPage runs.
        SignupAccountActivity signup = Robolectric.buildActivity(SignupAccountActivity.class, connect).setup().get();
        submitBankPage((WebView) signup.findViewById(R.id.signup_webview), account);
        return signup;
    }

    /** Submits the bank page in the web view as the page would; its callback goes to the web view client. */
    static void submitBankPage(WebView web, String account) throws Exception {
        await("the bank's page", () -> shadowOf(web).getLastLoadedUrl() != null);
        // Robolectric's web view renders nothing, so the page is fetched over HTTP here. The regex
        // takes the first form action attribute.
        Matcher form = Pattern.compile("action=\"([^\"]+)\"").matcher(http("GET", shadowOf(web).getLastLoadedUrl(), null));
        assertTrue(form.find());
        // The POST sends a fixed agency 0001, digit 1 and password 1234 together with the given
        // account number. The regex takes the telrarel-webview link from the answer, up to the
        // next double quote.
        Matcher callback = Pattern.compile("telrarel-webview://[^\"]+").matcher(
                http("POST", form.group(1), "agency=0001&account=" + account + "&digit=1&password=1234"));
        assertTrue(callback.find());
        // Handing the link to shouldOverrideUrlLoading does what a real web view would do on
        // navigation, so the activity's own callback handling runs.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback.group());
    }
}
