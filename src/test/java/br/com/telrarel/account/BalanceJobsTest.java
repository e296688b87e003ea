// Job tests: the accounts tab (BalanceView on TabsActivity) against stubs/server.
package br.com.telrarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.TestHost;
import br.com.telrarel.action.DashboardTokenNeededAction;
import br.com.telrarel.action.TabsActivityOnResumeEvent;
import br.com.telrarel.action.UpdateAccountWithTokenEvent;
import br.com.telrarel.controller.AccountController;
import br.com.telrarel.controller.DashboardController;
import br.com.telrarel.controller.StatementController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.gen.GBAccount;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.model.GBDefines;
import br.com.telrarel.util.Commons;
import br.com.telrarel.view.BalanceView;
import br.com.telrarel.view.TabViewBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The accounts tab is hosted alone on a plain Activity; the static helpers find, texts, relayout
 * and balanceTab are shared with the other account tests.
 */
public class BalanceJobsTest extends TestHost {

    @Test
    public void theAccountsTabPausesResumesAndDeletesAStatement() throws Exception {
        AccountLogin.newUser(app, spiceManager, 2);
        BalanceView balance = balanceTab();
        assertTrue(texts(balance).containsAll(List.of("Bradesco", "R$ 1.520,30", "- R$ 328,00")));
        StatementController statements = new StatementController(app);
        // The checking statement is the first one with a positive value, the one behind R$
        // 1.520,30 rather than the negative R$ 328,00 one.
        GBStatement checking = statements.getAllStatements().stream().filter(s -> s.getValue() > 0).findFirst().get();
        // Before the pause the dashboard's entry under key 0 holds 1520.3; the assertion after the
        // pause expects that entry to be absent.
        assertEquals(1520.3f, new DashboardController(app).getAccounts().get(0L), 0.01f);

        statementAction(balance, R.id.dialog_account_settings_pause);
        // The pause is seen in the local store's status, polled until it turns paused.
        await("the pause", () -> statements.getStatementById(checking.getSid()).getStatus() == GBDefines.StatementStatusPaused);
        assertNull("a paused account is left out of the totals", new DashboardController(app).getAccounts().get(0L));

        statementAction(balance, R.id.dialog_account_settings_sync);
        // The resume is seen only in the dialog's message, so raw data is fetched again before the
        // local status is checked.
        await("the resume", () -> "Conta retomada com sucesso!".equals(latestMessage()));
        AccountLogin.rawData(app, spiceManager);
        // getStatus returns a boxed value, unboxed here so assertEquals compares two ints.
        assertEquals(GBDefines.StatementStatusActive, statements.getStatementById(checking.getSid()).getStatus().intValue());

        statementAction(balance, R.id.dialog_account_settings_remove);
        // Remove opens a second dialog, and only its delete button sends the delete; the wait ends
        // once the local store no longer has the statement.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_delete_statement_delete).performClick();
        await("the delete", () -> statements.getStatementById(checking.getSid()) == null);
    }

    @Test
    public void updateOneAccountFromItsMenu() throws Exception {
        AccountLogin.newUser(app, spiceManager, 2);
        AccountController accounts = new AccountController(app);
        GBAccount bradesco = accounts.getAllAccounts().get(0);
        long before = bradesco.getLastUpdate().getTime();
        BalanceView balance = balanceTab();
        // The 5 ms pause lets the refreshed last-update time be strictly later than before, even
        // at millisecond resolution.
        Thread.sleep(5);
        // The first bank-actions icon opens the account's popup menu.
        relayout(balance).stream().filter(v -> v.getId() == R.id.img_bank_actions).findFirst().get().performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called with the refresh item, as a tap on that item would call
        // it.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.overflow_action_refresh_statement));
        await("the update", () -> accounts.getAccountById(bradesco.getAid()).getLastUpdate().getTime() > before);
    }

    @Test
    public void fixAnAccountInError() throws Exception {
        AccountLogin.newUser(app, spiceManager, 3);
        GBAccount santander = new AccountController(app).getAllAccounts().get(0);
        // A PUT on the account puts it in the error state the tab then shows; raw data is fetched
        // again so the local account carries it.
        http("PUT", "v4/account/" + santander.getAid() + "?sessionToken=" + UserController.getInstance(app).getSessionToken(), "");
        AccountLogin.rawData(app, spiceManager);
        BalanceView balance = balanceTab();
        assertTrue(texts(balance).contains("Token inválido. Atualize a conta com um novo token."));
        // The button is already among the views, so find is used with no extra layout pass.
        find(balance, View.class).stream().filter(v -> v.getId() == R.id.btn_alert_account_with_error_solve).findFirst().get().performClick();
        // The modal is shown only when its page calls back; until then it is reached through the view's field.
        Field modal = BalanceView.class.getDeclaredField("mModalDialogToFixAccount");
        // The field is private, so reflection needs access turned on before get can read it.
        modal.setAccessible(true);
        await("the bank's page", () -> get(modal, balance) != null);
        BankJobsTest.submitBankPage((WebView) ((Dialog) get(modal, balance)).findViewById(R.id.modal_wv), santander.getAccountDecrypted());
        // A new controller is made on each poll to read the account's current error flag.
        await("the fix", () -> !new AccountController(app).getAccountById(santander.getAid()).hasError());
    }

