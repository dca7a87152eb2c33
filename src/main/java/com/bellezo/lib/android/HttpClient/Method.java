package com.bellezo.lib.android.HttpClient;

public enum Method {
    get("GET", 1), post("POST", 2), put("PUT", 3), delete("DELETE", 4);
    private String name = "GET";
    private int code = 1 ;

    private Method(String s, int i )
    {
        this.name = s;
        this.code = i;
    }
    public int toCode()
    {
        return code;
    }
    public String toString()
    {
        return this.name;
    }

    /**
     * Lowercases first because the constants are lowercase, so "POST" gives post. An unknown name
     * throws IllegalArgumentException, and null throws NullPointerException.
     */
    public static Method parse(String method)
    {
        return valueOf(method.toLowerCase());
    }
}
