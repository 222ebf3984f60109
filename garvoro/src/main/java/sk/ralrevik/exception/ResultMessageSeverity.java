/*
 * The severity of a ResultMessage: informational or an error.
 */
package sk.ralrevik.exception;

public enum ResultMessageSeverity {
    INFO, ERROR;
}
