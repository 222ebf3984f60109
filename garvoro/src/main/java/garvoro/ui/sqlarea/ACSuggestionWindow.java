package garvoro.ui.sqlarea;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.ListSelectionModel;

import garvoro.cmd.is.ACItemType;

/**
 * Suggestion window visible when auto completing.
 * 
 * 
 */
@SuppressWarnings("serial")
public class ACSuggestionWindow extends JWindow {

	/**
	 * Maximum suggestions count.
	 */
	private static final int MAX_SUGGESTIONS_COUNT = 20;
	private JList<String> list = null;
	/**
	 * Auto complete map.
	 */
	private Map<ACItemType, List<String>> acMap = null;
	private SqlJTextArea textArea = null;

	/**
	 * Main constructor.
	 * @param a SqlJTextArea
	 * @param m Ac map
	 * @param p Point
	 */
	public ACSuggestionWindow(final SqlJTextArea a,
			final Map<ACItemType, List<String>> m, final Point p) {
		// Owned by the area's parent frame.
		super(a.getParentFrame());
		textArea = a;
		acMap = m;
		getContentPane().add(prepareSuggestions(), BorderLayout.CENTER);
		// Traversal keys are turned off so keys such as Tab arrive as key events instead of moving
		// focus.
		getContentPane().setFocusTraversalKeysEnabled(false);
		addKeyListener(new ACSuggestionWndwKeyListener(this));
		setFocusable(true);
		// The window disposes itself once it loses focus, for example when the user clicks back
		// into the editor.
		addWindowFocusListener(new WindowFocusListener() {
			@Override
			public void windowLostFocus(final WindowEvent e) {
				ACSuggestionWindow.this.dispose();
			}

			@Override
			public void windowGainedFocus(final WindowEvent e) {
			}
		});
		// The window is packed before it is placed, so its size comes from the list content.
		setType(Window.Type.POPUP);
		pack();
		setLocation(p);
	}

	/**
	 * Method that prepares scroll display window with suggestions.
	 * 
	 * @return JScrollPane
	 */
	private JScrollPane prepareSuggestions() {
		final List<String> suggs = new ArrayList<String>();
		Iterator<ACItemType> it = acMap.keySet().iterator();
		// Whole groups are added until more than 20 are collected. Groups of 15 and then 12 give
		// 27 items, which are cut to 20 below.
		while (it.hasNext() && suggs.size() <= MAX_SUGGESTIONS_COUNT) {
			ACItemType type = it.next();
			suggs.addAll(acMap.get(type));
		}

		// Only the first 20 items, in the map's iteration order, are shown.
		list = new JList<String>(suggs.subList(0, Math.min(suggs.size(), MAX_SUGGESTIONS_COUNT)).toArray(new String[0]));
		list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		list.setLayoutOrientation(JList.VERTICAL);

		list.addMouseListener(new ACSuggestionWndwMouseAdapter(this));
		return new JScrollPane(list);
	}

	/**
	 * Shows other suggestions in this window, which keeps the focus (a new
	 * window for each typed char lost chars and closed at random).
	 */
	public void updateSuggestions(final Map<ACItemType, List<String>> m, final Point p) {
		acMap = m;
		getContentPane().removeAll();
		getContentPane().add(prepareSuggestions(), BorderLayout.CENTER);
		pack();
		setLocation(p);
	}

	public void checkAndShowSuggestions(final KeyEvent e) {
		e.consume(); // to be sure that will not reach next level
		// The consumed char never reaches the area, so it is inserted here before suggestions are
		// recomputed for the longer word.
		textArea.insertToCurrentPosition(String.valueOf(e.getKeyChar()));
		textArea.checkAndShowSuggestions();
	}

	public void removeLastChar(final KeyEvent e) {
		textArea.removeLastChar(e);
	}

	public void useSuggestionAndHide() {
		// With nothing selected, Enter inserts nothing and the window stays open.
		if (list.getSelectedIndex() > -1) {
			// avoiding no selection
			textArea.suggestionItemAction(list.getSelectedValue());
		}
	}

	public void selectNext() {
		// Down from no selection (-1) selects the first item. JList ignores an index past the last
		// item, so the selection stays on the last one.
		list.setSelectedIndex(list.getSelectedIndex() + 1);
		list.ensureIndexIsVisible(list.getSelectedIndex());
	}

	public void selectPrevious() {
		// Up on the first item stays there: 0 - 1 = -1, which is raised back to 0.
		int index = list.getSelectedIndex() - 1;
		if (index < 0) {
			index++;
		}
		list.setSelectedIndex(index);
		list.ensureIndexIsVisible(list.getSelectedIndex());
	}
}
