/*
 * Applies or clears the tree model's search filter, optionally reconnecting or reloading databases
 * first, and then refreshes the tree. The public constructors differ in the task name and in
 * whether a connection node and database name are given; the node-less form works on all
 * connections. executeInBackground picks its path from the filter: a null or clear filter resets
 * the model's filter and calls clearFilter, otherwise the filter is stored and filterTree runs.
 * processResult logs the SQL results, then refreshes and re-expands the tree, scoped to the node
 * when one was given.
 */
package garvoro.cmd.sql.task;

import java.sql.SQLException;
import java.util.List;

import garvoro.cmd.sql.DbTreeController;
import garvoro.cmd.sql.treemodel.TreeSearchFilter;
import garvoro.ui.dbtree.node.ConnectionNode;
import garvoro.ui.panel.Task;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.sql.SQLCommandResult;

public class FilterTreeTask extends Task<List<SQLCommandResult>> {
	private TreeSearchFilter treeFilter = null;
	private DbTreeController treeController = null;
	private boolean reconnect = false;
	private final ConnectionNode node;
	private final String dbName;
	private boolean reloadDbs = false;

	public FilterTreeTask(TreeSearchFilter treeFilter, DbTreeController treeController, boolean reconnectTreeItems, boolean reloadDbs) {
		// treeFilter must not be null here because isClear is called on it; a filter flagged clear
		// names the task "Removing filter".
		this(treeFilter.isClear() ? "Removing filter" : "Filtering tree", treeFilter, treeController, null, null, reconnectTreeItems, reloadDbs);
	}

	private FilterTreeTask(String name, TreeSearchFilter treeFilter, DbTreeController treeController, ConnectionNode node, String dbName, boolean reconnect, boolean reloadDbs) {
		this.treeFilter = treeFilter;
		this.treeController = treeController;
		this.reconnect = reconnect;
		this.node = node;
		this.dbName = dbName;
		this.reloadDbs = reloadDbs;
		setName(name);
	}

	public FilterTreeTask(TreeSearchFilter treeFilter, DbTreeController treeController, ConnectionNode node, String dbName, boolean reconnect, boolean reloadDbs) {
		// With reconnect set, the task is named as a connection step rather than a filtering step.
		this(reconnect ? "Connecting.." : "Filtering tree", treeFilter, treeController, node, dbName, reconnect, reloadDbs);
	}

	@Override
	public void afterTaskCancelation() {
		// tasks created without a connection node have nothing to disconnect
		if (node == null) {
			return;
		}
		try {
			// Cancelling a node-bound task closes that node's connection; an SQLException is only
			// printed, so cancellation itself never throws.
			node.getUserObject().disconnect(true);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<SQLCommandResult> executeInBackground() throws GarvoRoException, SQLException {
		try {
			// Because && binds tighter than ||, this reads as (filter set and flagged clear) or
			// filter null; both cases clear the filter.
			if (treeFilter != null && treeFilter.isClear() || treeFilter == null) {
				treeController.getModel().setFilter(null);
				if (node != null) {
					// With a node, clearFilter may reconnect or reload that one alias; without
					// one, the no-argument form only drops the filtered map.
					return treeController.getModel().clearFilter(node.getUserObject().getCurrentName(), reconnect, reloadDbs);
				} else {
					return treeController.getModel().clearFilter();
				}
			} else {
				treeController.getModel().setFilter(treeFilter);
				// filterTree reloads only when it gets a connection object, so node-less filtering
				// works on the connections as already loaded.
				return treeController.getModel().filterTree(node == null ? null : node.getUserObject(), reconnect, reloadDbs);
			}
		} catch (SQLException e) {
			// Errors go to the controller's log and the result becomes null, which processResult
			// then hands to logGuiSql.
			treeController.logError(e);
		}
		return null;
	}

	@Override
	public void processResult(List<SQLCommandResult> list) {
		treeController.logGuiSql(list);
		// The refresh is scoped by the node's current name and the database name, both null for
		// node-less tasks.
		treeController.getTree().refreshAfterModelChanges(node == null ? null : node.getUserObject().getCurrentName(), dbName);
		treeController.getTree().expandExpanded(node);
	}
}
