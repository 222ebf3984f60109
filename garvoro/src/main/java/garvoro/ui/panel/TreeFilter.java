/*
 * Filters database tree nodes, connection/database/table maps, column lists and single strings by
 * whether a text contains the filter text; a null filter matches everything. Tree filtering first
 * deep-copies the tree, rebuilding table, database and connection nodes with their controllers and
 * parents. It then prunes non-matching leaves from the copy, so the source nodes are not pruned.
 * Map filtering builds cloned connections and databases that collect the matching tables, keeping
 * a database when it ends up with tables or its own name matches.
 */
package garvoro.ui.panel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

import garvoro.cmd.sql.treemodel.TreeSearchFilter;
import garvoro.ui.dbtree.node.AbstractNode;
import garvoro.ui.dbtree.node.ConnectionNode;
import garvoro.ui.dbtree.node.DatabaseNode;
import garvoro.ui.dbtree.node.TableNode;

import sk.ralrevik.sql.ConnectionObject;
import sk.ralrevik.sql.Database;
import sk.ralrevik.sql.IMyUserObject;
import sk.ralrevik.sql.Table;

public class TreeFilter {
	private final TreeSearchFilter filter;
	
	public TreeFilter(TreeSearchFilter filter) {
		this.filter = filter;
	}

	public DefaultMutableTreeNode filter(DefaultMutableTreeNode root) {
		DefaultMutableTreeNode filteredRoot = copyNode(root);
		return filterNode(filteredRoot);
	}
	
	private DefaultMutableTreeNode filterNode(DefaultMutableTreeNode treeNode) {
		if (treeNode.getChildCount()>0) {
			Enumeration<?> nodes = treeNode.children();
			while (nodes.hasMoreElements()) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodes.nextElement();
				// Only leaves are tested; an inner node stays even when all its children are
				// removed and its own name does not match, because this loop has already moved
				// past it.
				if (node.isLeaf()){
					if (!matchText(node)){
						int index = treeNode.getIndex(node);
						node.removeFromParent();
						// restart the enumeration and move past the nodes before the removed one
						nodes = treeNode.children();
						for (int i = 0; i < index; i++) {
							nodes.nextElement();
						}
					}
				} else {
					filterNode(node);
				}
			}
		}
		return treeNode;
	}

	private boolean matchText(DefaultMutableTreeNode node) {
		if (matchText(node.getUserObject().toString())) {
			return true;
		}
		return false;
	}
	
	private boolean matchText(String value) {
    if (filter == null) {
      return true;
    }
    // Only the value is lowercased, and the filter text is used as getFilterText returns it; for
    // example, value Orders matches text ord.
    if (value.toLowerCase().indexOf(filter.getFilterText())>=0) {
			return true;
		}
		return false;
	}

	public DefaultMutableTreeNode copyNode(DefaultMutableTreeNode root) {
		DefaultMutableTreeNode copy = null;
		if (root instanceof TableNode) {
			copy = new TableNode(((AbstractNode)root).getUserObject(), ((TableNode)root).getDbTreeController(), (DatabaseNode)((TableNode)root).getParent());
		} else if (root instanceof DatabaseNode) {
			copy = new DatabaseNode((IMyUserObject)root.getUserObject(), ((DatabaseNode)root).getDbTreeController(), (ConnectionNode)((DatabaseNode)root).getParent());
		} else if (root instanceof ConnectionNode) {
			copy = new ConnectionNode((IMyUserObject)root.getUserObject(), ((ConnectionNode)root).getDbTreeController());
		} else {
			// Any other node type becomes a plain DefaultMutableTreeNode that shares the source
			// node's user object.
			copy = new DefaultMutableTreeNode();
			copy.setUserObject(root.getUserObject());
		}
		// Children are copied recursively, so the copy keeps the source's shape and child order.
		for (Enumeration<?> nodes = root.children(); nodes.hasMoreElements();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			copy.add(copyNode(node));
		}
		return copy;
	}

	public Map<String, ConnectionObject> filter(Map<String, ConnectionObject> connectionObjects) {
		Map<String, ConnectionObject> filteredConnectionObjects = new HashMap<String, ConnectionObject>();
		for (String connectionId : connectionObjects.keySet()) {
			ConnectionObject co = connectionObjects.get(connectionId);
			// Results are gathered in clones of each connection and database; every connection id
			// stays in the result, even when none of its databases remain.
			ConnectionObject filteredConnection = (ConnectionObject) co.clone();
			for(Database database : co.getDatabases()) {
				Database filteredDatabase = (Database) database.clone();
				for(Table table : database.getTables()) {
					if (matchText(table.getName())) {
						filteredDatabase.addToTables(table);
					}
				}
				// For example, a database named shop with no matching tables is still kept when
				// the filter text is shop.
				if (!filteredDatabase.getTables().isEmpty() || matchText(database.getName())) {
					filteredConnection.addToDatabases(filteredDatabase);
				}
			}
			filteredConnectionObjects.put(connectionId, filteredConnection);
		}
		return filteredConnectionObjects;
	}

	@SuppressWarnings("unused")
	private Map<String, ConnectionObject> filterConnections(Map<String, ConnectionObject> connectionObjects) {
		for (String connectionId : connectionObjects.keySet()) {
			ConnectionObject filteredConnection = connectionObjects.get(connectionId);
			for(Database database : filteredConnection.getDatabases()) {
				for(Table table : database.getTables()) {
					if (!matchText(table.getName())) {
						database.removeFromTables(table);
					}
				}
				if (database.getTables().size() <= 0 && !matchText(database.getName())) {
					filteredConnection.removeFromDatabases(database);
				}
			}
		}
		return connectionObjects;
	}

	public List<String> filter(List<String> listOfColumns) {
		List<String> filteredList = new ArrayList<String>();
		// Matching entries keep their input order.
		for (String string : listOfColumns) {
			if (matchText(string)) {
				filteredList.add(string);
			}
		}
		return filteredList;
	}

	public String filter(String string) {
		// A non-matching string gives null, not an empty string.
		if (matchText(string)) {
			return string;
		} else {
			return null;
		}
	}

}
