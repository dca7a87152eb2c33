/*
 * Shows a confirmation dialog for buying one forum trade and posts the buyer's price to the
 * server. The caller must pass the trade through setTrade before the view is created, because
 * onCreateView reads its shares, seller and price to build the title. The button runs sendRequest,
 * which validates the price field and posts it with the trade id. The button's timer serves as a
 * busy flag until the server answers, and a status of 1 closes the dialog.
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

import co.ralrizo.toranj.Bonyan.Urls;
import co.ralrizo.toranj.Pages.Forum.Structure.StructureTrade;
import co.ralrizo.toranj.R;

import com.bellezo.lib.android.HttpClient.Form;
import com.bellezo.lib.android.HttpClient.Listeners.HttpListener;
import com.bellezo.lib.android.HttpClient.Response;
import com.bellezo.lib.android.Moni;
import com.bellezo.lib.android.Utils.PersianTools;
import com.bellezo.lib.android.Validation.Rules.Required;
import com.bellezo.lib.android.Validation.Validator;
import com.bellezo.lib.android.View.Button;
import com.bellezo.lib.android.View.EditText;

import org.json.JSONObject;

public class DialogFragmentBuyTrade extends DialogFragment {
    private View root;
    private StructureTrade trade;
    private Button btn;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_dialog_buy_trade, container, false);
        TextView tvTitle = root.findViewById(R.id.dialog_fragment_buy_trade_tv_title);
        // The last argument is the total cost; for example, 10 shares at a price of 5000 shows
        // 50000, money-formatted.
        String title = getString(
                R.string.dialog_fragment_buy_share_title,
                PersianTools.convertNumbersToPersian(trade.shares),
                trade.seller.displayName,
                PersianTools.moneyFormat(trade.price),
                PersianTools.moneyFormat(trade.price * trade.shares)
        );
        tvTitle.setText(title);
        btn = root.findViewById(R.id.dialog_fragment_buy_share_btn_buy);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequest();
            }
        });
        return root;
    }

    private void sendRequest() {
        // While the button's timer runs, a request is already in flight, so extra taps are
        // ignored.
        if (btn.isTicking())
            return;
        EditText etSharePrice = root.findViewById(R.id.dialog_fragment_buy_share_et_price);
        Validator vPrice = etSharePrice.validate(
                new Required().setErrorTemplate("مبلغ مشخص نشده است")
        );
        // Validation stops here with a toast of the first error, so an empty price never reaches
        // the server.
        if (vPrice.failed()) {
            Moni.Toast(vPrice.getFirstError());
            return;
        }

        Form f = new Form();
        f.add("sharePrice", etSharePrice);
        f.add("tradeId", trade.id);
        Urls.sendBuyTrades.getClient(f).request(new HttpListener() {
            @Override
            public void onRequestBeforeSend() {

            }

            @Override
            public void onRequestSend() {
                // The 30000 ms timer starts when the request goes out. Each failure path stops it
                // so the user can try again.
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
                    // Only status 1 counts as success. On success the dialog closes and the timer
                    // is left running.
                    if (object.getInt("status") == 1) {
                        dismiss();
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
     * This must be called before the dialog's view is created, or onCreateView fails on a null
     * trade.
     */
    public void setTrade(StructureTrade trade) {
        this.trade = trade;
    }
}
