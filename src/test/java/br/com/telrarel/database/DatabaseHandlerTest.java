/*
 * Checks that DatabaseHandler.onUpgrade drops the tables and recreates them. After stored data and
 * a user table reduced to an older shape, the upgrade leaves no statements and no raw data, and a
 * new login can write a user again.
 */
package br.com.telrarel.database;

import static br.com.telrarel.RawDataFixture.MONTH;
import static br.com.telrarel.RawDataFixture.context;
import static br.com.telrarel.RawDataFixture.login;
import static br.com.telrarel.RawDataFixture.reset;
import static br.com.telrarel.RawDataFixture.month;
import static br.com.telrarel.RawDataFixture.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import br.com.telrarel.controller.StatementController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.gen.DaoMaster;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    @After
    public void newProcess() throws Exception {
        reset();
    }

    @Test
    public void anUpgradeDropsTheTablesAndCreatesThemAgain() {
        login();
        store(MONTH, month(MONTH, 500, true));
        DatabaseHandler handler = DatabaseHandler.getSharedInstance(context());
        SQLiteDatabase db = handler.getWritableDatabase();
        // a table left by an older schema, without the current columns
        db.execSQL("DROP TABLE GBUSER");
        // Only an _id column is left, so inserting a user would fail unless the upgrade recreates
        // GBUSER with the current columns.
        db.execSQL("CREATE TABLE GBUSER (_id INTEGER PRIMARY KEY)");

        // The previous SCHEMA_VERSION is passed as the old version.
        handler.onUpgrade(db, DaoMaster.SCHEMA_VERSION - 1, DaoMaster.SCHEMA_VERSION);

        assertTrue(new StatementController(context()).getAllStatements().isEmpty());
        assertEquals(0, handler.getGBRawDataDao().count());
        // Logging in again writes through the recreated GBUSER table, and a count of exactly one
        // shows the insert worked.
        login();
        assertEquals(1, UserController.getInstance(context()).getDao().count());
    }
}
