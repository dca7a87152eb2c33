/*
 * Robolectric tests of navigation in the main activity: the drawer opened from either header, the
 * drawer items that open each page or log out, and the back button. Each test starts the activity
 * with a token through TestApi. Page changes are waited for through Moni.Router.current(), because
 * they do not happen at once.
 */
package co.ralrizo.toranj;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import co.ralrizo.toranj.Pages.Financial.FragmentFinancial;
import co.ralrizo.toranj.Pages.Home.FragmentHome;
import co.ralrizo.toranj.Pages.Login.FragmentLogin;
import co.ralrizo.toranj.Pages.News.FragmentNews;
import co.ralrizo.toranj.Pages.Profile.FragmentProfile;
import co.ralrizo.toranj.Pages.Profile.FragmentSalaryMonths;
import co.ralrizo.toranj.Pages.Projects.FragmentProjects;

import com.bellezo.lib.android.Moni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void headerIconsOpenTheDrawerItsItemsNavigateAndLogoutGoesToLogin() throws Exception {
        try (TestApi api = new TestApi()) {
            MainActivity activity = api.start("tok-1", FragmentHome.class);
            View menu = activity.findViewById(R.id.drawer_tv_home);
            // The drawer starts closed, so its home item is not shown until the header's drawer
            // icon is tapped.
            assertFalse(menu.isShown());
            activity.findViewById(R.id.siw_drawer).performClick();
            assertTrue(menu.isShown());
            // items and pages are parallel arrays: the item at each index must open the page at
            // the same index. Home comes last, so the loop ends on the page it started from.
            int[] items = {R.id.drawer_tv_news, R.id.drawer_tv_projects, R.id.drawer_tv_profile, R.id.drawer_tv_financial, R.id.drawer_tv_home};
            Class<?>[] pages = {FragmentNews.class, FragmentProjects.class, FragmentProfile.class, FragmentFinancial.class, FragmentHome.class};
            for (int i = 0; i < items.length; i++) {
                activity.findViewById(items[i]).performClick();
                // Copied into a local variable, because a lambda can only capture an effectively
                // final value.
                Class<?> page = pages[i];
                // Each item has to change the page and also close the drawer before the next item
                // is tapped.
                TestApi.await(() -> page.isInstance(Moni.Router.current()) && !menu.isShown());
            }
            // The white header of inner pages opens the drawer too.
            Moni.Router.to(new FragmentSalaryMonths());
            TestApi.await(() -> Moni.Router.current() instanceof FragmentSalaryMonths);
            activity.findViewById(R.id.header_white_siw_drawer).performClick();
            TestApi.await(() -> menu.isShown());
            activity.findViewById(R.id.drawer_tv_logout).performClick();
            TestApi.await(() -> Moni.Router.current() instanceof FragmentLogin);
            // Logging out clears the stored credential as well as going to the login page.
            assertFalse(Moni.AuthManager.check());
        }
    }

    @Test
    public void backGoesHomeFromAPageAndLeavesFromHome() throws Exception {
        try (TestApi api = new TestApi()) {
            MainActivity activity = api.start("tok-1", FragmentHome.class);
            Moni.Router.to(new FragmentProjects());
            TestApi.await(() -> Moni.Router.current() instanceof FragmentProjects);
            // The first back press, made on an inner page, goes to home instead of closing the
            // activity.
            activity.getOnBackPressedDispatcher().onBackPressed();
            TestApi.await(() -> Moni.Router.current() instanceof FragmentHome);
            activity.getOnBackPressedDispatcher().onBackPressed();
            // The second back press, made on home, finishes the activity; isFinishing is checked
            // at once, without waiting.
            assertTrue(activity.isFinishing());
        }
    }
}
