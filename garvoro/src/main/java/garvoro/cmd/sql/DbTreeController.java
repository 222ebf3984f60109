/*
 * Turns events from the db tree and its popup actions into work. Short statements (create, drop,
 * truncate, row count, show/analyze/check and the like) run inside the calling method, while
 * connecting, disconnecting, node refreshes, dumps and imports go to the main frame as task
 * panels. Before a refresh task starts, the model's current connection, database and table are
 * set, so tasks and later flag checks read that selection. The controller creates and owns the
 * tree model; the tree is attached later through setTree. Methods that use the tree (crtTbl,
 * expandNode, collapseNode, collapseChildNodes) need that call first. Statements that change data
 * run only after a yes in the confirm dialog, and the tree is reloaded only when they succeed.
 */
package garvoro.cmd.sql;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import garvoro.cmd.sql.dom.ExportDumpAttrObj;
import garvoro.cmd.sql.dom.ImportDumpAttrObj;
import garvoro.cmd.sql.task.DisconnectTask;
import garvoro.cmd.sql.task.FilterTreeTask;
import garvoro.cmd.sql.treemodel.DbTreeModel;
import garvoro.ui.dbtree.DbTree;
import garvoro.ui.dbtree.action.ActionIdConst;
import garvoro.ui.dbtree.action.ConnectionAction;
import garvoro.ui.dbtree.action.DatabaseAction;
import garvoro.ui.dbtree.action.TableAction;
import garvoro.ui.dbtree.action.TreeActionFactory;
import garvoro.ui.dbtree.node.AbstractNode;
import garvoro.ui.dbtree.node.ConnectionNode;
import garvoro.ui.dbtree.node.DatabaseNode;
import garvoro.ui.dbtree.node.TableNode;
import garvoro.ui.dialog.ConnectionsJDialog;
import garvoro.ui.dialog.CreateTableJDialog;
import garvoro.ui.dialog.ExportDumpAccessory;
import garvoro.ui.dialog.LoginJDialog;
import garvoro.ui.frame.MainJFrame;
import garvoro.ui.frame.action.DumpCommand;
import garvoro.ui.frame.action.ImportDumpCommand;
import garvoro.utils.UiUtils;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.exception.Msg;
import sk.ralrevik.sql.ConnectionObject;
import sk.ralrevik.sql.SQLCommand;
import sk.ralrevik.sql.SQLCommandResult;
import sk.ralrevik.sql.SQLUtils;

/**
 * Glues the db tree (its nodes and popup actions) to the tree model, the
 * tasks and the main frame.
 */
public class DbTreeController {
	private final MainJFrame parentFrame;
	private final DbTreeModel model;
	/**
	 * Null until a DbTree is built, because the DbTree constructor calls setTree with itself.
	 */
	private DbTree tree = null;

	public DbTreeController(final MainJFrame parentFrame) {
		this.parentFrame = parentFrame;
		// Created here, before any tree exists, because the DbTree constructor hands getModel() to
		// JTree as its model.
		this.model = new DbTreeModel();
	}

	public MainJFrame getParentFrame() {
		return parentFrame;
	}

	public DbTreeModel getModel() {
		return model;
	}

	public DbTree getTree() {
		return tree;
	}

	/**
	 * Returns the same field as getTree.
	 */
	public DbTree getDbTree() {
		return tree;
	}

	public void setTree(final DbTree tree) {
		this.tree = tree;
	}

	public ConnectionAction createConAction(final AbstractNode node,
			final String actionId, final String iconPath) {
		// The controller passes itself, so the created action can call back into it.
		return TreeActionFactory.getInstance().createConAction(this, node,
				actionId, iconPath);
	}

	public DatabaseAction createDbAction(final AbstractNode node,
			final String actionId, final String iconPath) {
		return TreeActionFactory.getInstance().createDbAction(this, node,
				actionId, iconPath);
	}

	public TableAction createTbAction(final AbstractNode node,
			final String actionId, final String iconPath) {
		return TreeActionFactory.getInstance().createTbAction(this, node,
				actionId, iconPath);
	}

	public boolean wasConnectionChanged() {
		// Both flags come from the model's current selection, which nodeSelected and the refresh
		// methods set through setCurrentConnection.
		return model.getCurrentSelection().isConChanged();
	}

	public boolean wasDatabaseChanged() {
		return model.getCurrentSelection().isDbChanged();
	}

	public void logError(final SQLException e) {
		// Wraps the SQLException so the frame's single error log can take it.
		parentFrame.logErr(new GarvoRoException(e));
	}

	public void logGuiSql(final List<SQLCommandResult> list) {
		// A null list is dropped here, so callers need not check for it.
		if (list != null) {
			parentFrame.logGuiSql(list);
		}
	}

