package garvoro.ui.sqlarea.action;

import javax.swing.Icon;

import garvoro.ui.sqlarea.ISqlJTextArea;
import garvoro.ui.sqlarea.SqlJTextArea;

import sk.ralrevik.sql.SQLUtils;

public class AppendSlAllText extends AreaAbstractAction {
	
    public AppendSlAllText(ISqlJTextArea sqlJTextArea, String name, String keyStroke, Icon icon) {
		super((SqlJTextArea) sqlJTextArea, name, keyStroke, icon);
    }
    
    @Override
    protected final void executeAction() {
		textArea.insertToCurrentPosition(SQLUtils.buildSelectStart());
    }
}
