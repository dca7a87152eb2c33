/*
 * A plain holder for a parsed reply's status, message, and JSON object or array payload.
 */
package co.ralrizo.toranj.Bonyan;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParser {
    public JSONObject object;
    public JSONArray array;
    public String message;
    public int status;
}