	/**
	 * A node was selected in the tree: a database shows its tables, a table
	 * its columns and rows.
	 */
	public void nodeSelected(final AbstractNode node) {
		if (node instanceof TableNode) {
			refreshTableNode((TableNode) node);
		} else if (node instanceof DatabaseNode) {
			refreshDbNode((DatabaseNode) node, true);
		} else if (node instanceof ConnectionNode) {
			// A connection node only records the current connection and starts no task; nodes of
			// other types are ignored.
			model.setCurrentConnection(((ConnectionNode) node).getUserObject());
		}
	}

	/**
	 * Shows the description and the rows of the last selected table of the
	 * connection in the Columns and Data tabs (the Data tab logs its query).
	 */
	public void showTbData(final ConnectionObject conObj, final MainJFrame frame)
			throws GarvoRoException {
		// Read before the lambda, so the lambda uses the table selected at call time.
		String tb = conObj.getLastSelectedTb();
		UiUtils.onEventThread(() -> {
			// The SQL results returned by the Columns tab refresh go to the GUI SQL log.
			frame.logGuiSql(frame.getTabPanel().refreshTabDescPanel(conObj, tb));
			frame.getTabPanel().refreshTabDataPanel(conObj, tb);
		});
	}

	/* connection */

	/**
	 * Connects with the stored password, else with the one asked by the login
	 * dialog.
	 * 
	 * @param conNode
	 *            connection node
	 * @param dbName
	 *            database to select after, may be null
	 */
	public void connectWrapped(final ConnectionNode conNode, final String dbName) {
		ConnectionObject conObj = conNode.getUserObject();
		// Once a decoded password is stored, reconnects skip the dialog.
		if (!conObj.hasDecodedPsswd()) {
			char[] password = conObj.getPassword();
			if (password.length == 0) {
				LoginJDialog login = new LoginJDialog(parentFrame, conObj);
				login.setVisible(true);
				password = login.getPassword();
				// A null password means the dialog was cancelled, so no task starts and the
				// connection object stays unchanged.
				if (password == null) {
					return;
				}
			}
			// An empty stored password is replaced by the one typed in the dialog.
			conObj.setDecodedPsswd(password);
		}
		// The actual connect and load run in the task, which gets dbName so that database can be
		// selected afterwards.
		parentFrame.addTaskPanelAndStart(new FilterTreeTask(model.getFilter(),
				this, conNode, dbName, true, true));
	}

	/**
	 * Reconnects and loads the databases of the connection again.
	 */
	public void refresh(final ConnectionNode conNode, final String dbName) {
		try {
			conNode.getUserObject().disconnect(false);
		} catch (SQLException e) {
			// A failed disconnect is only logged, and the reconnect below still runs.
			logError(e);
		}
		// The tabs show data of the old session, so they are cleared before reconnecting.
		parentFrame.clearAllTabTabs();
		connectWrapped(conNode, dbName);
	}

	public void disconnect(final ConnectionNode conNode) {
		parentFrame.addTaskPanelAndStart(new DisconnectTask(conNode,
				parentFrame, this));
	}

	public void collapseChildNodes(final ConnectionNode conNode) {
		for (int i = 0; i < conNode.getChildCount(); i++) {
			// The cast assumes every child of a connection node is a database node, as
			// DbTree.refreshAfterModelChanges builds it.
			collapseNode((DatabaseNode) conNode.getChildAt(i));
		}
	}

	/**
	 * Opens the connections dialog; it reloads the tree when it closes.
	 */
	public void manageConnections() {
		new ConnectionsJDialog(parentFrame).setVisible(true);
	}

	/**
	 * Asks the name of a new database, creates it and shows it in the tree.
	 */
	public void openDbWizard(final ConnectionObject conObj) {
		String dbName = JOptionPane.showInputDialog(parentFrame,
				"Name of the new database:",
				UiUtils.localize(ActionIdConst.CNN_CRTDB),
				JOptionPane.QUESTION_MESSAGE);
		// A cancelled dialog gives null. A name that is empty after trimming is also ignored.
		if (dbName == null || dbName.trim().length() == 0) {
			return;
		}
		dbName = dbName.trim();
		if (executeUserSql(conObj, "create database " + SQLUtils.quote(dbName))) {
			// refresh reconnects and gets the new name, so the new database ends up selected in
			// the reloaded tree.
			refresh(findConnectionNode(conObj), dbName);
		}
	}

	/* database */

	/**
	 * Loads the tables of the database into the tree and the Tables tab.
	 */
	public void refreshDbNode(final DatabaseNode dbNode,
			final boolean refreshTables) {
		// The selection is recorded in the model before the task starts.
		model.setCurrentConnection(dbNode.getConObj(), dbNode
				.getDatabaseName());
		parentFrame.addTaskPanelAndStart(new RefreshDbThread(this, dbNode,
				refreshTables));
	}

