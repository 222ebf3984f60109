/*
 * Represents a table by passing its string to the MyUserObject constructor.
 */
package sk.ralrevik.sql;

public class Table extends MyUserObject {

    public Table(String userObject) {
        super(userObject);
    }
}
