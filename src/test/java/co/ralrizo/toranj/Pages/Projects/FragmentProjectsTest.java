/*
 * Checks a row of the projects list and the StructureProject rules behind it. The first test runs
 * the app through TestApi, opens projects from the drawer, reads a row, then rebinds that row's
 * view holder by hand. The second test uses StructureProject alone: it checks how progress picks
 * one of the circle icons and how unknown or missing JSON values fall back.
 */
package co.ralrizo.toranj.Pages.Projects;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.ralrizo.toranj.MainActivity;
import co.ralrizo.toranj.Models.ModelSettings;
import co.ralrizo.toranj.Pages.Home.FragmentHome;
import co.ralrizo.toranj.Pages.Projects.Adapter.AdapterProjects;
import co.ralrizo.toranj.Pages.Projects.Structure.StructureProject;
import co.ralrizo.toranj.R;
import co.ralrizo.toranj.TestApi;

import com.bellezo.lib.android.Moni;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentProjectsTest {
    @Test
    public void listShowsTheProjectAndViewToastsItsCode() throws Exception {
        try (TestApi api = new TestApi()) {
            // The thumbnail URL sits under the server URL, and the await below matches the
            // recorded fetch by its path alone.
            String thumb = ModelSettings.get(ModelSettings.SettingsField.ServerUrl, "") + "img/project-seven-front-view-thumbnail.png";
            api.replies.getJSONObject("api/projects").getJSONArray("data").getJSONObject(0).put("imageUrl", thumb);
            MainActivity a = api.start("tok-1", FragmentHome.class);
            a.findViewById(R.id.drawer_tv_projects).performClick();
            TestApi.await(() -> Moni.Router.current() instanceof FragmentProjects);
            View row = ((RecyclerView) a.findViewById(R.id.fragment_projects_rv_main)).getChildAt(0);
            assertEquals("برج نارنج", ((TextView) row.findViewById(R.id.fragment_projects_list_tv_title)).getText().toString());
            assertEquals("مسکونی", ((TextView) row.findViewById(R.id.fragment_projects_list_tv_type)).getText().toString());
            assertEquals("سعادت آباد", ((TextView) row.findViewById(R.id.fragment_projects_list_tv_area)).getText().toString());
            ImageView progress = row.findViewById(R.id.fragment_projects_list_iv_progress);
            // The row's progress icon is the third slice, and getCreatedFromResId shows which
            // resource the drawable came from.
            assertEquals(R.drawable.ic_moni_circle_slice_3, shadowOf(progress.getDrawable()).getCreatedFromResId());
            TestApi.await(() -> api.calls.stream().anyMatch(c -> c.startsWith("img/project-seven-front-view-thumbnail.png")));
            row.findViewById(R.id.fragment_projects_list_tv_view).performClick();
            // Tapping the view button toasts the project's code.
            assertEquals("PRJ-7", ShadowToast.getTextOfLatestToast());

            // Bound again to a project with no thumbnail, as a recycled row is, it drops the one it showed.
            ImageView thumbnail = row.findViewById(R.id.fragment_projects_list_iv_thumb);
            // Setting an image first means the check below sees the holder clear it, not an image
            // that was never set.
            thumbnail.setImageResource(R.drawable.ic_moni_circle_outline);
            // put edits the canned reply in place and returns that same project object, now with
            // an empty image URL.
            JSONObject bare = api.replies.getJSONObject("api/projects").getJSONArray("data").getJSONObject(0).put("imageUrl", "");
            ((AdapterProjects.ViewHolder) ((RecyclerView) a.findViewById(R.id.fragment_projects_rv_main)).getChildViewHolder(row))
                    .fill(StructureProject.parseFromJSONObject(bare));
            // An empty URL leaves the thumbnail with no drawable.
            assertEquals(null, thumbnail.getDrawable());
        }
    }

    @Test
    public void progressIconBucketsAndUnknownValuesFallBack() throws Exception {
        // The pairs sit on each bucket edge. 0 gives the outline; 1 to 24 give slice 1, 25 to 36
        // slice 2, 37 to 49 slice 3 and 50 to 61 slice 4. 62 to 74 give slice 5, 75 to 86 slice 6,
        // 87 to 99 slice 7, and 100 or more slice 8. A negative value such as -5 is expected to
        // give slice 1.
        int[] progress = {0, -5, 1, 24, 25, 36, 37, 49, 50, 61, 62, 74, 75, 86, 87, 99, 100, 140};
        int[] icon = {R.drawable.ic_moni_circle_outline, R.drawable.ic_moni_circle_slice_1, R.drawable.ic_moni_circle_slice_1,
                R.drawable.ic_moni_circle_slice_1, R.drawable.ic_moni_circle_slice_2, R.drawable.ic_moni_circle_slice_2,
                R.drawable.ic_moni_circle_slice_3, R.drawable.ic_moni_circle_slice_3, R.drawable.ic_moni_circle_slice_4,
                R.drawable.ic_moni_circle_slice_4, R.drawable.ic_moni_circle_slice_5, R.drawable.ic_moni_circle_slice_5,
                R.drawable.ic_moni_circle_slice_6, R.drawable.ic_moni_circle_slice_6, R.drawable.ic_moni_circle_slice_7,
                R.drawable.ic_moni_circle_slice_7, R.drawable.ic_moni_circle_slice_8, R.drawable.ic_moni_circle_slice_8};
        StructureProject p = new StructureProject();
        for (int i = 0; i < progress.length; i++) {
            p.progress = progress[i];
            // The message names the progress value, so a failure shows which one broke.
            assertEquals("progress " + progress[i], icon[i], p.getProgressIcon());
        }

        // Unknown strings, an empty project_type, a null progress and no imageUrl are fed in to
        // check the fallbacks.
        StructureProject q = StructureProject.parseFromJSONObject(new JSONObject("{title:'t', code:'c', address:'a', area:'b',"
                + " description:'d', land_area:'1', foundation_area:'2', floors:'3', status:'paused', project_type:'',"
                + " type:'villa', progress:null}"));
        // The unknown status paused gives done, the empty project_type gives none, and the unknown
        // type villa gives other.
        assertEquals(StructureProject.Status.done, q.status);
        assertEquals(StructureProject.ProjectType.none, q.projectType);
        assertEquals(StructureProject.Type.other, q.type);
        // A null progress gives the outline icon, and a missing imageUrl gives an empty string.
        assertEquals(R.drawable.ic_moni_circle_outline, q.getProgressIcon());
        assertEquals("", q.imageUrl);
    }
}
