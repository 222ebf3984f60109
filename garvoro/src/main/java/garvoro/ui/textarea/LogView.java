/*
 * Shows messages in a read-only text area, with a popup menu to clear the text, copy it, or save
 * it through the main frame under the given title. logMsg may be called from any thread: off the
 * event thread it reposts itself with invokeLater, so all text changes happen on the Swing thread.
 */
package garvoro.ui.textarea;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import garvoro.ui.dbtree.action.ActionIdConst;
import garvoro.ui.frame.MainJFrame;
import garvoro.utils.UiUtils;

/**
 * Read only text area of messages, one a line. Its popup menu clears, copies
 * and saves the text.
 */
@SuppressWarnings("serial")
public class LogView extends JTextArea {

	private final MainJFrame parentFrame;
	private final String title;

	public LogView(MainJFrame parentFrame, String title) {
		this.parentFrame = parentFrame;
		this.title = title;
		setEditable(false);
		// The popup trigger comes on press on some platforms and on release on others, so both
		// events are checked.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}
		});
	}

	private void showPopup(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		// A new menu is built each time the trigger fires.
		JPopupMenu popup = new JPopupMenu();
		popup.add(new AbstractAction(UiUtils.localize(ActionIdConst.LOG_SQL_CLEAR)) {
			@Override
			public void actionPerformed(ActionEvent event) {
				clear();
			}
		});
		popup.add(new AbstractAction(UiUtils.localize(ActionIdConst.LOG_SQL_COPY)) {
			@Override
			public void actionPerformed(ActionEvent event) {
				// With no selection, Copy takes the whole text.
				if (getSelectedText() == null) {
					selectAll();
				}
				copy();
			}
		});
		popup.add(new AbstractAction(UiUtils.localize(ActionIdConst.LOG_SQL_SAVE)) {
			@Override
			public void actionPerformed(ActionEvent event) {
				parentFrame.saveTextToFile(getText(), title);
			}
		});
		popup.show(this, e.getX(), e.getY());
	}

	/**
	 * Appends the message as a new line; callable from any thread.
	 */
	public void logMsg(final CharSequence msg) {
		if (!SwingUtilities.isEventDispatchThread()) {
			// invokeLater runs tasks in the order they were posted, so messages from one thread
			// keep their order.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					logMsg(msg);
				}
			});
			return;
		}
		append(String.valueOf(msg));
		append("\n");
		// Moving the caret to the end keeps the newest line in view.
		setCaretPosition(getDocument().getLength());
	}

	public void clear() {
		setText("");
	}
}
