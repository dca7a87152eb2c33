/*
 * Parses the bids on a trade. createFromJsonArray turns each array element into a bid through
 * createFromJsonObject, keeping array order.
 */
package co.ralrizo.toranj.Pages.Forum.Structure;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StructureTradeBid {

    /**
     * Kept as the server's string; AdapterTradeBids passes it straight to
     * PersianTools.moneyFormat.
     */
    public String suggested_price;
    public StructureUser user;

    public static StructureTradeBid createFromJsonObject(JSONObject object) throws JSONException {
        StructureTradeBid output = new StructureTradeBid();
        output.suggested_price = object.getString("suggested_price");
        output.user = StructureUser.createFromJsonObject(object.getJSONObject("user"));
        return output;
    }

    public static List<StructureTradeBid> createFromJsonArray(JSONArray array) throws JSONException {
        List<StructureTradeBid> output = new ArrayList<>();
        // An empty array yields an empty list, and a bad element throws, so no partial list is
        // returned.
        for (int i = 0 ; i < array.length(); i++) {
            output.add(StructureTradeBid.createFromJsonObject(array.getJSONObject(i)));
        }
        return output;
    }
}
