/*
 * Base for every node in the database tree. It stores an IMyUserObject as the Swing tree node's
 * user object and keeps the DbTreeController that subclasses use to build their popup actions.
 */
package garvoro.ui.dbtree.node;

import javax.swing.tree.DefaultMutableTreeNode;

import garvoro.cmd.sql.DbTreeController;
import garvoro.ui.dbtree.action.ConnectionAction;
import garvoro.ui.dbtree.action.DatabaseAction;
import garvoro.ui.dbtree.action.TableAction;

import sk.ralrevik.sql.IMyUserObject;

public abstract class AbstractNode extends DefaultMutableTreeNode implements PopupNode {

    private DbTreeController dbTreeController;

    public AbstractNode(IMyUserObject o, DbTreeController controller) {
        super(o);
        this.dbTreeController = controller;
    }

    /**
     * Each helper passes this node as the action's parent, so the action is bound to the node that
     * built the menu.
     */
    protected final ConnectionAction createConAction(String actionId, String iconPath) {
        return this.dbTreeController.createConAction(this, actionId, iconPath);
    }

    protected final DatabaseAction createDbAction(String actionId, String iconPath) {
        return this.dbTreeController.createDbAction(this, actionId, iconPath);
    }

    protected final TableAction createTbAction(String actionId, String iconPath) {
        return this.dbTreeController.createTbAction(this, actionId, iconPath);
    }

    public final DbTreeController getDbTreeController() {
        return this.dbTreeController;
    }

    @Override
    public IMyUserObject getUserObject() {
        // The cast throws ClassCastException if the user object was later replaced by something
        // that is not an IMyUserObject; a null user object passes through as null.
        return (IMyUserObject)super.getUserObject();
    }

    public abstract void setExpanded(boolean expanded);
}
