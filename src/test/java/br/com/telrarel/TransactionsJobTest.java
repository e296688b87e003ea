// Job tests: the transactions tab, the filter, a transaction's details, manual and recurring transactions, transfers, splits.
package br.com.telrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.telrarel.action.TabsActionCreator;
import br.com.telrarel.activity.FutureTransactionActivity;
import br.com.telrarel.activity.ManualAccountActivity;
import br.com.telrarel.activity.ManualTransferActivity;
import br.com.telrarel.activity.OutrasCategoriasActivity;
import br.com.telrarel.activity.SplitTransactionActivity;
import br.com.telrarel.activity.TransactionsActivity;
import br.com.telrarel.activity.SplitTransactionDetailActivity;
import br.com.telrarel.activity.TransactionsFilterActivity;
import br.com.telrarel.controller.StatementController;
import br.com.telrarel.gen.GBStatement;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Arrays;
import org.robolectric.shadows.ShadowDialog;

import br.com.telrarel.activity.ManualTransactionDetailsActivity;
import br.com.telrarel.activity.TransactionDetailsActivity;
import br.com.telrarel.cache.RawData;
import br.com.telrarel.controller.TransactionController;
import br.com.telrarel.gen.GBTransaction;
import br.com.telrarel.service.api.RawDataAPIClient;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.TransactionTypeVisibleEnum;

import java.util.List;

import org.junit.Assume;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Robolectric gives this class's screens a 1000dp-high display. Several lookups below (getChildAt,
 * getChildCount, isShown) see only rows that are laid out and visible, so the screen height limits
 * what they can find.
 */
@Config(qualifiers = "h1000dp")
public class TransactionsJobTest extends TestHost {

    @Test
    public void theTabListsByDateSearchesAndMovesMonth() {
        // login() returns the current server month after fetching that month's raw data for the
        // seed user, so byLabel can read this month's stored transactions.
        int month = login();
        TransactionsFilterActivity a = start(TransactionsFilterActivity.class, new Intent());
        await("the list", () -> a.findViewById(R.id.transactions_recycler_view).isShown());
        // The search goes through the same action creator the tab uses. The await and assertions
        // then fix what "sa" must keep: Saque and Salário stay, and Presente goes.
        new TabsActionCreator(app, spiceManager).filterTransactions("sa");
        await("the search", () -> texts(a).contains("Salário"));
        List<String> shown = texts(a);
        // texts() returns shown texts in view-tree order. The date header Saque is listed under
        // must therefore come before "Saque", and "Saque" before "Salário". Its string is built
        // with the same Commons formatter the screen uses.
        int day = shown.indexOf(Commons.getTransactionDateString(byLabel(month, "Saque").getDate(), app));
        assertTrue(day >= 0 && day < shown.indexOf("Saque") && shown.indexOf("Saque") < shown.indexOf("Salário"));
        assertFalse(shown.contains("Presente"));
        new TabsActionCreator(app, spiceManager).filterTransactions("nada assim");
        // A query that matches nothing should swap the list for the empty layout. Clearing the
        // query afterwards restores the full month before the spinner moves.
        await("nothing found", () -> a.findViewById(R.id.transactions_no_transactions_layout).isShown());
        new TabsActionCreator(app, spiceManager).filterTransactions("");
        Spinner months = find(a.findViewById(R.id.month_spinner_layout), Spinner.class);
        months.setSelection(months.getSelectedItemPosition() + 1); // newest month first
        // await() only runs tasks that are already due. idleFor also advances the paused
        // main-looper clock, so delayed work posted by the spinner's selection runs before the
        // list is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await("last month", () -> texts(a).contains("Padaria"));
        // Salário belongs to this month only, so its absence shows the list really moved to the
        // older month.
        assertFalse(texts(a).contains("Salário"));
    }

