/*
 * Edits a connection's attributes in a table inside a child of the connections dialog; saving
 * hands the whole table back to that parent dialog through updateAttributes. If the table cannot
 * be built, the error goes to the main frame and the constructor returns early, leaving the dialog
 * without toolbar or table. close asks whether to save unsaved edits before disposing.
 */
package garvoro.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JOptionPane;

import garvoro.ui.panel.SelectableTablePanel;
import garvoro.ui.table.ConnAttributeTable;
import garvoro.ui.toolbar.ConnectionsAttrToolbar;

import sk.ralrevik.exception.Msg;
import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.gui.LogMessage;
import sk.ralrevik.sql.ConnectionAttribute;

public class ConnAttributesJDialog extends AbstractJDialog {

	/**
	 * content of manipulation component
	 */
	private ConnAttributeTable attrTable = null;
	/**
	 * parent dialog
	 */
	private ConnectionsJDialog parentD = null;

	public ConnAttributesJDialog( ConnectionsJDialog aDialog, List<ConnectionAttribute> list ) {
		super( aDialog.getParent());
		this.parentD = aDialog;
		getContentPane().setLayout( new BorderLayout());
		try {
			this.attrTable = new ConnAttributeTable( list );
		} catch ( GarvoRoException exc ) {
			aDialog.getParent().handleException( exc );
			return;
		}
		getContentPane().add( new ConnectionsAttrToolbar(this), BorderLayout.PAGE_START );
		getContentPane().add( new SelectableTablePanel( attrTable ), BorderLayout.CENTER );
		setPreferredSize( new Dimension( 580, 200 ));
		pack();
	}

	public ConnAttributeTable getConnAttributeTable() {
		return this.attrTable;
	}

	public void addNewRow() {
		getConnAttributeTable().addNewRow();
	}

	public void removeRow() {
		// The selected index is 0-based, but the prompt shows it plus one, so index 2 is shown as
		// row 3. Choosing No logs "User abort." in the main frame.
		int selected = getConnAttributeTable().getPanel().getSelectedIndex();
		if ( selected != -1 && this.attrTable.getRowCount() > 0 ) {
			int answer = JOptionPane.showConfirmDialog( this,
					Msg.getMessage( "Do you really want to delete the selected [###] row?", selected + 1 ),
					"Danger!", JOptionPane.YES_NO_OPTION );
			if ( answer == JOptionPane.YES_OPTION ) {
				getConnAttributeTable().removeSelectedRow();
				getConnAttributeTable().getPanel().repaintHeader();
			} else {
				handleException( new LogMessage( "User abort." ));
			}
		}
	}

	public boolean saveAttributes() {
		// Stopping the cell editor first commits a value still being typed, so it is part of what
		// gets saved. The change flag is cleared before the parent is asked to apply the table.
		getConnAttributeTable().stopCellEditing();
		getConnAttributeTable().resetChangeFlag();
		return this.parentD.updateAttributes( getConnAttributeTable());
	}

	public void close() {
		getConnAttributeTable().stopCellEditing();
		// Editing is stopped before this check so that an uncommitted cell edit counts as a
		// change.
		if ( getConnAttributeTable().wasSomethingChanged()) {
			int yesNoCancel = JOptionPane.showConfirmDialog(
					null, "Do you want to save your changes?", "Message", JOptionPane.YES_NO_CANCEL_OPTION );
			// Yes saves and disposes, No disposes without saving, and only Cancel keeps the dialog
			// open. Closing the prompt window returns a value other than Cancel, so it disposes
			// without saving. The result of saveAttributes is not checked here.
			if ( JOptionPane.YES_OPTION == yesNoCancel ) {
				saveAttributes();
			}
			if ( JOptionPane.CANCEL_OPTION != yesNoCancel  ) {
				dispose();
			}
		} else {
			dispose();
		}
	}
}
