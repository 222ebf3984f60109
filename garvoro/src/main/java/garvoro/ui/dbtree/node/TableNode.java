/*
 * Tree node for one table under a database node. It reaches the shared ConnectionObject through
 * its DatabaseNode and then that node's ConnectionNode, so its marked state is looked up there by
 * database name and table name. createPopup builds the table menu with a new TableAction per item,
 * grouped into two submenus with fixed labels. Tables keep no expanded state.
 */
package garvoro.ui.dbtree.node;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import garvoro.cmd.sql.DbTreeController;
import garvoro.ui.dbtree.action.ActionIdConst;
import garvoro.ui.frame.GarvoRoConst;

import sk.ralrevik.sql.ConnectionObject;
import sk.ralrevik.sql.IMyUserObject;

public class TableNode extends DbTreeNodeBase {

    /**
     * Final and set once in the constructor; getConObj and isMarked need it to be non-null.
     */
    private final DatabaseNode databaseNode;

    public TableNode(IMyUserObject o, DbTreeController controller, DatabaseNode databaseNode) {
        super(o,controller);
        this.databaseNode = databaseNode;
    }

    public final DatabaseNode getDatabaseNode() {
        return databaseNode;
    }

    @Override
    public final JPopupMenu createPopup(int x, int y) {
        JPopupMenu popupMenu = new JPopupMenu();

        JMenuItem refresh = new JMenuItem();
        refresh.setAction(createTbAction(ActionIdConst.TB_REFRESH, GarvoRoConst.REFRESH_IMG));

        JMenuItem rowCount = new JMenuItem();
        rowCount.setAction(createTbAction(ActionIdConst.TB_ROWCOUNT, null));

        JMenuItem crTable = new JMenuItem();
        crTable.setAction(createTbAction(ActionIdConst.TB_SHOWCRTTB, GarvoRoConst.SHOW_SQL_IMG));

        JMenuItem analyzeTable = new JMenuItem();
        analyzeTable.setAction(createTbAction(ActionIdConst.TB_ANALYZE, null));

        // These submenu labels are literal strings, while the items inside take their labels from
        // their actions.
        JMenu toolsTable = new JMenu("Table tools");

        JMenu mysqlOpTable = new JMenu("Table operations");
        JMenuItem optimizeTable = new JMenuItem();
        optimizeTable.setAction(createTbAction(ActionIdConst.TB_OPTIMIZE, null));

        JMenuItem checkTable = new JMenuItem();
        checkTable.setAction(createTbAction(ActionIdConst.TB_CHECK, null));

        JMenuItem repairTable = new JMenuItem();
        repairTable.setAction(createTbAction(ActionIdConst.TB_REPAIR, null));

        JMenuItem dumpTable = new JMenuItem();
        dumpTable.setAction(createTbAction(ActionIdConst.TB_DUMP, null));

        JMenuItem dropTable = new JMenuItem();
        dropTable.setAction(createTbAction(ActionIdConst.TB_DROP, GarvoRoConst.DROP_IMG));

        JMenuItem clearTable = new JMenuItem();
        clearTable.setAction(createTbAction(ActionIdConst.TB_TRUNCATE, GarvoRoConst.TRUNCATE_IMG));

        // Refresh and row count sit at the top level. Show create, analyze, optimize, check and
        // repair go into the tools submenu. Dump, truncate and drop go into the operations
        // submenu, with a separator after dump.
        popupMenu.add(refresh);
        popupMenu.addSeparator();
        popupMenu.add(rowCount);
        toolsTable.add(crTable);
        toolsTable.add(analyzeTable);
        toolsTable.add(optimizeTable);
        toolsTable.add(checkTable);
        toolsTable.add(repairTable);
        popupMenu.add(toolsTable);

        mysqlOpTable.add(dumpTable);
        mysqlOpTable.addSeparator();
        mysqlOpTable.add(clearTable);
        mysqlOpTable.add(dropTable);

        popupMenu.add(mysqlOpTable);
        popupMenu.setVisible(true);
        return popupMenu;
    }
    
    public String getTableName() {
    	// Returns null when no user object is set, and isMarked then passes that null on as the
    	// table name.
    	return getUserObject() == null ? null : getUserObject().getName();
    }

    @Override
    public boolean isMarked() {
        // For table "orders" in database "shop", the lookup is isTableMarked("shop", "orders") on
        // the ConnectionObject reached through the parent nodes.
        return getConObj().isTableMarked(this.databaseNode.getDatabaseName(), getTableName());
    }

    @Override
    public ConnectionObject getConObj() {
        return this.databaseNode.getConObj();
    }

    /**
     * Left empty on purpose: expanding or collapsing a table node records nothing.
     */
    @Override
    public void setExpanded(boolean expanded) {

    }

}
