/*
 * Text action, not derived from the shared base, that hands the whole ActionEvent to
 * preselectAndExecute on the text area it was built with.
 */
package garvoro.ui.sqlarea.action;

import java.awt.event.ActionEvent;

import javax.swing.text.TextAction;

import garvoro.ui.sqlarea.SqlJTextArea;

public class RunSql extends TextAction{

	private final SqlJTextArea sqlJTextArea;
	
	public RunSql(SqlJTextArea sqlJTextArea, String name) {
		super(name);
		this.sqlJTextArea = sqlJTextArea;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		sqlJTextArea.preselectAndExecute(e);
	}
}
