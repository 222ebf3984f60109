package installer;

/**
 * Interface for exceptions handling.
 */
public interface ExHandler {
	
	/**
	 * Implementations report an error to the user, either from an exception or a plain message.
	 */
	void handleException(UserException uEx);
	void handleException(String msg);
}
