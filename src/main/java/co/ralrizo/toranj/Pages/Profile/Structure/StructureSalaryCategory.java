/*
 * Groups salary items under a title. It is parsed from a server object with a title and an items
 * array.
 */
package co.ralrizo.toranj.Pages.Profile.Structure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StructureSalaryCategory {

    public String title;
    public List<StructureSalaryItem> items = new ArrayList<>();

    public static StructureSalaryCategory parseFromServer(JSONObject jsonCategory) throws JSONException {

        StructureSalaryCategory output = new StructureSalaryCategory();
        output.title = jsonCategory.getString("title");
        output.items = StructureSalaryItem.parseFromServer(jsonCategory.getJSONArray("items"));

        return output;

    }

    /**
     * Adds every item, including ones marked invisible or hidden on zero.
     */
    public float sum() {
        float out = 0;
        for (StructureSalaryItem item : items) {
            out += item.amount;
        }
        return out;
    }

    public List<StructureSalaryItem> getItems() {

        // Sorts the stored list in place, descending by sort, so the order is also changed for
        // everyone else holding the list.
        Collections.sort(items, new StructureSalaryItem.Comparator());

        return items;

    }
}
