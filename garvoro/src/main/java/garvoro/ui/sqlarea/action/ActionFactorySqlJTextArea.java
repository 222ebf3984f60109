/*
 * Builds editor actions that insert names or SQL text and binds each to a SqlJTextArea through its
 * input and action maps. A public method per action type creates the action and hands it to the
 * private helper, which parses the keystroke string, adds the parsed keystroke to the caller's
 * list and registers the binding under the menu label. The factory is created lazily by
 * getInstance and reused afterwards.
 */
package garvoro.ui.sqlarea.action;

import java.util.List;

import javax.swing.Action;
import javax.swing.KeyStroke;

import garvoro.ui.sqlarea.SqlJTextArea;

import sk.ralrevik.utils.StringUtils;

public final class ActionFactorySqlJTextArea {
	
	private static ActionFactorySqlJTextArea factory=null;
	
	private ActionFactorySqlJTextArea() {
	}
	
	/**
	 * Creates the factory on the first call; later calls return the same object.
	 */
	public static ActionFactorySqlJTextArea getInstance() {
		if (factory==null) {
			factory=new ActionFactorySqlJTextArea();
		}
		return factory;
	}
	
	/**
	 * The input map ties the keystroke to actionKey and the action map ties actionKey to the
	 * action; Swing needs both entries to dispatch the key press.
	 */
	public void addActionToArea(SqlJTextArea sqlJTextArea, KeyStroke keystroke, String actionKey, Action action) {
		sqlJTextArea.getInputMap().put(keystroke, actionKey);
		sqlJTextArea.getActionMap().put(actionKey, action);
	}
	
	
	public void addAppendTbNameActionToMap(SqlJTextArea sqlJTextArea, List<KeyStroke> actionKeystrokeList, String menuLabel, String menuKeystroke) {
		AreaAbstractAction action = new AppendTbName(sqlJTextArea, menuLabel, menuKeystroke, null);
		this.addActionToArea(sqlJTextArea, actionKeystrokeList, menuKeystroke, menuLabel, action);
	}
	
	public void addAppendDbNameActionToMap(SqlJTextArea sqlJTextArea, List<KeyStroke> actionKeystrokeList, String menuLabel, String menuKeystroke) {
		AreaAbstractAction action = new AppendDbName(sqlJTextArea, menuLabel, menuKeystroke, null);
		this.addActionToArea(sqlJTextArea, actionKeystrokeList, menuKeystroke, menuLabel, action);
	}
	
	public void addAppendSlAllTextActionToMap(SqlJTextArea sqlJTextArea, List<KeyStroke> actionKeystrokeList, String menuLabel, String menuKeystroke) {
		AreaAbstractAction action = new AppendSlAllText(sqlJTextArea, menuLabel, menuKeystroke, null);
		this.addActionToArea(sqlJTextArea, actionKeystrokeList, menuKeystroke, menuLabel, action);
	}
	
	public void addAppendSqlQrText(SqlJTextArea sqlJTextArea, List<KeyStroke> actionKeystrokeList, String menuLabel, String menuKeystroke) {
		AreaAbstractAction action = new AppendSlQrText(sqlJTextArea, menuLabel, menuKeystroke, null);
		this.addActionToArea(sqlJTextArea, actionKeystrokeList, menuKeystroke, menuLabel, action);
	}
	
	/**
	 * The menu label doubles as the action key. A null or empty keystroke string registers nothing
	 * and leaves the list unchanged; otherwise a string such as "control T" is parsed by
	 * KeyStroke.getKeyStroke, added to the list and bound.
	 */
	private void addActionToArea(SqlJTextArea sqlJTextArea, List<KeyStroke> actionKeystrokeList, String menuKeystroke, String menuLabel, Action action) {
		KeyStroke keystroke=null;
		if (!StringUtils.isNullOrEmptyString(menuKeystroke)) {
			keystroke=KeyStroke.getKeyStroke(menuKeystroke);
			actionKeystrokeList.add(keystroke);
			this.addActionToArea(sqlJTextArea, keystroke, menuLabel, action);
		}

	}

}
