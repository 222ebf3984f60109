/*
 * Action that inserts the text built by SQLUtils.buildSelectStart at the text area's current
 * position, instead of calling an append method on the area.
 */
package garvoro.ui.sqlarea.action;

import javax.swing.Icon;

import garvoro.ui.sqlarea.SqlJTextArea;

import sk.ralrevik.sql.SQLUtils;

public class AppendSlAllText extends AreaAbstractAction {
	
    public AppendSlAllText(SqlJTextArea sqlJTextArea, String name, String keyStroke, Icon icon) {
		super(sqlJTextArea, name, keyStroke, icon);
    }
    
    @Override
    protected final void executeAction() {
		textArea.insertToCurrentPosition(SQLUtils.buildSelectStart());
    }
}
