/*
 * Drives the home page in Robolectric against the TestApi fake server and checks what it shows.
 * Each test opens a TestApi in try-with-resources, starts MainActivity on FragmentHome with a
 * token, and reads views by id. Taps go through performClick, and results that arrive later are
 * waited for with TestApi.await. Before a start or a relogin, the tests change the fake's canned
 * replies to steer which tiles and notifications appear. The helpers at the end read the
 * notification dialog, its flipper pages and the tile titles.
 */
package co.ralrizo.toranj.Pages.Home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import co.ralrizo.toranj.MainActivity;
import co.ralrizo.toranj.Pages.Projects.FragmentProjects;
import co.ralrizo.toranj.R;
import co.ralrizo.toranj.TestApi;

import com.bellezo.lib.android.Moni;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentHomeTest {
    @Test
    public void showsNameScoreAndItemsAndATapOpensThePage() throws Exception {
        try (TestApi api = new TestApi()) {
            MainActivity activity = api.start("tok-1", FragmentHome.class);
            assertEquals("علی رضایی", text(activity, R.id.fragment_home_header_tv_name));
            // The score is shown in Persian digits with two decimals.
            assertEquals("۳.۵۰", text(activity, R.id.fragment_home_header_tv_score));
            RecyclerView rv = activity.findViewById(R.id.fragment_home_rv_main);
            // With both shares and payslips, all six tiles appear in this order. titles() reads
            // only attached rows, so every tile must be laid out.
            assertEquals(List.of("اخبار", "پروژه ها", "تالار سهام", "سهام من", "فیش حقوقی", "پروفایل کاربری"), titles(rv));
            // Child 1 is the second tile, the projects one, so the router should land on
            // FragmentProjects.
            rv.getChildAt(1).performClick();
            TestApi.await(() -> Moni.Router.current() instanceof FragmentProjects);
        }
    }

    @Test
    public void forumAndMyStocksNeedSharesAndPayslipsNeedMonths() throws Exception {
        try (TestApi api = new TestApi()) {
            // The userInfo of the canned login reply is edited in place, so both the start below
            // and the relogin further down see these changes.
            JSONObject user = api.replies.getJSONObject("api/auth/login").getJSONObject("data").getJSONObject("userInfo");
            user.put("availableShares", 0);
            // With zero available shares, the forum and my-shares tiles are dropped, which leaves
            // four.
            MainActivity activity = api.start("tok-1", FragmentHome.class);
            assertEquals(List.of("اخبار", "پروژه ها", "فیش حقوقی", "پروفایل کاربری"), titles(activity.findViewById(R.id.fragment_home_rv_main)));
            // The next user to log in has no payslips: none of the months before stay.
            user.put("availableShares", 120).remove("payslips");
            TestApi.relogin(activity, "09351234567", "5678");
            // Setting shares back to 120 brings both share tiles back, and the payslip tile stays
            // out, for five in all.
            assertEquals(List.of("اخبار", "پروژه ها", "تالار سهام", "سهام من", "پروفایل کاربری"), titles(activity.findViewById(R.id.fragment_home_rv_main)));
        }
    }

    @Test
    public void unreadNotificationsPopUpReadOnesStayReadAndTheListShowsAll() throws Exception {
        try (TestApi api = new TestApi()) {
            ViewFlipper pages = pages(api.start("tok-1", FragmentHome.class));
            // Both notifications in the canned reply are unread, so the dialog opens with one
            // flipper page for each.
            assertEquals(2, pages.getChildCount());
            assertEquals("اطلاعیه مجمع", title(pages));
            pages.getChildAt(0).findViewById(R.id.dialog_fragment_notification_btn_read).performClick();
            // Started again, the app loads the notifications anew: the one read stays read.
            MainActivity activity = api.start("tok-1", FragmentHome.class);
            pages = pages(activity);
            // Only the unread one is left, so there is a single page carrying the other title.
            assertEquals(1, pages.getChildCount());
            assertEquals("سود سهام", title(pages));
            pages.getChildAt(0).findViewById(R.id.dialog_fragment_notification_btn_read).performClick();
            // Reading the last page closes the dialog. dialog() returns null once the fragment is
            // gone from the manager.
            TestApi.await(() -> dialog(activity) == null);

            // The bell icon in the header opens the full notification list.
            activity.findViewById(R.id.fragment_home_header_siv_notifications).performClick();
            TestApi.await(() -> Moni.Router.current() instanceof FragmentNotifications);
            RecyclerView rv = activity.findViewById(R.id.fragment_notifications_rv_main);
            // The list holds both notifications, read and unread alike.
            assertEquals(2, rv.getChildCount());
            assertEquals("اطلاعیه شماره102", ((TextView) rv.getChildAt(1).findViewById(R.id.fragment_home_list_notification_item_tv_code)).getText().toString());
            rv.getChildAt(1).performClick();
            TestApi.await(() -> dialog(activity) != null);
            pages = pages(activity);
            assertEquals(1, pages.getChildCount());
            assertEquals("سود سهام", title(pages));
            // A notification opened from the list that is already read gets no read button.
            assertEquals(View.GONE, pages.getChildAt(0).findViewById(R.id.dialog_fragment_notification_btn_read).getVisibility());
        }
    }

    /**
     * Looks the dialog up by a tag equal to DialogFragmentNotification's class name, and gives
     * null while it is not shown.
     */
    private static DialogFragment dialog(MainActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DialogFragmentNotification.class.getName());
    }

    /**
     * requireView throws when the dialog has no view, so call this only while the dialog is up.
     */
    private static ViewFlipper pages(MainActivity activity) {
        return dialog(activity).requireView().findViewById(R.id.fragment_dialog_notification_vf_main);
    }

    /**
     * Reads the title on the first flipper page, whichever page is displayed.
     */
    private static String title(ViewFlipper pages) {
        return ((TextView) pages.getChildAt(0).findViewById(R.id.dialog_fragment_notification_tv_title)).getText().toString();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Collects tile titles in layout order from attached children only, so rows scrolled out of
     * the RecyclerView would be missed.
     */
    private static List<String> titles(RecyclerView rv) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            titles.add(((TextView) rv.getChildAt(i).findViewById(R.id.fragment_home_grid_item_tv_title)).getText().toString());
        return titles;
    }
}
