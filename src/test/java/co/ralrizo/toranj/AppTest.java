/*
 * Robolectric tests of how the app starts and of its repeating login check, both driven through
 * TestApi with canned server replies. The first test starts the app without a credential and then
 * with one, and checks the page that opens. The second moves the main looper on in 15-second
 * steps, changes the login reply before each step, and watches how the settings and the current
 * page follow.
 */
package co.ralrizo.toranj;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import co.ralrizo.toranj.Pages.Home.FragmentHome;
import co.ralrizo.toranj.Pages.Login.FragmentLogin;
import co.ralrizo.toranj.Pages.Splash.FragmentSplash;

import com.bellezo.lib.android.Moni;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void startOpensLoginWithoutCredentialAndSplashWithOne() throws Exception {
        try (TestApi api = new TestApi()) {
            api.start(null, FragmentLogin.class);
            api.start("tok-1", FragmentSplash.class);
            // Home is waited for, not asserted at once, because the splash page moves on after
            // start has returned.
            TestApi.await(() -> Moni.Router.current() instanceof FragmentHome);
        }
    }

    @Test
    public void loginCheckEvery15SecondsRefreshesSettingsOrLogsOut() throws Exception {
        try (TestApi api = new TestApi()) {
            api.start("tok-1", FragmentSplash.class);
            TestApi.await(() -> Moni.Router.current() instanceof FragmentHome);
            // The settings already hold a price of the day, 32000, before any reply is changed.
            assertEquals(32000, App.settings.priceOfTheDay);
            // 401 is left alone: the next check still goes out with the credential.
            api.replies.put("api/auth/login", new JSONObject("{\"status\":401}"));
            // The count is taken before the looper moves on, so exactly one more login call can be
            // waited for.
            long checks = logins(api);
            // idleFor moves the main looper's clock forward by 15 seconds and runs every task
            // posted within that span.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
            TestApi.await(() -> logins(api) == checks + 1);
            api.replies.put("api/auth/login", new JSONObject("{\"status\":1,\"data\":{\"settings\":{\"priceOfTheDay\":35000}}}"));
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
            TestApi.await(() -> App.settings.priceOfTheDay == 35000);
            // The request that brought the new price still sent the stored token in its form.
            assertTrue(api.form("api/auth/login").contains("apiToken=tok-1"));
            assertTrue(Moni.Router.current() instanceof FragmentHome);
            // With status 0 the app goes back to the login page and AuthManager no longer reports
            // a credential.
            api.replies.put("api/auth/login", new JSONObject("{\"status\":0}"));
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
            TestApi.await(() -> Moni.Router.current() instanceof FragmentLogin);
            assertFalse(Moni.AuthManager.check());
        }
    }

    private static long logins(TestApi api) {
        // Counts the recorded calls whose text starts with the login path followed by a space.
        return api.calls.stream().filter(c -> c.startsWith("api/auth/login ")).count();
    }
}
