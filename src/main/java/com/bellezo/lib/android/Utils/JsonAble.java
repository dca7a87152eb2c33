/*
 * Contract for objects that serialize to a JSONObject and build a T back from one.
 */
package com.bellezo.lib.android.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonAble<T> {
    JSONObject toJson() throws JSONException;
    T fromJsonObject(JSONObject json);
}
