package garvoro.ui.toolbar;

import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JToolBar;

import garvoro.ui.dialog.AdvancedSearchDialog;

/**
 * Toolbar of the advanced search: add and remove a condition, show the SQL, run it, insert it into the console,
 * ignore the page limit, close.
 */
public class AdvancedSearchDialogToolbar extends JToolBar {

	private final JCheckBox cbIgnoreLimit = new JCheckBox("Ignore limit");

	public AdvancedSearchDialogToolbar(AdvancedSearchDialog dialog) {
		setFloatable(false);
		add(createButton("Add", "Add a condition", e -> dialog.addCondition()));
		add(createButton("Remove", "Remove the last condition", e -> dialog.removeLastCondition()));
		add(createButton("SQL", "Show the condition's SQL", e -> dialog.refreshSqlInPane()));
		add(createButton("Run", "Run the search", e -> dialog.runQuery()));
		add(createButton("To console", "Insert the SQL into the SQL console", e -> dialog.insertSqlIntoSqlArea()));
		add(cbIgnoreLimit);
		add(createButton("Close", "Close the dialog", e -> dialog.close()));
	}

	private JButton createButton(String text, String toolTip, ActionListener listener) {
		JButton button = new JButton(text);
		button.setToolTipText(toolTip);
		button.addActionListener(listener);
		return button;
	}

	/**
	 * @return true if the SQL goes without the page's limit
	 */
	public boolean isIgnoreLimit() {
		return cbIgnoreLimit.isSelected();
	}
}
