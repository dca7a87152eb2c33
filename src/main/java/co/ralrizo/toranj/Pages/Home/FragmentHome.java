/*
 * Builds the Home page: a header with the user's name and score, and a two-column right-to-left
 * grid of navigation tiles. Which tiles appear depends on the user's shares and on whether salary
 * months exist. If any notifications are unread, the all-unread notification dialog opens as the
 * view is created. After creation, the host MainActivity's drawer mode is set to false.
 */
package co.ralrizo.toranj.Pages.Home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.ralrizo.toranj.App;
import co.ralrizo.toranj.MainActivity;
import co.ralrizo.toranj.Pages.Forum.FragmentForum;
import co.ralrizo.toranj.Pages.Home.Adapter.AdapterHomeItems;
import co.ralrizo.toranj.Pages.Home.Structure.ItemHome;
import co.ralrizo.toranj.Pages.News.FragmentNews;
import co.ralrizo.toranj.Pages.Profile.FragmentMyStocks;
import co.ralrizo.toranj.Pages.Profile.FragmentProfile;
import co.ralrizo.toranj.Pages.Profile.FragmentSalaryMonths;
import co.ralrizo.toranj.Pages.Projects.FragmentProjects;
import co.ralrizo.toranj.R;

import com.bellezo.lib.android.Moni;
import com.bellezo.lib.android.Utils.PersianTools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FragmentHome extends Fragment {
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_home, container, false);

    TextView tvName = root.findViewById(R.id.fragment_home_header_tv_name);
    tvName.setText(App.user.fullName());

    TextView tvScore = root.findViewById(R.id.fragment_home_header_tv_score);
    // A shareholder score of 0 means only the admin score is shown, with its digits converted to
    // Persian.
    if (App.user.score_shareholder == 0) {
      tvScore.setText(PersianTools.convertNumbersToPersian(App.user.score_admin));
    } else {
      // The shown score is the mean of both scores; for example, 8 and 6 give 7, which "#.00"
      // formats as "7.00".
      float avg = (App.user.score_admin + App.user.score_shareholder) / 2;
      // The "#.00" pattern always prints two decimals and drops a leading zero, so 0.5 becomes
      // ".50".
      DecimalFormat df = new DecimalFormat("#.00");
      tvScore.setText(PersianTools.convertNumbersToPersian(df.format(avg)));
    }

    RecyclerView rv = root.findViewById(R.id.fragment_home_rv_main);
    // Two columns. Forcing RTL places the first tile at the top right.
    rv.setLayoutManager(new GridLayoutManager(Moni.getContext(), 2) {
      @Override
      protected boolean isLayoutRTL() {
        return true;
      }
    });
    rv.setAdapter(new AdapterHomeItems(getHomeItems()));

    // With no setNotif call, the dialog shows every unread notification; this check repeats on
    // each view creation.
    if (App.notificationManager.getUnread().size() > 0) {
      Moni.Router.to(new DialogFragmentNotification());
    }

    return root;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // getActivity can be null, for example when the fragment is detached, so the cast result is
    // checked before use.
    MainActivity activity = (MainActivity) getActivity();
    if (activity != null) {
      activity.drawerMode(false);
    }
  }

  /**
   * Builds the Home page items.
   *
   * @return List of defined items.
   */
  private List<ItemHome> getHomeItems() {
    // Order is fixed: news, projects, then the optional share and payslip tiles, then profile. A
    // user with no available shares and no salary months gets three tiles.
    List<ItemHome> items = new ArrayList<>();

    items.add(new ItemHome("اخبار", R.drawable.ic_home_news, FragmentNews.class));
    items.add(new ItemHome("پروژه ها", R.drawable.ic_home_projects, FragmentProjects.class));
    // Both share-related tiles depend on the same condition, so they appear together or not at
    // all.
    if (App.user.availableShares > 0) {
      items.add(new ItemHome("تالار سهام", R.drawable.ic_home_forum, FragmentForum.class));
      items.add(new ItemHome("سهام من", R.drawable.ic_home_my_stock, FragmentMyStocks.class));
    }
    if (App.salaryManager.months.size() > 0) {
      items.add(new ItemHome("فیش حقوقی", R.drawable.ic_home_payslip, FragmentSalaryMonths.class));
    }
    items.add(new ItemHome("پروفایل کاربری", R.drawable.ic_home_profile, FragmentProfile.class));

    return items;
  }
}
