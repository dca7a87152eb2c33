/*
 * Keeps string values in one private preferences file, with each key mapped to the JSON of a
 * DataStructure that carries the value and its timestamps. get parses that record, set reads it
 * first so that an existing creation time survives, and hasToday and timeOfSet read the update
 * time. Writes go through apply, so they are queued asynchronously, and the boolean setters return
 * true regardless of the outcome.
 */
package com.bellezo.lib.android.SharedPreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellezo.lib.android.Moni;
import com.bellezo.lib.android.jDate.jDate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreference {
    private static final  String preferenceSignature = "moniShared";

    public static boolean has(String key){
        // Checks only that the key is present, not whether its record parses.
        return Moni.getContext().getSharedPreferences(preferenceSignature, Context.MODE_PRIVATE).contains(key);
    }
    public static DataStructure get(String key){
        try {
            SharedPreferences channel = Moni.getContext().getSharedPreferences(preferenceSignature, Context.MODE_PRIVATE);
            // An absent key yields "{}", which parseFromJson turns into null.
            JSONObject obj = new JSONObject(channel.getString(key, "{}"));
            return DataStructure.parseFromJson(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static List<String> keys(){
        // The keys come from every entry stored in the file.
        Map<String,?> keys = Moni.getContext().getSharedPreferences(preferenceSignature, Context.MODE_PRIVATE).getAll();
        List<String> list = new ArrayList<>();
        if(keys.size() == 0) return  list;
        for(Map.Entry<String, ?> entry : keys.entrySet()){
            list.add(entry.getKey());
        }
        return list;
    }
    public static boolean set(String key, String value){
        DataStructure dataStructure = SharedPreference.get(key);
        if(dataStructure == null){
            // A new record takes the current time as its creation time, while an existing record
            // keeps its own.
            dataStructure = new DataStructure(key, new jDate());
        }
        dataStructure.data = value;
        dataStructure.updatedAt = new jDate();
        SharedPreferences.Editor editor = Moni.getContext().getSharedPreferences(preferenceSignature, Context.MODE_PRIVATE).edit();
        editor.putString(key, dataStructure.toJson().toString());
        editor.apply();

        return true;
    }
    public static boolean set(DataStructure dataStructure){
        SharedPreferences.Editor editor = Moni.getContext().getSharedPreferences(preferenceSignature, Context.MODE_PRIVATE).edit();
        // The update time is overwritten with the current time, whatever the caller put there.
        dataStructure.updatedAt = new jDate();
        editor.putString(dataStructure.key, dataStructure.toJson().toString());
        editor.apply();
        return true;
    }
    public static void remove(String key){
        SharedPreferences.Editor editor = Moni.getContext().getSharedPreferences(preferenceSignature, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.apply();
    }
    public static boolean hasToday(String key){
        DataStructure ds = SharedPreference.get(key);
        // Returns false when the key is absent or its record cannot be parsed.
        return (ds != null && ds.updatedAt.isToday());
    }
    public static jDate timeOfSet(String key) {
        DataStructure ds = SharedPreference.get(key);
        if (ds == null)
            return null;
        return ds.updatedAt;
    }
}
