/*
 * Wraps a stored string together with its key and its creation and update times, serialized to a
 * JSON object in which the times are the long values from getTimeInMillis. toJson and
 * parseFromJson map the same four fields in opposite directions, and SharedPreference stores the
 * resulting JSON text under each key.
 */
package com.bellezo.lib.android.SharedPreference;

import com.bellezo.lib.android.jDate.jDate;

import org.json.JSONObject;

public class DataStructure {
    private static final String DATA_FIELD = "dataField";
    private static final String DATA_CREATED_AT = "dataCreatedAt";
    private static final String DATA_UPDATED_AT = "dataUpdatedAt";
    private static final String DATA_KEY = "dataKey";

    public final String key;
    public String data = "";
    public final jDate createdAt;
    public jDate updatedAt;

    DataStructure(String key, jDate createdAt){
        this.key = key;
        this.createdAt = createdAt;
    }

    JSONObject toJson(){
        JSONObject obj = new JSONObject();
        try {
            obj.put(DATA_KEY, key);
            obj.put(DATA_FIELD, data);
            obj.put(DATA_CREATED_AT, createdAt.getTimeInMillis());
            // updatedAt must be set before this call; if it is null, the exception is caught and
            // null is returned.
            obj.put(DATA_UPDATED_AT, updatedAt.getTimeInMillis());
            return obj;
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    static DataStructure parseFromJson(JSONObject obj){
        try {
            DataStructure ds = new DataStructure(obj.getString(DATA_KEY), new jDate(obj.getLong(DATA_CREATED_AT)));
            ds.updatedAt = new jDate(obj.getLong(DATA_UPDATED_AT));
            ds.data = obj.getString(DATA_FIELD);
            return ds;
        } catch (Exception e){ }

        return null;
    }
}
