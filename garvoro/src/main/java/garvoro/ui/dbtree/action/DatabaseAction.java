/*
 * Runs the popup-menu command chosen on a database node. The stored action ID is compared with the
 * DB_ constants, and the bound DatabaseNode is handed to the matching DbTreeController method.
 * Each action gets its controller, node, ID, label and icon once in the constructor and keeps no
 * other state, so everything it does happens in the controller call it picks.
 */
package garvoro.ui.dbtree.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import garvoro.cmd.sql.DbTreeController;
import garvoro.ui.dbtree.node.AbstractNode;
import garvoro.ui.dbtree.node.DatabaseNode;

/**
 * Action used for creating popup menues in JTree (Database nodes). Using <i>actionId</i> string, setting function is defined
 * which will be called.
 */
public class DatabaseAction extends AbstractAction {

    private String actionId = null;
    private DbTreeController controller = null;
    private DatabaseNode dbNode = null;

    public DatabaseAction(DbTreeController controller, AbstractNode parentNode, String actionId, String actionName, Icon icon) {
        super(actionName, icon);
        this.actionId = actionId;
        this.controller = controller;
        // The cast throws ClassCastException when the given node is not a DatabaseNode, so this
        // action may only be created for database nodes.
        this.dbNode = (DatabaseNode)parentNode;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // With no ID there is nothing to dispatch. An ID that matches none of the checks below,
        // such as a TB_ or CNN_ constant, also falls through and does nothing.
        if (actionId == null)
            return;

        // The IDs are distinct strings, so at most one branch runs, and it returns at once.
        if (ActionIdConst.DB_REFRESH.equals(actionId)) {
            refresh();
            return;
        }

        if (ActionIdConst.DB_CRTTB.equals(actionId)) {
            createTbWzrd();
            return;
        }

        if (ActionIdConst.DB_SHOWCRTDB.equals(actionId)) {
            showCrDb();
            return;
        }

        if (ActionIdConst.DB_IMP_DMP.equals(actionId)) {
            importDump();
            return;
        }

        if (ActionIdConst.DB_DROP.equals(actionId)) {
            dropDb();
            return;
        }

        if (ActionIdConst.DB_DUMP.equals(actionId)) {
            dumpDb();
            return;
        }

        if (ActionIdConst.DB_EXPD_ALL.equals(actionId)) {
            expandAll();
            return;
        }

        if (ActionIdConst.DB_COLL_ALL.equals(actionId)) {
            collapseNode();
            return;
        }
    }

    private void refresh() {
        // The true flag is passed to the controller unchanged, together with this node.
        this.controller.refreshDbNode(this.dbNode, true);
    }

    private void createTbWzrd() {
        // Unlike the other commands, this call passes no node to the controller.
        this.controller.crtTbl();
    }

    private void showCrDb() {
        this.controller.showCrDb(this.dbNode);
    }

    private void importDump() {
        this.controller.importDump(this.dbNode);
    }

    private void dropDb() {
        this.controller.dropDb(this.dbNode);
    }

    private void dumpDb() {
        this.controller.dumpDb(this.dbNode);
    }

    private void expandAll() {
        this.controller.expandNode(this.dbNode);
    }

    private void collapseNode() {
        this.controller.collapseNode(this.dbNode);

    }

}
