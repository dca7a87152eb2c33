/*
 * Parses a user object from JSON, reading an integer id and seven required string fields.
 */
package co.ralrizo.toranj.Pages.Forum.Structure;

import org.json.JSONException;
import org.json.JSONObject;

public class StructureUser {
    public int id;
    public String code, name, family, fullName, displayName, username, mobile;

    public static StructureUser createFromJsonObject(JSONObject object) throws JSONException {

        // A null object gives null rather than an exception, while any missing key throws
        // JSONException.
        if (object == null)
            return null;

        StructureUser output = new StructureUser();

        output.id = object.getInt("id");
        output.code = object.getString("code");
        output.name = object.getString("name");
        output.family = object.getString("family");
        output.fullName = object.getString("fullName");
        output.displayName = object.getString("displayName");
        output.username = object.getString("username");
        output.mobile = object.getString("mobile");

        return output;
    }
}
