/*
 * Renders a Byte as a bit literal, b'1' when it is at least 1 and b'0' otherwise, so -3 gives
 * b'0'.
 */
package sk.ralrevik.sql.clazzez;

public class ByteTransformer implements IValueToStringTransformer {

    @Override
    public String transform(Object value) {
        return "b'" + ((((Byte) value).intValue() >= 1) ? "1" : "0") + "'";
    }
}
