/*
 * Swing tree model that keeps connection objects in a map keyed by each connection's current name
 * and loads their databases and tables through SQL helpers. reinit rebuilds the root's children
 * from the connections table, and reinitConnections then rebuilds the map and creates the current
 * selection if needed. Most other methods use the map or selection without null checks, so one of
 * these must have run first. refreshConnection connects if asked, lists databases and, per
 * database, may list tables, collecting every SQL result for the caller to log. Filtering keeps a
 * second map: filterTree fills it from the main map and getConnections prefers it until
 * removeFilter or a clearFilter call sets it back to null.
 */
package garvoro.cmd.sql.treemodel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import garvoro.cmd.sql.DbTreeController;
import garvoro.cmd.sql.dom.CurrentSelection;
import garvoro.cmd.sql.dom.IResult;
import garvoro.cmd.sql.tablemodel.ConnectionsTableModel;
import garvoro.cmd.utils.CollectionUtils;
import garvoro.ui.dbtree.node.ConnectionNode;
import garvoro.ui.panel.TreeFilter;
import garvoro.ui.panel.TreeSelection;
import garvoro.utils.UiUtils;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.sql.ConnectionObject;
import sk.ralrevik.sql.ConnectionUtils;
import sk.ralrevik.sql.Database;
import sk.ralrevik.sql.IMyUserObject;
import sk.ralrevik.sql.SQLCommandResult;
import sk.ralrevik.sql.SQLUtils;
import sk.ralrevik.sql.Table;

public class DbTreeModel extends DefaultTreeModel {
	/**
	 * Created on the first reinitConnections call; the setCurrentConnection methods and
	 * getCurrentConnection use it without a null check.
	 */
	private CurrentSelection currentSelection = null;
	private Map<String, ConnectionObject> connections = null;
	
	/** This is the connection map after filtering */
	private Map<String, ConnectionObject> filteredConnections = null;
	/**
	 * A non-null value means the tree is filtered; FilterTreeTask stores the clear case as null.
	 */
	private TreeSearchFilter filter = null;

	public DbTreeModel() {
		// The root holds a localized label; reinitConnections casts every child of it to
		// ConnectionNode.
		super(new DefaultMutableTreeNode(UiUtils.localize("dbtree.root")));
	}

	public List<SQLCommandResult> refreshAllConnections(boolean connect, boolean expandDatabases, boolean expandTables) throws SQLException, GarvoRoException {
		List<SQLCommandResult> list = new ArrayList<>();
		List<ConnectionObject> conList = new ArrayList<>();
		// Connections are copied and sorted by their natural ordering, so results come back in
		// that order; the first exception ends the loop and the collected results are lost.
		conList.addAll(connections.values());
		Collections.sort(conList);
		for (ConnectionObject connectionObject : conList) {
			list.addAll(refreshConnection(connectionObject, connect, expandDatabases, expandTables));
		}
		return list;
	}

	public List<SQLCommandResult> refreshConnection(String alias, boolean connect, boolean expandDatabases, boolean expandTables) throws GarvoRoException, SQLException {
		// The alias must be a key of the map, since a null connection object is dereferenced in
		// the overload.
		return refreshConnection(connections.get(alias), connect, expandDatabases, expandTables);
	}

	public List<SQLCommandResult> refreshConnection(ConnectionObject conObj, boolean connect, boolean expandDatabases, boolean expandTables) throws SQLException, GarvoRoException {
		List<SQLCommandResult> list = new ArrayList<>();
		// Connecting also makes this connection the current selection with no database or table
		// chosen.
		if (connect) {
			ConnectionUtils.connect(conObj);
			setCurrentConnection(conObj);
		}
		connections.put(conObj.getCurrentName(), conObj);
		// A closed connection is returned unchanged; with connect false this happens before any
		// SQL is sent.
		if (conObj.isConnectionClosed()) {
			return list;
		}
		// Databases are re-listed only when connecting or when asked to expand them; otherwise the
		// existing database list is kept.
		if (connect || expandDatabases) {
			conObj.clearDatabases();
			SQLCommandResult result = SQLUtils.showDatabases(conObj);
			list.add(result);
			List<String> databases = CollectionUtils.getDatabases(result);
			for (String dbName : databases) {
				conObj.addToDatabases(expandDb(dbName, expandTables, conObj, list));
			}
		}
		return list;
	}

