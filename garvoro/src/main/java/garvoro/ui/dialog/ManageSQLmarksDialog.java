/*
 * Keeps a list model of named queries loaded from the SQL marks file and shows it in a JList or,
 * through a CardLayout, in a name and query form. Add and Edit store the action in a field, switch
 * to the form card and hide the toolbar. Save then inserts or replaces a mark according to that
 * action, writes the whole list back and returns to the list. Delete and moves also rewrite the
 * file; choosing a mark, by button or double-click, closes the dialog and hands its query to the
 * main frame's SQL console.
 */
package garvoro.ui.dialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

import garvoro.cmd.file.in.xml.DocFromXmlCommand;
import garvoro.ui.frame.GarvoRoConst;
import garvoro.ui.frame.MainJFrame;
import garvoro.utils.UiUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.exception.Msg;
import sk.ralrevik.utils.FileUtils;

/**
 * Manages the SQL marks, named queries kept in sqlmarks.xml: add, edit, delete, move,
 * and put the chosen one into the SQL console. The file is read when the dialog opens
 * and written at each change.
 */
public class ManageSQLmarksDialog extends AbstractJDialogWithStatus {

	/**
	 * Element names of the file: a root element holding ITEM elements whose name attribute is the
	 * mark name and whose text is the query.
	 */
	private static final String ROOT = "SQLMARKS";
	private static final String ITEM = "ITEM";
	private static final String NAME = "name";

	private static final String LIST_CARD = "list";
	private static final String MARK_CARD = "mark";

	private final DefaultListModel<SqlMark> marks = new DefaultListModel<>();
	private JList<SqlMark> list = null;
	private JToolBar toolbar = null;
	private JPanel cards = null;
	private JTextField nameField = null;
	private JTextArea queryArea = null;
	/**
	 * Set before the form card opens; showSqlMarkPanel and saveMark read it to tell an edit from
	 * an insert.
	 */
	private Action action = null;

	public ManageSQLmarksDialog( MainJFrame aParent ) throws GarvoRoException {
		super( aParent );
		init();
	}

	@Override
	protected void createToolbar() {
		toolbar = new JToolBar();
		toolbar.setFloatable( false );
		toolbar.add( UiUtils.createButton( "Add", null, e -> startAction( Action.INSERT )));
		toolbar.add( UiUtils.createButton( "Edit", null, e -> startAction( Action.EDIT )));
		toolbar.add( UiUtils.createButton( "Delete", null, e -> delete()));
		toolbar.add( UiUtils.createButton( "Up", null, e -> move( -1 )));
		toolbar.add( UiUtils.createButton( "Down", null, e -> move( 1 )));
		toolbar.add( UiUtils.createButton( "To console", null, e -> chooseMark()));
		getContentPane().add( toolbar, BorderLayout.NORTH );
	}

