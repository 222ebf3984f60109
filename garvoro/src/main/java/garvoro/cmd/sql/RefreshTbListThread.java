/*
 * Background task that always reloads a database's table list from its connection, with no
 * change-db step and no dependence on change flags. executeInBackground runs show tables, stores
 * the names in the model, marks the database expanded and loaded, refreshes the tables pane and,
 * when the connection remembers a selected table, shows that table's data. processResult then
 * replaces every child of the database node with table nodes and selects the node named by
 * tableName. Cancellation clears the description and data panes but leaves the tree as it was.
 */
package garvoro.cmd.sql;

import java.awt.Cursor;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreePath;

import garvoro.cmd.utils.CollectionUtils;
import garvoro.ui.dbtree.node.DatabaseNode;
import garvoro.ui.dbtree.node.TableNode;
import garvoro.ui.panel.ITaskResult;
import garvoro.ui.task.TaskBase;
import garvoro.ui.task.TaskResult;

import sk.ralrevik.exception.Msg;
import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.sql.ConnectionObject;
import sk.ralrevik.sql.SQLCommandResult;
import sk.ralrevik.sql.SQLUtils;
import sk.ralrevik.sql.Table;

final class RefreshTbListThread extends TaskBase<List<String>> {
	private final DbTreeController dbTreeController;
	private DatabaseNode dbnode = null;
	/**
	 * When null, the task is named after the database and no table node is selected afterwards.
	 */
	private String tableName = null;

	public RefreshTbListThread(final DbTreeController dbTreeController,
			DatabaseNode dbnode, String tableName) {
		this.dbTreeController = dbTreeController;
		this.dbnode = dbnode;
		this.tableName = tableName;
		setName(tableName != null ? Msg.getMessage("Refreshing table '###'.",
				tableName) : Msg.getMessage("Refreshing database '###'.",
				this.dbnode.getDatabaseName()));
	}

	@Override
	public void afterTaskCancelation() {
		setName(Msg.getMessage("###. Task was canceled.", getName()));
		dbTreeController.getParentFrame().clearTabDescPane();
		dbTreeController.getParentFrame().clearTabDataPane();
	}

	@Override
	public TaskResult<List<String>> executeInBackground()
			throws GarvoRoException {
		dbTreeController.getTree().setCursor(
				Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// show tables runs on the connection node's object, while the pane refresh below uses the
		// database node's own connection object.
		ConnectionObject conObj = dbnode.getConnectionNode().getUserObject();

		try {
			TaskResult<List<String>> result = new TaskResult<List<String>>();

			/* 1. show tables -> si vzdy nacitam novy zoznam tabuliek */
			SQLCommandResult sqlCmdResult = SQLUtils.showTables(conObj);
			result.addSqlCommandResult(sqlCmdResult);

			final List<String> tbList = CollectionUtils
					.getResultAsStringList(sqlCmdResult.getRows());
			dbTreeController.getModel().updateTablesToConObj(conObj,
					dbnode.getDatabaseName(), tbList);
			conObj.setDatabaseExpanded(dbnode.getDatabaseName(), true);
			conObj.setDatabaseLoaded(dbnode.getDatabaseName(), true);

			result.setResult(dbTreeController.getModel()
					.filterObjects(tbList));
			/* 2. refresh tables panel */
			dbTreeController.getParentFrame().refreshTablesPane(
					dbnode.getConObj());

			/* 3. ukaz aj aktualne tabulkove data */
			if (conObj.getLastSelectedTb() != null)
				dbTreeController.showTbData(conObj, dbTreeController.getParentFrame());
			return result;
		} catch (Exception e) {
			dbTreeController.getModel().setCurrentConnection(
					dbnode.getConnectionNode().getUserObject());

			dbTreeController.getParentFrame().handleException(e);

			return null;
		} finally {
			dbTreeController.getTree().setCursor(Cursor.getDefaultCursor());
		}
	}

	@Override
	public void processResult(ITaskResult<List<String>> result) {
		dbTreeController.getParentFrame().logGuiSql(result.getSqlCommandResult());
		List<String> tbnames = result.getResult();
		/* vymazanie child nodes */
		dbnode.removeAllChildren();

		/* vytvorenie a navesenie tabuliek */
		if (tbnames != null && tbnames.size() > 0) {
			for (int i = 0; i < tbnames.size(); i++) {
				TableNode childNode = new TableNode(new Table(tbnames.get(i)),
						dbTreeController, dbnode);
				dbnode.insert(childNode, i);
			}
		}
		dbTreeController.getModel().nodeStructureChanged(dbnode);

		/* refresh tables panel */
		dbTreeController.getParentFrame().revalidateTablesPane();

		/* vyber uzol tabulky, ak bola zadana */
		Enumeration enume = dbnode.children();
		while (enume.hasMoreElements()) {
			TableNode tbnode = (TableNode) enume.nextElement();
			if (tbnode.getTableName().equals(tableName)) {
				dbTreeController.getDbTree().selectPathToVisible(new TreePath(tbnode.getPath()));
				break;
			}
		}
	}
}