	private Database expandDb(String dbName, boolean expandTables, ConnectionObject conObj, List<SQLCommandResult> list) throws GarvoRoException, SQLException {
		Database database = new Database(dbName);
		// Tables are read when asked or when this database was loaded before, so a refresh keeps
		// opened databases filled. For example, with expandTables false, a database loaded earlier
		// has its tables re-read after changeDb switches to it, while one never loaded comes back
		// empty.
		if (expandTables || conObj.isDatabaseLoaded(dbName)) {
			SQLCommandResult result = SQLUtils.changeDb(conObj, database.getName());
			list.add(result);
			SQLCommandResult showTablesResult = SQLUtils.showTables(conObj);
			List<String> tables = CollectionUtils.getResultAsStringList(showTablesResult.getRows());
			list.add(showTablesResult);
			// A database that lists no tables is not marked loaded, so later refreshes without
			// expandTables skip it.
			if (tables != null && tables.size() > 0) {
				for (String tbName : tables) {
					database.addToTables(new Table(tbName));
				}
				conObj.setDatabaseLoaded(database.getName(), true);
			}
		}
		return database;
	}

	public boolean isFiltered() {
		if (getFilter() != null) {
			return true;
		}
		return false;
	}

	public void removeFilter() {
		setFilter(null);
		this.filteredConnections = null;
		reinitConnections();
	}

	private void reinitConnections() {
		// An existing selection survives rebuilds, but the connection map is always replaced by
		// one built from the root's current children.
		if (currentSelection == null) {
			currentSelection = new CurrentSelection();
		}
		connections = new HashMap<String, ConnectionObject>();
		Enumeration enu = getRoot().children();
		while (enu.hasMoreElements()) {
			ConnectionNode conNode = (ConnectionNode) enu.nextElement();
			ConnectionObject userObject = conNode.getUserObject();
			connections.put(userObject.getCurrentName(), userObject);
		}
	}

