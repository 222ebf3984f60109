/*
 * Background task that switches a connection to one database node, optionally reloads that
 * database's table list, and rebuilds the node's table children in the tree. executeInBackground
 * changes the database, then runs show tables only when the controller reports a database change
 * or refreshTables is set, storing the names in the model and marking the database expanded and
 * loaded. processResult takes the filtered list it returns, logs the SQL, replaces the node's
 * children and reselects the database. Cancellation empties the node's children.
 */
package garvoro.cmd.sql;

import java.awt.Cursor;
import java.sql.SQLException;
import java.util.List;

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

final class RefreshDbThread extends TaskBase<List<String>> {
	private final DbTreeController dbTreeController;
	private final DatabaseNode dbNode;
	/**
	 * Forces show tables even when the database did not change, and forces processResult to clear
	 * children even when no list came back.
	 */
	private final boolean refreshTables;

	public RefreshDbThread(final DbTreeController dbTreeController,
			DatabaseNode node, final boolean refreshTables) {
		this.dbTreeController = dbTreeController;
		this.dbNode = node;
		this.refreshTables = refreshTables;
		setName(Msg.getMessage("Refreshing database '###'.", dbNode
				.getUserObject().getName()));
	}

	@Override
	public TaskResult<List<String>> executeInBackground()
			throws GarvoRoException, SQLException {
		// The wait cursor is set before any SQL runs; the finally block restores it on success, on
		// a caught GarvoRoException and on a propagated SQLException alike.
		dbTreeController.getTree().setCursor(
				Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		final ConnectionObject conObj = dbNode.getConObj();

		// Created outside the try so the catch can still return the SQL results gathered so far,
		// e.g. the change-db result when show tables fails.
		final TaskResult<List<String>> result = new TaskResult<List<String>>();
		try {

			/* 1. change db */
			SQLCommandResult sqlCmdResult = SQLUtils.changeDb(dbNode
					.getConObj(), dbNode.getDatabaseName());
			result.addSqlCommandResult(sqlCmdResult);

			/* 2. show tables */
			if (dbTreeController.wasDatabaseChanged()
					|| (!dbTreeController.wasDatabaseChanged() && refreshTables)) {// refresh
				// The condition reduces to wasDatabaseChanged() or refreshTables.
				sqlCmdResult = SQLUtils.showTables(conObj);
				result.addSqlCommandResult(sqlCmdResult);

				final List<String> tbList = CollectionUtils
						.getResultAsStringList(sqlCmdResult.getRows());
				// The model keeps the full list; only the filtered list becomes the task result.
				dbTreeController.getModel().updateTablesToConObj(conObj,
						dbNode.getDatabaseName(), tbList);
				conObj.setDatabaseExpanded(dbNode.getDatabaseName(), true);
				conObj.setDatabaseLoaded(dbNode.getDatabaseName(), true);

				// The result is set only in this branch, so otherwise it stays null and
				// processResult keeps the existing children unless refreshTables is true.
				result.setResult(dbTreeController.getModel().filterObjects(
						tbList));
			}

			/* 3. refresh tables panel */
			dbTreeController.getParentFrame().refreshTablesPane(
					dbNode.getConObj());

			return result;
		} catch (GarvoRoException e) {
			// GarvoRoException is reported and swallowed; SQLException is not caught and leaves
			// the method.
			dbTreeController.getParentFrame().handleException(e);

			return result;
		} finally {
			dbTreeController.getTree().setCursor(Cursor.getDefaultCursor());
		}
	}

	@Override
	public void processResult(ITaskResult<List<String>> result) {
		dbTreeController.getParentFrame().logGuiSql(result.getSqlCommandResult());
		/* vymazanie child nodes */
		if (refreshTables || result.getResult() != null) {
			// Example: database unchanged and refreshTables false gives a null result, so the
			// current table nodes stay in place.
			dbNode.removeAllChildren();
		}

		/* vytvorenie a navesenie tabuliek */
		final List<String> tbList = result.getResult();
		if (tbList != null && tbList.size() > 0) {
			for (int i = 0; i < tbList.size(); i++) {
				final TableNode childNode = new TableNode(new Table(tbList
						.get(i)), dbTreeController, dbNode);
				// Inserting at index i keeps the tree in the order of the filtered list.
				dbNode.insert(childNode, i);
			}
		}

		// Both events are fired: one for the replaced children, one for the node's own display.
		dbTreeController.getModel().nodeStructureChanged(dbNode);
		dbTreeController.getModel().nodeChanged(dbNode);

		/* refresh tables panel */
		dbTreeController.getParentFrame().revalidateTablesPane();

		// Selection is restored by connection alias and database name, not by node reference.
		dbTreeController.getTree().setSelectedDb(
				dbNode.getConnectionNode().getUserObject().getAlias(),
				dbNode.getUserObject().getName());
	}

	@Override
	public void afterTaskCancelation() {
		// The task name gets a cancel note appended, and the children are removed whatever state
		// the background step reached.
		setName(Msg.getMessage("###. Task was canceled.", getName()));
		/* vymazanie child nodes */
		dbNode.removeAllChildren();

		dbTreeController.getModel().nodeStructureChanged(dbNode);
	}
}
