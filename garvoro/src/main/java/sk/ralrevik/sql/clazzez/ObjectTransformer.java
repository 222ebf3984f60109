/*
 * Fallback that uses String.valueOf, so a null value becomes the text null.
 */
package sk.ralrevik.sql.clazzez;

public class ObjectTransformer implements IValueToStringTransformer {

    @Override
    public String transform(Object value) {
        return String.valueOf(value);
    }
}
