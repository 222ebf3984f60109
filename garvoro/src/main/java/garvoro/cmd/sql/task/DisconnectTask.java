/*
 * Closes one tree connection and resets its node. executeInBackground disconnects the node's alias
 * through the tree model and clears the frame's tabs. processResult then puts the returned
 * connection object back into the node, and cancellation only empties the node's children.
 */
package garvoro.cmd.sql.task;

import java.sql.SQLException;

import garvoro.cmd.sql.DbTreeController;
import garvoro.ui.dbtree.node.ConnectionNode;
import garvoro.ui.frame.MainJFrame;
import garvoro.ui.panel.Task;

import sk.ralrevik.exception.Msg;
import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.sql.ConnectionObject;

public class DisconnectTask extends Task<ConnectionObject> {
	private final ConnectionNode conNode;
	private final MainJFrame parentFrame;
	private final DbTreeController treeController;

	public DisconnectTask(ConnectionNode conNode, MainJFrame parentFrame, DbTreeController treeController) {
		this.conNode = conNode;
		this.parentFrame = parentFrame;
		this.treeController = treeController;
		setName(Msg.getMessage("Disconnecting from database '###'.", conNode.getUserObject().getAlias()));
	}

	@Override
	public ConnectionObject executeInBackground() throws GarvoRoException, SQLException {
		try {
			// The model returns null when no connection is registered under the node's current
			// name; the tabs are cleared in that case too.
			ConnectionObject connectionObject = treeController.getModel().disconnect(conNode.getUserObject().getCurrentName());
			parentFrame.clearAllTabTabs();
			return connectionObject;
		} catch (SQLException e) {
			// The exception goes to the frame instead of being rethrown, so the task ends with a
			// null result.
			parentFrame.handleException(e);
		}
		return null;
	}

	@Override
	public void processResult(ConnectionObject conObj) {
		// Children are dropped before nodeStructureChanged so the redrawn subtree shows no
		// databases under the closed connection.
		conNode.removeAllChildren();
		conNode.setUserObject(conObj);
		treeController.getModel().nodeStructureChanged(conNode);
		treeController.getTree().expandExpanded(null);
	}

	@Override
	public void afterTaskCancelation() {
		conNode.removeAllChildren();
		treeController.getModel().nodeStructureChanged(conNode);
	}
}
