package installer;

/**
 * Klasa wyjatku, uzywana do prezentacji bledu uzytkownikowi Klasa ta przechowuje
 * tylko tresc wyjatku (stack trace bedzie zignorowany)
 */
public class UserException extends Exception {


    /**
     * Creates a new instance of <code>UserException</code> without detail
     * message.
     */
    public UserException() {
    }

    /**
     * Constructs an instance of <code>UserException</code> with the specified
     * detail message.
     * 
     * @param msg
     *            the detail message.
     */
    public UserException(String msg) {
        super(msg);
    }
    
    /**
     * The message becomes the cause's toString(), so toString() still shows the cause's text.
     */
    public UserException(Throwable cause) {
    	super(cause);
    }

    /**
     * Shows only the message, without the class name, so the user sees plain text. With no message
     * set, this prints "null".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getMessage());
        return sb.toString();
    }
}
