/*
 * Shows the controller's DbTreeModel as a JTree and forwards selection, popup and double-click
 * events to the controller. The constructor registers the tree with the controller but loads no
 * connections; init does that from the model. refreshAfterModelChanges rebuilds the database and
 * table nodes from the model's connection map. expandExpanded reapplies the expansion state that
 * the expansion listener records on nodes and that connection objects report. Lookups by name go
 * through findPath and findChild. These match connections by current name and other nodes by their
 * user object's name.
 */
package garvoro.ui.dbtree;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import garvoro.cmd.sql.DbTreeController;
import garvoro.cmd.sql.dom.IResult;
import garvoro.cmd.sql.dom.Result;
import garvoro.cmd.sql.treemodel.DbTreeModel;
import garvoro.ui.dbtree.node.AbstractNode;
import garvoro.ui.dbtree.node.ConnectionNode;
import garvoro.ui.dbtree.node.DatabaseNode;
import garvoro.ui.dbtree.node.PopupNode;
import garvoro.ui.dbtree.node.TableNode;
import garvoro.ui.frame.GarvoRoConst;
import garvoro.ui.panel.TreeSelection;
import garvoro.utils.GarvoRoUtil;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.sql.ConnectionObject;
import sk.ralrevik.sql.Database;
import sk.ralrevik.sql.Table;

/**
 * Tree of the connections (conn.xml), their databases and tables. A selection
 * loads the node, a right click opens the node's popup, a double click
 * connects a closed connection.
 * 
 */
@SuppressWarnings("serial")
public class DbTree extends JTree implements IDbTree {

	/**
	 * The controller gets the selected node and the double-click connects.
	 */
	private final DbTreeController controller;