    /** TabsActivity's resume (TabsActivityOnResumeEvent) with no account yet: an account connected meanwhile shows up. */
    @Test
    public void aResumeWithNoAccountsShowsAnAccountConnectedMeanwhile() throws Exception {
        // The user starts with no bank, so the tab is built with no accounts.
        AccountLogin.newUser(app, spiceManager);
        BalanceView balance = balanceTab();
        String token = UserController.getInstance(app).getSessionToken();
        Matcher url = Pattern.compile("\"url\"\\s*:\\s*\"([^\"]+)\"").matcher(http("POST", "v4/connection?bankId=2&sessionToken=" + token, ""));
        assertTrue(url.find());
        http("POST", url.group(1) + "/save", "agency=1&account=12345&password=1234");
        AccountLogin.rawData(app, spiceManager);
        // With no update pending after the refetch, the Bradesco row has to appear through the
        // resume event's handling.
        assertFalse(new AccountController(app).shouldUpdateAccounts());

        EventBus.getDefault().post(new TabsActivityOnResumeEvent(Commons.getServerMonthNumber()));
        // Each poll lays the tab out again, since its rows are made only on layout.
        await("the account", () -> {
            relayout(balance);
            return texts(balance).contains("Bradesco");
        });
    }

    /** The token card of a token bank: the alert's button opens the bank's token page; its form hands the token on, its link cancels. */
    @Test
    public void aTokenBanksUpdateAndCancel() throws Exception {
        AccountLogin.newUser(app, spiceManager, 3);
        GBAccount santander = new AccountController(app).getAllAccounts().get(0);
        BalanceView balance = balanceTab();
        TokenUpdates listener = new TokenUpdates();
        // The listener stands for TabsActivity and collects the token updates the card sends.
        EventBus.getDefault().register(listener);
        EventBus.getDefault().post(new DashboardTokenNeededAction(santander)); // as TabsActionCreator posts for a token account's update
        WebView web = tokenCard(balance);
        // The shadow WebView records only the URL it loaded, so the page is fetched over HTTP to
        // check its form and cancel link.
        String page = http("GET", shadowOf(web).getLastLoadedUrl(), null);
        assertTrue(page.contains("action=\"telrarel://connection-type\""));
        // Submitting the form is played by handing the client the form's scheme URL with the token
        // as a query value.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "telrarel://connection-type?token=123456");
        // Unregistering before the asserts keeps the cancel below from adding events to the list.
        EventBus.getDefault().unregister(listener);
        assertEquals(santander.getAid(), listener.got.get(0).getAccount().getAid());
        assertEquals("123456", listener.got.get(0).getParameters().get("token"));

        // A second card is opened; the cancel is checked against the same fetched page text.
        web = tokenCard(balance);
        assertTrue(page.contains("telrarel://leaveWebview"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "telrarel://leaveWebview");
        // The card counts as gone once no token WebView is shown.
        await("the card gone", () -> find(balance, WebView.class).stream().noneMatch(w -> w.getId() == R.id.token_webView && w.isShown()));
    }

    /** Stands for TabsActivity, which hands the token update on to its action creator. */
    public static final class TokenUpdates {
        /**
         * EventBus delivers to public methods named onEvent, matched by the event's type; each
         * event is kept in arrival order.
         */
        final List<UpdateAccountWithTokenEvent> got = new ArrayList<>();

        public void onEvent(UpdateAccountWithTokenEvent e) {
            got.add(e);
        }
    }

    private static WebView tokenCard(BalanceView balance) {
        // The alert button and the WebView are waited for in turn, since each appears only after a
        // later layout pass.
        await("the token alert", () -> relayout(balance).stream().anyMatch(v -> v.getId() == R.id.btn_alert_token_refresh_now));
        relayout(balance).stream().filter(v -> v.getId() == R.id.btn_alert_token_refresh_now).findFirst().get().performClick();
        await("the token page", () -> relayout(balance).stream().anyMatch(v -> v.getId() == R.id.token_webView && shadowOf((WebView) v).getLastLoadedUrl() != null));
        return (WebView) relayout(balance).stream().filter(v -> v.getId() == R.id.token_webView).findFirst().get();
    }

    /** The views after a layout pass (lists make their rows on layout). */
    static List<View> relayout(View root) {
        // Exact 480 by 4000 px specs force a full measure and layout without a real window; the
        // tall height leaves room for rows further down the list to be made.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        return find(root, View.class);
    }

    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            // The checked exception is rethrown unchecked so lambdas passed to await can call
            // this.
            throw new AssertionError(e);
        }
    }

    /** Long-presses the first statement row of the tab and clicks a button of the dialog it opens. */
    private static void statementAction(BalanceView balance, int button) {
        await("the rows", () -> true);
        // The first statement row is long-pressed to open its settings dialog.
        relayout(balance).stream().filter(v -> v.getId() == R.id.view_balance_statement_item_main_layout).findFirst().get().performLongClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private static String latestMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // With no dialog or no visible text the result is null; otherwise the dialog's first
        // visible text is taken as its message.
        List<String> t = d == null ? List.of() : texts(d.getWindow().getDecorView());
        return t.isEmpty() ? null : t.get(0);
    }

    /** The accounts tab as TabViewBuilder makes it, on a screen of its own (TabsJobTest drives the Summary tab on TabsActivity). */
    static BalanceView balanceTab() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The string picks the accounts tab among the types TabViewBuilder builds.
        BalanceView balance = (BalanceView) TabViewBuilder.buildTabViewForType("BALANCE_TYPE", host);
        host.setContentView(balance);
        // The tab is returned only once it has been laid out, so its rows can be searched.
        await("the accounts tab", () -> balance.isLaidOut());
        return balance;
    }

    static <T> List<T> find(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        // The walk is depth first and puts each view before its children, the root included, so
        // results follow on-screen tree order.
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(find(((ViewGroup) v).getChildAt(i), type));
        return out;
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Only each TextView's own visibility is checked; buttons are TextViews too, so their
        // labels are included.
        for (TextView t : find(v, TextView.class)) if (t.getVisibility() == View.VISIBLE && t.length() > 0) out.add(t.getText().toString());
        return out;
    }
}
