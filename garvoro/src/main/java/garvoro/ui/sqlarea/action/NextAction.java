/*
 * Action calling next on the text area, named by the fixed id nextAction, with a prebuilt
 * keystroke and no icon.
 */
package garvoro.ui.sqlarea.action;

import javax.swing.KeyStroke;

import garvoro.ui.sqlarea.SqlJTextArea;

public class NextAction extends AreaAbstractAction {
	
	private static final String NEXT_ACTION_ID="nextAction";

	public NextAction(SqlJTextArea sqlJTextArea, KeyStroke stroke) {
		super(sqlJTextArea, NEXT_ACTION_ID, stroke, null);
	}
	
	@Override
	protected void executeAction() {
		textArea.next();
	}

}
