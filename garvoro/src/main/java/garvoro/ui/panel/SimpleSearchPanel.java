/*
 * Lays out a text field with Filter and Clear buttons that act on the given SimpleSearchable. One
 * SearchNextAction serves both the button and the field's Enter key. The clear action also
 * receives this panel, and the searchable reads the text back through getSearchText.
 */
package garvoro.ui.panel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import garvoro.ui.actions.ActionDef;
import garvoro.ui.frame.GarvoRoConst;
import garvoro.ui.panel.action.SearchClearAction;
import garvoro.ui.panel.action.SearchNextAction;

/**
 * Search field with the buttons "Filter" and "Clear". Enter in the field
 * searches as well.
 * 
 */
@SuppressWarnings("serial")
public class SimpleSearchPanel extends JPanel {

	private final JTextField searchField;

	/**
	 * Main constructor.
	 * 
	 * @param s
	 *            SimpleSearchable
	 */
	public SimpleSearchPanel(final SimpleSearchable s) {
		super(new BorderLayout());
		SearchNextAction next = new SearchNextAction(s, new ActionDef(
				"Filter", "Filter by the text (Enter)", null));
		SearchClearAction clear = new SearchClearAction(s, this,
				new ActionDef("Clear", "Remove the filter",
						GarvoRoConst.CLR_IMG));
		searchField = new JTextField();
		// Enter in a JTextField fires its action listeners, so Enter runs the same filter as the
		// button.
		searchField.addActionListener(next);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
		buttons.add(new JButton(next));
		buttons.add(new JButton(clear));
		add(searchField, BorderLayout.CENTER);
		add(buttons, BorderLayout.EAST);
	}

	public String getSearchText() {
		return searchField.getText();
	}

	public void grabFocusForSearchField() {
		searchField.requestFocusInWindow();
	}

	/**
	 * Empties the search field.
	 */
	public void clear() {
		searchField.setText("");
	}
}
