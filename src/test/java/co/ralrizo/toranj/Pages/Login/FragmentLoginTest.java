/*
 * Exercises the login page through its two paths, mobile with password and mobile with a one-time
 * code, against the TestApi fake. Each test starts MainActivity on FragmentLogin with no token,
 * fills the fields and taps the buttons. It then checks field errors, toasts, the form sent to
 * api/auth/login or api/auth/otp, and where the router ends up. The code step lives on a
 * ViewFlipper whose displayed child shows which step is visible. The resend button's countdown is
 * driven by idling Robolectric's main looper.
 */
package co.ralrizo.toranj.Pages.Login;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import android.widget.ViewFlipper;

import co.ralrizo.toranj.MainActivity;
import co.ralrizo.toranj.Pages.Home.FragmentHome;
import co.ralrizo.toranj.R;
import co.ralrizo.toranj.TestApi;

import com.bellezo.lib.android.Moni;
import com.bellezo.lib.android.View.Button;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentLoginTest {
    @Test
    public void passwordLoginStoresTheCredentialAndReachesHome() throws Exception {
        try (TestApi api = new TestApi()) {
            MainActivity activity = api.start(null, FragmentLogin.class);
            TestApi.login(activity, "09121234567", "1234");
            // The form check shows that the typed password reached the server.
            assertTrue(api.form("api/auth/login").contains("password=1234"));
            // The stored credential holds the token from the login reply, tok-1, not the typed
            // password 1234.
            assertEquals("tok-1", Moni.AuthManager.user().password);
            assertEquals("علی رضایی", ((TextView) activity.findViewById(R.id.fragment_home_header_tv_name)).getText().toString());
        }
    }

    @Test
    public void passwordLoginMistakesGiveFieldErrorsOrAToast() throws Exception {
        try (TestApi api = new TestApi()) {
            MainActivity activity = api.start(null, FragmentLogin.class);
            TextView mobile = activity.findViewById(R.id.fragment_login_tie_step1_mobile);
            TextView password = activity.findViewById(R.id.fragment_login_tie_step1_password);
            // Validation runs in order, so an empty mobile is reported first and the password is
            // not checked yet.
            activity.findViewById(R.id.login_btn_step_number_login).performClick();
            assertEquals("مقدار فیلد الزامیست", mobile.getError().toString());
            // Seven digits fail the eleven-character rule.
            mobile.setText("0912123");
            activity.findViewById(R.id.login_btn_step_number_login).performClick();
            assertEquals("طول مقدار باید 11 باشد", mobile.getError().toString());
            mobile.setText("09121234567");
            activity.findViewById(R.id.login_btn_step_number_login).performClick();
            assertEquals("مقدار فیلد الزامیست", password.getError().toString());
            // None of the failed checks sent a login request.
            assertNull(api.form("api/auth/login"));
            // A reply with status 0 gives a wrong-credentials toast, with no navigation and no
            // logged-in user.
            api.replies.put("api/auth/login", new JSONObject("{\"status\":0}"));
            password.setText("9999");
            activity.findViewById(R.id.login_btn_step_number_login).performClick();
            TestApi.await(() -> "اطلاعات ورود اشتباه است".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(Moni.Router.current() instanceof FragmentLogin);
            assertFalse(Moni.AuthManager.check());
        }
    }

    @Test
    public void otpLoginWaitsBeforeResendingAndBackReturnsToTheFirstStep() throws Exception {
        try (TestApi api = new TestApi()) {
            MainActivity activity = api.start(null, FragmentLogin.class);
            ViewFlipper steps = activity.findViewById(R.id.login_vf_main);
            Button resend = activity.findViewById(R.id.fragment_login_btn_resend_otp);
            ((TextView) activity.findViewById(R.id.fragment_login_tie_step1_mobile)).setText("09121234567");
            activity.findViewById(R.id.login_btn_step_number_use_otp).performClick();
            // Index 1 of the flipper is the code step, and switching to it sends the code request
            // with the mobile as username.
            assertEquals(1, steps.getDisplayedChild());
            TestApi.await(() -> "username=09121234567".equals(api.form("api/auth/otp")));
            // Back on the code step returns to step 0 inside the page instead of leaving
            // FragmentLogin.
            activity.getOnBackPressedDispatcher().onBackPressed();
            assertEquals(0, steps.getDisplayedChild());
            assertTrue(Moni.Router.current() instanceof FragmentLogin);

            activity.findViewById(R.id.login_btn_step_number_use_otp).performClick();
            resend.performClick();
            // After 110 idle seconds the countdown still runs, and ten more end it, so the wait is
            // longer than 110 and at most 120 seconds.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(110));
            assertEquals(1, steps.getDisplayedChild());
            assertTrue(resend.isTicking());
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertFalse(resend.isTicking());
            // There is still only one code request, so neither the second switch to the code step
            // nor the early resend tap sent another.
            assertEquals(1, api.calls.stream().filter(c -> c.startsWith("api/auth/otp ")).count());
            resend.performClick();
            // Once the countdown is over, resend sends a second request.
            TestApi.await(() -> api.calls.stream().filter(c -> c.startsWith("api/auth/otp ")).count() == 2);

            ((TextView) activity.findViewById(R.id.fragment_login_tie_step2_otp)).setText("5555");
            activity.findViewById(R.id.fragment_login_btn_step2_login).performClick();
            TestApi.await(() -> Moni.Router.current() instanceof FragmentHome);
            // A code login sends the mobile, an empty password and the typed code.
            assertEquals("username=09121234567&password=&otp=5555", api.form("api/auth/login"));
        }
    }
}
