/*
 * Stores jDate values as epoch milliseconds in a Long column and rebuilds them through
 * java.util.Date, with null mapping to null in both directions.
 */
package co.ralrizo.toranj.Bonyan;

import com.bellezo.lib.android.jDate.jDate;
import com.reactiveandroid.internal.serializer.TypeSerializer;

import java.util.Date;

public class jDateSerializer extends TypeSerializer<jDate, Long> {

    @Override
    public Long serialize(jDate data) {
        return data == null ? null : data.getTimeInMillis();
    }

    @Override
    public jDate deserialize(Long data) {
        return data == null ? null : new jDate(new Date(data));
    }
}
