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
import br.com.telrarel.gen.GBStatement;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AccountScreensTest extends TestHost {

    @Test
    public void createAndEditAManualAccount() throws Exception {
        AccountLogin.newUser(app, spiceManager);
        ManualAccountActivity create = save(new Intent(app, ManualAccountActivity.class), "Carteira", "250");
        await("the new account", create::isFinishing);
        AccountLogin.rawData(app, spiceManager);
        List<GBStatement> manual = new StatementController(app).getManualStatements();
        assertEquals(1, manual.size());
        assertEquals("Carteira", manual.get(0).getNameDecrypted());

        ManualAccountActivity edit = save(new Intent(app, ManualAccountActivity.class).putExtra(ManualAccountActivity.STATEMENT_ID, manual.get(0).getSid()), "Cofre", null);
        await("the edit", edit::isFinishing);
        AccountLogin.rawData(app, spiceManager);
        assertEquals("Cofre", new StatementController(app).getManualStatements().get(0).getNameDecrypted());
    }

    @Test
    public void aManualAccountWithoutANameIsRefused() throws Exception {
        AccountLogin.newUser(app, spiceManager);
        ManualAccountActivity create = save(new Intent(app, ManualAccountActivity.class), "", "250");
        await("the dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertTrue(BalanceJobsTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Por favor, preencha o nome da conta"));
        assertFalse(create.isFinishing());
    }

    @Test
    public void theAccountListAndAccountSettings() throws Exception {
        AccountLogin.newUser(app, spiceManager, 2);
        AccountListActivity list = Robolectric.buildActivity(AccountListActivity.class).setup().get();
        assertTrue(shown(list).containsAll(List.of("Por tipo", "Por banco", "R$ 1.192,30", "Conta corrente", "Bradesco", "- R$ 328,00")));
        assertTrue(showsImage(list.findViewById(R.id.account_fab)));
        list.findViewById(R.id.account_fab).performClick();
        AccountSettings settings = Robolectric.buildActivity(AccountSettings.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(shown(settings).containsAll(List.of("Bradesco", "R$ 1.520,30", "- R$ 328,00")));
        assertTrue(showsImage(settings.findViewById(R.id.account_settings_fab)));
        settings.findViewById(R.id.account_settings_fab).performClick();
        assertEquals(BankListActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** The texts on screen after a layout pass. */
    private static List<String> shown(Activity a) {
        await("the screen", () -> true);
        BalanceJobsTest.relayout(a.getWindow().getDecorView());
        return BalanceJobsTest.texts(a.getWindow().getDecorView());
    }

    private static ManualAccountActivity save(Intent intent, String name, String balance) {
        ManualAccountActivity a = Robolectric.buildActivity(ManualAccountActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.manual_account_name_edit_text)).setText(name);
        if (balance != null) {
            ((Spinner) a.findViewById(R.id.manual_account_type_spinner)).setSelection(3);
            ((EditText) a.findViewById(R.id.manual_account_balance_value_edit_text)).setText(balance);
        }
        shadowOf(a).clickMenuItem(R.id.manual_account_confirm);
        return a;
    }
}
