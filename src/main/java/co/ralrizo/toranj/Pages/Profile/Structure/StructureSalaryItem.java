/*
 * A single salary line with a title, amount, display flags, id and sort key. There are two parsers
 * with different rules. fromJson reads amount as an int and ignores sort. parseFromServer parses
 * amount from a string into a float, treats sort as optional, and stops quietly on the first bad
 * entry.
 */
package co.ralrizo.toranj.Pages.Profile.Structure;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StructureSalaryItem {

    public String title;
    public float amount;
    /**
     * Defaults to false, so items built with either constructor are hidden by the category adapter
     * until this is set.
     */
    public boolean visible;
    public boolean hideOnZero;
    public int id;
    public int sort;

    public StructureSalaryItem(){

    }

    public StructureSalaryItem(String title, int amount){
        this.title = title;
        this.amount = amount;
    }

    public static StructureSalaryItem fromJson(JSONObject object) throws JSONException {

        StructureSalaryItem output = new StructureSalaryItem(object.getString("title"), object.getInt("amount"));
        output.visible = object.getBoolean("visible");
        output.hideOnZero = object.getBoolean("hideOnZero");
        output.id = object.getInt("id");

        return output;
    }

    // Orders items by descending sort value
    public static class Comparator implements java.util.Comparator<StructureSalaryItem> {

        @Override
        public int compare(StructureSalaryItem o1, StructureSalaryItem o2) {
            // For example, sort values 5 and 2 give -3, so the 5 comes first.
            return o2.sort - o1.sort;
        }

    }

    public static List<StructureSalaryItem> parseFromServer(JSONArray items ){

        List<StructureSalaryItem> output = new ArrayList<>();

        try{

            for( int i=0; i<items.length(); i++ ){

                JSONObject item = items.getJSONObject(i);

                StructureSalaryItem temp = new StructureSalaryItem();
                temp.title = item.getString("title");
                // The amount is read as a string and parsed, so a value like "12.5" keeps its
                // fraction.
                temp.amount = Float.parseFloat(item.getString("amount"));
                temp.visible = item.getBoolean("visible");
                temp.hideOnZero = item.getBoolean("hideOnZero");
                temp.id = item.getInt("id");

                // Without a sort key the value stays 0.
                if(item.has("sort"))
                    temp.sort = item.getInt("sort");

                output.add(temp);


            }

        }
        catch( Exception e ){
            // Any failure ends the loop but is not rethrown. For example, if the third entry lacks
            // "visible", the first two items are still returned.
            Log.d("TAG", e.getMessage());
        }

        return output;

    }
}
