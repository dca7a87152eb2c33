/*
 * Checks the news page: the split into a hot list and a main list, opening an item's detail, going
 * back, and starting again when the activity is recreated on the detail. The app is started at
 * FragmentSplash with a token. The test waits for FragmentHome before sending the router to
 * FragmentNews, so the news loads as it would after a normal start.
 */
package co.ralrizo.toranj.Pages.News;

import static co.ralrizo.toranj.TestApi.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import co.ralrizo.toranj.MainActivity;
import co.ralrizo.toranj.Pages.Home.FragmentHome;
import co.ralrizo.toranj.Pages.Splash.FragmentSplash;
import co.ralrizo.toranj.R;
import co.ralrizo.toranj.TestApi;

import com.bellezo.lib.android.Moni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// The hot row alone is taller than the default 470dp screen leaves for it and the list below.
@Config(qualifiers = "h740dp")
public class FragmentNewsTest {
    @Test
    public void hotNewsAndTheRestAreSplitAndATapOpensTheDetailUntilBack() throws Exception {
        try (TestApi api = new TestApi()) {
            // Adds an update time to the second item of the canned news reply before the app reads
            // it.
            api.replies.getJSONObject("api/news").getJSONArray("data").getJSONObject(1).put("updated_at", "2026-12-11T09:00:00Z");
            MainActivity activity = api.start("tok-1", FragmentSplash.class);
            TestApi.await(() -> Moni.Router.current() instanceof FragmentHome);
            Moni.Router.to(new FragmentNews());
            TestApi.await(() -> Moni.Router.current() instanceof FragmentNews);
            RecyclerView hot = activity.findViewById(R.id.fragment_news_rv_hot), rest = activity.findViewById(R.id.fragment_news_rv_main);
            // One item goes to the hot list and one to the main list.
            assertEquals(1, hot.getChildCount());
            assertEquals("خبر داغ اول", text(hot.getChildAt(0), R.id.fragment_news_list_horizontal_tv_title));
            assertEquals(1, rest.getChildCount());
            // The main row shows the item's summary as its description, and its date text is
            // expected to be empty.
            assertEquals("خلاصه عادی", text(rest.getChildAt(0), R.id.fragment_news_list_vertical_tv_description));
            assertEquals("", text(rest.getChildAt(0), R.id.fragment_news_list_vertical_tv_date));
            rest.getChildAt(0).performClick();
            TestApi.await(() -> Moni.Router.current() instanceof FragmentNewsDetail);
            // Detail views are read under the activity's content container.
            View page = activity.findViewById(R.id.content_activity_main);
            assertEquals("خبر عادی", text(page, R.id.fragment_news_detail_tv_title));
            // trim() drops any whitespace the content view keeps around the text.
            assertEquals("متن عادی", text(page, R.id.fragment_news_detail_main_content).trim());
            activity.getOnBackPressedDispatcher().onBackPressed();
            TestApi.await(() -> Moni.Router.current() instanceof FragmentNews);

            // Recreated by the system on the detail, the app starts again.
            ((RecyclerView) activity.findViewById(R.id.fragment_news_rv_main)).getChildAt(0).performClick();
            TestApi.await(() -> Moni.Router.current() instanceof FragmentNewsDetail);
            activity.recreate();
            TestApi.await(() -> Moni.Router.current() instanceof FragmentHome);
        }
    }
}
