/*
 * Converts jDate values to and from epoch milliseconds held as Long, so dates can be stored as
 * plain numbers.
 */
package com.bellezo.lib.android.jDate;

import java.util.Date;

/**
 * Class jdateSerializer
 * Allows easy Serialization and Deserialization of jdate object
 */
public class jDateSerializer  {

    public Class<jDate> getDeserializedType() {
        return jDate.class;
    }

    public Class<Long> getSerializedType() {
        return Long.class;
    }

    public Long serialize(Object data) {
        return data == null ? null : ((jDate) data).getTimeInMillis();
    }

    public jDate deserialize(Object data) {
        // Null maps to null both ways; any other input must be a Long, or the cast throws
        // ClassCastException.
        return data == null ? null : new jDate(new Date((Long) data));
    }
}
