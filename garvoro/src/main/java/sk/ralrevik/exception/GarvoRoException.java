package sk.ralrevik.exception;

/**
 * Exception of the application. It extends {@link GuiException}, so that the loaders of GarvoRo may throw it where a
 * {@link sk.ralrevik.xml.in.Loader} is expected.
 */
public class GarvoRoException extends GuiException {

    private static final long serialVersionUID = 1L;

    public GarvoRoException(String message) {
        super(message);
    }

    /**
     * Its message is the message of the cause.
     */
    public GarvoRoException(Throwable cause) {
        super(cause);
    }
}
