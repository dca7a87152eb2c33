/*
 * One month of salary data, parsed from a server object whose "fields" array holds the categories.
 * payable() picks the payable figure out of those categories, and monthObject() turns month and
 * year into a solar date for display.
 */
package co.ralrizo.toranj.Pages.Profile.Structure;

import co.ralrizo.toranj.App;

import com.bellezo.lib.android.jDate.jDate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StructureSalaryMonth {
    public int month;
    public String monthName;
    public int year;
    public int sum = 0;
    public List<StructureSalaryCategory> categories = new ArrayList<>();

    /**
     * Scans categories and items in order and returns the first amount whose id equals
     * App.settings.payable, or 0 if no item matches. The sum field is not consulted.
     */
    public float payable(){

        for(StructureSalaryCategory cat : categories){
            for(StructureSalaryItem item : cat.items){
                if(item.id == App.settings.payable)
                    return item.amount;
            }
        }

        return 0;

    }

    public static StructureSalaryMonth parseFromServer(JSONObject jsonMonth) throws JSONException {

        StructureSalaryMonth output = new StructureSalaryMonth();
        output.month = jsonMonth.getInt("month");
        output.year = jsonMonth.getInt("year");

        JSONArray jsonCategories = jsonMonth.getJSONArray("fields");
        for( int ii=0; ii<jsonCategories.length(); ii++ ){

            StructureSalaryCategory category = StructureSalaryCategory.parseFromServer( jsonCategories.getJSONObject(ii) );

            output.categories.add( category );
        }

        return output;
    }

    // Mid-month date of this solar year/month
    public jDate monthObject() {
        // For example, year 1402 and month 7 give "1402/7/15".
        return jDate.parseFromSolar(this.year + "/" + this.month + "/15");
    }
}
