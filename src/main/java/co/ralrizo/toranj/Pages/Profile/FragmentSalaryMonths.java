/*
 * Shows the salary months as a two-column grid filled by AdapterSalaryMonths and wires the shared
 * header's notification and drawer buttons.
 */
package co.ralrizo.toranj.Pages.Profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.ralrizo.toranj.MainActivity;
import co.ralrizo.toranj.Pages.Home.DialogFragmentNotification;
import co.ralrizo.toranj.Pages.Profile.Adapter.AdapterSalaryMonths;
import co.ralrizo.toranj.R;

import com.bellezo.lib.android.Moni;

public class FragmentSalaryMonths extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_salary_months, container, false);

        RecyclerView recyclerView = root.findViewById(R.id.fragment_salary_month_rv_main);
        // The anonymous GridLayoutManager overrides isLayoutRTL, so columns always run right to
        // left whatever the device's layout direction. With 2 spans, the first month sits in the
        // right column.
        recyclerView.setLayoutManager(new GridLayoutManager(Moni.getContext(), 2) {

            // Force RTL
            @Override
            protected boolean isLayoutRTL() {
                return true;
            }
        });
        recyclerView.setAdapter(new AdapterSalaryMonths());

        root.findViewById(R.id.header_white_siv_notification).setOnClickListener(v -> Moni.Router.to(new DialogFragmentNotification()));
        // MainActivity.instance() is itself the click listener, so the activity's own onClick
        // handles the drawer button.
        root.findViewById(R.id.header_white_siw_drawer).setOnClickListener(MainActivity.instance());

        return root;
    }
}