    @Test
    public void theFilterShowsOneCategoryOrTheIncome() {
        int month = login();
        // The screen gets the month and two category ids. Its first row is one of those
        // categories, and the test accepts either one.
        OutrasCategoriasActivity other = start(OutrasCategoriasActivity.class, new Intent().putExtra("KEY_MES_TO_LOAD", month)
                .putExtra("CATEGORIES_ID_FILTRO", new ArrayList<>(Arrays.asList(14L, 21L))));
        ListView rows = (ListView) other.findViewById(R.id.fragment_transactions_list_view);
        // The row is built straight from the adapter, so the test does not depend on the ListView
        // having laid out its children.
        View row = rows.getAdapter().getView(0, null, rows);
        String category = ((TextView) row.findViewById(R.id.transactions_list_view_content_text)).getText().toString();
        // Clicking the row starts an activity. That intent is replayed into
        // TransactionsFilterActivity by start(), which resets its class.
        row.performClick();
        TransactionsFilterActivity a = start(TransactionsFilterActivity.class, shadowOf(other).getNextStartedActivity());
        // Whichever category happens to come first decides which seed transaction must show: Saque
        // for "Saques", otherwise Presente.
        String label = category.equals("Saques") ? "Saque" : "Presente";
        await("the category's transactions", () -> texts(a).contains(label));
        assertFalse(texts(a).contains("Salário"));

        // With FILTER_TRANSACTIONS_BY_RENDA set, the screen should list income only, so Salário
        // shows and Saque does not.
        TransactionsActivity income = start(TransactionsActivity.class, new Intent().putExtra("FILTER_TRANSACTIONS_BY_RENDA", true));
        await("the income", () -> texts(income).contains("Salário"));
        assertFalse(texts(income).contains("Saque"));
    }

    @Test
    public void detailsRenameGoesToTheServer() {
        int month = login();
        GBTransaction t = byLabel(month, "Mercado");
        TransactionDetailsActivity a = start(TransactionDetailsActivity.class, new Intent().putExtra("TRANSACTION_ID", t.getTid()));
        ((EditText) a.findViewById(R.id.transaction_details_edit_text_nome_transacao)).setText("Mercado novo");
        // Saving goes to the server. The action-bar title changes only after the reply, so the
        // await holds until the round trip ends. The database check follows.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.transaction_detail_action_save));
        await("the server's reply", () -> "Mercado novo".equals(String.valueOf(a.getSupportActionBar().getTitle())));
        assertEquals("Mercado novo", new TransactionController(app).getById(t.getTid()).getLabelDecrypted());
    }

    @Test
    public void detailsOfATransactionNoLongerStoredCloseTheScreen() {
        login();
        // No stored transaction has this id, so the screen should finish during setup() with no
        // waiting.
        TransactionDetailsActivity a = start(TransactionDetailsActivity.class, new Intent().putExtra("TRANSACTION_ID", 987654321L));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aWithdrawalIsTransferredToTheWallet() {
        int month = login();
        TransactionDetailsActivity a = start(TransactionDetailsActivity.class, new Intent().putExtra("TRANSACTION_ID", byLabel(month, "Saque").getTid()));
        a.findViewById(R.id.transaction_details_text_view_transfer).performClick();
        // The intent the details screen started is kept. The transfer screen's result is delivered
        // against it later, as if that activity had returned.
        Intent pick = shadowOf(a).getNextStartedActivity();
        ManualTransferActivity transfer = start(ManualTransferActivity.class, pick);
        ListView accounts = (ListView) transfer.findViewById(R.id.manual_transfer_account_list);
        View row = accounts.getChildAt(0);
        // The first account row must be at least 48dp tall, converted to pixels by density. At
        // density 1.0 that is 48 px. Its kind label must also sit below the row's top edge.
        assertTrue(row.getHeight() >= 48 * transfer.getResources().getDisplayMetrics().density && row.findViewById(R.id.manual_account_list_view_text_kind).getTop() > 0);
        shadowOf(transfer).clickMenuItem(R.id.manual_account_add);
        ManualAccountActivity add = start(ManualAccountActivity.class, shadowOf(transfer).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.manual_account_name_edit_text)).setText("Cofre");
        ((Spinner) add.findViewById(R.id.manual_account_type_spinner)).setSelection(2);
        ((EditText) add.findViewById(R.id.manual_account_balance_value_edit_text)).setText("300");
        // The new account is sent to the server. The screen finishes when the save is done, and
        // the transfer list must then show "Cofre".
        shadowOf(add).clickMenuItem(R.id.manual_account_confirm);
        await("the new account", add::isFinishing);
        await("the new account in the list", () -> texts(transfer).contains("Cofre"));
        shadowOf(accounts).performItemClick(0);
        // The transfer screen's result intent, set by the item click, is handed back to the
        // details screen as RESULT_OK for the pick. Save then performs the transfer.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(transfer).getResultIntent());
        a.onOptionsItemSelected(new RoboMenuItem(R.id.transaction_detail_action_save));
        await("the transfer", a::isFinishing);
        rawData(month);
        // After a fresh fetch, a Saque must exist in the first manual statement with +100. This is
        // the withdrawal arriving in that account.
        GBTransaction in = byLabel(month, "Saque", new StatementController(app).getManualStatements().get(0).getSid());
        assertEquals(100f, in.getValueDecrypted(), 0.001f);
    }

