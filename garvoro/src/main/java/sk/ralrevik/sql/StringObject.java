/*
 * Wraps raw string bytes with an optional encoding name and decodes them on demand, either with a
 * charset given per call or, in toString, with the stored encoding.
 */
package sk.ralrevik.sql;

import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

public class StringObject {

    public static final String DEFAULT_CHARSET = "utf8";
    private byte[] value = null;
    private String encoding = null;

    public StringObject(byte[] value, String encoding) {
        this.value = value;
        this.encoding = encoding;
    }

    public StringObject(byte[] value) {
        this.value = value;
    }

    public byte[] getValueByte() {
        return value;
    }

    public String getValue(String charsetName) {
        return getValue(Charset.forName(charsetName));
    }

    public String getValue(Charset charset) {
        return new String(value, charset);
    }

    /**
     * Decodes with the platform default charset, ignoring the stored encoding.
     */
    public String getValue() {
        return new String(value);
    }

    @Override
    public String toString() {
        if (value == null) {
            return "NULL";
        }

        // An encoding the JVM does not support falls back to DEFAULT_CHARSET; with no encoding the
        // platform default is used.
        if (encoding != null) {
            try {
                return new String(value, Charset.forName(encoding));
            } catch (UnsupportedCharsetException ex) {
                return new String(value, Charset.forName(DEFAULT_CHARSET));
            }
        }
        return new String(value);
    }
}
