/*
 * Turns one value object into a string; implementations are chosen by value type.
 */
package sk.ralrevik.sql.clazzez;

public interface IValueToStringTransformer {

    public String transform(Object o);
}
