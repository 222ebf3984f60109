/*
 * Action that, when fired, calls appendTbName on its text area; the factory creates it in
 * addAppendTbNameActionToMap without an icon.
 */
package garvoro.ui.sqlarea.action;

import javax.swing.Icon;

import garvoro.ui.sqlarea.SqlJTextArea;

public class AppendTbName extends AreaAbstractAction {
	
	public AppendTbName(SqlJTextArea sqlJTextArea, String name, String keyStroke, Icon icon) {
		super(sqlJTextArea, name, keyStroke, icon);
	}
    
    @Override
    protected final void executeAction() {
    	textArea.appendTbName();
    }
}
