/*
 * Checks how budget totals follow the stored raw data. Setup logs in and stores two consecutive
 * months whose spending figures are 500 and 700, then builds a BudgetController once that data
 * exists. Each test reads planned totals per month and checks a change to one month against its
 * neighbours, and the fixture is reset after every test.
 */
package br.com.telrarel.controller;

import static br.com.telrarel.RawDataFixture.MONTH;
import static br.com.telrarel.RawDataFixture.context;
import static br.com.telrarel.RawDataFixture.login;
import static br.com.telrarel.RawDataFixture.month;
import static br.com.telrarel.RawDataFixture.reset;
import static br.com.telrarel.RawDataFixture.store;
import static org.junit.Assert.assertEquals;

import br.com.telrarel.gen.GBUserBudget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BudgetControllerTest {

    /**
     * Rebuilt in setup for each test, after both months are stored.
     */
    private BudgetController budgets;

    @After
    public void newProcess() throws Exception {
        reset();
    }

    @Before
    public void storeTwoMonths() throws Exception {
        login();
        store(MONTH, month(MONTH, 500, true));
        store(MONTH + 1, month(MONTH + 1, 700, true));
        budgets = new BudgetController(context());
    }

    @Test
    public void eachMonthKeepsTheBudgetsOfItsOwnPayload() {
        // Storing MONTH again replaces its payload. With 600 its total becomes 3600 while MONTH +
        // 1 keeps 3700, so both totals sit 3000 above their stored figure and only the restored
        // month moves.
        store(MONTH, month(MONTH, 600, true));

        assertEquals(3600f, budgets.getMonthPlannedValue(MONTH), 0f);
        assertEquals(3700f, budgets.getMonthPlannedValue(MONTH + 1), 0f);
    }

    @Test
    public void theSpendingPlanLeavesIncomeOut() {
        assertEquals(500f, budgets.getMonthSpendingPlannedValue(MONTH), 0f);
    }

    @Test
    public void aChangedBudgetReachesLaterMonthsOnlyWhenAsked() {
        // Creates a raw data entry for MONTH + 2, which the forward propagation below must also
        // reach.
        new RawDataController(context()).insert(MONTH + 2);
        GBUserBudget groceries = null;
        // Picks the budget with category 10 from the current month's list; the first assertion
        // below shows it belongs to MONTH.
        for (GBUserBudget budget : budgets.getAllbyCurrentMonth()) {
            if (budget.getCategoryId() == 10) {
                groceries = budget;
            }
        }
        groceries.setGoal(800f);

        // With false only MONTH takes the 800 goal, and MONTH + 1 still plans 700.
        budgets.updateCachedBudget(groceries, false);
        assertEquals(800f, budgets.getMonthSpendingPlannedValue(MONTH), 0f);
        assertEquals(700f, budgets.getMonthSpendingPlannedValue(MONTH + 1), 0f);

        // With true the goal is copied forward to MONTH + 1 and MONTH + 2. The current month still
        // holds two budgets, so no duplicate is added.
        budgets.updateCachedBudget(groceries, true);
        assertEquals(800f, budgets.getMonthSpendingPlannedValue(MONTH + 1), 0f);
        assertEquals(800f, budgets.getMonthSpendingPlannedValue(MONTH + 2), 0f);
        assertEquals(2, budgets.getAllbyCurrentMonth().size());
    }
}
