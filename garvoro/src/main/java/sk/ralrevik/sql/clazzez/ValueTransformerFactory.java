/*
 * Picks a transformer by the value's exact class and builds a new instance on every call, passing
 * the encoding only to the String and StringObject transformers and falling back to
 * ObjectTransformer.
 */
package sk.ralrevik.sql.clazzez;

import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

import sk.ralrevik.sql.StringObject;

public final class ValueTransformerFactory {

    private ValueTransformerFactory() {
    }

    public static IValueToStringTransformer getValueTransformer(Class<? extends Object> type, String encoding) {
        IValueToStringTransformer transformer = null;

        // Matching uses equals on Class, so subclasses do not match: a GregorianCalendar or
        // java.sql.Date type falls through to ObjectTransformer.
        if (Byte.class.equals(type)) {
            transformer = new ByteTransformer();
        } else if (Calendar.class.equals(type)) {
            transformer = new DateTransformer();
        } else if (Date.class.equals(type)) {
            transformer = new DateTransformer();
        } else if (Timestamp.class.equals(type)) {
            transformer = new TimestampTransformer();
        } else if (BigInteger.class.equals(type) || Integer.class.equals(type)) {
            transformer = new IntegerTransformer();
        } else if (String.class.equals(type)) {
            transformer = new StringTransformer(encoding);
        } else if (StringObject.class.equals(type)) {
            transformer = new StringObjectTransformer(encoding);
        } else {
            transformer = new ObjectTransformer();
        }

        return transformer;
    }
}
