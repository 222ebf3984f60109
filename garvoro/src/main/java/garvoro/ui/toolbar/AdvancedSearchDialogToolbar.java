package garvoro.ui.toolbar;

import javax.swing.JCheckBox;
import javax.swing.JToolBar;

import garvoro.ui.dialog.AdvancedSearchDialog;
import garvoro.utils.UiUtils;

/**
 * Toolbar of the advanced search: add and remove a condition, show the SQL, run it, insert it into the console,
 * ignore the page limit, close.
 */
public class AdvancedSearchDialogToolbar extends JToolBar {

	/**
	 * Read only through isIgnoreLimit; its state lasts as long as the toolbar.
	 */
	private final JCheckBox cbIgnoreLimit = new JCheckBox("Ignore limit");

	public AdvancedSearchDialogToolbar(AdvancedSearchDialog dialog) {
		// Not floatable, so the toolbar stays in the dialog.
		setFloatable(false);
		add(UiUtils.createButton("Add", "Add a condition", e -> dialog.addCondition()));
		add(UiUtils.createButton("Remove", "Remove the last condition", e -> dialog.removeLastCondition()));
		add(UiUtils.createButton("SQL", "Show the condition's SQL", e -> dialog.refreshSqlInPane()));
		// Runs with the current conditions.
		add(UiUtils.createButton("Run", "Run the search", e -> dialog.runQuery()));
		add(UiUtils.createButton("To console", "Insert the SQL into the SQL console", e -> dialog.insertSqlIntoSqlArea()));
		add(cbIgnoreLimit);
		add(UiUtils.createButton("Close", "Close the dialog", e -> dialog.close()));
	}

	/**
	 * @return true if the SQL goes without the page's limit
	 */
	public boolean isIgnoreLimit() {
		return cbIgnoreLimit.isSelected();
	}
}
