// Job tests: a manual account (ManualAccountActivity), the account list and account settings, against stubs/server.
package br.com.telrarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.telrarel.R;
import br.com.telrarel.TestHost;
import br.com.telrarel.activity.AccountListActivity;
import br.com.telrarel.activity.AccountSettings;
import br.com.telrarel.activity.BankListActivity;
import br.com.telrarel.activity.ManualAccountActivity;
import br.com.telrarel.controller.StatementController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.model.list.AccountListViewModel;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Each test signs up or logs in a user whose email carries System.nanoTime, so no test sees
 * accounts made by another, and screens are built with Robolectric against the stub server.
 */
public class AccountScreensTest extends TestHost {

    /**
     * Creating and then editing shows that the edit reaches the same statement: the id passed as
     * STATEMENT_ID comes from the list read back after the create.
     */
    @Test
    public void createAndEditAManualAccount() throws Exception {
        // No bank ids are passed, so the manual statement made below is the only one the user has.
        AccountLogin.newUser(app, spiceManager);
        ManualAccountActivity create = save(new Intent(app, ManualAccountActivity.class), "Carteira", "250");
        // The local statement list is refilled from the server's raw data only after the screen
        // has finished, so getManualStatements reads what the save sent.
        await("the new account", create::isFinishing);
        AccountLogin.rawData(app, spiceManager);
        List<GBStatement> manual = new StatementController(app).getManualStatements();
        assertEquals(1, manual.size());
        assertEquals("Carteira", manual.get(0).getNameDecrypted());

        // A null balance skips the type spinner and balance field, so the edit changes only the
        // name.
        ManualAccountActivity edit = save(new Intent(app, ManualAccountActivity.class).putExtra(ManualAccountActivity.STATEMENT_ID, manual.get(0).getSid()), "Cofre", null);
        await("the edit", edit::isFinishing);
        AccountLogin.rawData(app, spiceManager);
        assertEquals("Cofre", new StatementController(app).getManualStatements().get(0).getNameDecrypted());
    }

    /** A dollar account opens on its dollar segment, and so stays in dollars when it is saved again. */
    @Test
    public void aDollarAccountStaysInDollarsWhenEdited() throws Exception {
        AccountLogin.newUser(app, spiceManager);
        // The activity is built here rather than through save(Intent, ...) so the dollar segment
        // can be clicked before the form is filled and confirmed.
        ManualAccountActivity create = Robolectric.buildActivity(ManualAccountActivity.class, new Intent(app, ManualAccountActivity.class)).setup().get();
        create.findViewById(R.id.manual_account_segmented_plus_dollars).performClick();
        save(create, "Reserva", "100");
        await("the new account", create::isFinishing);
        AccountLogin.rawData(app, spiceManager);
        GBStatement dollars = new StatementController(app).getManualStatements().get(0);
        assertEquals("USD", dollars.getCurrencyDecrypted());

        // The edit screen is not clicked, so the USD read back after saving has to come from the
        // segment the screen opens on.
        ManualAccountActivity edit = save(new Intent(app, ManualAccountActivity.class).putExtra(ManualAccountActivity.STATEMENT_ID, dollars.getSid()), "Reserva em dólar", null);
        await("the edit", edit::isFinishing);
        AccountLogin.rawData(app, spiceManager);
        assertEquals("USD", new StatementController(app).getManualStatements().get(0).getCurrencyDecrypted());
    }

    /** Account settings: a statement already gone from the server brings the server's refusal, and no wait left up; the last one deleted leaves the list empty. */
    @Test
    public void accountSettingsDeletesTheLastAccountOrShowsTheRefusal() throws Exception {
        AccountLogin.login(app, spiceManager, newUserWithManualAccount(new long[0], new float[0]), "senha1234");
        GBStatement wallet = new StatementController(app).getManualStatements().get(0);
        // The statement is deleted on the server behind the app's back, so the settings screen
        // still lists it and the delete it sends is refused.
        http("DELETE", "v4/statements/deleteSingleStatement/" + wallet.getSid() + "?sessionToken=" + UserController.getInstance(app).getSessionToken(), null);
        AccountSettings settings = Robolectric.buildActivity(AccountSettings.class, settings()).setup().get();
        delete(settings);
        await("the refusal", () -> showing("Conta não encontrada."));
        // Besides the refusal, no dialog saying "Aguarde" may still be showing; showing() ignores
        // dialogs already dismissed.
        assertFalse(showing("Aguarde"));

        // A second new user gives a fresh account named Carteira, which is then the last and only
        // row to delete.
        AccountLogin.login(app, spiceManager, newUserWithManualAccount(new long[0], new float[0]), "senha1234");
        AccountSettings last = Robolectric.buildActivity(AccountSettings.class, settings()).setup().get();
        assertTrue(shown(last).contains("Carteira"));
        delete(last);
        await("the removal", () -> showing("Carteira removido com sucesso!"));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The success dialog was dismissed just above, so the texts read now come from the list
        // itself.
        assertFalse(shown(last).contains("Carteira"));
    }

