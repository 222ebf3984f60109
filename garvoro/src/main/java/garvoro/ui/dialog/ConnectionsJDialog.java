/*
 * Lists the saved connections in a ConnectionsTable and edits them through toolbar buttons, a
 * double-click on a row, and JOptionPane forms. Row actions go through onSelected, which passes
 * the selected row index on. Edits of the stored list go through change, which sets the changed
 * flag on success and shows a failure through handleException. When the window closes, reloadTree
 * refreshes the main frame's connection tree only if that flag was set. Attribute edits are handed
 * to a ConnAttributesJDialog, which calls updateAttributes back.
 */
package garvoro.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import garvoro.ui.frame.MainJFrame;
import garvoro.ui.panel.SelectableTablePanel;
import garvoro.ui.table.ConnAttributeTable;
import garvoro.ui.table.ConnectionsTable;
import garvoro.utils.UiUtils;
import garvoro.utils.UiUtils.GuiWork;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.exception.Msg;
import sk.ralrevik.sql.ConnectionAttribute;
import sk.ralrevik.sql.ConnectionObject;

/**
 * Manages the connections of conn.xml: add, edit, copy, delete, move, password and JDBC attributes.
 * Each change is saved at once; the connection tree is reloaded when the dialog closes.
 */
public class ConnectionsJDialog extends AbstractJDialogWithStatus {

	/**
	 * Labels of the form fields; showForm relies on this order matching its values array and reads
	 * the fields back by index 0 to 4.
	 */
	private static final String[] FIELDS = { "Alias", "Server", "Port", "Login", "Comment" };

	private ConnectionsTable table = null;

	/** true once conn.xml was changed, the tree is reloaded then */
	private boolean changed = false;

	public ConnectionsJDialog( MainJFrame parent ) {
		super( parent );
		try {
			init();
		} catch ( GarvoRoException e ) {
			handleException( e );
		}
		addWindowListener( new WindowAdapter() {
			// windowClosed fires after the dialog is disposed, so the tree is refreshed after all
			// edits made in this dialog.
			@Override
			public void windowClosed( WindowEvent e ) {
				reloadTree();
			}
		});
	}

	@Override
	protected void createToolbar() {
		JToolBar bar = new JToolBar();
		bar.setFloatable( false );
		bar.add( UiUtils.createButton( "Add", null, e -> add()));
		bar.add( UiUtils.createButton( "Edit", null, e -> onSelected( this::edit )));
		bar.add( UiUtils.createButton( "Copy", null, e -> onSelected( this::copy )));
		bar.add( UiUtils.createButton( "Delete", null, e -> onSelected( this::delete )));
		bar.add( UiUtils.createButton( "Up", null, e -> onSelected( idx -> move( idx, true ))));
		bar.add( UiUtils.createButton( "Down", null, e -> onSelected( idx -> move( idx, false ))));
		bar.add( UiUtils.createButton( "Password", null, e -> onSelected( this::password )));
		bar.add( UiUtils.createButton( "Attributes", null, e -> onSelected( this::attributes )));
		getContentPane().add( bar, BorderLayout.NORTH );
	}

	@Override
	protected void createMainPanel() throws GarvoRoException {
		table = new ConnectionsTable();
		getContentPane().add( new SelectableTablePanel( table ) {
			@Override
			public void startEditAction( int row ) {
				beforeAction();
				edit( row );
			}
		}, BorderLayout.CENTER );
		setPreferredSize( new Dimension( 640, 300 ));
	}

	/**
	 * Runs the action on the selected row, if there is one.
	 */
	private void onSelected( IntConsumer action ) {
		// beforeAction runs even when no row is selected; with none, getSelectedRow gives -1 and
		// the action is skipped.
		beforeAction();
		int idx = table.getSelectedRow();
		if ( idx != -1 ) action.accept( idx );
	}

	/**
	 * Runs a change of conn.xml; the tree is reloaded when the dialog closes.
	 * @return true if done
	 */
	private boolean change( GuiWork work ) {
		// changed is set only after work.run returns without an exception, so a failed save does
		// not by itself turn on the tree reload.
		try {
			work.run();
			changed = true;
			return true;
		} catch ( GarvoRoException e ) {
			handleException( e );
			return false;
		}
	}

	private void select( int idx ) {
		table.getPanel().setSelectedIndex( idx );
	}

	private void add() {
		beforeAction();
		ConnectionObject co = new ConnectionObject();
		// A new connection opens the form with port 3306 filled in; the other fields come from a
		// fresh ConnectionObject.
		co.setPort( "3306" );
		ConnectionObject added = showForm( co, Action.INSERT );
		if ( added != null ) change( () -> table.insertObj( added ));
	}

	private void edit( int idx ) {
		ConnectionObject old = table.getRow( idx );
		ConnectionObject co = showForm( old, Action.EDIT );
		// the stored password follows the connection under its new key
		if ( co != null && change( () -> table.updateObj( idx, co, old.getPassword()))) select( idx );
	}

