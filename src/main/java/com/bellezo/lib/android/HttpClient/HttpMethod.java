/*
 * HTTP verbs with their wire names and numeric codes. Executor uses isGet, isDelete and hasBody to
 * decide whether form values go into the query string or into the request body.
 */
package com.bellezo.lib.android.HttpClient;

public enum HttpMethod {
    get("GET", 1), post("POST", 2), put("PUT", 3), delete("DELETE", 4);
    public static final HttpMethod POST = post;
    private String name = "GET";
    private int code = 1 ;

    private HttpMethod(String name, int code )
    {
        this.name = name;
        this.code = code;
    }
    public int toCode()
    {
        return code;
    }
    public String toString()
    {
        return this.name;
    }
    public boolean isGet()
    {
        return this == get;
    }
    public boolean isDelete()
    {
        return this == delete;
    }
    public boolean hasBody()
    {
        return !isGet() && !isDelete();
    }

    public static HttpMethod parse(String method)
    {
        // Lower-cases the input to match the constant names, so "Post" gives post; an unknown name
        // throws IllegalArgumentException.
        return valueOf(method.toLowerCase());
    }
}
