/*
 * Base for the text area actions: it keeps the target SqlJTextArea and fills the Swing action
 * properties for name, small icon and accelerator. actionPerformed forwards each event to the
 * subclass's executeAction and ignores the event itself.
 */
package garvoro.ui.sqlarea.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

import garvoro.ui.sqlarea.SqlJTextArea;

import sk.ralrevik.utils.StringUtils;

public abstract class AreaAbstractAction extends AbstractAction {
	
	protected SqlJTextArea textArea;
		
		public AreaAbstractAction(SqlJTextArea sqlJTextArea, String name, String keyStroke, Icon icon) {
			// A null or empty keystroke string becomes a null accelerator; any other string is
			// parsed with KeyStroke.getKeyStroke.
			this(sqlJTextArea, name, StringUtils.isNullOrEmptyString(keyStroke)? null : KeyStroke.getKeyStroke(keyStroke), icon);
		}
		
		public AreaAbstractAction(SqlJTextArea sqlJTextArea, String name, KeyStroke keyStroke, Icon icon) {
			super(name);
			textArea=sqlJTextArea;
			putValue(Action.SMALL_ICON, icon);
			putValue(Action.NAME, name);
			putValue(Action.ACCELERATOR_KEY, keyStroke);
		}
		
	protected abstract void executeAction();
	 
    @Override
    public final void actionPerformed(ActionEvent e) {
    	this.executeAction();
    }
    
    public String getName() {
    	return (String) this.getValue(Action.NAME);
    }
}
