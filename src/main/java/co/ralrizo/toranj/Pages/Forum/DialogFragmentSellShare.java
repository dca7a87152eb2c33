/*
 * Lets the user offer shares for sale and reloads the forum trade list after the server accepts.
 * The most shares that can be sold is the user's available shares minus the settings' minimum
 * stock. That cap is computed once in the constructor, so it reflects App.user and App.settings as
 * they were when the dialog was built. sendRequest validates count and price, then posts them. A
 * status 1 answer starts syncShares, which fetches the trades again, swaps App.tradeManager, asks
 * FragmentForum to redraw and closes the dialog.
 */
package co.ralrizo.toranj.Pages.Forum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import co.ralrizo.toranj.App;
import co.ralrizo.toranj.Bonyan.Urls;
import co.ralrizo.toranj.R;

import com.bellezo.lib.android.HttpClient.Form;
import com.bellezo.lib.android.HttpClient.Listeners.HttpListener;
import com.bellezo.lib.android.HttpClient.Listeners.HttpSimpleListener;
import com.bellezo.lib.android.HttpClient.Response;
import com.bellezo.lib.android.Moni;
import com.bellezo.lib.android.Utils.PersianTools;
import com.bellezo.lib.android.Validation.Rules.Max;
import com.bellezo.lib.android.Validation.Rules.Required;
import com.bellezo.lib.android.Validation.Validator;
import com.bellezo.lib.android.View.Button;
import com.bellezo.lib.android.View.EditText;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogFragmentSellShare extends DialogFragment {
    private Button btn;
    private View root;
    /**
     * This cap is used both in the title and in the Max rule on the amount field.
     */
    private int maxSellableShare = 0;

    public DialogFragmentSellShare() {
        // For example, 120 available shares and a minimum stock of 20 give a cap of 100. If the
        // minimum exceeds what is available, the result is negative.
        maxSellableShare = App.user.availableShares - App.settings.minStock;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_dialog_sell_share, container, false);
        TextView tvTitle = root.findViewById(R.id.dialog_fragment_sell_share_tv_title);
        TextView tvDayHint = root.findViewById(R.id.dialog_fragment_sell_share_tv_day_price_hint);
        // The cap is shown with Persian digits. The Max error message below embeds the same number
        // as plain Java text.
        String title = getString(R.string.dialog_fragment_sell_share_title, PersianTools.convertNumbersToPersian(maxSellableShare));
        tvTitle.setText(title);
        // Shows the settings' price of the day as a money-formatted hint next to the price field.
        String dailyPriceHint = getString(R.string.dialog_fragment_sell_share_day_price_hint, PersianTools.moneyFormat(App.settings.priceOfTheDay));
        tvDayHint.setText(dailyPriceHint);
        btn = root.findViewById(R.id.dialog_fragment_sell_share_btn_sell);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequest();
            }
        });
        return root;
    }

    private void sendRequest() {
        // A running timer means a sell request is still pending, so the tap is ignored.
        if (btn.isTicking())
            return;
        EditText etShareAmount = root.findViewById(R.id.dialog_fragment_sell_share_et_amount);
        EditText etSharePrice = root.findViewById(R.id.dialog_fragment_sell_share_et_price);

        // The amount must be present and no more than the cap computed in the constructor.
        Validator vAmount = etShareAmount.validate(
                new Required().setErrorTemplate("مقدار سهام وارد نشده است"),
                new Max(maxSellableShare).setErrorTemplate("تعداد سهم قابل فروش " + maxSellableShare + " میباشد.")
        );
        Validator vPrice = etSharePrice.validate(
                new Required().setErrorTemplate("مبلغ مشخص نشده است")
        );

        // The amount is checked before the price. When both fail, only the amount's first error is
        // shown.
        if (vAmount.failed()) {
            Moni.Toast(vAmount.getFirstError());
            return;
        }
        if (vPrice.failed()) {
            Moni.Toast(vPrice.getFirstError());
            return;
        }

        Form f = new Form();
        f.add("shareCount", etShareAmount);
        f.add("sharePrice", etSharePrice);
        // The listener's callbacks drive the button timer: send starts it, and error or a non-1
        // status stops it.
        Urls.sendSellTrades.getClient(f).request(new HttpListener() {
            @Override
            public void onRequestBeforeSend() {

            }

            @Override
            public void onRequestSend() {
                // The timer runs for 30000 ms at most, blocking repeat sales while the request is
                // pending.
                btn.startTimer(30000);
            }

            @Override
            public void onRequestCanceled() {

            }

            @Override
            public void onRequestError(Response response) {
                btn.stopTimer();
                Moni.Toast("خطا در بارگذاری اطلاعات");
            }

            @Override
            public void onResponse(Response response) {
                JSONObject object = response.asJSONObject();
                try {
                    if (object.getInt("status") == 1) {
                        // On success the timer keeps running. The dialog is closed by syncShares,
                        // whatever its outcome.
                        syncShares();
                    }else{
                        Moni.Toast("خطا در بارگذاری اطلاعات");
                        btn.stopTimer();
                    }
                } catch (Exception e) {
                    Moni.Toast("خطا در بارگذاری اطلاعات");
                    btn.stopTimer();
                }
            }
        });
    }

    /**
     * Reloads the full trade list with no form data, so the forum can show the new sale.
     */
    private void syncShares() {
        Urls.getForumTrades.getClient().request(new HttpSimpleListener() {
            @Override
            public void onResponse(Response response) {
                JSONObject responseJson = response.asJSONObject();
                try {
                    // The manager is replaced only after every trade parsed; if parsing fails,
                    // App.tradeManager keeps the previous list. Status is not checked here; only
                    // "data" is read.
                    TradeManager trades = new TradeManager();
                    trades.parseFromJSONArray(responseJson.getJSONArray("data"));
                    App.tradeManager = trades;
                    // The redraw happens only if the forum is the current page. See
                    // FragmentForum.renewTrades.
                    FragmentForum.renewTrades();
                    dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The dialog closes even when the reply cannot be parsed, because the sale
                    // itself already succeeded.
                    dismiss();
                }
            }

            @Override
            public void onRequestError(Response response) {
                // A network error also just closes the dialog and leaves App.tradeManager
                // unchanged.
                DialogFragmentSellShare.this.dismiss();
            }
        });
    }
}
