/*
 * Holds the parsed notifications in memory and answers queries on them: all, count and unread. It
 * forwards read marks to each matching notification, which stores them itself.
 */
package co.ralrizo.toranj.Pages.Home.Structure;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NotificationManager {
  private final List<StructureNotification> items = new ArrayList<>();

  /**
   * Each call appends to the current items without clearing them.
   */
  public void parseFromJSONArray(JSONArray array) throws JSONException {
    for (int i = 0; i < array.length(); i++) {
      items.add(StructureNotification.fromJsonObject(array.getJSONObject(i)));
    }
  }

  public List<StructureNotification> getAll() {
    // Returns a copy of the list, but the notification objects in it are the same ones held here.
    return new ArrayList<>(items);
  }

  public int count() {
    return items.size();
  }

  public List<StructureNotification> getUnread() {
    List<StructureNotification> out = new ArrayList<>();
    for (StructureNotification item : items) {
      if (!item.read)
        out.add(item);
    }
    return out;
  }

  public void markAsRead(int code) {
    for (StructureNotification item : items) {
      // Every item with a matching code is marked, not just the first one.
      if (item.code == code)
        item.markAsRead();
    }
  }
}
