/*
 * Shows the signed-in user's stock holdings by summing the user's shares and deriving display
 * totals from the prices in the shared App.settings. Every value is computed once while the view
 * is built, so later changes to App.user or App.settings appear only after the view is recreated.
 */
package co.ralrizo.toranj.Pages.Profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.ralrizo.toranj.App;
import co.ralrizo.toranj.R;

import com.bellezo.lib.android.Utils.PersianTools;

public class FragmentMyStocks extends Fragment {


    public FragmentMyStocks() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_my_stocks, container, false);

        TextView tvShares = root.findViewById(R.id.fragment_my_stock_tv_shares);
        TextView tvDayPrice = root.findViewById(R.id.fragment_my_stock_tv_day_price);
        TextView tvDayValue = root.findViewById(R.id.fragment_my_stock_tv_day_value);
        TextView tvNamePrice = root.findViewById(R.id.fragment_my_stock_tv_name_price);
        TextView tvBonusShare = root.findViewById(R.id.fragment_my_stock_tv_bonus_share);
        TextView tvBenefit = root.findViewById(R.id.fragment_my_stock_tv_benefit_value);

        // Every total below is derived from this sum. For example, 10 shares at a day price of
        // 5000 give a day value of 50000, and a capitalIncrease of 2 gives 20 bonus shares.
        int sumShares = App.user.shares.sum();
        tvShares.setText(PersianTools.convertNumbersToPersian(sumShares));
        tvDayValue.setText(PersianTools.convertNumbersToPersian(PersianTools.moneyFormat(sumShares * App.settings.priceOfTheDay)));
        tvBonusShare.setText(PersianTools.convertNumbersToPersian(App.settings.capitalIncrease * sumShares));
        tvDayPrice.setText(PersianTools.moneyFormat(App.settings.priceOfTheDay));
        tvNamePrice.setText(PersianTools.moneyFormat(App.settings.nominalStockValue));

        // The per-share gain is the day price minus the nominal value, so it goes negative when
        // the day price is lower. It is not multiplied by the share count.
        long benefit = App.settings.priceOfTheDay - App.settings.nominalStockValue;
        tvBenefit.setText(PersianTools.convertNumbersToPersian(benefit));

        return root;
    }
}
