package installer;

/**
 * Constants class that enumerates the available messages.
 * Constructor of this class is private, hence additional implementation is not possible. 
 * 
 * @see Msg.getMessage()
 */
public final class Msg {

    public static final String MSG0001 = "Directory does not exists!";
    public static final String MSG0002 = "Cannot write to destination directory.."
                                        + " Please, check premissions!";
    public static final String MSG0003 = "Error details";
    public static final String MSG0004 = "Installing files:";
    public static final String MSG0005 = "Upgrading files:";
    public static final String MSG0006 = "Removing files:";
    public static final String MSG0007 = "Could not delete file: #";
    public static final String MSG0008 = "File does not exists: #";
    public static final String MSG0009 = "Danger!";
    public static final String MSG0010 = "Do you really want to quit installation?";
    public static final String MSG0011 = "Your java version is: #";
    public static final String MSG0012 = "Done!";
    public static final String MSG0013 = "File updated: #";
    public static final String MSG0014 = "Could not create file: #";
    public static final String MSG0015 = "Choose existing directory!";
    public static final String MSG0016 = "File removed: #";
    public static final String MSG0017 = "Folder '#' created.";

    private Msg() {
    }

    /**
     * Creates message to be displayed on frame, replacing the first '#' with the item.
     */
    public static String getMessage(String _msg, Object item) {
        // Only the first '#' is replaced, and item must not be null when the message contains one.
        // For example, MSG0007 with "a.txt" gives "Could not delete file: a.txt".
        String msgNew = new String(_msg);
        int pos = msgNew.indexOf("#");
        if (pos >= 0) {
            StringBuilder sb = new StringBuilder(msgNew.substring(0, pos));
            sb = sb.append(item.toString()).append(msgNew.substring(pos + 1));
            msgNew = sb.toString();
            pos = msgNew.indexOf("#");
        }
        return msgNew;
    }

    /**
     * Creates the message to be displayed in frame, replacing each '#' mark with the next item.
     */
    public static String getMessage(String _msg, Object[] items) {
        String msgNew = new String(_msg);
        int num = 0;
        int pos = msgNew.indexOf("#");
        // items needs at least one entry per replaced '#'. For example, "Copy # to #" with
        // {"a","b"} gives "Copy a to b".
        while (pos > 0) {
            StringBuilder sb = new StringBuilder(msgNew.substring(0, pos));
            sb = sb.append(items[num].toString()).append(msgNew.substring(pos + 1));
            msgNew = sb.toString();
            num++;
            // The search resumes after the inserted text, so a '#' inside an item is not replaced
            // again.
            pos = msgNew.indexOf("#", pos + items[num - 1].toString().length());
        }
        return msgNew;
    }
}
