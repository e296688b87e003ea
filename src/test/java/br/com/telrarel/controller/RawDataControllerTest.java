/*
 * Checks that RawDataController turns a stored month payload into statements and transactions, and
 * tracks which months count as downloaded. It also checks that a newer payload prunes the
 * statements it omits, and that nothing is stored without a logged-in user. Each test logs in
 * first and the fixture is reset afterwards; store() reports whether the payload was saved. Where
 * the assertions must reflect what was written, the shared cache is emptied before reading.
 */
package br.com.telrarel.controller;

import static br.com.telrarel.RawDataFixture.MONTH;
import static br.com.telrarel.RawDataFixture.context;
import static br.com.telrarel.RawDataFixture.login;
import static br.com.telrarel.RawDataFixture.reset;
import static br.com.telrarel.RawDataFixture.month;
import static br.com.telrarel.RawDataFixture.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.telrarel.cache.Cache;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.gen.GBTransaction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RawDataControllerTest {

    @After
    public void newProcess() throws Exception {
        reset();
    }

    @Before
    public void logIn() throws Exception {
        login();
    }

    @Test
    public void aStoredMonthGivesBackItsStatementsAndTransactions() {
        assertTrue(store(MONTH, month(MONTH, 500, true)));
        // Emptying the shared cache makes the controllers below read the decrypted names and
        // labels back from storage.
        Cache.getSharedInstance().clean();

        List<String> statements = new ArrayList<>();
        for (GBStatement statement : new StatementController(context()).getAllStatements()) {
            statements.add(statement.getNameDecrypted());
        }
        // Sorted so the comparison does not depend on query order.
        Collections.sort(statements);
        assertEquals("[Cartão Itaú, Conta Itaú]", statements.toString());

        TransactionController transactions = new TransactionController(context());
        // An empty id list gives every past transaction of MONTH. The last assertion passes
        // statement id 71 and gets only its one transaction, Mercado Extra.
        assertEquals("[Mercado Extra, PIX recebido, PIX repetido, Pão de Açúcar, Salário ACME, Saque 24h]",
                labels(transactions.getPastTransactions(MONTH, new ArrayList<Long>())));
        assertEquals("[Feira agendada]", labels(transactions.getFutureTransactions(MONTH, new ArrayList<Long>())));
        assertEquals("[Mercado Extra]", labels(transactions.getPastTransactions(MONTH, Collections.singletonList(71L))));
    }

    @Test
    public void aMonthCountsAsDownloadedOnlyOnceItsFetchSucceeded() {
        RawDataController controller = new RawDataController(context());
        // insert() on its own marks MONTH + 1 as updating, yet the month does not count as having
        // raw data.
        controller.insert(MONTH + 1);
        assertTrue(controller.isUpdatingRawDataForMonth(MONTH + 1));
        assertFalse(controller.hasRawDataForMonth(MONTH + 1));

        // Only a successful store of MONTH sets both the controller check and the cache flag, and
        // only for that month.
        store(MONTH, month(MONTH, 500, true));
        assertTrue(controller.hasRawDataForMonth(MONTH));
        assertTrue(Cache.getSharedInstance().alreadyDownloadMonthInformation(MONTH));
        assertFalse(Cache.getSharedInstance().alreadyDownloadMonthInformation(MONTH + 1));
    }

    @Test
    public void statementsALaterPayloadLeavesOutAreDeletedWithTheirTransactions() {
        store(MONTH, month(MONTH, 500, true));
        // The false flag builds a payload without statement 71. Storing it removes that statement
        // and its transactions, while statement 70 is kept with seven.
        store(MONTH, month(MONTH, 500, false));

        assertEquals(1, new StatementController(context()).getAllStatements().size());
        TransactionController transactions = new TransactionController(context());
        assertTrue(transactions.getTransactionsByStatement(71L).isEmpty());
        assertEquals(7, transactions.getTransactionsByStatement(70L).size());
    }

    @Test
    public void nothingIsStoredWithoutAUser() {
        // Once the user data is cleared, store() returns false and leaves no statements behind.
        UserController.getInstance(context()).clearData();
        assertFalse(store(MONTH, month(MONTH, 500, true)));
        assertTrue(new StatementController(context()).getAllStatements().isEmpty());
    }

    /**
     * Sorts the decrypted labels and joins them in List.toString form, e.g. "[A, B]", so a result
     * compares as one string.
     */
    private static String labels(List<GBTransaction> list) {
        List<String> labels = new ArrayList<>();
        for (GBTransaction transaction : list) {
            labels.add(transaction.getLabelDecrypted());
        }
        Collections.sort(labels);
        return labels.toString();
    }
}
