/*
 * Drives Moni's router inside a real activity: plain fragments become the current page, dialog
 * fragments show over it without replacing it, toHome returns to the home class given at init, and
 * back presses are refused by a BackStack fragment or else either go home or finish the activity,
 * depending on login.
 */
package com.bellezo.lib.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bellezo.lib.android.Routing.Middleware.BackStack;
import com.bellezo.lib.android.Routing.RouteProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteProviderTest {
    public static class Home extends Fragment {
    }

    public static class Page extends Fragment {
    }

    public static class Dialog extends DialogFragment {
    }

    /**
     * OnBackPressed returns false, which the second test expects to make doBack false and keep
     * this fragment current.
     */
    public static class Busy extends Fragment implements BackStack {
        @Override
        public boolean OnBackPressed() {
            return false;
        }
    }

    private AppCompatActivity start() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Moni.init(activity);
        Moni.Router.init(android.R.id.content, Home.class);
        return activity;
    }

    private static void go(Fragment fragment) {
        Moni.Router.to(fragment);
        // Runs the main looper so the fragment transaction has finished before any assertion.
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void logout() {
        // Logs out after each test so that the login stored in the second test does not carry
        // over.
        Moni.AuthManager.logout();
    }

    @Test
    public void routesToFragmentsDialogsAndHome() {
        AppCompatActivity activity = start();
        Page page = new Page();
        go(page);
        assertSame(page, Moni.Router.current());
        assertFalse(Moni.Router.isHome());

        Dialog dialog = new Dialog();
        go(dialog);
        assertTrue(dialog.getDialog().isShowing());
        // The dialog is added under its class name as tag, while current() still reports the page
        // beneath it.
        assertSame(dialog, activity.getSupportFragmentManager().findFragmentByTag(Dialog.class.getName()));
        assertSame(page, Moni.Router.current());

        Moni.Router.toHome();
        shadowOf(getMainLooper()).idle();
        assertTrue(Moni.Router.current() instanceof Home);
        assertTrue(Moni.Router.isHome());
        // Going home removes the previous page from the activity.
        assertFalse(page.isAdded());

        RouteProvider frameOnly = new RouteProvider();
        frameOnly.init(android.R.id.content);
        // A provider given only a container and no home class reports isHome false.
        assertFalse(frameOnly.isHome());
    }

    @Test
    public void backIsRefusedByBackStackElseGoesHomeWhenLoggedIn() {
        AppCompatActivity activity = start();
        // While logged in, back from an ordinary page goes home and the activity stays open.
        Moni.AuthManager.store("09121234567", "token");
        Busy busy = new Busy();
        go(busy);
        assertFalse(Moni.Router.doBack());
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertSame(busy, Moni.Router.current());

        go(new Page());
        assertTrue(Moni.Router.doBack());
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(Moni.Router.isHome());
        assertFalse(activity.isFinishing());

        Moni.AuthManager.logout();
        // Once logged out, back from a page finishes the activity instead.
        go(new Page());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
