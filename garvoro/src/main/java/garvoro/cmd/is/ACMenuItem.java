/*
 * Popup menu entry that either wraps an ACAction carrying a suggestion or shows plain text;
 * toString() gives the action name when an action is set, else the label.
 */
package garvoro.cmd.is;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/**
 * JMenuItem for Autocompletion popup
 */
public class ACMenuItem extends JMenuItem {

	public ACMenuItem(IACTextArea a, String aName){
		super( new ACAction(a, aName) );
	}
	
	public ACMenuItem(String aString)
	{
		super(aString);
	}
	
	public ACMenuItem(IACTextArea a, ACItemType i, String aName){
		super( new ACAction(a, aName) );
	}
	
	@Override
	public String toString(){
		return this.getAction() == null ? getText() : this.getAction().getValue(AbstractAction.NAME).toString();
	}
	
}
