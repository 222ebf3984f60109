/*
 * Action that, when fired, calls showSQLMark on its text area, with the label, keystroke and icon
 * kept by the base class.
 */
package garvoro.ui.sqlarea.action;

import javax.swing.Icon;

import garvoro.ui.sqlarea.SqlJTextArea;

public class SQLMarkText extends AreaAbstractAction {

	public SQLMarkText(SqlJTextArea sqlJTextArea, String name, String keyStroke,
			Icon icon) {
		super(sqlJTextArea, name, keyStroke, icon);
	}
	
	@Override
	protected void executeAction() {
		textArea.showSQLMark();
	}


}
