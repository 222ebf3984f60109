/*
 * Converts BigInteger or Integer values to their decimal text.
 */
package sk.ralrevik.sql.clazzez;

import java.math.BigInteger;

public class IntegerTransformer implements IValueToStringTransformer {

    @Override
    public String transform(Object o) {

        // Any other type, including Long or null, yields null rather than text.
        if (o instanceof BigInteger) {
            return o.toString();
        } else if (o instanceof Integer) {
            return o.toString();
        } else {
            return null;
        }
    }
}
