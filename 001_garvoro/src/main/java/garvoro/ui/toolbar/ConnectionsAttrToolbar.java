package garvoro.ui.toolbar;

import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JToolBar;

import garvoro.ui.dialog.ConnAttributesJDialog;

/**
 * Toolbar of the JDBC attributes dialog of a connection: add, remove, save, close.
 */
public class ConnectionsAttrToolbar extends JToolBar {

	public ConnectionsAttrToolbar( final ConnAttributesJDialog dialog ) {
		setFloatable( false );
		addButton( "Add", e -> dialog.addNewRow());
		addButton( "Remove", e -> dialog.removeRow());
		addButton( "Save", e -> dialog.saveAttributes());
		addButton( "Close", e -> dialog.close());
	}

	private void addButton( String text, ActionListener listener ) {
		JButton button = new JButton( text );
		button.addActionListener( listener );
		add( button );
	}
}
