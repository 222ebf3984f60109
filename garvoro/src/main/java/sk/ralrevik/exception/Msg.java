/*
 * Fills the "###" markers of a message text from left to right with parameters, building the text
 * for result messages.
 */
package sk.ralrevik.exception;

/**
 * Builds messages from a text with placeholders "###", filled in turn by the given parameters.
 */
public final class Msg {

    private static final String PLACEHOLDER = "###";

    private Msg() {
    }

    public static String getMessage(String msg, Object... params) {
        if (msg == null || params == null) {
            return msg;
        }
        StringBuilder builder = new StringBuilder();
        int from = 0;
        for (Object param : params) {
            // The search runs on the text, not the builder, so a "###" inside a parameter is never
            // filled; extra parameters are dropped and markers left without one stay as "###".
            int index = msg.indexOf(PLACEHOLDER, from);
            if (index < 0) {
                break;
            }
            builder.append(msg, from, index).append(param);
            from = index + PLACEHOLDER.length();
        }
        return builder.append(msg.substring(from)).toString();
    }
}
