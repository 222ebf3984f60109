/*
 * Decodes a StringObject's bytes with the configured encoding, or with the platform default when
 * none is set.
 */
package sk.ralrevik.sql.clazzez;

import java.nio.charset.Charset;

import sk.ralrevik.sql.StringObject;

public class StringObjectTransformer implements IValueToStringTransformer {

    private final String encoding;

    public StringObjectTransformer(String encoding) {
        this.encoding = encoding;
    }

    @Override
    public String transform(Object value) {
        // Charset.forName throws for an unsupported name; this path has no fallback like the one
        // in StringObject.toString.
        if (encoding != null) {
            return new String(((StringObject) value).getValueByte(), Charset.forName(encoding));
        }
        return new String(((StringObject) value).getValue());
    }
}
