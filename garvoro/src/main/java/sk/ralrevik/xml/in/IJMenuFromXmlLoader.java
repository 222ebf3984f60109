/*
 * Predicates that classify an element name as a menu folder, separator or item.
 */
package sk.ralrevik.xml.in;

public interface IJMenuFromXmlLoader {

    public abstract boolean isFolderType(final String qName);

    public abstract boolean isSeparator(final String qName);

    public abstract boolean isItemType(final String qName);

}
