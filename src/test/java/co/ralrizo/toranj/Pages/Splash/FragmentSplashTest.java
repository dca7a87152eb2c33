/*
 * Robolectric tests of the splash page's start-up loading against the TestApi loopback server,
 * which answers from fixture replies and records each request. Each test stores a token and starts
 * MainActivity. It then watches only the router's current page and the retry text, polling through
 * TestApi.await. The tests cover the full load order and the state it fills, a refused login that
 * keeps or drops the credential, and HTTP and parse failures that hold the page on retry until a
 * tap gets through.
 */
package co.ralrizo.toranj.Pages.Splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import co.ralrizo.toranj.App;
import co.ralrizo.toranj.MainActivity;
import co.ralrizo.toranj.Pages.Home.FragmentHome;
import co.ralrizo.toranj.Pages.Login.FragmentLogin;
import co.ralrizo.toranj.R;
import co.ralrizo.toranj.TestApi;

import com.bellezo.lib.android.Moni;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentSplashTest {
    /**
     * Text the retry view shows after a failed load; getText returns a CharSequence, hence
     * contentEquals.
     */
    private static final String RETRY = "تلاش مجدد";

    @Test
    public void loadsUserNewsProjectsNotificationsAndTradesInOrderThenGoesHome() throws Exception {
        try (TestApi api = new TestApi()) {
            api.start("tok-1", FragmentSplash.class);
            TestApi.await(() -> Moni.Router.current() instanceof FragmentHome);
            // Each call is the path, a space, then the form, so the split keeps the path; the list
            // pins both which requests ran and their order.
            assertEquals(List.of("api/auth/login", "api/news", "api/projects", "api/notifications", "api/forum"),
                    api.calls.stream().map(c -> c.split(" ")[0]).collect(Collectors.toList()));
            assertTrue(api.form("api/forum").contains("apiToken=tok-1"));
            assertEquals("علی رضایی", App.user.fullName());
            assertEquals(1, App.newsManager.getHot().size());
            assertEquals(2, App.notificationManager.count());
            assertEquals(2, App.tradeManager.count());
        }
    }

    @Test
    public void refusedCredentialKeepsRetryOn401AndGoesToLoginOtherwise() throws Exception {
        try (TestApi api = new TestApi()) {
            // Replaced before start so the very first login already gets the 401.
            api.replies.put("api/auth/login", new JSONObject("{\"status\":401}"));
            MainActivity activity = api.start("tok-1", FragmentSplash.class);
            TextView retry = activity.findViewById(R.id.fragment_splash_tv_retry);
            TestApi.await(() -> RETRY.contentEquals(retry.getText()));
            assertTrue(Moni.AuthManager.check());
            assertTrue(Moni.Router.current() instanceof FragmentSplash);
            // Status 0 instead sends the retried login to the login page and clears the
            // credential.
            api.replies.put("api/auth/login", new JSONObject("{\"status\":0}"));
            retry.performClick();
            TestApi.await(() -> Moni.Router.current() instanceof FragmentLogin);
            assertFalse(Moni.AuthManager.check());
        }
    }

    @Test
    public void httpErrorAndMalformedReplyShowRetryAndATapRetries() throws Exception {
        try (TestApi api = new TestApi()) {
            Object projects = api.replies.get("api/projects"), notifications = api.replies.get("api/notifications");
            api.codes.put("api/projects", 500);
            api.replies.put("api/projects", "Server Error");
            MainActivity activity = api.start("tok-1", FragmentSplash.class);
            TextView retry = activity.findViewById(R.id.fragment_splash_tv_retry);
            TestApi.await(() -> RETRY.contentEquals(retry.getText()));
            api.codes.remove("api/projects");
            api.replies.put("api/projects", projects);
            // An unclosed JSON array makes the notifications step fail while parsing, not on an
            // HTTP code.
            api.replies.put("api/notifications", "{\"status\":1,\"data\":[");
            retry.performClick();
            // Retry is still on screen from the first failure, so the wait also needs a
            // notifications request, which shows the second attempt got past projects.
            TestApi.await(() -> RETRY.contentEquals(retry.getText()) && api.form("api/notifications") != null);
            api.replies.put("api/notifications", notifications);
            retry.performClick();
            TestApi.await(() -> Moni.Router.current() instanceof FragmentHome);
            assertEquals(2, App.notificationManager.count());
        }
    }
}
