/*
 * Formats a Timestamp as year-month-day and 24-hour time to the second, dropping fractional
 * seconds, in the default time zone.
 */
package sk.ralrevik.sql.clazzez;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class TimestampTransformer implements IValueToStringTransformer {

    @Override
    public String transform(Object value) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Timestamp) value);
    }
}