    @Test
    public void aManualAccountWithoutANameIsRefused() throws Exception {
        // An empty name with a valid balance isolates the name check.
        AccountLogin.newUser(app, spiceManager);
        ManualAccountActivity create = save(new Intent(app, ManualAccountActivity.class), "", "250");
        await("the dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertTrue(BalanceJobsTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Por favor, preencha o nome da conta"));
        // The screen stays open after the refusal, so the user can fill in the name.
        assertFalse(create.isFinishing());
    }

    @Test
    public void theAccountListAndAccountSettings() throws Exception {
        // Bank 2 gives both a positive and a negative statement: the list's R$ 1.192,30 is the
        // settings' R$ 1.520,30 less the R$ 328,00 shown as negative.
        AccountLogin.newUser(app, spiceManager, 2);
        AccountListActivity list = Robolectric.buildActivity(AccountListActivity.class).setup().get();
        assertTrue(shown(list).containsAll(List.of("Por tipo", "Por banco", "R$ 1.192,30", "Conta corrente", "Bradesco", "- R$ 328,00")));
        assertTrue(showsImage(list.findViewById(R.id.account_fab)));
        list.findViewById(R.id.account_fab).performClick();
        // Robolectric only records the intent the button started, so the settings screen is built
        // from that intent by hand.
        AccountSettings settings = Robolectric.buildActivity(AccountSettings.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(shown(settings).containsAll(List.of("Bradesco", "R$ 1.520,30", "- R$ 328,00")));
        assertTrue(showsImage(settings.findViewById(R.id.account_settings_fab)));
        settings.findViewById(R.id.account_settings_fab).performClick();
        // Only the class named in the started intent is checked; the bank list is not built.
        assertEquals(BankListActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** The texts on screen after a layout pass. */
    private static List<String> shown(Activity a) {
        await("the screen", () -> true);
        // List rows are made on layout, so the view tree is laid out before its texts are read.
        BalanceJobsTest.relayout(a.getWindow().getDecorView());
        return BalanceJobsTest.texts(a.getWindow().getDecorView());
    }

    /** Account settings as the account list opens it. */
    private Intent settings() {
        return new Intent(app, AccountSettings.class).putExtra("ORIGIN", "ORIGIN_DASHBOARD");
    }

    /** Taps the first account row, its remove button and the confirmation. */
    private static void delete(AccountSettings settings) {
        // Account rows are told apart by their tag's type; get() fails the test with
        // NoSuchElementException if no row has been laid out.
        BalanceJobsTest.relayout(settings.getWindow().getDecorView()).stream().filter(v -> v.getTag() instanceof AccountListViewModel).findFirst().get().performClick();
        // The row click opens the account's dialog; its remove button then opens the confirmation,
        // which becomes the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_account_settings_remove).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static boolean showing(String text) {
        // Only dialogs still showing count, so a dismissed wait or message dialog with the same
        // text does not match.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && BalanceJobsTest.texts(d.getWindow().getDecorView()).contains(text));
    }

    private static ManualAccountActivity save(Intent intent, String name, String balance) {
        // The screen is built, created and resumed before it is filled in and confirmed.
        return save(Robolectric.buildActivity(ManualAccountActivity.class, intent).setup().get(), name, balance);
    }

    private static ManualAccountActivity save(ManualAccountActivity a, String name, String balance) {
        ((EditText) a.findViewById(R.id.manual_account_name_edit_text)).setText(name);
        // With a null balance the type spinner and balance field are left as the screen opened
        // them; otherwise spinner position 3 is picked before the balance is typed.
        if (balance != null) {
            ((Spinner) a.findViewById(R.id.manual_account_type_spinner)).setSelection(3);
            ((EditText) a.findViewById(R.id.manual_account_balance_value_edit_text)).setText(balance);
        }
        // The confirm menu item is clicked through the shadow, and the screen is returned so the
        // caller can wait for it to finish.
        shadowOf(a).clickMenuItem(R.id.manual_account_confirm);
        return a;
    }
}