	/**
	 * Opens the create table wizard for the selected database.
	 */
	public void crtTbl() {
		// The cast assumes the selected node is a database node, and tree must already be set.
		new CreateTableJDialog(parentFrame,
				(DatabaseNode) tree.getLastSelectedPathComponent())
				.setVisible(true);
	}

	public void showCrDb(final DatabaseNode dbNode) {
		showInSqlPane(dbNode.getConObj(), "show create database "
				+ SQLUtils.quote(dbNode.getDatabaseName()));
	}

	public void dropDb(final DatabaseNode dbNode) {
		String db = dbNode.getDatabaseName();
		// The && short-circuits: the drop runs only after a yes, and the reload only after a
		// successful drop. It passes a null dbName, so no database is selected afterwards.
		if (confirm(Msg.getMessage("Drop database '###'?", db))
				&& executeUserSql(dbNode.getConObj(), "drop database "
						+ SQLUtils.quote(db))) {
			refresh(dbNode.getConnectionNode(), null);
		}
	}

	public void expandNode(final DatabaseNode dbNode) {
		// No children means the tables were never loaded, or the database is empty, so they are
		// loaded. Otherwise the node is only expanded.
		if (dbNode.getChildCount() == 0) {
			refreshDbNode(dbNode, true);
		} else {
			tree.expandPath(new TreePath(dbNode.getPath()));
		}
	}

	public void collapseNode(final DatabaseNode dbNode) {
		tree.collapsePath(new TreePath(dbNode.getPath()));
	}

	public void dumpDb(final DatabaseNode dbNode) {
		dump(dbNode, null);
	}

