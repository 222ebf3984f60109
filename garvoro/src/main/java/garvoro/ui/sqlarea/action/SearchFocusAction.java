/*
 * Action named by the fixed id searchFocusAction that calls requestSearchSqlCnsFocus on the text
 * area's parent frame; it takes a parsed keystroke and no icon.
 */
package garvoro.ui.sqlarea.action;

import javax.swing.KeyStroke;

import garvoro.ui.sqlarea.SqlJTextArea;

public class SearchFocusAction extends AreaAbstractAction {
	
	private static final String SEARCH_FOCUS_ACTION_ID="searchFocusAction";

	public SearchFocusAction(SqlJTextArea sqlJTextArea, KeyStroke keystroke) {
		super(sqlJTextArea, SEARCH_FOCUS_ACTION_ID, keystroke, null);
	}

	@Override
	protected void executeAction() {
		this.textArea.getParentFrame().requestSearchSqlCnsFocus();
	}
}
