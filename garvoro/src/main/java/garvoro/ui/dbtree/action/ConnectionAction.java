package garvoro.ui.dbtree.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import garvoro.cmd.sql.DbTreeController;
import garvoro.ui.dbtree.node.AbstractNode;
import garvoro.ui.dbtree.node.ConnectionNode;

/**
 * Class used for creating popup menues in JTree (Connection Node Tree. Using <i>actionId</i> string, setting function is defined
 * which will be called.
 * @see DbTreeController
 */
public class ConnectionAction extends AbstractAction {


    /**
     * Each instance does one thing, picked by actionId; a null or unknown id makes actionPerformed
     * do nothing.
     */
    private DbTreeController controller = null;

    private String actionId = null;

    private ConnectionNode conNode = null;

    /**
     * Create new instance.
     * @param controller DbTreeController object, to which will be created methods called
     * @param parentNode tree node which will be changed by this action
     * @param actionId String identifier, to let create method handle what Action will be doing.
     *                 one for actionId from {@link ActionIdConst}
     * @param actionName String description of action
     * @param icon icon
     * @see ActionIdConst
     */
    public ConnectionAction(DbTreeController controller, AbstractNode parentNode, String actionId, String actionName, Icon icon) {
        super(actionName, icon);
        this.actionId = actionId;
        // The parent node must be a ConnectionNode; any other node type fails here with a
        // ClassCastException.
        this.conNode = (ConnectionNode)parentNode;
        this.controller = controller;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        if (actionId == null)
            return;

        if (ActionIdConst.CNN_CONNECT.equals(actionId)) {
            connect();
            return;
        }

        if (ActionIdConst.CNN_DISCONNECT.equals(actionId)) {
            disconnect();
            return;
        }

        if (ActionIdConst.CNN_REFRESH.equals(actionId)) {
            refresh();
            return;
        }

        if (ActionIdConst.CNN_CRTDB.equals(actionId)) {
            createDbWizard();
            return;
        }

        if (ActionIdConst.CNN_MNGCNN.equals(actionId)) {
            manageConnections();
            return;
        }

        if (ActionIdConst.CNN_COLLAPSEDB.equals(actionId)) {
            collapseDatabases();
            return;
        }
    }


    private void manageConnections() {
        this.controller.manageConnections();
    }

    private void collapseDatabases() {
        this.controller.collapseChildNodes(this.conNode);
    }

    private void connect() {
        // Called with null as second argument, the same as a double click on a closed connection
        // in DbTree.
        this.controller.connectWrapped(this.conNode, null);
    }

    private void disconnect() {
        this.controller.disconnect(this.conNode);
    }

    private void refresh() {
        this.controller.refresh(this.conNode, null);
    }

    private void createDbWizard() {
        // The wizard gets the connection object of this node.
        this.controller.openDbWizard(this.conNode.getUserObject());
    }
}
