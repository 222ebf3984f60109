/*
 * Action that calls selectRow on its text area, but only while some text is selected.
 */
package garvoro.ui.sqlarea.action;

import javax.swing.Icon;

import garvoro.ui.sqlarea.SqlJTextArea;

import sk.ralrevik.utils.StringUtils;

public class SelectRowAction extends AreaAbstractAction {
	
		public SelectRowAction(SqlJTextArea sqlJTextArea, String name,
				String keyStroke, Icon icon) {
			super(sqlJTextArea, name, keyStroke, icon);
		}
		
	    @Override
	    protected final void executeAction() {
	    	// A null or empty selection leaves the area untouched, so the key press does nothing.
	    	String selectedText = textArea.getSelectedText();
	    	if (!StringUtils.isNullOrEmptyString(selectedText)) {
	    		textArea.selectRow();
	    	}
	    }
}
