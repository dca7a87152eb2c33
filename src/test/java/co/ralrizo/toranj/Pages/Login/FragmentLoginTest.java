package co.ralrizo.toranj.Pages.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import co.ralrizo.toranj.MainActivity;
import co.ralrizo.toranj.Pages.Home.FragmentHome;
import co.ralrizo.toranj.R;
import co.ralrizo.toranj.TestApi;

import com.bellezo.lib.android.Moni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentLoginTest {
    @Test
    public void passwordLoginStoresTheCredentialAndReachesHome() throws Exception {
        try (TestApi api = new TestApi()) {
            MainActivity activity = api.start(null, FragmentLogin.class);
            ((TextView) activity.findViewById(R.id.fragment_login_tie_step1_mobile)).setText("09121234567");
            ((TextView) activity.findViewById(R.id.fragment_login_tie_step1_password)).setText("1234");
            activity.findViewById(R.id.login_btn_step_number_login).performClick();
            TestApi.await(() -> Moni.Router.current() instanceof FragmentHome);
            assertTrue(api.form("api/auth/login").contains("password=1234"));
            assertEquals("tok-1", Moni.AuthManager.user().password);
            assertEquals("علی رضایی", ((TextView) activity.findViewById(R.id.fragment_home_header_tv_name)).getText().toString());
        }
    }
}
