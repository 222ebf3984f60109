package sk.ralrevik.exception;

/**
 * Exception of the gui layer, thrown by the XML loaders.
 */
public class GuiException extends Exception {

    private static final long serialVersionUID = 1L;

    public GuiException(String message) {
        super(message);
    }

    public GuiException(Throwable cause) {
        // Takes the cause's plain message, not "ClassName: message" as Exception(Throwable) would.
        super(cause.getMessage(), cause);
    }
}
