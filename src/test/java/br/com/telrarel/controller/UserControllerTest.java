/*
 * Checks that the user row is stored with its email encoded. It also checks that a session token
 * blanked in the row is taken back from the security copy and written into the row again. Each
 * test empties the shared cache before reading, so the values come from the database.
 */
package br.com.telrarel.controller;

import static br.com.telrarel.RawDataFixture.EMAIL;
import static br.com.telrarel.RawDataFixture.context;
import static br.com.telrarel.RawDataFixture.login;
import static br.com.telrarel.RawDataFixture.reset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import br.com.telrarel.cache.Cache;
import br.com.telrarel.gen.GBUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserControllerTest {

    @After
    public void newProcess() throws Exception {
        reset();
    }

    @Test
    public void aSavedUserComesBackWithItsEmailDecoded() {
        login();
        Cache.getSharedInstance().clean();

        GBUser stored = UserController.getInstance(context()).getDao().queryBuilder().unique();
        // The raw email column differs from the plain address while getEmailDecrypted() returns
        // it, and the session token is kept as given.
        assertNotEquals(EMAIL, stored.getEmail());
        assertEquals(EMAIL, stored.getEmailDecrypted());
        assertEquals("token-1", stored.getSessionToken());
    }

    @Test
    public void aLostSessionTokenIsRestoredFromTheSecurityCopy() {
        login();
        UserController users = UserController.getInstance(context());
        users.createSecurityCopy(users.getUser());
        users.setSessionToken("");
        Cache.getSharedInstance().clean();

        // Reading the blank token restores token-1 from the copy. The next assertions show the
        // restored value is saved in the row too, with the email intact.
        assertEquals("token-1", users.getSessionToken());
        GBUser stored = users.getDao().queryBuilder().unique();
        assertEquals("token-1", stored.getSessionToken());
        assertEquals(EMAIL, stored.getEmailDecrypted());
    }
}
