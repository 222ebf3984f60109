/*
 * Turns a String or StringObject into text, applying the configured encoding when one is set and
 * rejecting other types with IllegalArgumentException.
 */
package sk.ralrevik.sql.clazzez;

import java.nio.charset.Charset;

import sk.ralrevik.sql.StringObject;

public class StringTransformer implements IValueToStringTransformer {

    private final String encoding;

    public StringTransformer(String encoding) {
        this.encoding = encoding;
    }

    @Override
    public String transform(Object value) {
        if (value instanceof String) {
            // With an encoding, the String is encoded with the platform default charset and its
            // bytes are re-decoded with the given one; without an encoding, it is returned
            // unchanged.
            return ((encoding != null) ? new String(((String) value).getBytes(), Charset.forName(encoding)) : (String) value);
        } else if (value instanceof StringObject) {
            return ((encoding != null) ? ((StringObject) value).getValue(encoding) : value.toString());
        } else {
            throw new IllegalArgumentException("value not supported");
        }
    }
}
