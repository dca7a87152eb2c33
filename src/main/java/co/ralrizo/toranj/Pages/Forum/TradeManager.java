/*
 * Keeps the list of forum trades parsed from the server's JSON array. parseFromJSONArray appends
 * to the existing list rather than clearing it, so callers build a fresh manager for each load and
 * swap it into App.tradeManager. getAll returns a new ArrayList, so callers can change that list
 * without touching the stored one, though the trade objects inside are shared.
 */
package co.ralrizo.toranj.Pages.Forum;

import co.ralrizo.toranj.App;
import co.ralrizo.toranj.Bonyan.Urls;
import co.ralrizo.toranj.Pages.Forum.Structure.StructureTrade;

import com.bellezo.lib.android.HttpClient.Listeners.HttpSimpleListener;
import com.bellezo.lib.android.HttpClient.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeManager {
    private List<StructureTrade> items = new ArrayList<>();

    public void parseFromJSONArray(JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            // If element i fails to parse, the exception propagates and the items added before it
            // remain in this manager.
            items.add(StructureTrade.createFromJsonObject(array.getJSONObject(i)));
        }
    }

    public List<StructureTrade> getAll() {
        return new ArrayList<>(items);
    }

    public int count() {
        return items.size();
    }

    private void syncShares() {
        Urls.getForumTrades.getClient().request(new HttpSimpleListener() {
            @Override
            public void onResponse(Response response) {
                JSONObject responseJson = response.asJSONObject();
                try {
                    if(responseJson.getInt("status")==1) {
                        TradeManager trades = new TradeManager();
                        trades.parseFromJSONArray(responseJson.getJSONArray("data"));
                        App.tradeManager = trades;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(Response response) {

            }
        });
    }

    /**
     * Removes only the first trade whose id matches. When no trade matches, the list is left
     * unchanged.
     */
    public void delete(int id) {
        for (ListIterator<StructureTrade> iter = this.items.listIterator(); iter.hasNext(); ) {
            StructureTrade element = iter.next();
            if (element.id == id) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // list.remove would cause while iterating.
                iter.remove();
                return;
            }
        }
    }
}
