package garvoro.ui.sqlarea;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Sql console suggestion window key listener.
 * 
 */
public class ACSuggestionWndwKeyListener implements KeyListener {
	/**
	 * Parent suggestion window.
	 */
	private ACSuggestionWindow parent = null;

	public ACSuggestionWndwKeyListener(final ACSuggestionWindow p) {
		this.parent = p;
	}

	@Override
	public void keyReleased(final KeyEvent event) {
	}

	@Override
	public void keyPressed(final KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.VK_BACK_SPACE:
			parent.removeLastChar(event); // none of the keys acts
			// immediately. If I do not consume event it
			// will still reach editor when window is
			// hidden.
			event.consume();
			break;
		// Escape closes only the window; consuming the event keeps it from also reaching the
		// editor.
		case KeyEvent.VK_ESCAPE:
			parent.dispose();
			event.consume();
			break;
		case KeyEvent.VK_UP:
			parent.selectPrevious();
			event.consume();
			break;
		case KeyEvent.VK_DOWN:
			parent.selectNext();
			event.consume();
			break;
		// Enter picks the selected item. It is consumed, so the editor does not get a newline.
		case KeyEvent.VK_ENTER:
			parent.useSuggestionAndHide();
			event.consume();
			break;
		default:
			break;
		}
	}

	private boolean isCharRelevant(final int i) {
		// Any char from space upward counts except DEL (VK_DELETE). Backspace and escape fall
		// below space and are handled in keyPressed.
		return KeyEvent.CHAR_UNDEFINED != i && i >= ' ' && KeyEvent.VK_DELETE != i;
	}

	/**
	 * Puts the typed char in (taken from the pressed key, its typed event went
	 * to the console after the window closed, and digits or '_' were lost).
	 */
	@Override
	public void keyTyped(final KeyEvent event) {
		if (isCharRelevant(event.getKeyChar())
				&& !(event.isControlDown() || event.isAltDown())) {
			parent.checkAndShowSuggestions(event);
		}
	}
}
