package installer;

/**
 * An exception handler that shows up an error frame.
 *
 * @see MsgJFrame
 */
public class FrameExHandler implements ExHandler {

	private final AbstractJFrame frame;

	public FrameExHandler(AbstractJFrame frame) {
		this.frame = frame;
	}

	@Override
	public void handleException(UserException uEx) {
		// Only the message is shown, not the exception type.
		handleException(uEx.getMessage());
	}
	
	@Override
	public void handleException(String msg) {
		// Blocks until the modal dialog is closed.
		new MsgJFrame(frame, Msg.MSG0009, msg);
	}
}
