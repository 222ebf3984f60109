/*
 * A modal base dialog that reads the parent frame's properties, builds its title and sets itself
 * to dispose on close and be resizable. It then places itself offset from the parent. Error input
 * is routed to the main frame: plain strings go to its exception handler, log messages go to its
 * log, and application exceptions are reduced to their message text.
 */
package garvoro.ui.dialog;

import java.util.Properties;

import garvoro.ui.frame.MainJFrame;
import garvoro.utils.UiUtils;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.gui.LogMessage;

public class AbstractJDialog extends AbstractJDialogNew {
	
	protected Properties props = null;
		
	public AbstractJDialog( MainJFrame parent ) {
		super( parent, true );
		props = getParent().getProperties();
		setTitle(createTitle(null)); //NOSONAR
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable( true );
		locateWindow();
	}
 
	public AbstractJDialog( MainJFrame parent, String action ) {
		super( parent, true );
		props = getParent().getProperties();
		setTitle(createTitle(action));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable( true );
		locateWindow();
	}
	

	/**
	 * A null action gives the bare class-based title. Otherwise " - " and a word are appended:
	 * "ins" adds "add", "cp" adds "copy", and any other value, such as "upd", adds "edit".
	 */
	protected String createTitle( String action ) {
		if ( action == null ) 
			return createTitle();

		StringBuilder title = new StringBuilder(createTitle());
		title.append( " " ).append( "-" ).append( " " );
		
		if ( "ins".equals( action )) {
			title.append( "add" );
		} else if ( "cp".equals( action )) {
			title.append( "copy" );
		} else {
			title.append( "edit" );
		}

		return title.toString();
	}
	
	protected String createTitle() {
		return UiUtils.getTitle( this.getClass().getName() );
	}

	protected void handleException( String aMsg ) {
		getParent().handleException( aMsg );
	}

	protected void handleException( LogMessage aMsg ) {
		getParent().logMessage( aMsg );
	}
	
	@Override
	public void handleException( GarvoRoException aMsg ) {
		handleException( aMsg.getMessage() );
	}
}
