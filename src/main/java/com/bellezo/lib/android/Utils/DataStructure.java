/*
 * Holds one keyed string value with its creation and update times, and converts it to and from a
 * JSONObject. Each time is stored as the long from getTimeInMillis and rebuilt by passing that
 * long to the jDate constructor.
 */
package com.bellezo.lib.android.Utils;

import com.bellezo.lib.android.jDate.jDate;

import org.json.JSONObject;

public class DataStructure {
    private static final String DATA_KEY = "dataKey";
    private static final String DATA_FIELD = "dataField";
    private static final String DATA_CREATED_AT = "dataCreatedAt";
    private static final String DATA_UPDATED_AT = "dataUpdatedAt";
    final public String key;
    public String data = "";
    final public jDate createdAt;
    public jDate updatedAt;
    /**
     * Package-private, so instances come from this package or from parseFromJson. data starts
     * empty and updatedAt stays null until assigned.
     */
    DataStructure(String key,jDate createdAt){
        this.key = key;
        this.createdAt = createdAt;
    }
    /**
     * Returns null instead of throwing when a put fails, or when updatedAt was never set, since
     * dereferencing it throws inside the try.
     */
    JSONObject toJson(){
        JSONObject obj = new JSONObject();
        try {
            obj.put(DATA_KEY,key);
            obj.put(DATA_FIELD,data);
            obj.put(DATA_CREATED_AT,createdAt.getTimeInMillis());
            obj.put(DATA_UPDATED_AT,updatedAt.getTimeInMillis());
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return obj;
    }
    /**
     * Needs all four keys; a missing key or wrong type makes a getter throw and null is returned,
     * so callers must check the result.
     */
    static DataStructure parseFromJson(JSONObject obj){
        try {
            DataStructure ds = new DataStructure(obj.getString(DATA_KEY),new jDate(obj.getLong(DATA_CREATED_AT)));
            ds.updatedAt = new jDate(obj.getLong(DATA_UPDATED_AT));
            ds.data = obj.getString(DATA_FIELD);
            return ds;
        }catch (Exception e){
            return null;
        }
    }
}
