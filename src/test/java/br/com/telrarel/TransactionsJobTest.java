// Job tests (issue 8): the transactions tab, the filter, a transaction's details, manual and recurring transactions, transfers, splits.
package br.com.telrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.telrarel.action.TabsActionCreator;
import br.com.telrarel.activity.SplitTransactionActivity;
import br.com.telrarel.activity.SplitTransactionDetailActivity;
import br.com.telrarel.activity.TransactionsFilterActivity;
import br.com.telrarel.controller.StatementController;
import br.com.telrarel.gen.GBStatement;
import com.afollestad.materialdialogs.MaterialDialog;
import java.time.Duration;
import java.util.ArrayList;
import org.robolectric.shadows.ShadowDialog;

import br.com.telrarel.activity.ManualTransactionDetailsActivity;
import br.com.telrarel.activity.TransactionDetailsActivity;
import br.com.telrarel.cache.RawData;
import br.com.telrarel.controller.TransactionController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.gen.GBTransaction;
import br.com.telrarel.gen.GBUser;
import br.com.telrarel.service.api.RawDataAPIClient;
import br.com.telrarel.service.api.UsersAPIClient;
import br.com.telrarel.service.api.beans.LoginResponse;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.TransactionTypeVisibleEnum;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@Config(qualifiers = "h1000dp")
public class TransactionsJobTest extends TestHost {

    /** Spinners select as on a device: a listener hears of a change after layout, not of each setSelection call. */
    @Before
    public void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void fakeSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void theTabListsByDateSearchesAndMovesMonth() {
        int month = login();
        TransactionsFilterActivity a = start(TransactionsFilterActivity.class, new Intent());
        await("the list", () -> texts(a).contains("Salário"));
        List<String> shown = texts(a);
        int day = shown.indexOf(Commons.getTransactionDateString(byLabel(month, "Saque").getDate(), app));
        assertTrue(day >= 0 && day < shown.indexOf("Saque") && shown.indexOf("Saque") < shown.indexOf("Salário"));
        new TabsActionCreator(app, spiceManager).filterTransactions("sal");
        await("the search", () -> !texts(a).contains("Saque"));
        assertTrue(texts(a).contains("Salário"));
        new TabsActionCreator(app, spiceManager).filterTransactions("nada assim");
        await("nothing found", () -> a.findViewById(R.id.transactions_no_transactions_layout).isShown());
        new TabsActionCreator(app, spiceManager).filterTransactions("");
        Spinner months = find(a.findViewById(R.id.month_spinner_layout), Spinner.class);
        months.setSelection(months.getSelectedItemPosition() + 1); // newest month first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await("last month", () -> texts(a).contains("Padaria"));
        assertFalse(texts(a).contains("Salário"));
    }

    @Test
    public void detailsRenameGoesToTheServer() {
        int month = login();
        GBTransaction t = byLabel(month, "Mercado");
        TransactionDetailsActivity a = start(TransactionDetailsActivity.class, new Intent().putExtra("TRANSACTION_ID", t.getTid()));
        ((EditText) a.findViewById(R.id.transaction_details_edit_text_nome_transacao)).setText("Mercado novo");
        a.onOptionsItemSelected(new RoboMenuItem(R.id.transaction_detail_action_save));
        await("the server's reply", () -> "Mercado novo".equals(String.valueOf(a.getSupportActionBar().getTitle())));
        assertEquals("Mercado novo", new TransactionController(app).getById(t.getTid()).getLabelDecrypted());
    }

