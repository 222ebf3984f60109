/*
 * Tree node for one database under a connection. It keeps a link to its ConnectionNode and reaches
 * the shared ConnectionObject through it, so this database's marked and expanded state are stored
 * there, keyed by the database name taken from the user object. createPopup builds the database
 * menu with a new DatabaseAction per item, each bound to this node. Table nodes below reach the
 * same ConnectionObject through this node.
 */
package garvoro.ui.dbtree.node;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import garvoro.cmd.sql.DbTreeController;
import garvoro.ui.dbtree.action.ActionIdConst;
import garvoro.ui.frame.GarvoRoConst;

import sk.ralrevik.sql.ConnectionObject;
import sk.ralrevik.sql.IMyUserObject;

/**
 * Node representing a database of a connection; its children are table nodes.
 * The Connection Object is taken from the parent connection node.
 */
public class DatabaseNode extends DbTreeNodeBase {

    /**
     * Must be non-null: getConObj, isMarked and setExpanded all read through it and would throw
     * NullPointerException otherwise.
     */
    private ConnectionNode connectionNode;

    public DatabaseNode(IMyUserObject o, DbTreeController controller, ConnectionNode connectionNode) {
        super(o,controller);
        this.connectionNode = connectionNode;
    }

    public final String getDatabaseName() {
        return getUserObject().getName();
    }

    public final ConnectionNode getConnectionNode() {
        return this.connectionNode;
    }

    @Override
    public final JPopupMenu createPopup(int x, int y) {

        // Separators split the items into groups: refresh and create table, then dump and import,
        // then show create statement, then drop, then expand and collapse.
        JPopupMenu popupMenu = new JPopupMenu();

        JMenuItem refresh = new JMenuItem();
        refresh.setAction(createDbAction(ActionIdConst.DB_REFRESH, GarvoRoConst.REFRESH_IMG));

        JMenuItem crTb = new JMenuItem();
        crTb.setAction(createDbAction(ActionIdConst.DB_CRTTB, GarvoRoConst.WIZARD_IMG));

        JMenuItem crDb = new JMenuItem();
        crDb.setAction(createDbAction(ActionIdConst.DB_SHOWCRTDB, GarvoRoConst.SHOW_SQL_IMG));

        JMenuItem impDb = new JMenuItem();
        impDb.setAction(createDbAction(ActionIdConst.DB_IMP_DMP, null));

        JMenuItem dropDb = new JMenuItem();
        dropDb.setAction(createDbAction(ActionIdConst.DB_DROP, GarvoRoConst.DROP_IMG));

        JMenuItem expDb = new JMenuItem();
        expDb.setAction(createDbAction(ActionIdConst.DB_DUMP, null));

        JMenuItem expAll = new JMenuItem();
        expAll.setAction(createDbAction(ActionIdConst.DB_EXPD_ALL, null));

        JMenuItem collAll = new JMenuItem();
        collAll.setAction(createDbAction(ActionIdConst.DB_COLL_ALL, null));

        popupMenu.add(refresh);
        popupMenu.add(crTb);
        popupMenu.addSeparator();
        popupMenu.add(expDb);
        popupMenu.add(impDb);
        popupMenu.addSeparator();
        popupMenu.add(crDb);
        popupMenu.addSeparator();
        popupMenu.add(dropDb);
        popupMenu.addSeparator();
        popupMenu.add(expAll);
        popupMenu.add(collAll);
        popupMenu.setVisible(true);

        return popupMenu;
    }

    @Override
    public ConnectionObject getConObj() {
        return this.connectionNode.getUserObject();
    }

    @Override
    public boolean isMarked() {
        // For a database named "shop", this asks the ConnectionObject whether "shop" is marked;
        // the node itself stores no mark.
        return getConObj().isDatabaseMarked(getDatabaseName());
    }

    @Override
    public void setExpanded(boolean expanded) {
        // Saves the state under the database name, so two nodes with the same name under one
        // connection would share it.
        getConObj().setDatabaseExpanded(getDatabaseName(), expanded);
    }
}
