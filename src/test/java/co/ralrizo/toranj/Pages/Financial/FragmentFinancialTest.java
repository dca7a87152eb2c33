/*
 * Robolectric tests of the financial page, which is opened from home through the drawer. In the
 * first test, a third entry is added to the canned api/financial list before start. The test
 * checks that the page appears before the reply is let through, then checks the amounts,
 * descriptions and direction icons, and that the new entry's date is empty. The second test sends
 * status 0 and expects the error toast and no rows.
 */
package co.ralrizo.toranj.Pages.Financial;

import static co.ralrizo.toranj.TestApi.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.ralrizo.toranj.MainActivity;
import co.ralrizo.toranj.Pages.Home.FragmentHome;
import co.ralrizo.toranj.R;
import co.ralrizo.toranj.TestApi;

import com.bellezo.lib.android.Moni;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentFinancialTest {
    /**
     * Taps the drawer's financial item and waits until the router reports the page, then returns
     * the same activity so calls can be chained.
     */
    private static MainActivity open(MainActivity a) {
        a.findViewById(R.id.drawer_tv_financial).performClick();
        TestApi.await(() -> Moni.Router.current() instanceof FragmentFinancial);
        return a;
    }

    /**
     * Compares a row's amount text, its description text and the resource id its type icon was
     * created from.
     */
    private static void assertRow(View row, String amount, String description, int icon) {
        assertEquals(amount, ((TextView) row.findViewById(R.id.fragment_financial_rv_item_tv_amount)).getText().toString());
        assertEquals(description, ((TextView) row.findViewById(R.id.fragment_financial_rv_item_tv_description)).getText().toString());
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.fragment_financial_rv_item_iv_type)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void listsMoneyMovementsWithUpAndDownIcons() throws Exception {
        try (TestApi api = new TestApi()) {
            // The added entry has a null day; the third row must show it as an empty date.
            api.replies.getJSONObject("api/financial").getJSONArray("data").put(new JSONObject("{type:'detract', amount:1, description:'x', day:null}"));
            MainActivity a = api.start("tok-1", FragmentHome.class);
            // The page shows before its reply comes: the request does not hold up the main thread.
            api.hold = new CountDownLatch(1);
            RecyclerView rv = open(a).findViewById(R.id.fragment_financial_rv);
            // The reply is still held back, yet the page and its list can already be reached, and
            // the list has no items.
            assertEquals(0, rv.getAdapter().getItemCount());
            // Releasing the latch lets the held reply through, and the rows are bound after it
            // arrives.
            api.hold.countDown();
            // Three rows: the two entries of the default reply and the one added above.
            TestApi.await(() -> rv.getChildCount() == 3);
            // Amounts are written in Persian digits grouped in thousands; the first entry has the
            // up arrow and the second the down arrow.
            assertRow(rv.getChildAt(0), "۵,۰۰۰,۰۰۰", "واریز سود", R.drawable.ic_moni_arrow_up_thin);
            assertRow(rv.getChildAt(1), "۱,۲۰۰,۰۰۰", "برداشت", R.drawable.ic_moni_arrow_down_thin);
            assertEquals("", text(rv.getChildAt(2), R.id.fragment_financial_rv_item_tv_date));
        }
    }

    @Test
    public void refusedReplyShowsItsMessageAndNoRows() throws Exception {
        try (TestApi api = new TestApi()) {
            api.replies.put("api/financial", new JSONObject("{status:0, data:[]}"));
            MainActivity a = api.start("tok-1", FragmentHome.class);
            // The toast count is read before the page opens, so the wait below only passes on a
            // new toast.
            int shown = ShadowToast.shownToastCount();
            RecyclerView rv = open(a).findViewById(R.id.fragment_financial_rv);
            TestApi.await(() -> ShadowToast.shownToastCount() > shown);
            assertEquals("اطلاعات دریافتی از سرور اشتباه است", ShadowToast.getTextOfLatestToast());
            // With status 0 the message is shown and the adapter gets no rows.
            assertEquals(0, rv.getAdapter().getItemCount());
        }
    }
}
