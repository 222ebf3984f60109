/*
 * A modal dialog base that shows errors and info in a red, read-only status line at the bottom
 * instead of in the main frame. Subclasses call init. It sets title, position and BorderLayout,
 * then runs the toolbar, status field and main panel hooks in that order, then packs. Every status
 * method writes through updateText, so it must run only after createStatusField has created the
 * field.
 */
package garvoro.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JTextField;

import garvoro.ui.frame.MainJFrame;
import garvoro.utils.UiUtils;

import sk.ralrevik.exception.Msg;
import sk.ralrevik.exception.GarvoRoException;

public abstract class AbstractJDialogWithStatus extends AbstractJDialogNew {

	private JTextField statusField;
	
	public AbstractJDialogWithStatus( MainJFrame aParent ) {
		super( aParent, true );
		setDefaultCloseOperation( DISPOSE_ON_CLOSE );
	}

	protected void init() throws GarvoRoException {
		setTitle( createTitle() );
		setResizable( true );
		locateWindow();
		getContentPane().setLayout( new BorderLayout());
		createToolbar();
		createStatusField();
		createMainPanel();
		pack();
	}
	
	protected void createToolbar() {

	}
	
	protected void createMainPanel() throws GarvoRoException {

	}

	public void createStatusField() {
		statusField = new JTextField();
		// Disabling stops the user from editing the field. The disabled text colour is what makes
		// messages appear red.
		statusField.setEnabled( false );
		statusField.setDisabledTextColor( Color.RED );
		statusField.setBackground( Color.lightGray );
		getContentPane().add( statusField, BorderLayout.SOUTH );
	}
	
	protected String createTitle() {
		return UiUtils.getTitle( this.getClass().getName() );
	}

	@Override
	public MainJFrame getParent() {
		return super.getParent();
	}
	
	@Override
	public void handleException( GarvoRoException aMsg ) {
		updateText( aMsg.getMessage() );
	}

	public void handleException( String aMsg, Object... aParams ) {
		updateText( Msg.getMessage( aMsg, aParams));
	}
	
	public void handleInfo( String aMsg, Object... aParams ) {
		updateText( Msg.getMessage( aMsg, aParams));
	}

	public void clearStatus() {
		updateText( null );
	}

	/**
	 * The tooltip repeats the text so a long message can still be read in full. Null clears both
	 * the text and the tooltip.
	 */
	private void updateText( String aText ) {
		statusField.setText( aText );
		statusField.setToolTipText( aText );
		// Moving the caret to 0 scrolls the field so the start of a long message is visible. It is
		// skipped for null because nothing is shown then.
		if ( aText != null ) statusField.setCaretPosition( 0 );
	}
	
	
	//
	// helper actions
	//
	
	public static enum Action {
		INSERT,
		COPY,
		EDIT,
		MOVE;
	}
	
	public void beforeAction() {
		clearStatus();
	}
	
}
