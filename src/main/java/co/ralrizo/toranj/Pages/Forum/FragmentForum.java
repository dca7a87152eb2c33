/*
 * Builds the forum page: header buttons, a sell button that opens DialogFragmentSellShare, a
 * RecyclerView of trades backed by AdapterTrades, and three figures read from App.user and
 * App.settings. The adapter field connects this instance to renewTrades, which other code calls
 * after App.tradeManager changes. renewTrades reaches the fragment only through
 * Moni.Router.current(), so nothing happens when another page is on screen.
 */
package co.ralrizo.toranj.Pages.Forum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import co.ralrizo.toranj.App;
import co.ralrizo.toranj.MainActivity;
import co.ralrizo.toranj.Pages.Forum.Adapter.AdapterTrades;
import co.ralrizo.toranj.Pages.Home.DialogFragmentNotification;
import co.ralrizo.toranj.R;

import com.bellezo.lib.android.Moni;
import com.bellezo.lib.android.Utils.PersianTools;

public class FragmentForum extends Fragment {
    /**
     * This field is set only in onCreateView, and renewTrades relies on it being set.
     */
    private AdapterTrades adapter;

    /**
     * Shows App.tradeManager's trades again, after a sale or a confirmation reloaded it, when the
     * forum is the page on screen.
     */
    public static void renewTrades() {
        // instanceof is also false when no page is current, so a null router value is skipped.
        if (Moni.Router.current() instanceof FragmentForum)
            ((FragmentForum) Moni.Router.current()).adapter.renewItems();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_forum, container, false);
        root.findViewById(R.id.fragment_forum_btn_sell).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new dialog, so its sale cap is recomputed from the current
                // user and settings.
                Moni.Router.to(new DialogFragmentSellShare());
            }
        });
        RecyclerView rv= root.findViewById(R.id.fragment_forum_rv_trades);
        // The adapter is created here and kept in the field so renewTrades can refresh it later.
        rv.setAdapter(adapter = new AdapterTrades());
        TextView tvShares = root.findViewById(R.id.fragment_forum_tv_user_shares);
        TextView tvAvailableShares = root.findViewById(R.id.fragment_forum_tv_available_shares);
        TextView tvNominalValue = root.findViewById(R.id.fragment_forum_tv_nominal_value);
        // These three figures are read once when the view is built. renewTrades does not update
        // them; they refresh only when the view is created again.
        tvShares.setText(PersianTools.convertNumbersToPersian(App.user.shares.sum()));
        // This uses the same formula as the sell dialog's cap. For example, 120 available shares
        // minus a minimum stock of 20 shows 100.
        tvAvailableShares.setText(PersianTools.convertNumbersToPersian(App.user.availableShares - App.settings.minStock));
        tvNominalValue.setText(PersianTools.moneyFormat(App.settings.priceOfTheDay));
        root.findViewById(R.id.header_white_siv_notification).setOnClickListener(v -> {
            Moni.Router.to(new DialogFragmentNotification());
        });
        // MainActivity's instance serves as the drawer button's click listener.
        root.findViewById(R.id.header_white_siw_drawer).setOnClickListener(MainActivity.instance());

        return root;
    }
}
