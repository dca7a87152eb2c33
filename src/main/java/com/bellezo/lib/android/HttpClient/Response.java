/*
 * Result of one request: Executor fills it field by field, and callers read it through getters
 * covering status, headers, body bytes, timings, the sent form and any exception. The body helpers
 * decode data as text or JSON and fall back to empty values instead of throwing.
 */
package com.bellezo.lib.android.HttpClient;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Response {

    HttpMethod method;
    URL url;
    byte[] data = null;

    /**
     * Kept when no request is made, for example when the Builder has no URL; it is outside 2xx, so
     * onPostExecute reports an error.
     */
    int statusCode = 501;
    Long downloadTime = 0l;
    Long uploadTime = 0l;
    Form Form = null;
    int contentLength = 0;
    Exception exception = null;
    Header header = new Header();

    private static final int BUFFER_SIZE_GZIP = 32;

    public Form getForm()
    {
        return this.Form;
    }
    public int getStatus()
    {
        return this.statusCode;
    }
    public URL getURL()
    {
        return this.url;
    }
    public Long getDownloadTime()
    {
        return this.downloadTime;
    }
    public Long getUploadTime()
    {
        return this.uploadTime;
    }
    public int getContentLength()
    {
        return this.contentLength;
    }
    public Exception getException()
    {
        return this.exception;
    }
    public Header getHeader()
    {
        return this.header;
    }
    public Long getResponseTime()
    {
        // Same value as getDownloadTime, which runs from the start of the request to the end of
        // the response.
        return this.downloadTime;
    }
    public HttpMethod getMethod()
    {
        return this.method;
    }
    public boolean hasException()
    {
        return this.exception != null;
    }
    public byte[] asBytes()
    {
        return this.data;
    }
    public String asString()
    {
        return this.asString("UTF-8");
    }
    public String asString(String charset)
    {
        // Returns an empty string when there is no body or the charset name is unsupported.
        if(this.data == null || this.data.length == 0)
            return "";

        try {

            return new String(this.data, charset);

        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
    public JSONObject asJSONObject()
    {
        // Invalid or empty JSON gives an empty object, so a parse failure looks the same as "{}";
        // asJSONArray does the same with "[]".
        try {
            return new JSONObject(asString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public JSONArray asJSONArray()
    {
        try {
            return new JSONArray(asString());
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
