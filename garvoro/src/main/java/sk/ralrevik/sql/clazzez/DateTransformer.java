/*
 * Formats a value, which must be a java.util.Date, as yyyy-MM-dd text.
 */
package sk.ralrevik.sql.clazzez;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTransformer implements IValueToStringTransformer {

    @Override
    public String transform(Object value) {
        return new SimpleDateFormat("yyyy-MM-dd").format((Date) value);
    }
}
