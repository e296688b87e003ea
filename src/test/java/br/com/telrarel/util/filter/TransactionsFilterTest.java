/*
 * Tests TransactionsFilter.apply on the fixture month's past transactions. @Before logs in, stores
 * the month and loads them, and @After resets the fixture so the next test starts over. Results
 * are compared as sorted id sets through ids(). Every enabled condition must hold for a
 * transaction to stay, and with none enabled the input list itself comes back.
 */
package br.com.telrarel.util.filter;

import static br.com.telrarel.RawDataFixture.MONTH;
import static br.com.telrarel.RawDataFixture.context;
import static br.com.telrarel.RawDataFixture.login;
import static br.com.telrarel.RawDataFixture.month;
import static br.com.telrarel.RawDataFixture.reset;
import static br.com.telrarel.RawDataFixture.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import br.com.telrarel.controller.TransactionController;
import br.com.telrarel.gen.GBTransaction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

// Past transactions of the month: 701 income, 702 groceries, 703 unclassified, 704 unclassified duplicate, 705 transfer (statement 70); 711 groceries (card 71).
@RunWith(RobolectricTestRunner.class)
public class TransactionsFilterTest {

    private List<GBTransaction> past;
    /**
     * JUnit makes a new test instance for each test, so each test starts from an unset filter.
     * Tests that need a second case replace it by hand.
     */
    private TransactionsFilter filter = new TransactionsFilter();

    @After
    public void newProcess() throws Exception {
        reset();
    }

    @Before
    public void storeMonth() throws Exception {
        login();
        store(MONTH, month(MONTH, 500, true));
        // An empty list is passed as the second argument, so the full set of the month's past
        // transactions is filtered.
        past = new TransactionController(context()).getPastTransactions(MONTH, new ArrayList<Long>());
    }

    @Test
    public void nothingEnabledReturnsTheInput() {
        assertFalse(filter.isEnabled());
        // assertSame checks identity: with nothing enabled the filter must return the same list
        // object, not a copy.
        assertSame(past, filter.apply(past));
    }

    @Test
    public void incomeKeepsIncomeCategoriesAndOutcomeLeavesOutIncomeAndTransfers() {
        filter.setFilterIncome(true);
        assertEquals("[701]", ids(filter.apply(past)));

        filter = new TransactionsFilter();
        filter.setFilterOutcome(true);
        // Outcome drops the income 701 and the transfer 705, and keeps both statement and card
        // spending.
        assertEquals("[702, 703, 704, 711]", ids(filter.apply(past)));
    }

    @Test
    public void ignoredUnclassifiedLeavesOutUnclassifiedTransactionsThatAreNotDuplicates() {
        filter.setFilterIgnoredUnclassified(true);
        // 703 is the only one dropped: 704 is also unclassified but is a duplicate, so it stays.
        assertEquals("[701, 702, 704, 705, 711]", ids(filter.apply(past)));
    }

    @Test
    public void textMatchesLabelCategoryNameOrTagsIgnoringCase() {
        filter.setSearchText("MERCADO");
        // Upper-case text still matches, and it finds 702 and 711 in both the statement and the
        // card.
        assertEquals("[702, 711]", ids(filter.apply(past)));
        filter.setSearchText("empresa");
        assertEquals("[701]", ids(filter.apply(past)));
    }

    @Test
    public void enabledFiltersCombineAsAnd() {
        filter.setStatement(70L);
        filter.setCategory(10L);
        // Statement 70 and category 10 together keep only 702. 711 is left out because it sits on
        // card 71.
        assertEquals("[702]", ids(filter.apply(past)));

        filter = new TransactionsFilter();
        filter.setStatement(70L);
        filter.setFilterOutcome(true);
        filter.setFilterIgnoredUnclassified(true);
        filter.setSearchText("pix");
        // Outcome removes 701 and 705, and ignored-unclassified removes 703. The text "pix" then
        // has to match 704 alone for this result.
        assertEquals("[704]", ids(filter.apply(past)));
    }

    private static String ids(List<GBTransaction> list) {
        // The TreeSet sorts the ids, so the order that apply returns does not matter. A tid that
        // appears twice would be shown once.
        TreeSet<Long> ids = new TreeSet<>();
        for (GBTransaction transaction : list) {
            ids.add(transaction.getTid());
        }
        return ids.toString();
    }
}
