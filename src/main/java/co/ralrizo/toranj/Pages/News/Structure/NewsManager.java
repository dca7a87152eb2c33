/*
 * Holds parsed news items and splits them into two lists by whether an item's type contains a
 * fixed marker string, so every item lands in exactly one of getHot or getNotHot.
 */
package co.ralrizo.toranj.Pages.News.Structure;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NewsManager {

    private List<StructureNews> items = new ArrayList<>();

    /**
     * Appends rather than replaces, so a second parse keeps the earlier items, and a JSONException
     * mid-array leaves the items already added in place.
     */
    public void parseFromJSONArray(JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++)
            items.add(StructureNews.parseFromJSONObject(array.getJSONObject(i)));
    }

    public List<StructureNews> getHot() {
        List<StructureNews> out = new ArrayList<>();
        for (StructureNews s:items)
            if (s.type.contains("داغ"))
                out.add(s);

        return out;
    }

    public List<StructureNews> getNotHot() {
        List<StructureNews> out = new ArrayList<>();
        for (StructureNews s:items)
            if (!s.type.contains("داغ"))
                out.add(s);

        return out;
    }

}
