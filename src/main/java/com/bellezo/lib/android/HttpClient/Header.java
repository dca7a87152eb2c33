/*
 * Ordered list of name/value pairs, used both for the request headers Executor sets on the
 * connection and for the response headers it parses. get compares names exactly and
 * case-sensitively, so callers pass every spelling they accept.
 */
package com.bellezo.lib.android.HttpClient;

import java.util.ArrayList;
import java.util.List;

public final class Header {
    /**
     * Duplicates are kept; get returns the first match.
     */
    private final List<HeaderParameters> entries = new ArrayList<HeaderParameters>();
    private String encoding = "UTF-8";
    public static class HeaderParameters {

        private final String name;
        private final String value;

        public HeaderParameters(final String name, final String value) {
            this.name = name;
            this.value = value;
        }
        public String getName() {
            return name;
        }
        public String getValue() {
            return value;
        }
    }

    public Header() {
    }

    public Header(String encoding) {
        this();
        this.setEncoding(encoding);
    }

    public Header(String key, String value) {
        this();
        this.add(key, value);
    }

    //Add Header Field
    public Header add(final String name, final String value) {
        this.entries.add(new HeaderParameters(name, value));
        return this;
    }

    //Set Charset. Default UTF-8
    public Header setEncoding(final String encoding) {
        if(encoding != null)
            this.encoding = encoding;

        return this;
    }

    public List<HeaderParameters> getHeaders()
    {
        return this.entries;
    }

    //Gets Header Field Count
    public int size() {
        return this.entries.size();
    }

    //Gets Request Encoding
    public String getEncoding() {
        return this.encoding;
    }

    //Get if is empty
    public boolean isEmpty() {
        return this.entries.size() == 0;
    }

    //Get Value
    public String get(String ... Fields) {

        // Tries the names in argument order and returns the first entry matching the earliest
        // name; entries with a null name are skipped. get("Content-Length", "content-length") on a
        // list holding only "content-length: 5" returns "5".
        for(String key : Fields) {
            for (HeaderParameters entry : entries) {
                if (entry.name != null && entry.name.equals(key)) {
                    return entry.value;
                }
            }
        }

        return null;
    }

    public static final String FIELD_USER_AGENT = "User-Agent";
    public static final String FIELD_CONTENT_LENGTH = "Content-Length";
}
