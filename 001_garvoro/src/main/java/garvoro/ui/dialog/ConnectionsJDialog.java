package garvoro.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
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

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.exception.Msg;
import sk.ralrevik.sql.ConnectionAttribute;
import sk.ralrevik.sql.ConnectionObject;

/**
 * Manages the connections of conn.xml: add, edit, copy, delete, move, password and JDBC attributes.
 * Each change is saved at once; the connection tree is reloaded when the dialog closes.
 */
public class ConnectionsJDialog extends AbstractJDialogWithStatus {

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
		addButton( bar, "Add", e -> add());
		addButton( bar, "Edit", e -> edit( getSelected()));
		addButton( bar, "Copy", e -> copy());
		addButton( bar, "Delete", e -> delete());
		addButton( bar, "Up", e -> move( true ));
		addButton( bar, "Down", e -> move( false ));
		addButton( bar, "Password", e -> password());
		addButton( bar, "Attributes", e -> attributes());
		getContentPane().add( bar, BorderLayout.NORTH );
	}

	private void addButton( JToolBar bar, String text, ActionListener listener ) {
		JButton button = new JButton( text );
		button.addActionListener( listener );
		bar.add( button );
	}

	@Override
	protected void createMainPanel() throws GarvoRoException {
		table = new ConnectionsTable();
		getContentPane().add( new SelectableTablePanel( table ) {
			@Override
			public void startEditAction( int row ) {
				edit( row );
			}
		}, BorderLayout.CENTER );
		setPreferredSize( new Dimension( 640, 300 ));
	}

	private int getSelected() {
		return table == null ? -1 : table.getSelectedRow();
	}

	private void select( int idx ) {
		table.getPanel().setSelectedIndex( idx );
	}

	private void add() {
		beforeAction();
		ConnectionObject co = new ConnectionObject();
		co.setPort( "3306" );
		co = showForm( co, Action.INSERT );
		if ( co != null ) {
			try {
				table.insertObj( co );
				changed = true;
			} catch ( GarvoRoException e ) {
				handleException( e );
			}
		}
	}

	private void edit( int idx ) {
		beforeAction();
		if ( idx == -1 ) return;
		ConnectionObject old = table.getRow( idx );
		ConnectionObject co = showForm( old, Action.EDIT );
		if ( co != null ) {
			try {
				// the stored password follows the connection under its new key
				table.updateObj( idx, co, old.getPassword());
				changed = true;
				select( idx );
			} catch ( GarvoRoException e ) {
				handleException( e );
			}
		}
	}

	private void copy() {
		beforeAction();
		int idx = getSelected();
		if ( idx == -1 ) return;
		ConnectionObject co = showForm( table.getRow( idx ), Action.COPY );
		if ( co != null ) {
			co.setAttributes( copyAttributes( co.getAttributes()));
			try {
				table.insertObj( co );
				changed = true;
			} catch ( GarvoRoException e ) {
				handleException( e );
			}
		}
	}

	private void delete() {
		beforeAction();
		int idx = getSelected();
		if ( idx == -1 ) return;
		int answer = JOptionPane.showConfirmDialog( this,
				Msg.getMessage( "Do you really want to delete the connection [###]?", table.getRow( idx ).getCurrentName()),
				"Danger!", JOptionPane.YES_NO_OPTION );
		if ( answer == JOptionPane.YES_OPTION ) {
			try {
				table.deleteObj( idx );
				changed = true;
				select( Math.min( idx, table.getRowCount() - 1 ));
			} catch ( GarvoRoException e ) {
				handleException( e );
			}
		}
	}

	private void move( boolean up ) {
		beforeAction();
		int idx = getSelected();
		if ( idx == -1 || ( up && idx == 0 ) || ( !up && idx == table.getRowCount() - 1 )) return;
		try {
			select( up ? table.getModel().moveObjUp( idx ) : table.getModel().moveObjDown( idx ));
			changed = true;
		} catch ( GarvoRoException e ) {
			handleException( e );
		}
	}

	private void password() {
		beforeAction();
		int idx = getSelected();
		if ( idx == -1 ) return;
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

	private void attributes() {
		beforeAction();
		int idx = getSelected();
		if ( idx == -1 ) return;
		// the dialog edits copies, they are saved by updateAttributes
		new ConnAttributesJDialog( this, copyAttributes( table.getRow( idx ).getAttributes())).setVisible( true );
	}

	/**
	 * Saves the attributes on the selected connection. Called by {@link ConnAttributesJDialog}.
	 * @return true if saved
	 */
	public boolean updateAttributes( ConnAttributeTable attributes ) {
		try {
			table.updateAttributes( getSelected(), attributes );
			changed = true;
			return true;
		} catch ( GarvoRoException e ) {
			handleException( e );
			return false;
		}
	}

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
		int answer = JOptionPane.showConfirmDialog( this, form, createTitle() + " - " + action.name().toLowerCase(),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE );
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
		if ( changed ) {
			try {
				getParent().getTreePanel().init();
			} catch ( GarvoRoException e ) {
				getParent().handleException( e );
			}
		}
	}
}
