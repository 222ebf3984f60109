/*
 * Action that, when fired, calls appendSlQrText on its text area; the factory creates it in
 * addAppendSqlQrText without an icon.
 */
package garvoro.ui.sqlarea.action;

import javax.swing.Icon;

import garvoro.ui.sqlarea.SqlJTextArea;

public class AppendSlQrText extends AreaAbstractAction {

	public AppendSlQrText(SqlJTextArea sqlJTextArea, String name,
			String keyStroke, Icon icon) {
		super(sqlJTextArea, name, keyStroke, icon);
	}

    @Override
    public final void executeAction() {
    	textArea.appendSlQrText();
    }
    
}
