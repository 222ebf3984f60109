package garvoro.ui.toolbar;

import javax.swing.JButton;
import javax.swing.JToolBar;

import garvoro.ui.dialog.ColSetJDialog;

/**
 * Toolbar of the column settings: check all, uncheck all, revert the checks.
 */
public class ColumnsMngToolbar extends JToolBar {

	public ColumnsMngToolbar(ColSetJDialog dialog) {
		setFloatable(false);
		JButton button = new JButton("Show all");
		button.addActionListener(e -> dialog.showAll());
		add(button);
		button = new JButton("Hide all");
		button.addActionListener(e -> dialog.hideAll());
		add(button);
		button = new JButton("Revert");
		button.addActionListener(e -> dialog.revertSelection());
		add(button);
	}
}
