package garvoro.ui.sqlarea;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

/**
 * Auto complete key listener. Clears highlights when escape is typed.
 * The better esc handling is to use KeyCodes. Use of the key events can vary
 * across platforms and locales, but KeyCodes wont.
 * 
 */
public class ACKeyListener extends KeyAdapter {
	/**
	 * SELECT, UPDATE or DELETE area.
	 */
	private final SqlJTextArea area;

	/**
	 * Main constructor.
	 * 
	 * @param a
	 *            area.
	 */
	public ACKeyListener(final SqlJTextArea a) {
		this.area = a;
	}

	/**
	 * Letters, digits and whitespace count, except tab, enter and the undefined char.
	 */
	private boolean isCharRelevant(final int i) {
		return KeyEvent.CHAR_UNDEFINED != i
				&& (Character.isAlphabetic(i) || Character.isDigit(i) || Character
						.isWhitespace(i)) && KeyEvent.VK_TAB != i
				&& KeyEvent.VK_ENTER != i;
	}

	@Override
	public void keyTyped(final KeyEvent e) {
		// Events already consumed by another listener are ignored.
		if (!e.isConsumed()) {
			switch (e.getKeyChar()) {
			// Escape removes the search highlights instead of opening suggestions.
			case KeyEvent.VK_ESCAPE:
				area.clearHighlights();
				break;
			default:
				// the typed char is put in after the listeners
				if (isCharRelevant(e.getKeyChar()) && !(e.isControlDown() || e.isAltDown()))
					SwingUtilities.invokeLater(area::checkAndShowSuggestions);
				// Ctrl and Alt combinations are treated as shortcuts, not typing.
				break;
			}
		}
	}
}