	private void copy( int idx ) {
		// The form starts from the selected row's values and returns a new object; its attributes
		// are then swapped for freshly built ConnectionAttribute objects, so the copy holds none
		// of the source row's attribute instances.
		ConnectionObject co = showForm( table.getRow( idx ), Action.COPY );
		if ( co != null ) {
			co.setAttributes( copyAttributes( co.getAttributes()));
			change( () -> table.insertObj( co ));
		}
	}

	private void delete( int idx ) {
		int answer = JOptionPane.showConfirmDialog( this,
				Msg.getMessage( "Do you really want to delete the connection [###]?", table.getRow( idx ).getCurrentName()),
				"Danger!", JOptionPane.YES_NO_OPTION );
		// deleteObj runs only after Yes; the selection then stays at the same position or moves to
		// the new last row, e.g. deleting row 2 of 3 leaves 2 rows and selects min(2, 1) = 1.
		if ( answer == JOptionPane.YES_OPTION && change( () -> table.deleteObj( idx ))) {
			select( Math.min( idx, table.getRowCount() - 1 ));
		}
	}

	private void move( int idx, boolean up ) {
		// The first row cannot move up and the last cannot move down, so these cases return
		// without counting as a change.
		if (( up && idx == 0 ) || ( !up && idx == table.getRowCount() - 1 )) return;
		// The model's move returns the row's new index, which is selected so the moved connection
		// stays highlighted; the move counts as a change for the tree reload.
		change( () -> select( up ? table.getModel().moveObjUp( idx ) : table.getModel().moveObjDown( idx )));
	}

	private void password( int idx ) {
		ConnectionObject co = table.getRow( idx );
		JPasswordField field = new JPasswordField( 20 );
		int answer = JOptionPane.showConfirmDialog( this, field,
				Msg.getMessage( "Password of [###] (empty removes it)", co.getCurrentName()),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE );
		if ( answer == JOptionPane.OK_OPTION ) {
			try {
				table.updateObj( idx, co, field.getPassword());
				select( idx );
			} catch ( GarvoRoException e ) {
				handleException( e );
			}
		}
	}

	private void attributes( int idx ) {
		// the dialog edits copies, they are saved by updateAttributes
		new ConnAttributesJDialog( this, copyAttributes( table.getRow( idx ).getAttributes())).setVisible( true );
	}

	/**
	 * Saves the attributes on the selected connection. Called by {@link ConnAttributesJDialog}.
	 * @return true if saved
	 */
	public boolean updateAttributes( ConnAttributeTable attributes ) {
		// The row saved is the one selected when the attributes dialog calls back.
		return change( () -> table.updateAttributes( table.getSelectedRow(), attributes ));
	}

	/**
	 * Builds a new list of new ConnectionAttribute objects holding each entry's key and value, so
	 * the attributes dialog and a copied connection work on their own objects rather than the
	 * row's.
	 */
	private List<ConnectionAttribute> copyAttributes( List<ConnectionAttribute> attributes ) {
		List<ConnectionAttribute> list = new ArrayList<>();
		for ( ConnectionAttribute attr : attributes ) {
			list.add( new ConnectionAttribute( attr.getAttrKey(), attr.getAttrValue()));
		}
		return list;
	}

	/**
	 * Shows the form of a connection.
	 * @return a new connection with the values filled in, null if cancelled
	 */
	private ConnectionObject showForm( ConnectionObject co, Action action ) {
		String[] values = { co.getAlias(), co.getServer(), co.getPort(), co.getLogin(), co.getComment() };
		JTextField[] fields = new JTextField[FIELDS.length];
		JPanel form = new JPanel( new GridLayout( 0, 2, 5, 5 ));
		for ( int i = 0; i < FIELDS.length; i++ ) {
			fields[i] = new JTextField( values[i], 20 );
			form.add( new JLabel( FIELDS[i] ));
			form.add( fields[i] );
		}
		// The title ends in the action's lower-case name, e.g. " - insert" for Add.
		int answer = JOptionPane.showConfirmDialog( this, form, createTitle() + " - " + action.name().toLowerCase(),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE );
		// Any answer but OK, including closing the form, gives null; otherwise every field is
		// trimmed into a new object that is given the source's attributes as getAttributes returns
		// them.
		if ( answer != JOptionPane.OK_OPTION ) return null;
		ConnectionObject result = new ConnectionObject();
		result.setAlias( fields[0].getText().trim());
		result.setServer( fields[1].getText().trim());
		result.setPort( fields[2].getText().trim());
		result.setLogin( fields[3].getText().trim());
		result.setComment( fields[4].getText().trim());
		result.setAttributes( co.getAttributes());
		return result;
	}

	private void reloadTree() {
		// Without a successful change the tree is left alone; a refresh failure is reported
		// through the main frame, since this dialog is already closed.
		if ( changed ) {
			try {
				getParent().getTreePanel().refreshTree();
			} catch ( GarvoRoException e ) {
				getParent().handleException( e );
			}
		}
	}
}