	/**
	 * Main constructor. The tree shows the model of the controller.
	 * 
	 * @param controller
	 *            DbTreeController
	 * @throws GarvoRoException
	 */
	public DbTree(final DbTreeController controller) throws GarvoRoException {
		// The model comes from the controller, so the controller and the tree share one instance.
		super(controller.getModel());
		this.controller = controller;
		// This must happen here, because the controller's expand, collapse and crtTbl calls use
		// this tree.
		controller.setTree(this);
		// Connections appear as top-level nodes, and root handles keep them expandable.
		setRootVisible(false);
		setShowsRootHandles(true);
		// With single selection, getLastSelectedPathComponent names the one node that changed.
		getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		setCellRenderer(new NodeRenderer());
		addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(final TreeSelectionEvent e) {
				// Null when the selection is cleared, and the instanceof check skips it.
				Object node = getLastSelectedPathComponent();
				if (node instanceof AbstractNode) {
					controller.nodeSelected((AbstractNode) node);
				}
			}
		});
		addTreeExpansionListener(new TreeExpansionListener() {
			@Override
			public void treeExpanded(final TreeExpansionEvent e) {
				// The state is recorded on the node itself.
				setExpanded(e.getPath(), true);
			}

			@Override
			public void treeCollapsed(final TreeExpansionEvent e) {
				setExpanded(e.getPath(), false);
			}
		});
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent e) {
				// Both press and release are checked, because platforms differ on which event is
				// the popup trigger.
				showPopup(e);
			}

			@Override
			public void mouseReleased(final MouseEvent e) {
				showPopup(e);
			}

			@Override
			public void mouseClicked(final MouseEvent e) {
				TreePath path = getPathForLocation(e.getX(), e.getY());
				// Only a double click on a connection node counts, and it connects only while the
				// connection is closed.
				if (e.getClickCount() == 2 && path != null
						&& path.getLastPathComponent() instanceof ConnectionNode) {
					ConnectionNode node = (ConnectionNode) path
							.getLastPathComponent();
					if (!node.getUserObject().isConnectionNotNull()) {
						controller.connectWrapped(node, null);
					}
				}
			}
		});
	}

	private void setExpanded(final TreePath path, final boolean expanded) {
		if (path.getLastPathComponent() instanceof AbstractNode) {
			((AbstractNode) path.getLastPathComponent()).setExpanded(expanded);
		}
	}

	private void showPopup(final MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		TreePath path = getPathForLocation(e.getX(), e.getY());
		if (path != null && path.getLastPathComponent() instanceof PopupNode) {
			// The node is selected first, so the selection listener records it as current before a
			// popup action runs.
			setSelectionPath(path);
			((PopupNode) path.getLastPathComponent()).createPopup(e.getX(),
					e.getY()).show(this, e.getX(), e.getY());
		}
	}

	/**
	 * Loads the connections of conn.xml into the tree.
	 * 
	 * @return result with the messages of loading
	 * @throws GarvoRoException
	 */
	public IResult<ConnectionNode> init() throws GarvoRoException {
		Result<ConnectionNode> result = new Result<ConnectionNode>();
		// Only the messages of the model's reinit are copied, and the returned result carries no
		// nodes.
		result.addMessages(getModel().reinit(controller).getMessages());
		return result;
	}

	@Override
	public DbTreeModel getModel() {
		// The constructor hands JTree a DbTreeModel from the controller.
		return (DbTreeModel) super.getModel();
	}

	@Override
	public ConnectionObject getCurrentConnection() {
		return getModel().getCurrentConnection();
	}

	@Override
	public String getCurrentDbName() {
		ConnectionObject conObj = getCurrentConnection();
		// Null when the model has no current connection.
		return conObj == null ? null : conObj.getLastSelectedDb();
	}

	@Override
	public String getCurrentTbName() {
		ConnectionObject conObj = getCurrentConnection();
		return conObj == null ? null : conObj.getLastSelectedTb();
	}

	public boolean isSomethingConnected() {
		return getModel().isSomethingConnected();
	}

	/**
	 * Closes all connections and removes their databases from the tree.
	 * 
	 * @throws GarvoRoException
	 */
	public void disconnectAll() throws GarvoRoException {
		getModel().disconnectAll();
		Enumeration<?> nodes = getModel().getRoot().children();
		// Once the model has disconnected, every connection node loses its database nodes, and one
		// structure event for the root updates the view.
		while (nodes.hasMoreElements()) {
			((DefaultMutableTreeNode) nodes.nextElement()).removeAllChildren();
		}
		getModel().nodeStructureChanged(getModel().getRoot());
		controller.getParentFrame().clearAllTabTabs();
	}

	/**
	 * Closes all connections and loads the connections of conn.xml again.
	 * 
	 * @throws GarvoRoException
	 */
	public void refreshTree() throws GarvoRoException {
		disconnectAll();
		// The messages from reloading go to the frame's error log.
		controller.getParentFrame().logErr(init().getMessages());
	}

	/**
	 * Selects the node of a former selection.
	 * 
	 * @param tse
	 *            TreeSelection
	 */
	public void updateTreeSelection(final TreeSelection tse) {
		// Skipped when the node is already selected, so no extra selection event starts another
		// load.
		if (!getModel().isAlreadySelected(tse)) {
			// findPath falls back to the deepest node found. For example, a table that no longer
			// exists selects its database node.
			TreePath path = findPath(tse.getAlias(), tse.getDb(), tse.getTb());
			if (path != null) {
				selectPathToVisible(path);
			}
		}
	}

	/**
	 * Selects and expands the node of a database, unless the user has
	 * meanwhile selected a node off its path.
	 * 
	 * @param alias
	 *            connection alias
	 * @param db
	 *            database name
	 */
	public void setSelectedDb(final String alias, final String db) {
		TreePath path = findPath(alias, db, null);
		TreePath selected = getSelectionPath();
		// The path is selected only if nothing is selected or one of the two paths contains the
		// other. For example, a selected table of that database or its connection node allows it,
		// but a node of another connection does not.
		if (path != null && (selected == null || path.isDescendant(selected) || selected.isDescendant(path))) {
			selectPathToVisible(path);
			// The database is also expanded, so its tables show.
			expandPath(path);
		}
	}

	public void selectPathToVisible(final TreePath path) {
		setSelectionPath(path);
		scrollPathToVisible(path);
	}

	/**
	 * Builds the database and table nodes anew from the connections of the
	 * model (filtered, if a filter is set).
	 * 
	 * @param alias
	 *            connection to rebuild, null for all
	 * @param dbName
	 *            database to select after, may be null
	 */
	public void refreshAfterModelChanges(final String alias,
			final String dbName) {
		Map<String, ConnectionObject> connections = getModel()
				.getConnections();
		Enumeration<?> nodes = getModel().getRoot().children();
		while (nodes.hasMoreElements()) {
			ConnectionNode conNode = (ConnectionNode) nodes.nextElement();
			ConnectionObject conObj = conNode.getUserObject();
			// A non-null alias limits the rebuild to the connection with that current name.
			if (alias != null && !alias.equals(conObj.getCurrentName())) {
				continue;
			}
			// Children are always removed first, so a closed connection, or one missing from the
			// model's map, ends up empty.
			conNode.removeAllChildren();
			// Databases come from the model's map entry, looked up by current name, not from the
			// node's own object.
			ConnectionObject shown = connections.get(conObj.getCurrentName());
			if (conObj.isConnectionNotNull() && shown != null) {
				for (Database db : shown.getDatabases()) {
					DatabaseNode dbNode = new DatabaseNode(db, controller,
							conNode);
					conNode.add(dbNode);
					for (Table tb : db.getTables()) {
						dbNode.add(new TableNode(tb, controller, dbNode));
					}
				}
			}
			// One structure event per rebuilt connection node refreshes its subtree.
			getModel().nodeStructureChanged(conNode);
		}
		// The selection happens only when a single connection was rebuilt and a database was
		// named.
		if (alias != null && dbName != null) {
			setSelectedDb(alias, dbName);
		}
	}

	/**
	 * Expands the nodes marked as expanded (and, while filtered, all that
	 * have children).
	 * 
	 * @param node
	 *            connection node to expand, null for all
	 */
	public void expandExpanded(final ConnectionNode node) {
		boolean filtered = getModel().isFiltered();
		Enumeration<?> nodes = getModel().getRoot().children();
		while (nodes.hasMoreElements()) {
			ConnectionNode conNode = (ConnectionNode) nodes.nextElement();
			ConnectionObject conObj = conNode.getUserObject();
			// When a node is given, only that connection is processed.
			if (node != null && node != conNode) {
				continue;
			}
			// A given node is always expanded. While filtered, every connection is expanded;
			// otherwise only those whose object reports them expanded.
			if (node != null || filtered || conObj.isConnectionExpanded()) {
				expandPath(new TreePath(conNode.getPath()));
			}
			Enumeration<?> dbNodes = conNode.children();
			while (dbNodes.hasMoreElements()) {
				DatabaseNode dbNode = (DatabaseNode) dbNodes.nextElement();
				// && binds tighter than ||. The node is expanded when the tree is filtered and the
				// database has children, or when the connection reports that database expanded.
				if (filtered && dbNode.getChildCount() > 0
						|| conObj.isDatabaseExpanded(dbNode.getDatabaseName())) {
					expandPath(new TreePath(dbNode.getPath()));
				}
			}
		}
	}

	/**
	 * @return path of the deepest node found for alias, db and table
	 */
	private TreePath findPath(final String alias, final String db,
			final String tb) {
		DefaultMutableTreeNode found = findChild(getModel().getRoot(), alias);
		// The database is looked up only when a connection was found and db is non-null.
		if (found != null && db != null) {
			DefaultMutableTreeNode dbNode = findChild(found, db);
			if (dbNode != null) {
				found = dbNode;
				if (tb != null) {
					DefaultMutableTreeNode tbNode = findChild(dbNode, tb);
					// A missing table falls back to the database node.
					found = tbNode != null ? tbNode : dbNode;
				}
			}
		}
		// Null only when no connection has that alias.
		return found == null ? null : new TreePath(found.getPath());
	}

	private DefaultMutableTreeNode findChild(
			final DefaultMutableTreeNode parent, final String name) {
		Enumeration<?> nodes = parent.children();
		while (nodes.hasMoreElements()) {
			AbstractNode node = (AbstractNode) nodes.nextElement();
			// Connections are named by their current name, and database and table nodes by their
			// user object's name.
			String nodeName = node instanceof ConnectionNode ? ((ConnectionNode) node)
					.getUserObject().getCurrentName() : node.getUserObject()
					.getName();
			// The first child with that name is returned.
			if (nodeName.equals(name)) {
				return node;
			}
		}
		return null;
	}

	/**
	 * Icons of connection (closed, open), database and table nodes.
	 */
	private static class NodeRenderer extends DefaultTreeCellRenderer {
		private final Icon conIcon = GarvoRoUtil
				.createIcon(GarvoRoConst.DBTREE_IMG_CONNECTION);
		private final Icon connectedIcon = GarvoRoUtil
				.createIcon(GarvoRoConst.DBTREE_IMG_CONNECT);
		private final Icon dbIcon = GarvoRoUtil
				.createIcon(GarvoRoConst.DBTREE_IMG_DB);
		private final Icon tbIcon = GarvoRoUtil
				.createIcon(GarvoRoConst.DBTREE_IMG_TB);

		@Override
		public Component getTreeCellRendererComponent(final JTree tree,
				final Object value, final boolean sel, final boolean expanded,
				final boolean leaf, final int row, final boolean hasFocus) {
			// The super call sets the text and selection colours; only the icon is replaced after
			// it.
			super.getTreeCellRendererComponent(tree, value, sel, expanded,
					leaf, row, hasFocus);
			Icon icon = null;
			if (value instanceof ConnectionNode) {
				// The open icon is used while the connection object reports a non-null connection.
				icon = ((ConnectionNode) value).getUserObject()
						.isConnectionNotNull() ? connectedIcon : conIcon;
			} else if (value instanceof DatabaseNode) {
				icon = dbIcon;
			} else if (value instanceof TableNode) {
				icon = tbIcon;
			}
			// Any other node keeps the default renderer's icon.
			if (icon != null) {
				setIcon(icon);
			}
			return this;
		}
	}
}