    @Test
    public void aManualTransactionIsAddedButNotWithAnEmptyValue() {
        int month = login();
        ManualTransactionDetailsActivity a = newManual(month, false);
        ((EditText) a.findViewById(R.id.manual_transaction_details_edit_text_nome_transacao)).setText("Feira");
        a.onOptionsItemSelected(new RoboMenuItem(R.id.manual_transaction_action_ok));
        assertEquals(a.getString(R.string.manual_warning_value), dialogText());
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.manual_transaction_details_edit_text_valor_transacao)).setText("12,50");
        a.onOptionsItemSelected(new RoboMenuItem(R.id.manual_transaction_action_ok));
        await("the save", a::isFinishing);
        rawData(month);
        assertEquals(-12.5f, byLabel(month, "Feira").getValueDecrypted(), 0.001f);
    }

    @Test
    public void aSplitPartLargerThanTheWholeIsRefused() {
        int month = login();
        GBTransaction t = byLabel(month, "Presente");
        SplitTransactionActivity a = start(SplitTransactionActivity.class, new Intent().putExtra("EXTRA_TRANSACTION_ID", t.getTid()));
        a.findViewById(R.id.activity_split_transaction_add_transaction).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        SplitTransactionDetailActivity d = start(SplitTransactionDetailActivity.class, next);
        ((EditText) d.findViewById(R.id.split_transaction_valor_edit_text)).setText("400,00");
        d.onOptionsItemSelected(new RoboMenuItem(R.id.split_detail_ok));
        assertEquals(d.getString(R.string.split_error), dialogText());
        assertFalse(d.isFinishing());
        ((EditText) d.findViewById(R.id.split_transaction_valor_edit_text)).setText("100,00");
        d.onOptionsItemSelected(new RoboMenuItem(R.id.split_detail_ok));
        assertTrue(d.isFinishing());
        shadowOf(a).receiveResult(next, Activity.RESULT_OK, shadowOf(d).getResultIntent());
        a.onOptionsItemSelected(new RoboMenuItem(R.id.split_transaction_ok));
        await("the split", a::isFinishing);
        rawData(month);
        assertEquals(-50f, byLabel(month, "Presente").getValueDecrypted(), 0.001f);
    }

    private <A extends Activity> A start(Class<A> c, Intent intent) {
        return Robolectric.buildActivity(c, intent.setClass(app, c)).setup().get();
    }

    private ManualTransactionDetailsActivity newManual(int month, boolean serial) {
        GBStatement wallet = new StatementController(app).getManualStatements().get(0);
        return start(ManualTransactionDetailsActivity.class, new Intent().putExtra("KEY_NEW_MANUAL_TRANSACTION", true)
                .putExtra("KEY_IS_SERIAL", serial).putExtra("CURRENT_SERVER_MONTH", month).putExtra("EXTRA_KEY_STATEMENT_ID", wallet.getSid())
                .putExtra("EXTRA_KEY_CATEGORY_ID", 10L).putExtra("EXTRA_KEY_CATEGORY_NAME", "Mercado"));
    }

    private GBTransaction byLabel(int month, String label) {
        for (GBTransaction t : new TransactionController(app).getTransactions(TransactionTypeVisibleEnum.NORMAL_TRANSACTION, month)) {
            if (label.equals(t.getLabelDecrypted())) {
                return t;
            }
        }
        throw new AssertionError("no " + label);
    }

    private static String dialogText() {
        return String.valueOf(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText());
    }

    private static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static <V> V find(View v, Class<V> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Logs dora (seed user of these tests) in as LoginActivity stores her, and loads this month's raw data; returns the month. */
    private int login() {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", "dora@example.com");
        params.put("password", "senha4321");
        params.put("os", "Android");
        ServerJobTest.Reply<LoginResponse> reply = new ServerJobTest.Reply<>();
        new UsersAPIClient(app).userAuthentication(spiceManager, params, reply);
        LoginResponse r = reply.get();
        UserController users = UserController.getInstance(app);
        GBUser user = users.getDao().queryBuilder().unique();
        user = user != null ? user : new GBUser();
        user.setEmailEncrypted("dora@example.com");
        user.setName(r.getName());
        user.setKeepConnection(true);
        user.setHasStatements(r.getHasStatements());
        user.setSessionToken(r.getSessionToken());
        user.setFirstTransaction(Commons.getDateFromString(r.getFirstTransaction()));
        users.getDao().insertOrReplace(user);
        users.setSessionToken(r.getSessionToken());
        users.createSecurityCopy(user);
        return rawData(Commons.getServerMonthNumber());
    }

    /** Loads a month's raw data from the server into the database, as the app does on a refresh. */
    private int rawData(int month) {
        ServerJobTest.Reply<RawData> raw = new ServerJobTest.Reply<>();
        RawDataAPIClient.getInstance(app).getRawData(spiceManager, month, raw);
        raw.get();
        return month;
    }
}
