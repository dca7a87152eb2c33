/*
 * Holds one financial entry parsed from a JSON object: whether it adds or subtracts, an amount, an
 * optional description and a day. createFromJsonObject builds it by reading each key in turn; any
 * missing required key makes it throw JSONException.
 */
package co.ralrizo.toranj.Pages.Financial.Structure;

import co.ralrizo.toranj.Models.BaseModel;

import com.bellezo.lib.android.jDate.jDate;

import org.json.JSONException;
import org.json.JSONObject;

public class StructureFinancialInfo {
    /**
     * Each constant carries a fixed display title, returned by getTitle.
     */
    public enum Type {
        attract("افزایش"),
        detract("کاهش");

        private final String title;

        Type(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    public Type type;
    public long amount;
    public String description;
    public jDate day;

    public static StructureFinancialInfo createFromJsonObject(JSONObject o) throws JSONException {
        StructureFinancialInfo output = new StructureFinancialInfo();
        // valueOf needs the "type" text to match a constant name exactly ("attract" or "detract");
        // any other value throws IllegalArgumentException, not JSONException.
        output.type = StructureFinancialInfo.Type.valueOf(o.getString("type"));
        output.amount = o.getLong("amount");
        // When "description" is absent or JSON null, the field stays null.
        if (!o.isNull("description"))
            output.description = o.getString("description");
        output.day = BaseModel.convertDate(o.getString("day"));
        return output;
    }
}
