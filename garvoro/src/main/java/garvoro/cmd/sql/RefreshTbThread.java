/*
 * Background task for a table node: when the controller reports a changed connection or database,
 * it switches to the node's database, logs that SQL and refreshes the tables pane, then shows the
 * table's data. It returns null in all cases, and processResult only repaints the node and syncs
 * the tree panel to the model's current selection.
 */
package garvoro.cmd.sql;

import java.awt.Cursor;
import java.util.List;

import garvoro.ui.dbtree.node.DatabaseNode;
import garvoro.ui.dbtree.node.TableNode;
import garvoro.ui.panel.Task;

import sk.ralrevik.exception.Msg;
import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.sql.ConnectionObject;
import sk.ralrevik.sql.SQLUtils;

public class RefreshTbThread extends Task<List<String>> {
	private final DbTreeController dbTreeController;
	private TableNode tbnode = null;

	public RefreshTbThread(final DbTreeController dbTreeController,
			TableNode node) {
		this.dbTreeController = dbTreeController;
		this.tbnode = node;
		setName(Msg.getMessage("Refreshing table '###'.", tbnode.getUserObject()
				.getName()));
	}

	@Override
	public void afterTaskCancelation() {
		setName(Msg.getMessage("###. Task was canceled.", getName()));
		dbTreeController.getParentFrame().clearTabDescPane();
		dbTreeController.getParentFrame().clearTabDataPane();
	}

	@Override
	public List<String> executeInBackground() throws GarvoRoException {
		dbTreeController.getTree().setCursor(
				Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		ConnectionObject conObj = tbnode.getDatabaseNode().getConnectionNode()
				.getUserObject();

		try {
			final DatabaseNode dbNode = tbnode.getDatabaseNode();
			if (dbTreeController.wasConnectionChanged()
					|| dbTreeController.wasDatabaseChanged()) {
				dbTreeController.getParentFrame().logGuiSql(
						SQLUtils.changeDb(conObj, dbNode.getDatabaseName()));
				dbTreeController.getParentFrame().refreshTablesPane(
						dbNode.getConObj());
			}
			dbTreeController.showTbData(conObj, dbTreeController.getParentFrame());
			return null;
		} catch (Exception e) {
			dbTreeController.getParentFrame().handleException(e);
			e.printStackTrace();
			return null;
		} finally {
			dbTreeController.getDbTree().setCursor(Cursor.getDefaultCursor());
		}
	}

	@Override
	public void processResult(List<String> result) {
		dbTreeController.getModel().nodeChanged(tbnode);
		dbTreeController.getParentFrame().getTreePanel().updateTreeSelection(dbTreeController.getModel().getCurrentSelection());
	}
}
