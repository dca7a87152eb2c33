/*
 * Covers AuthProvider logins (storing, reading back through a fresh provider, logging out, expiry
 * dates and separate named guards) and SharedPreference entries, which keep their creation time
 * across updates.
 */
package com.bellezo.lib.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.bellezo.lib.android.Auth.AuthProvider;
import com.bellezo.lib.android.SharedPreference.DataStructure;
import com.bellezo.lib.android.SharedPreference.SharedPreference;
import com.bellezo.lib.android.jDate.jDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Before
    public void init() {
        // Each test gets a fresh activity passed to Moni.init.
        Moni.init(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
    }

    @After
    public void logout() {
        Moni.AuthManager.logout();
    }

    @Test
    public void loginIsStoredCheckedAndLoggedOut() throws InterruptedException {
        // Clears any login left from an earlier test before checking the logged-out state.
        Moni.AuthManager.logout();
        assertFalse(Moni.AuthManager.check());
        Moni.AuthManager.store("09121234567", "token");
        assertTrue(Moni.AuthManager.check());
        // After a 5 ms pause a new clock reading would differ, so the eq check below shows that
        // the new provider reads the stored login time.
        Thread.sleep(5);
        AuthProvider restarted = new AuthProvider();
        assertTrue(restarted.check());
        assertTrue(Moni.AuthManager.user().loggedIn.eq(restarted.user().loggedIn));
        assertEquals("09121234567", restarted.user().username);
        assertEquals("token", restarted.user().password);
        Moni.AuthManager.logout();
        assertFalse(Moni.AuthManager.check());
        assertNull(Moni.AuthManager.user().username);
        assertFalse(new AuthProvider().check());
    }

    @Test
    public void expiryAndGuards() {
        AuthProvider admin = Moni.AuthManager.guard("admin");
        // With an expiry of yesterday, check is false and the password reads as null, both on this
        // provider and on a new lookup of the same guard.
        admin.store("u", "p", jDate.now().subDay());
        assertFalse(admin.check());
        assertNull(admin.user().password);
        assertFalse(Moni.AuthManager.guard("admin").check());
        // With an expiry of tomorrow the admin guard passes, while the other guard and the default
        // provider stay logged out, so guards keep separate logins.
        admin.store("u", "p", jDate.now().addDay());
        assertTrue(Moni.AuthManager.guard("admin").check());
        assertFalse(Moni.AuthManager.guard("other").check());
        assertFalse(new AuthProvider().check());
    }

    @Test
    public void preferenceKeepsCreationTimeAcrossUpdates() throws InterruptedException {
        // A key never set gives null from both get and timeOfSet.
        assertNull(SharedPreference.get("k"));
        assertNull(SharedPreference.timeOfSet("k"));
        SharedPreference.set("k", "v1");
        DataStructure first = SharedPreference.get("k");
        assertEquals("v1", first.data);
        assertTrue(SharedPreference.has("k") && SharedPreference.hasToday("k") && SharedPreference.keys().contains("k"));
        // The pause makes updatedAt strictly later on the second set, while createdAt must keep
        // the first set's millisecond value.
        Thread.sleep(5);
        SharedPreference.set("k", "v2");
        DataStructure second = SharedPreference.get("k");
        assertEquals("v2", second.data);
        assertEquals(first.createdAt.getTimeInMillis(), second.createdAt.getTimeInMillis());
        assertTrue(second.updatedAt.gt(first.updatedAt));
        SharedPreference.remove("k");
        assertFalse(SharedPreference.has("k"));
        assertNull(SharedPreference.get("k"));
    }
}
