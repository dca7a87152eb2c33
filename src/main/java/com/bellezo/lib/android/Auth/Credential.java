/*
 * Holds one login's username, password, login time and optional expiry, and converts it to and
 * from a JSON object whose times are epoch milliseconds.
 */
package com.bellezo.lib.android.Auth;

import com.bellezo.lib.android.SharedPreference.DataStructure;
import com.bellezo.lib.android.jDate.jDate;

import org.json.JSONException;
import org.json.JSONObject;

public class Credential {
    public final String username,password;
    public final jDate loggedIn;
    public jDate expiry;

    public Credential(String uname,String pass,jDate dat){
        this.username=uname;
        this.password=pass;
        this.loggedIn=dat;
    }

    /**
     * Returns null for null input, malformed JSON, or a missing username, password or loggedIn
     * key; only expiry is optional.
     */
    static Credential process(DataStructure data){
        if(data==null)
            return null;
        try {
            JSONObject json = new JSONObject(data.data);
            Credential auth=new Credential(json.getString("username"),json.getString("password"),new jDate(json.getLong("loggedIn")));
            if(json.has("expiry"))
                auth.expiry=new jDate(json.getLong("expiry"));
            return auth;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    JSONObject serialize(){
        try {
            JSONObject json = new JSONObject();
            json.put("username",username);
            json.put("password",password);
            json.put("loggedIn",loggedIn.getTimeInMillis());
            // Leaving out the key when expiry is null makes process read it back as no expiry.
            if(expiry!=null)
                json.put("expiry",expiry.getTimeInMillis());
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