	public IResult<Void> reinit(DbTreeController treeController) throws GarvoRoException {
		// Existing nodes go first; if checkUnique reports any message no nodes are added, leaving
		// an empty tree and map, and the messages return to the caller.
		getRoot().removeAllChildren();
		List<IMyUserObject> list = new ArrayList<IMyUserObject>();
		ConnectionsTableModel connectionsTableModel = new ConnectionsTableModel();
		IResult<Void> result = connectionsTableModel.checkUnique();
		if (result.getMessages().isEmpty()) {
			list.addAll(connectionsTableModel.getValues());
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					ConnectionNode newNode = new ConnectionNode(list.get(i), treeController);
					getRoot().add(newNode);
				}
			}
		} else { // connection table is not uniquely parsable
			connectionsTableModel.getValues().clear();
		}
		nodeStructureChanged(getRoot());
		reinitConnections();
		return result;
	}

	@Override
	public DefaultMutableTreeNode getRoot() {
		return (DefaultMutableTreeNode) super.getRoot();
	}

	public CurrentSelection getCurrentSelection() {
		return currentSelection;
	}

	public void setCurrentConnection(ConnectionObject currentConObj, String currentSelectedDb, String currentSelectedTb) {
		currentSelection.setCurrentConnection(currentConObj, currentSelectedDb, currentSelectedTb);
	}

	public void setCurrentConnection(ConnectionObject currentConObj, String currentSelectedDb) {
		currentSelection.setCurrentConnection(currentConObj, currentSelectedDb, null);
	}

	public void setCurrentConnection(ConnectionObject currentConObj) {
		currentSelection.setCurrentConnection(currentConObj, null, null);
	}

	public boolean isSomethingConnected() {
		// True as soon as any connection reports a non-null connection; an empty map gives false.
		for (String alias : connections.keySet()) {
			if (connections.get(alias).isConnectionNotNull())
				return true;
		}
		return false;
	}

	public void disconnectAll() throws GarvoRoException {
		for (String currentName : connections.keySet()) {
			ConnectionObject conObj = connections.get(currentName);
			if (conObj.isConnectionNotNull()) {
				try {
					conObj.disconnect(true);
					conObj = null;
				} catch (SQLException e) {
					// The first failure ends the loop, wrapped with only its message, so
					// connections not yet visited stay open.
					throw new GarvoRoException(e.getMessage());
				}
			}
		}
	}

	public int getConnCount() {
		if (connections != null)
			return connections.size();
		// -1 marks a map not yet created, distinct from 0 for an empty one.
		return -1;
	}

	public ConnectionObject getCurrentConnection() {
		return currentSelection.getCurrentConnObj();
	}

	@Deprecated
	public void setCurrentSelection(CurrentSelection currentSelection) {
		this.currentSelection = currentSelection;
	}

	public TreeSearchFilter getFilter() {
		return filter;
	}

	public void setFilter(TreeSearchFilter filter) {
		this.filter = filter;
	}

	public List<String> filterObjects(List<String> values) {
		if (getFilter() != null) {
			TreeFilter treeFilter = new TreeFilter(getFilter());
			return treeFilter.filter(values);
		}
		return values;
	}

	public List<SQLCommandResult> filterTree(ConnectionObject conObj, boolean reconnectTreeItems, boolean reloadDbs) throws SQLException, GarvoRoException {
		// Returns null when no filter is set, unlike the empty list returned when filtering ran
		// without reloading; reloading needs a connection object and never expands tables.
		if (getFilter() != null) {
			List<SQLCommandResult> list = new ArrayList<>();
			if (reconnectTreeItems || reloadDbs) {
				if (conObj != null) {
					list = refreshConnection(conObj, reconnectTreeItems, reloadDbs, false);
				}
			}
			try {
				TreeFilter filter = new TreeFilter(this.filter);
				// An exception while filtering is printed and leaves the previous filtered map in
				// place.
				this.filteredConnections = filter.filter(connections);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}
		return null; // filter is not set
	}

	public Map<String, ConnectionObject> getConnections() {
		// Callers see the filtered map whenever one exists, regardless of the filter field.
		if (filteredConnections != null) {
			return filteredConnections;
		} else {
			return connections;
		}
	}

	public List<SQLCommandResult> clearFilter(String alias, boolean reconnectTreeItems, boolean reloadDbs) throws GarvoRoException, SQLException {
		List<SQLCommandResult> list = new ArrayList<>();
		// Reloading happens only when reconnecting, so reloadDbs alone has no effect here; a null
		// alias refreshes every connection.
		if (reconnectTreeItems) {
			if (alias != null) {
				list = refreshConnection(connections.get(alias), reconnectTreeItems, reloadDbs, false);
			} else {
				list = refreshAllConnections(reconnectTreeItems, reloadDbs, false);
			}
		}
		this.filteredConnections = null;
		return list;
	}

	public List<SQLCommandResult> clearFilter() throws GarvoRoException, SQLException {
		List<SQLCommandResult> list = new ArrayList<>();
		this.filteredConnections = null;
		return list;
	}

	/**
	 * Returns null for an unknown name; a known connection is disconnected but stays in the map.
	 */
	public ConnectionObject disconnect(String currentName) throws SQLException {
		if(connections.containsKey(currentName)) {
			ConnectionObject connectionObject = connections.get(currentName);
			connectionObject.disconnect(true);
			return connectionObject;
		} else {
			return null;
		}
	}

	public void updateTablesToConObj(ConnectionObject conObj, String dbName, List<String> tables) {
		// The connection is looked up in the map by conObj's current name, and every database
		// there with a matching name gets its tables replaced.
		for (Database dbs : connections.get(conObj.getCurrentName()).getDatabases()) {
			if (dbs.getName().equals(dbName)) {
				dbs.clearTables();
				for (String tableNewName : tables) {
					dbs.addToTables(new Table(tableNewName));
				}
			}
		}
	}

	public void addConnectionObj(ConnectionObject conObj) {
		if(connections == null) {
			connections = new HashMap<>();
		}
		// The serial number is the map size plus one, so a connection added to a map of two gets
		// 3; a repeated current name replaces the entry but still takes a new number.
		conObj.setSerialNumber(connections.size() + 1);
		connections.put(conObj.getCurrentName(), conObj);
	}

	public boolean isAlreadySelected(TreeSelection treeSelection) {
		ConnectionObject conObj = currentSelection.getCurrentConnObj();
		// True only when alias, last selected database and last selected table all match; a null
		// last database or table always gives false.
		return conObj.getAlias().equals(treeSelection.getAlias())
				&& (conObj.getLastSelectedDb() != null && conObj.getLastSelectedDb().equals(treeSelection.getDb()))
				&& (conObj.getLastSelectedTb() != null && conObj.getLastSelectedTb().equals(treeSelection.getTb()));
	}
}
