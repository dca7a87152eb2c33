/*
 * Builds a trade from its JSON form and derives buy and sell benefit percentages from its price.
 * createFromJsonObject fills every field, parsing the seller, buyer and bids through StructureUser
 * and StructureTradeBid, and then runs calculate. formattedBuyBenefit turns buyBenefit into
 * colored text for the trade list.
 */
package co.ralrizo.toranj.Pages.Forum.Structure;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import co.ralrizo.toranj.Models.BaseModel;
import co.ralrizo.toranj.R;

import com.bellezo.lib.android.Moni;
import com.bellezo.lib.android.Utils.PersianTools;
import com.bellezo.lib.android.jDate.jDate;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StructureTrade {

    public int id;
    public int seller_shares;
    public int shares;
    public StructureUser seller;
    public StructureUser buyer;
    public String status;
    public long price;
    public jDate created_at, confirmed_at;

    public List<StructureTradeBid> bids;
    public float buyBenefit;
    public float sellBenefit;

    public static StructureTrade createFromJsonObject(JSONObject object) throws JSONException {
        StructureTrade output = new StructureTrade();
        output.id = object.getInt("id");
        // seller_shares is optional and stays 0 when it is null.
        if (!object.isNull("seller_shares"))
            output.seller_shares = object.getInt("seller_shares");
        output.shares = object.getInt("shares");
        output.price = object.getLong("price");
        output.status = object.getString("status");
        output.confirmed_at = BaseModel.convertDate(object.getString("confirmed_at"));
        output.created_at = BaseModel.convertDate(object.getString("created_at"));

        // seller and buyer stay null when the JSON value is null; the trade lists read a null
        // buyer as an open trade.
        if (!object.isNull("seller"))
            output.seller = StructureUser.createFromJsonObject(object.getJSONObject("seller"));

        if (!object.isNull("buyer"))
            output.buyer = StructureUser.createFromJsonObject(object.getJSONObject("buyer"));

        output.bids = StructureTradeBid.createFromJsonArray(object.getJSONArray("bids"));
        // Has to follow the price parse, since both benefits are computed from price.
        output.calculate();

        return output;
    }

    // Benefit percentages against a base price, rounded to two decimals
    private void calculate() {
        // Worked example: price 27,000 gives buy (30,000 − 27,000) / 30,000 × 100 = 10 and sell
        // −3,000 / 27,000 × 100 = −11.111…; rounding after ×100 and then dividing by 100 gives
        // 10.0 and −11.11.
        float base = 30_000;

        float bcrBuy = (((base - price) / base) * 100);
        float bcrSell = ((price - base) / price) * 100;

        buyBenefit = Math.round(bcrBuy * 100) / 100f;
        sellBenefit = Math.round(bcrSell * 100) / 100f;
    }

    public Spannable formattedBuyBenefit(boolean persianNumbers) {

        String text;
        if (persianNumbers)
            text = PersianTools.convertNumbersToPersian(buyBenefit);
        else
            text = String.valueOf(buyBenefit);

        // Zero gets no sign and no color.
        if (buyBenefit == 0)
            return new SpannableString(text);

        ForegroundColorSpan color;

        if (buyBenefit > 0) {
            text = "+" + text;
            color = new ForegroundColorSpan(ContextCompat.getColor(Moni.getContext(), R.color.moni_success));
        } else {
            color = new ForegroundColorSpan(ContextCompat.getColor(Moni.getContext(), R.color.moni_danger));
        }

        Spannable wordToSpan = new SpannableString(text);
        // Only the first character is colored: the added + when the value is positive, or the
        // first character of the number text when it is negative.
        wordToSpan.setSpan(color, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return wordToSpan;
    }
}
