package garvoro.ui.toolbar;

import javax.swing.JToolBar;

import garvoro.ui.dialog.ColSetJDialog;
import garvoro.utils.UiUtils;

/**
 * Toolbar of the column settings: check all, uncheck all, revert the checks.
 */
public class ColumnsMngToolbar extends JToolBar {

	public ColumnsMngToolbar(ColSetJDialog dialog) {
		setFloatable(false);
		// No tool tips; createButton takes null for them.
		add(UiUtils.createButton("Show all", null, e -> dialog.showAll()));
		add(UiUtils.createButton("Hide all", null, e -> dialog.hideAll()));
		add(UiUtils.createButton("Revert", null, e -> dialog.revertSelection()));
	}
}
