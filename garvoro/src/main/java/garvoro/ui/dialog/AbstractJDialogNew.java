/*
 * A Swing dialog base whose owner must be the main frame, because getParent casts to that type.
 * locateWindow reads the parent's position and puts the dialog 50 pixels right of and below the
 * parent's top-left corner. Subclasses can change these offsets by overriding the two getters.
 */
package garvoro.ui.dialog;

import java.awt.Point;

import javax.swing.JDialog;

import garvoro.ui.frame.MainJFrame;

import sk.ralrevik.exception.GarvoRoException;

public abstract class AbstractJDialogNew extends JDialog {

	public AbstractJDialogNew( MainJFrame parent ) {
		super( parent );
	}
	
	public AbstractJDialogNew( MainJFrame parent, boolean modal ) {
		super( parent, modal );
	}
	
	@Override
	public MainJFrame getParent() {
		return (MainJFrame)super.getParent();
	}

	public abstract void handleException( GarvoRoException aMsg );
	
	protected void locateWindow() {
		Point p = getParent().getLocation();
		setLocation( p.x + getLocationXAdds(), p.y + getLocationYAdds());
	}
	
	protected int getLocationXAdds() {
		return 50;
	}
	
	protected int getLocationYAdds() {
		return 50;
	}
}
