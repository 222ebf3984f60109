/*
 * Adds one SQL mark from the given text by reusing the SQL mark manager in INSERT mode and opening
 * its mark panel with that data. Its init builds only the main panel and then the status field,
 * with no toolbar and no pack, and closing the panel disposes the whole dialog.
 */
package garvoro.ui.dialog;

import java.awt.BorderLayout;

import garvoro.ui.frame.MainJFrame;

import sk.ralrevik.exception.GarvoRoException;

public class AddSqlmarksDialog extends ManageSQLmarksDialog {

	public AddSqlmarksDialog( MainJFrame aParent, String aData ) throws GarvoRoException {
		super( aParent );
		setAction( Action.INSERT );
		showSqlMarkPanel( aData );
	}

	@Override
	public void init() throws GarvoRoException {
		setTitle( createTitle() );
		setResizable( true );
		locateWindow();
		getContentPane().setLayout( new BorderLayout());
		createMainPanel();
		createStatusField();
	}

	@Override
	public void closePanel() {
		dispose();
	}
}
