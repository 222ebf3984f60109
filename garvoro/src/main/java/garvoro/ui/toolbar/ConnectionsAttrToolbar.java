package garvoro.ui.toolbar;

import javax.swing.JToolBar;

import garvoro.ui.dialog.ConnAttributesJDialog;
import garvoro.utils.UiUtils;

/**
 * Toolbar of the JDBC attributes dialog of a connection: add, remove, save, close.
 */
public class ConnectionsAttrToolbar extends JToolBar {

	public ConnectionsAttrToolbar( final ConnAttributesJDialog dialog ) {
		// The buttons call the dialog directly; the toolbar keeps no state.
		setFloatable( false );
		add( UiUtils.createButton( "Add", null, e -> dialog.addNewRow()));
		add( UiUtils.createButton( "Remove", null, e -> dialog.removeRow()));
		add( UiUtils.createButton( "Save", null, e -> dialog.saveAttributes()));
		add( UiUtils.createButton( "Close", null, e -> dialog.close()));
	}
}
