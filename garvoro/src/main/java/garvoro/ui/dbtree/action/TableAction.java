/*
 * Runs the popup-menu command chosen on a table node. The stored action ID is compared with the
 * TB_ constants, and the bound TableNode is passed to the matching DbTreeController method, for
 * example refresh, row count, analyze, check, optimize, repair, dump, truncate or drop. The action
 * keeps only the controller, the ID and the node from construction, so its effect depends wholly
 * on the controller call it makes.
 */
package garvoro.ui.dbtree.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import garvoro.cmd.sql.DbTreeController;
import garvoro.ui.dbtree.node.AbstractNode;
import garvoro.ui.dbtree.node.TableNode;

/**
 * Action  used for creating popup menues in JTree (Table nodes). Using <i>actionId</i> string, setting function is defined
 * which will be called.
 * @see DbTreeController
 */
public class TableAction extends AbstractAction {

    private String actionId = null;

    private DbTreeController controller = null;

    private TableNode tbNode = null;

    public TableAction(DbTreeController controller, AbstractNode parentNode, String actionId, String actionName, Icon icon) {
        super(actionName, icon);
        this.actionId = actionId;
        this.controller = controller;
        // The cast throws ClassCastException for a node that is not a TableNode, so this action
        // may only be built for table nodes.
        this.tbNode = (TableNode)parentNode;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // A null ID returns at once. An ID from another group, such as a DB_ constant, matches no
        // check and is ignored as well.
        if (actionId == null)
            return;

        // The checks run in a different order from the constants, but the IDs are distinct
        // strings, so at most one branch runs before returning.
        if (ActionIdConst.TB_REFRESH.equals(actionId)) {
            refresh();
            return;
        }

        if (ActionIdConst.TB_ANALYZE.equals(actionId)) {
            analyzeTb();
            return;
        }

        if (ActionIdConst.TB_CHECK.equals(actionId)) {
            checkTb();
            return;
        }

        if (ActionIdConst.TB_DROP.equals(actionId)) {
            dropTb();
            return;
        }

        if (ActionIdConst.TB_DUMP.equals(actionId)) {
            dumpTb();
            return;
        }

        if (ActionIdConst.TB_OPTIMIZE.equals(actionId)) {
            optimizeTb();
            return;
        }

        if (ActionIdConst.TB_REPAIR.equals(actionId)) {
            repairTb();
            return;
        }

        if (ActionIdConst.TB_ROWCOUNT.equals(actionId)) {
            rowCount();
            return;
        }

        if (ActionIdConst.TB_SHOWCRTTB.equals(actionId)) {
            showCrTb();
            return;
        }

        if (ActionIdConst.TB_TRUNCATE.equals(actionId)) {
            truncateTb();
            return;
        }
    }

    private void refresh() {
        this.controller.refreshTableNode(this.tbNode);
    }

    private void rowCount() {
        this.controller.rowCount(this.tbNode);
    }

    private void showCrTb() {
        this.controller.showCrTb(this.tbNode);
    }

    private void analyzeTb() {
        this.controller.analyzeTb(this.tbNode);
    }

    private void optimizeTb() {
        this.controller.optimizeTb(this.tbNode);
    }

    private void checkTb() {
        this.controller.checkTb(this.tbNode);
    }

    private void repairTb() {
        this.controller.repairTb(this.tbNode);
    }

    /**
     * Drop and truncate go straight to the controller; this class asks for no confirmation before
     * either call.
     */
    private void dropTb() {
        this.controller.dropTb(this.tbNode);
    }

    private void truncateTb() {
        this.controller.truncateTb(this.tbNode);
    }

    private void dumpTb() {
        this.controller.dumpTb(this.tbNode);
    }

}