	/**
	 * Imports a chosen dump file into the database.
	 */
	public void importDump(final DatabaseNode dbNode) {
		// The chooser opens in the last used folder, and the folder of the picked file is stored
		// again below.
		JFileChooser chooser = UiUtils.getFileChooser(
				JFileChooser.FILES_ONLY,
				Msg.getMessage("Import dump into '###'", dbNode
						.getDatabaseName()), parentFrame
						.getApplicationSettings().getLastUsedFolder());
		// Cancel, or any result other than approve, ends the import without a task.
		if (chooser.showOpenDialog(parentFrame) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		parentFrame.updateLastUsedFolder(file);
		ImportDumpAttrObj input = new ImportDumpAttrObj();
		input.setDumpFile(file);
		parentFrame.addTaskPanelAndStart(new ImportDumpCommand(dbNode
				.getConObj(), input, parentFrame, this, dbNode));
	}

	/**
	 * Shows the new table in the tree, the Tables tab and the data tabs.
	 */
	public void refreshTreeAfterTableCreation(final ConnectionObject conObj,
			final String dbName, final String tbName) {
		ConnectionNode conNode = findConnectionNode(conObj);
		// The null check in the loop condition makes an unknown connection do nothing. A database
		// is matched by exact name, and if none matches, nothing is refreshed.
		for (int i = 0; conNode != null && i < conNode.getChildCount(); i++) {
			DatabaseNode dbNode = (DatabaseNode) conNode.getChildAt(i);
			if (dbNode.getDatabaseName().equals(dbName)) {
				parentFrame.addTaskPanelAndStart(new RefreshTbListThread(this,
						dbNode, tbName));
				return;
			}
		}
	}

	/* table */

	public void refreshTableNode(final TableNode tbNode) {
		// Connection, database and table are all recorded in the model before RefreshTbThread
		// starts.
		model.setCurrentConnection(tbNode.getConObj(), tbNode
				.getDatabaseNode().getDatabaseName(), tbNode.getTableName());
		parentFrame.addTaskPanelAndStart(new RefreshTbThread(this, tbNode));
	}

	public void rowCount(final TableNode tbNode) {
		try {
			// count(*) returns one row with one column, and get(0).get(0) reads that value for the
			// message.
			SQLCommandResult result = new SQLCommand("select count(*) from "
					+ quote(tbNode), tbNode.getConObj()).execute();
			parentFrame.logGuiSql(result);
			parentFrame.logMessage(Msg.getMessage("Table '###' has ### rows.",
					tbNode.getTableName(), result.getRows().get(0).get(0)));
		} catch (GarvoRoException e) {
			parentFrame.handleException(e);
		}
	}

	public void showCrTb(final TableNode tbNode) {
		showInSqlPane(tbNode.getConObj(), "show create table " + quote(tbNode));
	}

	public void analyzeTb(final TableNode tbNode) {
		showInSqlPane(tbNode.getConObj(), "analyze table " + quote(tbNode));
	}

	public void optimizeTb(final TableNode tbNode) {
		showInSqlPane(tbNode.getConObj(), "optimize table " + quote(tbNode));
	}

	public void checkTb(final TableNode tbNode) {
		showInSqlPane(tbNode.getConObj(), "check table " + quote(tbNode));
	}

	public void repairTb(final TableNode tbNode) {
		showInSqlPane(tbNode.getConObj(), "repair table " + quote(tbNode));
	}

	public void dropTb(final TableNode tbNode) {
		if (confirm(Msg.getMessage("Drop table '###'?", tbNode.getTableName()))
				&& executeUserSql(tbNode.getConObj(), "drop table "
						+ quote(tbNode))) {
			// Both tabs showed the dropped table, so they are cleared before the database's table
			// list reloads.
			parentFrame.clearTabDescPane();
			parentFrame.clearTabDataPane();
			refreshDbNode(tbNode.getDatabaseNode(), true);
		}
	}

	public void truncateTb(final TableNode tbNode) {
		if (confirm(Msg.getMessage("Truncate table '###'?", tbNode
				.getTableName()))
				&& executeUserSql(tbNode.getConObj(), "truncate table "
						+ quote(tbNode))) {
			DatabaseNode dbNode = tbNode.getDatabaseNode();
			// The truncated table becomes the model's current selection before its database's
			// table list is reloaded.
			model.setCurrentConnection(tbNode.getConObj(), dbNode
					.getDatabaseName(), tbNode.getTableName());
			parentFrame.addTaskPanelAndStart(new RefreshTbListThread(this,
					dbNode, tbNode.getTableName()));
		}
	}

	public void dumpTb(final TableNode tbNode) {
		dump(tbNode.getDatabaseNode(), tbNode.getTableName());
	}

	/* helpers */

	/**
	 * Asks the dump options and the file, then dumps the database (or one of
	 * its tables) as a task.
	 */
	private void dump(final DatabaseNode dbNode, final String tbName) {
		ExportDumpAccessory options = new ExportDumpAccessory();
		// A null file means the user cancelled. The accessory holds the options chosen in the same
		// dialog, which fill copies into the dump settings.
		File file = parentFrame.chooseFileToSave(
				UiUtils.localize(ActionIdConst.DB_DUMP), options);
		if (file != null) {
			ExportDumpAttrObj dumpObj = new ExportDumpAttrObj();
			// A null table name comes from dumpDb and means the whole database.
			dumpObj.setTbname(tbName);
			options.fill(dumpObj);
			parentFrame.addTaskPanelAndStart(new DumpCommand(dbNode
					.getConObj(), dumpObj, dbNode.getDatabaseName(), file
					.getPath(), parentFrame));
		}
	}

	private ConnectionNode findConnectionNode(final ConnectionObject conObj) {
		// Connections are matched by current name, and the first match wins. The method returns
		// null when none matches.
		for (int i = 0; i < model.getRoot().getChildCount(); i++) {
			ConnectionNode conNode = (ConnectionNode) model.getRoot()
					.getChildAt(i);
			if (conNode.getUserObject().getCurrentName().equals(
					conObj.getCurrentName())) {
				return conNode;
			}
		}
		return null;
	}

	private boolean confirm(final String question) {
		// Only YES counts: NO and closing the dialog both return false.
		return JOptionPane.showConfirmDialog(parentFrame, question,
				"Confirm", JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;
	}

	/**
	 * Runs a statement and logs it in the SQL log.
	 * 
	 * @return true if it ran without error
	 */
	private boolean executeUserSql(final ConnectionObject conObj,
			final String sql) {
		try {
			// The result goes to the user SQL log. On error the frame reports the exception and
			// false tells the caller to skip its reload.
			parentFrame.logUserSql(new SQLCommand(sql, conObj).execute());
			return true;
		} catch (GarvoRoException e) {
			parentFrame.handleException(e);
			return false;
		}
	}

	/**
	 * Runs a query and shows its rows in the SQL tab.
	 */
	private void showInSqlPane(final ConnectionObject conObj, final String sql) {
		try {
			// refreshSqlPanel runs the statement, shows its rows and returns the results that get
			// logged.
			parentFrame.logUserSql(parentFrame.getTabPanel().refreshSqlPanel(
					conObj, sql));
		} catch (GarvoRoException e) {
			parentFrame.handleException(e);
		}
	}

	private static String quote(final TableNode tbNode) {
		// Database and table are quoted separately and joined by a dot. The name is qualified, so
		// it does not depend on which database the connection currently uses.
		return SQLUtils.quote(tbNode.getDatabaseNode().getDatabaseName()) + "."
				+ SQLUtils.quote(tbNode.getTableName());
	}
}
