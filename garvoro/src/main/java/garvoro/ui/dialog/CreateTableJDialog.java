/*
 * Builds a table-creation dialog for one database node: a column grid, a list of constraint panels
 * and a read-only SQL area. Column names entered in the grid are pushed into every constraint
 * panel whenever the grid's model changes or a text cell edit stops. The SQL comes from the column
 * table, given the table name, the if-not-exists flag and the constraint panels. create runs it on
 * the node's connection, refreshes the main frame's tree to the new table and closes the dialog.
 */
package garvoro.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import garvoro.cmd.sql.tablemodel.ColumnTableModel;
import garvoro.ui.dbtree.node.DatabaseNode;
import garvoro.ui.frame.MainJFrame;
import garvoro.ui.panel.ConstraintItemPanel;
import garvoro.ui.panel.SelectableTablePanel;
import garvoro.ui.table.ColumnTable;
import garvoro.utils.UiUtils;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.sql.ConnectionObject;
import sk.ralrevik.sql.SQLCommand;
import sk.ralrevik.sql.SQLUtils;

/**
 * Create table wizard: the columns and constraints of a new table of a database, its SQL shown and run.
 */
public class CreateTableJDialog extends AbstractJDialog {

	private final DatabaseNode dbNode;
	private final JTextField tfTable = new JTextField( 20 );
	private final JCheckBox cbIfNotExists = new JCheckBox( "if not exists" );
	private final JTextArea taSql = new JTextArea( 6, 60 );
	private final Box constraintBox = Box.createVerticalBox();
	private final List<ConstraintItemPanel> constraints = new ArrayList<>();
	private ColumnTable columnTable;

	public CreateTableJDialog( MainJFrame parent, DatabaseNode dbNode ) {
		super( parent );
		this.dbNode = dbNode;
		setTitle( getTitle() + " - " + dbNode.getDatabaseName());
		// If the column table cannot be built, the error goes to the main frame's log and the rest
		// of the setup is skipped.
		try {
			this.columnTable = new ColumnTable();
		} catch ( GarvoRoException exc ) {
			parent.logErr( exc );
			return;
		}
		// Makes the grid stop editing when it loses focus, so a value still being typed is
		// committed before a button such as create reads the model.
		this.columnTable.putClientProperty( "terminateEditOnFocusLost", Boolean.TRUE );
		this.columnTable.getModel().addTableModelListener( new TableModelListener() {
			@Override
			public void tableChanged( TableModelEvent e ) {
				refreshConstraintColumns();
			}
		});
		// Both listeners lead to the same refresh, so the constraint panels get the names after
		// rows change and after a text cell edit ends.
		this.columnTable.getDefaultEditor( String.class ).addCellEditorListener( new CellEditorListener() {
			@Override
			public void editingStopped( ChangeEvent e ) {
				refreshConstraintColumns();
			}

			@Override
			public void editingCanceled( ChangeEvent e ) {
			}
		});
		this.taSql.setEditable( false );

		JPanel top = new JPanel( new FlowLayout( FlowLayout.LEFT ));
		top.add( new JLabel( "table name" ));
		top.add( this.tfTable );
		top.add( this.cbIfNotExists );

		Box center = Box.createVerticalBox();
		SelectableTablePanel tablePanel = new SelectableTablePanel( this.columnTable );
		tablePanel.setPreferredSize( new Dimension( 700, 220 ));
		center.add( tablePanel );
		JPanel editButtons = new JPanel( new FlowLayout( FlowLayout.RIGHT ));
		editButtons.add( UiUtils.createButton( "add column", null, e -> this.columnTable.addNewRow()));
		editButtons.add( UiUtils.createButton( "remove column", null, e -> this.columnTable.removeSelectedRow()));
		editButtons.add( UiUtils.createButton( "add constraint", null, e -> addConstraint()));
		editButtons.add( UiUtils.createButton( "remove constraint", null, e -> removeConstraint()));
		center.add( editButtons );
		JScrollPane consPane = new JScrollPane( this.constraintBox );
		consPane.setPreferredSize( new Dimension( 700, 150 ));
		center.add( consPane );
		center.add( new JScrollPane( this.taSql ));

		getContentPane().setLayout( new BorderLayout());
		getContentPane().add( top, BorderLayout.PAGE_START );
		getContentPane().add( center, BorderLayout.CENTER );
		JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT ));
		buttons.add( UiUtils.createButton( "show SQL", null, e -> this.taSql.setText( getSql())));
		buttons.add( UiUtils.createButton( "create", null, e -> createTable()));
		buttons.add( UiUtils.createButton( "close", null, e -> dispose()));
		getContentPane().add( buttons, BorderLayout.PAGE_END );
		// One constraint panel is present from the start; its column list is empty until names are
		// typed.
		addConstraint();
		pack();
	}

	private void addConstraint() {
		try {
			ConstraintItemPanel item = new ConstraintItemPanel( getColumnNames());
			this.constraints.add( item );
			this.constraintBox.add( item );
			this.constraintBox.revalidate();
		} catch ( GarvoRoException exc ) {
			getParent().logErr( exc );
		}
	}

	private void removeConstraint() {
		if ( !this.constraints.isEmpty()) {
			// Only the last added constraint is removed; revalidate and repaint are both called so
			// the box lays out and redraws without it.
			this.constraintBox.remove( this.constraints.remove( this.constraints.size() - 1 ));
			this.constraintBox.revalidate();
			this.constraintBox.repaint();
		}
	}

	/**
	 * Reads the name column of every grid row, skipping null or blank names and trimming the rest,
	 * e.g. " id ", "" and null give ["id"].
	 */
	private List<String> getColumnNames() {
		List<String> names = new ArrayList<>();
		for ( int i = 0; i < this.columnTable.getRowCount(); i++ ) {
			Object name = this.columnTable.getModel().getValueAt( i, ColumnTableModel.NAME_INDEX );
			if ( name != null && !name.toString().trim().isEmpty()) {
				names.add( name.toString().trim());
			}
		}
		return names;
	}

	private void refreshConstraintColumns() {
		List<String> names = getColumnNames();
		for ( ConstraintItemPanel item : this.constraints ) {
			item.setColumnNames( names );
		}
	}

	private String getSql() {
		return this.columnTable.getSql( this.tfTable.getText().trim(), this.cbIfNotExists.isSelected(), this.constraints );
	}

	/**
	 * Runs the SQL in the database of the node; on success the tree shows the new table and the dialog closes.
	 */
	private void createTable() {
		String table = this.tfTable.getText().trim();
		// A blank name stops here with a message, before any SQL is built or run.
		if ( table.isEmpty()) {
			handleException( "Fill in the table name." );
			return;
		}
		String sql = getSql();
		// The SQL is shown before it runs, so it stays visible if the statement fails.
		this.taSql.setText( sql );
		ConnectionObject conObj = this.dbNode.getConObj();
		String db = this.dbNode.getDatabaseName();
		try {
			// changeDb is called with the node's database before the statement runs, and both
			// steps are logged; any failure is logged and leaves the dialog open.
			getParent().logGuiSql( SQLUtils.changeDb( conObj, db ));
			getParent().logUserSql( new SQLCommand( sql, conObj ).executeUpdate());
		} catch ( GarvoRoException exc ) {
			getParent().logErr( exc );
			return;
		}
		// The tree is refreshed to the new table only after executeUpdate succeeds, then the
		// dialog is disposed.
		getParent().refreshTreeAfterTableCreation( conObj, db, table );
		dispose();
	}
}