	@Override
	protected void createMainPanel() throws GarvoRoException {
		loadMarks();
		list = new JList<>( marks );
		list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		list.addMouseListener( new MouseAdapter() {
			@Override
			public void mouseClicked( MouseEvent e ) {
				if ( e.getClickCount() == 2 ) chooseMark();
			}
		});

		nameField = new JTextField( 30 );
		queryArea = new JTextArea( 8, 50 );
		JPanel namePanel = new JPanel( new BorderLayout( 5, 5 ));
		namePanel.add( new JLabel( "Name" ), BorderLayout.WEST );
		namePanel.add( nameField, BorderLayout.CENTER );
		JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT ));
		buttons.add( UiUtils.createButton( "Save", null, e -> saveMark()));
		buttons.add( UiUtils.createButton( "Cancel", null, e -> closePanel()));
		JPanel markPanel = new JPanel( new BorderLayout( 5, 5 ));
		markPanel.add( namePanel, BorderLayout.NORTH );
		markPanel.add( new JScrollPane( queryArea ), BorderLayout.CENTER );
		markPanel.add( buttons, BorderLayout.SOUTH );

		cards = new JPanel( new CardLayout());
		cards.add( new JScrollPane( list ), LIST_CARD );
		cards.add( markPanel, MARK_CARD );
		getContentPane().add( cards, BorderLayout.CENTER );
	}

	public void setAction( Action aAction ) {
		this.action = aAction;
	}

	private void startAction( Action aAction ) {
		beforeAction();
		SqlMark mark = list.getSelectedValue();
		// Edit needs a selected mark; Add works without one.
		if ( aAction == Action.EDIT && mark == null ) return;
		setAction( aAction );
		showSqlMarkPanel( aAction == Action.EDIT ? mark.query : null );
	}

	/**
	 * Shows the panel of one mark: the selected one when editing, else an empty name.
	 * @param aData query of the mark
	 */
	public void showSqlMarkPanel( String aData ) {
		// setText(null) leaves the name field empty for a new mark; for an edit the name comes
		// from the selection, which the hidden list keeps until the form closes.
		nameField.setText( action == Action.EDIT ? list.getSelectedValue().name : null );
		queryArea.setText( aData );
		if ( toolbar != null ) toolbar.setVisible( false );
		showCard( MARK_CARD );
		// pack runs only while the dialog is not yet shown, so an open dialog keeps its size when
		// the card changes.
		if ( !isVisible()) pack();
		nameField.requestFocusInWindow();
	}

	/**
	 * Leaves the panel of one mark and goes back to the list.
	 */
	public void closePanel() {
		if ( toolbar != null ) toolbar.setVisible( true );
		showCard( LIST_CARD );
	}

	private void showCard( String card ) {
		((CardLayout) cards.getLayout()).show( cards, card );
	}

	private void saveMark() {
		beforeAction();
		String name = nameField.getText().trim();
		if ( name.isEmpty()) {
			handleException( "Fill the name of the SQL mark." );
			return;
		}
		SqlMark mark = new SqlMark( name, queryArea.getText());
		int idx = list.getSelectedIndex();
		// An edit replaces the mark at the selected index; an insert appends and points idx at the
		// new last entry, so that entry can be selected or taken back.
		if ( action == Action.EDIT ) {
			marks.set( idx, mark );
		} else {
			marks.addElement( mark );
			idx = marks.size() - 1;
		}
		if ( writeMarks()) {
			list.setSelectedIndex( idx );
			closePanel();
		} else if ( action != Action.EDIT ) {
			marks.remove( idx );
		}
	}

	private void delete() {
		beforeAction();
		SqlMark mark = list.getSelectedValue();
		if ( mark == null ) return;
		int answer = JOptionPane.showConfirmDialog( this,
				Msg.getMessage( "Do you really want to delete the SQL mark [###]?", mark.name ),
				"Danger!", JOptionPane.YES_NO_OPTION );
		if ( answer == JOptionPane.YES_OPTION ) {
			// removeElement matches by equals, which SqlMark does not override, so this exact
			// object is removed; the file is then rewritten.
			marks.removeElement( mark );
			writeMarks();
		}
	}

	private void move( int step ) {
		beforeAction();
		int idx = list.getSelectedIndex();
		int newIdx = idx + step;
		// With nothing selected, or a step past either end, nothing happens, e.g. Up on index 0
		// gives -1; otherwise Down on index 1 of 3 removes that mark and re-adds it at 2.
		if ( idx == -1 || newIdx < 0 || newIdx >= marks.size()) return;
		marks.add( newIdx, marks.remove( idx ));
		list.setSelectedIndex( newIdx );
		writeMarks();
	}

	/**
	 * Puts the query of the selected mark at the end of the SQL console.
	 */
	private void chooseMark() {
		SqlMark mark = list.getSelectedValue();
		if ( mark != null ) {
			dispose();
			getParent().getSqlConsolePanel().afterSelectingSqlMarkItem( mark.query );
		}
	}

	private void loadMarks() throws GarvoRoException {
		Document doc = (Document) new DocFromXmlCommand( GarvoRoConst.SQLMARKS_PATH ).execute();
		// A null document leaves the list empty; ITEM elements are read at any depth in document
		// order, the name from the attribute and the query from the element's text.
		if ( doc != null ) {
			NodeList items = doc.getElementsByTagName( ITEM );
			for ( int i = 0; i < items.getLength(); i++ ) {
				Element item = (Element) items.item( i );
				marks.addElement( new SqlMark( item.getAttribute( NAME ), item.getTextContent()));
			}
		}
	}

	/**
	 * Writes all marks to sqlmarks.xml.
	 * @return true if written, else the status field tells why not
	 */
	private boolean writeMarks() {
		try {
			// A fresh document is built from the list model in its current order, so the file
			// matches the list after a save, move or delete.
			Document doc = FileUtils.newXmlDocument();
			Element root = doc.createElement( ROOT );
			doc.appendChild( root );
			for ( int i = 0; i < marks.size(); i++ ) {
				Element item = doc.createElement( ITEM );
				item.setAttribute( NAME, marks.get( i ).name );
				item.setTextContent( marks.get( i ).query );
				root.appendChild( item );
			}
			FileUtils.storeXmlToFile( doc, GarvoRoConst.SQLMARKS_PATH );
			return true;
		} catch ( GarvoRoException e ) {
			handleException( "SQL marks not saved to ###: ###", GarvoRoConst.SQLMARKS_PATH, e.getMessage());
			return false;
		}
	}

	/**
	 * A named query.
	 */
	private static class SqlMark {
		private final String name;
		private final String query;

		SqlMark( String name, String query ) {
			this.name = name;
			this.query = query;
		}

		@Override
		public String toString() {
			// The JList shows each mark by this name.
			return name;
		}
	}
}
