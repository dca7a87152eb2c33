/*
 * Maps one JSON news object onto a serializable record of public fields and converts its update
 * timestamp into a jDate.
 */
package co.ralrizo.toranj.Pages.News.Structure;

import com.bellezo.lib.android.jDate.jDate;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class StructureNews implements Serializable {

    public String title;
    public String briefText;
    public String longText;
    public String type;
    public int view;
    public String imageUrl;
    public jDate date;

    /**
     * Every key is read with getString or getInt, so a missing key or a wrong type throws
     * JSONException and no partly filled object is returned.
     */
    public static StructureNews parseFromJSONObject(JSONObject jsonObject) throws JSONException {

        StructureNews output = new StructureNews();
        output.title = jsonObject.getString("title");
        output.briefText = jsonObject.getString("second_text");
        output.longText = jsonObject.getString("text");
        output.type = jsonObject.getString("type");
        output.view = jsonObject.getInt("view");
        output.date = convertDate(jsonObject.getString("updated_at"));
        output.imageUrl = jsonObject.getString("thumbImageApi");

        return output;
    }

    public static jDate convertDate(String date) {

        // Expects a 24-hour timestamp of the form year-month-day hours:minutes:seconds, and the
        // fixed Locale keeps parsing independent of the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
        try {
            return new jDate(format.parse(date));
        } catch (ParseException e) {
            // A malformed timestamp does not fail the whole parse: the stack trace is printed and
            // null is returned, so the date field may be null.
            e.printStackTrace();
            return null;
        }

    }

}