    @Test
    public void aManualTransactionIsAddedEditedAndDeletedButNotSavedWithAnEmptyValue() {
        int month = login();
        ManualTransactionDetailsActivity a = newManual(month, false);
        ((EditText) a.findViewById(R.id.manual_transaction_details_edit_text_nome_transacao)).setText("Feira");
        // Saving with a name but no value must open the warning dialog and leave the screen open.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.manual_transaction_action_ok));
        assertEquals(a.getString(R.string.manual_warning_value), dialogText());
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.manual_transaction_details_edit_text_valor_transacao)).setText("12,50");
        a.onOptionsItemSelected(new RoboMenuItem(R.id.manual_transaction_action_ok));
        await("the save", a::isFinishing);
        rawData(month);
        GBTransaction feira = byLabel(month, "Feira");
        assertEquals(-12.5f, feira.getValueDecrypted(), 0.001f);
        ManualTransactionDetailsActivity e = start(ManualTransactionDetailsActivity.class, new Intent().putExtra("TRANSACTION_ID", feira.getTid()));
        EditText name = (EditText) e.findViewById(R.id.manual_transaction_details_edit_text_nome_transacao);
        name.setText("Feira livre");
        // Pressing Done on the name field is what shows the rename notice. The notice quotes the
        // old name and the new one.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Feira foi renomeado para Feira livre", ((TextView) e.findViewById(R.id.confirmation_message_warning)).getText().toString());
        e.onOptionsItemSelected(new RoboMenuItem(R.id.manual_transaction_action_ok));
        // rawData sits inside the condition, so every poll fetches the month again before the
        // label check. The edit is seen once the server has it.
        await("the edit", () -> rawData(month) > 0 && labels(month).contains("Feira livre"));
        e.onOptionsItemSelected(new RoboMenuItem(R.id.manual_transaction_action_delete));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await("the deletion", e::isFinishing);
        rawData(month);
        assertFalse(labels(month).contains("Feira livre"));
    }

    @Test
    public void aManualTransactionDatedLaterIsKeptAsAComingOne() {
        int month = login();
        // Added from next month's list: the screen dates it on that month's first day, so it goes through the series call.
        ManualTransactionDetailsActivity a = newManual(month + 1, false);
        ((EditText) a.findViewById(R.id.manual_transaction_details_edit_text_nome_transacao)).setText("Dentista");
        ((EditText) a.findViewById(R.id.manual_transaction_details_edit_text_valor_transacao)).setText("150,00");
        a.onOptionsItemSelected(new RoboMenuItem(R.id.manual_transaction_action_ok));
        await("the save", a::isFinishing);
        rawData(month + 1);
        List<GBTransaction> kept = stored("Dentista");
        // Exactly one stored Dentista, with -150, means the future-dated save made a single
        // occurrence.
        assertEquals(1, kept.size());
        assertEquals(-150f, kept.get(0).getValueDecrypted(), 0.001f);
    }

    @Test
    public void aMonthlySeriesIsEditedAndLosesOneOccurrenceOrAllThatFollow() {
        int month = login();
        ManualTransactionDetailsActivity a = newManual(month, true);
        // The serial form posts delayed work when it opens. Advancing the clock lets it run before
        // the fields are filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((EditText) a.findViewById(R.id.manual_transaction_details_edit_text_nome_transacao)).setText("Academia");
        ((EditText) a.findViewById(R.id.manual_transaction_details_edit_text_valor_transacao)).setText("90,00");
        a.onOptionsItemSelected(new RoboMenuItem(R.id.manual_transaction_action_ok));
        await("the series", a::isFinishing);
        List<GBTransaction> all = series(month);
        // series() fetches this month and the next three, so this counts every occurrence stored
        // across those months.
        assertTrue(all.size() >= 5);
        ManualTransactionDetailsActivity e = start(ManualTransactionDetailsActivity.class, new Intent().putExtra("TRANSACTION_ID", all.get(3).getTid()));
        EditText name = (EditText) e.findViewById(R.id.manual_transaction_details_edit_text_nome_transacao);
        name.setText("Academia extra");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        e.onOptionsItemSelected(new RoboMenuItem(R.id.manual_transaction_action_ok));
        // An edit reaches this occurrence only.
        await("the edit", () -> series(month).size() == all.size() - 1);
        List<GBTransaction> series = series(month);
        // NEGATIVE removes only this occurrence. The survivor at index 1 must then carry the date
        // that used to be at index 2.
        deleteOccurrence(series.get(1), DialogAction.NEGATIVE);
        List<GBTransaction> left = series(month);
        assertEquals(series.size() - 1, left.size());
        assertEquals(series.get(2).getDate(), left.get(1).getDate());
        // POSITIVE removes this occurrence and every one after it. Only the first occurrence keeps
        // the "Academia" name.
        deleteOccurrence(left.get(1), DialogAction.POSITIVE);
        assertEquals(1, series(month).size());
    }

    @Test
    public void aDailySeriesShowsItsComingDaysAsFutureTransactions() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // If tomorrow is the 1st, today is the month's last day and no coming days remain. The
        // test is skipped rather than failed.
        Assume.assumeTrue("tomorrow is in this month", tomorrow.get(Calendar.DATE) > 1);
        int month = login();
        // A daily expense, then a daily income.
        for (String label : Arrays.asList("Café", "Dividendos")) {
            ManualTransactionDetailsActivity a = newManual(month, true);
            Spinner recurrence = (Spinner) a.findViewById(R.id.manual_transaction_recurrent_spinner);
            // Spinner position 1 is the recurrence choice this test treats as daily. The idle lets
            // the form react before values are entered.
            recurrence.setSelection(1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (label.equals("Dividendos")) {
                // The plus button turns Dividendos into income. Café keeps the default sign, an
                // expense.
                a.findViewById(R.id.manual_transaction_segmented_plus_reais).performClick();
            }
            ((EditText) a.findViewById(R.id.manual_transaction_details_edit_text_nome_transacao)).setText(label);
            ((EditText) a.findViewById(R.id.manual_transaction_details_edit_text_valor_transacao)).setText("5,00");
            a.onOptionsItemSelected(new RoboMenuItem(R.id.manual_transaction_action_ok));
            await("the series", a::isFinishing);
        }
        rawData(month);
        // As TransactionsFragmentItem opens it from its future header, with no filter.
        FutureTransactionActivity future = start(FutureTransactionActivity.class, new Intent().putExtra("FILTER_STATEMENT_ID", -2L)
                .putExtra("FILTER_CATEGORY_ID", -2L).putExtra("FILTER_TRANSACTIONS_BY_RENDA", false).putExtra("FILTER_TRANSACTIONS_BY_SPENT", false));
        await("the coming days", () -> texts(future).containsAll(Arrays.asList("Café", "Dividendos")));
        // The spending is painted red and the income green.
        int spent = amountColor(future, "Café");
        int earned = amountColor(future, "Dividendos");
        // Only the dominant channel is checked, not an exact colour. Red must beat green and blue
        // for the expense, and green must beat red and blue for the income.
        assertTrue(Color.red(spent) > Color.green(spent) && Color.red(spent) > Color.blue(spent));
        assertTrue(Color.green(earned) > Color.red(earned) && Color.green(earned) > Color.blue(earned));
    }

    @Test
    public void aSixMonthSeriesEndsAfterSixMonths() {
        int month = login();
        ManualTransactionDetailsActivity a = newManual(month, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Spinner end = (Spinner) a.findViewById(R.id.manual_transaction_finish_recurrent_spinner);
        // Every option ending in "6 meses" is selected in turn, so the last match wins. If none
        // matches, the spinner keeps its default.
        for (int i = 0; i < end.getCount(); i++) {
            if (end.getItemAtPosition(i).toString().endsWith("6 meses")) {
                end.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((EditText) a.findViewById(R.id.manual_transaction_details_edit_text_nome_transacao)).setText("Garagem");
        ((EditText) a.findViewById(R.id.manual_transaction_details_edit_text_valor_transacao)).setText("50,00");
        a.onOptionsItemSelected(new RoboMenuItem(R.id.manual_transaction_action_ok));
        await("the series", a::isFinishing);
        // Thirteen months are fetched, from month through month+12. Any occurrence past the sixth
        // month would be stored and caught.
        for (int m = month; m <= month + 12; m++) {
            rawData(m);
        }
        List<GBTransaction> series = stored("Garagem");
        // The series is sorted by date, so its last element is the final occurrence. From month
        // 100, for example, it must fall in server month 106.
        assertEquals(month + 6, Commons.getServerMonthNumber(series.get(series.size() - 1).getDate()));
    }

    @Test
    public void applyToAllMovesEveryTransactionOfThatNameToTheChosenCategory() {
        logIn(app, spiceManager, "ana@example.com", "senha1234");
        // Both this month and the previous one are fetched, so each month's Supermercado is in the
        // database before apply-to-all runs.
        int month = rawData(Commons.getServerMonthNumber());
        rawData(month - 1);
        TransactionDetailsActivity a = start(TransactionDetailsActivity.class, new Intent().putExtra("TRANSACTION_ID", byLabel(month, "Supermercado").getTid()));
        a.findViewById(R.id.transaction_details_edit_text_categoria).performClick();
        // The category picker's intent is answered directly with category 15, as if the picker
        // returned it.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_KEY_CATEGORY_ID", 15L).putExtra("EXTRA_KEY_CATEGORY_NAME", "Bares e restaurantes"));
        a.findViewById(R.id.confirmation_message_apply).performClick();
        // The poll collects the category of every stored Supermercado. It passes only when there
        // are exactly two, both in category 15.
        await("both months' Supermercado in the chosen category", () -> {
            List<Long> categories = new ArrayList<>();
            for (GBTransaction t : new TransactionController(app).getDAO().loadAll()) {
                if ("Supermercado".equals(t.getLabelDecrypted())) {
                    categories.add(t.getCategoryId());
                }
            }
            return categories.equals(List.of(15L, 15L));
        });
    }

    @Test
    public void applyToAllGivesTheNewNameToTheSameNameInAnotherAccountAndKeepsTheirCategories() {
        long bank = byLabel(login(), "Salário").getTid();
        TransactionController transactions = new TransactionController(app);
        // A copy of the bank Salário is given a tid offset by one million and the first manual
        // statement. It is stored as a second transaction with the same name in another account.
        GBTransaction other = transactions.getByIdDetached(bank); // a second Salário, in the wallet
        other.setTid(bank + 1_000_000);
        other.setStatementId(new StatementController(app).getManualStatements().get(0).getSid());
        transactions.insertOrReplace(other);
        TransactionDetailsActivity a = start(TransactionDetailsActivity.class, new Intent().putExtra("TRANSACTION_ID", bank));
        EditText name = (EditText) a.findViewById(R.id.transaction_details_edit_text_nome_transacao);
        name.setText("Salário da empresa");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        a.findViewById(R.id.confirmation_message_apply).performClick();
        await("the screen refilled", () -> "Salário da empresa".equals(String.valueOf(a.getSupportActionBar().getTitle())));
        List<GBTransaction> renamed = stored("Salário da empresa");
        assertEquals(2, renamed.size());
        for (GBTransaction t : renamed) {
            // Both renamed rows must still be in category 1. Applying the name to all must not
            // touch categories.
            assertEquals(Long.valueOf(1), t.getCategoryId());
        }
    }

    @Test
    public void applyToAllOnAManualScreenGivesTheNewNameToEveryTransactionOfTheOldName() {
        logIn(app, spiceManager, "ana@example.com", "senha1234");
        int month = rawData(Commons.getServerMonthNumber());
        rawData(month - 1);
        ManualTransactionDetailsActivity a = start(ManualTransactionDetailsActivity.class, new Intent().putExtra("TRANSACTION_ID", byLabel(month, "Supermercado").getTid()));
        EditText name = (EditText) a.findViewById(R.id.manual_transaction_details_edit_text_nome_transacao);
        name.setText("Supermercado do bairro");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        a.findViewById(R.id.confirmation_message_apply).performClick();
        // The manual screen's apply button must rename the Supermercado of both fetched months.
        await("both months' Supermercado renamed", () -> stored("Supermercado do bairro").size() == 2);
    }

    /** Deletes an occurrence from its screen, answering the series dialog with the given button. */
    private void deleteOccurrence(GBTransaction t, DialogAction answer) {
        // The screen opens on the given occurrence. Delete asks whether to act on the series, and
        // the chosen button answers that dialog.
        ManualTransactionDetailsActivity a = start(ManualTransactionDetailsActivity.class, new Intent().putExtra("TRANSACTION_ID", t.getTid()));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.manual_transaction_action_delete));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(answer).performClick();
        await("the deletion", a::isFinishing);
    }

    /** The series' occurrences, this month and the next three, from the server. */
    private List<GBTransaction> series(int month) {
        // The label is fixed to "Academia". Occurrences renamed by the edit test no longer count.
        for (int m = month; m <= month + 3; m++) {
            rawData(m);
        }
        return stored("Academia");
    }

    /** The stored transactions of that name that aren't deleted, in date order. */
    private List<GBTransaction> stored(String label) {
        List<GBTransaction> out = new ArrayList<>();
        for (GBTransaction t : new TransactionController(app).getDAO().loadAll()) {
            if (label.equals(t.getLabelDecrypted()) && !t.getDeleted()) {
                out.add(t);
            }
        }
        // The list is sorted by date. List.sort is stable, so rows on the same date keep the DAO's
        // load order.
        out.sort((x, y) -> x.getDate().compareTo(y.getDate()));
        return out;
    }

    @Test
    public void aSplitPartLargerThanTheWholeIsRefused() {
        int month = login();
        GBTransaction t = byLabel(month, "Presente");
        SplitTransactionActivity a = start(SplitTransactionActivity.class, new Intent().putExtra("EXTRA_TRANSACTION_ID", t.getTid()));
        // Adding a part starts SplitTransactionDetailActivity. Its intent is kept so the part's
        // result can be delivered against it.
        a.findViewById(R.id.activity_split_transaction_add_transaction).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        SplitTransactionDetailActivity d = start(SplitTransactionDetailActivity.class, next);
        ((EditText) d.findViewById(R.id.split_transaction_valor_edit_text)).setText("400,00");
        d.onOptionsItemSelected(new RoboMenuItem(R.id.split_detail_ok));
        assertEquals(d.getString(R.string.split_error), dialogText());
        assertFalse(d.isFinishing());
        ((EditText) d.findViewById(R.id.split_transaction_valor_edit_text)).setText("100,00");
        // A 100 part fits, so the detail screen finishes at once without a server call. The
        // remaining Presente then holds -50.
        d.onOptionsItemSelected(new RoboMenuItem(R.id.split_detail_ok));
        assertTrue(d.isFinishing());
        shadowOf(a).receiveResult(next, Activity.RESULT_OK, shadowOf(d).getResultIntent());
        a.onOptionsItemSelected(new RoboMenuItem(R.id.split_transaction_ok));
        await("the split", a::isFinishing);
        rawData(month);
        GBTransaction part = byLabel(month, "Presente");
        assertEquals(-50f, part.getValueDecrypted(), 0.001f);
        TransactionDetailsActivity details = start(TransactionDetailsActivity.class, new Intent().putExtra("TRANSACTION_ID", part.getTid()));
        // On a split part, this button offers to undo the split. Confirming ends the screen, and
        // the polled refetch waits for Presente to be -150 again.
        details.findViewById(R.id.transaction_details_btn_dividir_transacao_layout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(details.isFinishing());
        await("the merge", () -> rawData(month) > 0 && byLabel(month, "Presente").getValueDecrypted() == -150f);
    }

    private <A extends Activity> A start(Class<A> c, Intent intent) {
        // setClass replaces any component the intent carried. An intent recorded from another
        // screen therefore starts c. setup() runs the activity to resumed and visible.
        return Robolectric.buildActivity(c, intent.setClass(app, c)).setup().get();
    }

    private ManualTransactionDetailsActivity newManual(int month, boolean serial) {
        // The first manual statement serves as the wallet. Each new manual transaction starts in
        // category 10, named Mercado, and KEY_IS_SERIAL opens the recurrence form.
        GBStatement wallet = new StatementController(app).getManualStatements().get(0);
        return start(ManualTransactionDetailsActivity.class, new Intent().putExtra("KEY_NEW_MANUAL_TRANSACTION", true)
                .putExtra("KEY_IS_SERIAL", serial).putExtra("CURRENT_SERVER_MONTH", month).putExtra("EXTRA_KEY_STATEMENT_ID", wallet.getSid())
                .putExtra("EXTRA_KEY_CATEGORY_ID", 10L).putExtra("EXTRA_KEY_CATEGORY_NAME", "Mercado"));
    }

    private List<String> labels(int month) {
        List<String> out = new ArrayList<>();
        for (GBTransaction t : new TransactionController(app).getTransactions(TransactionTypeVisibleEnum.NORMAL_TRANSACTION, month)) {
            out.add(t.getLabelDecrypted());
        }
        return out;
    }

    private GBTransaction byLabel(int month, String label) {
        return byLabel(month, label, null);
    }

    private GBTransaction byLabel(int month, String label, Long statementId) {
        // The first normal transaction of the month with that label matches. A null statementId
        // accepts any statement, and no match fails the test with an AssertionError.
        for (GBTransaction t : new TransactionController(app).getTransactions(TransactionTypeVisibleEnum.NORMAL_TRANSACTION, month)) {
            if (label.equals(t.getLabelDecrypted()) && (statementId == null || statementId.equals(t.getStatementId()))) {
                return t;
            }
        }
        throw new AssertionError("no " + label);
    }

    private static String dialogText() {
        // The text of the most recent MaterialDialog. Callers compare it with a string resource to
        // tell which warning appeared.
        return String.valueOf(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText());
    }

    private static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        // Texts are gathered depth first in view order from the decor view. Searches and order
        // checks read the screen as drawn.
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Only TextViews on screen are kept, which includes buttons and edit fields. Hidden views
        // and views under hidden parents fail isShown.
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The text colour of the amount in the first shown row of FutureTransactionActivity's list that bears the label. */
    private static int amountColor(Activity a, String label) {
        // The first ListView in the tree is used. Only its laid-out children are scanned, so rows
        // off screen are never matched.
        ListView list = find(a.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.contentEquals(((TextView) row.findViewById(R.id.future_transaction_name)).getText())) {
                return ((TextView) row.findViewById(R.id.future_transaction_value)).getCurrentTextColor();
            }
        }
        throw new AssertionError("no " + label);
    }

    private static <V> V find(View v, Class<V> type) {
        // The view itself is checked before its children, so the search returns the shallowest
        // match on its first branch. With no match it returns null.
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
        // ana's tests call logIn themselves. Here dora's session is stored as LoginActivity stores
        // it.
        logIn(app, spiceManager, "dora@example.com", "senha4321");
        return rawData(Commons.getServerMonthNumber());
    }

    /** Loads a month's raw data from the server into the database, as the app does on a refresh. */
    private int rawData(int month) {
        // A new Reply per call. get() polls the main looper until the request ends and throws
        // AssertionError if it failed. Returning the month lets callers chain the fetch into
        // expressions.
        Reply<RawData> raw = new Reply<>();
        RawDataAPIClient.getInstance(app).getRawData(spiceManager, month, raw);
        raw.get();
        return month;
    }
}
