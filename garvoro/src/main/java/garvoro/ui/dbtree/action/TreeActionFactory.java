package garvoro.ui.dbtree.action;

import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;

import garvoro.cmd.sql.DbTreeController;
import garvoro.ui.dbtree.node.AbstractNode;
import garvoro.utils.GarvoRoUtil;
import garvoro.utils.UiUtils;

/**
 * Factory for creating Actions which will be associated with Nodes of connection tree.
 * Only the first action created for an actionId is registered for lookup.
 */
public final class TreeActionFactory {

    /**
     * Created on the first getInstance call and kept for the life of the class.
     */
    private static TreeActionFactory factory = null;

    /**
     * Keyed by action ID. Entries are only added, never removed or replaced.
     */
    private Map<String, Action> actions = null;

    private TreeActionFactory() {
        this.actions = new HashMap<String, Action>();
    }

    /**
     * In singleton manner returns instance of factory
     * @return the shared factory instance
     */
    public static TreeActionFactory getInstance() {
        if (factory == null)
            factory = new TreeActionFactory();
        return factory;
    }

    /**
     * The first action registered for an ID wins. Later actions with the same ID, built for other
     * nodes, are still returned to their callers but are never stored. So getAction returns the
     * action bound to the first node.
     */
    private void addAction(String actionId, AbstractAction action) {
        if (!actions.containsKey(actionId))
            actions.put(actionId, action);
    }

    /**
     * Get Action object by its actionId.
     * @param actionId action identifier
     * @return registered action, or null if none
     */
    public Action getAction(String actionId) {
        // Returns null for an ID whose action has not been created yet.
        if (actions.containsKey(actionId))
            return actions.get(actionId);
        return null;
    }


    /**
     * Creates action for {@link garvoro.ui.dbtree.node.ConnectionNode}
     */
    public ConnectionAction createConAction(DbTreeController controller, AbstractNode parent,String actionId, String iconPath) {
        // The action ID also serves as the localization key for the action's display name.
        ConnectionAction action = new ConnectionAction(controller, parent, actionId, UiUtils.localize(actionId), GarvoRoUtil.createIcon(iconPath));
        addAction(actionId, action);
        return action;
    }

    /**
     * Creates action for {@link garvoro.ui.dbtree.node.DatabaseNode}
     */
    public DatabaseAction createDbAction(DbTreeController controller, AbstractNode parent, String actionId, String iconPath) {
        DatabaseAction action = new DatabaseAction(controller, parent, actionId, UiUtils.localize(actionId), GarvoRoUtil.createIcon(iconPath));
        addAction(actionId, action);
        return action;
    }

    /**
     * Creates action for {@link garvoro.ui.dbtree.node.TableNode}
     */
    public TableAction createTbAction(DbTreeController controller, AbstractNode parent, String actionId, String iconPath) {
        TableAction action = new TableAction(controller, parent, actionId, UiUtils.localize(actionId), GarvoRoUtil.createIcon(iconPath));
        addAction(actionId, action);
        return action;
    }

}
