/*
 * A notification parsed from JSON, with its read state kept in SharedPreference under its code as
 * a string. The constructor loads that state, and markAsRead both persists it and sets the field,
 * so notifications with the same code share one read flag.
 */
package co.ralrizo.toranj.Pages.Home.Structure;

import com.bellezo.lib.android.SharedPreference.DataStructure;
import com.bellezo.lib.android.SharedPreference.SharedPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class StructureNotification {
  public String imageApi;
  public String title;
  public String text;
  public boolean read = false;
  public int code;

  public StructureNotification(int code) {
    this.code = code;

    DataStructure stored = SharedPreference.get(StorageKey());
    // Read only when a stored entry exists and its data is exactly "1".
    read = stored != null && stored.data.equals("1");
  }

  public static StructureNotification fromJsonObject(JSONObject object) throws JSONException {
    // Without a "code" key, the result has code 0 and null image, title and text, and it ignores
    // any other keys.
    if (!object.has("code"))
      return new StructureNotification(0);

    StructureNotification output = new StructureNotification(object.getInt("code"));

    if (object.has("imageApi"))
      output.imageApi = object.getString("imageApi");

    if (object.has("title"))
      output.title = object.getString("title");

    if (object.has("text"))
      output.text = object.getString("text");

    return output;
  }

  /**
   * The read flag is not written. It is rebuilt from storage when the object is constructed.
   */
  public JSONObject toJson() throws JSONException {
    JSONObject output = new JSONObject();
    output.put("imageApi", imageApi);
    output.put("title", title);
    output.put("text", text);
    output.put("code", code);

    return output;
  }

  public void markAsRead() {
    SharedPreference.set(StorageKey(), "1");
    read = true;
  }

  private String StorageKey() {
    // The decimal code itself is the key, so code 42 is stored under "42".
    return String.valueOf(code);
  }
}
