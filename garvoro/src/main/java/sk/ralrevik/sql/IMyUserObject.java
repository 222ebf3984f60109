/*
 * Gives a named object its display name.
 */
package sk.ralrevik.sql;

public interface IMyUserObject {
  String getName();
}
