/*
 * Tree node that holds a ConnectionObject. It builds the connection's popup menu, enabling items
 * according to whether a connection is open. It also stores its expanded flag on that
 * ConnectionObject, which the database and table nodes below reach through getConObj.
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
 * Node , where Connection Object, who is responsible for storing information about connection 
 * will be saved.
 * @see ConnectionObject
 */
public class ConnectionNode extends DbTreeNodeBase {

    public ConnectionNode(IMyUserObject o, DbTreeController controller) {
        super(o,controller);
    }

    @Override
    public final ConnectionObject getUserObject() {
        // The constructor accepts any IMyUserObject, but this cast throws ClassCastException
        // unless the object is a ConnectionObject.
        return (ConnectionObject)super.getUserObject();
    }

    @Override
    public final JPopupMenu createPopup(int x, int y) {
        JPopupMenu popupMenu = new JPopupMenu();

        JMenuItem connect = new JMenuItem();
        // A fresh menu and fresh actions are built on every call, so the enabled state set below
        // reflects the connection at the moment the menu is opened.
        connect.setAction(createConAction(ActionIdConst.CNN_CONNECT, GarvoRoConst.DBTREE_IMG_CONNECT));

        JMenuItem disconnect = new JMenuItem();
        disconnect.setAction(createConAction(ActionIdConst.CNN_DISCONNECT, GarvoRoConst.DBTREE_IMG_DISCONNECT));

        JMenuItem refresh = new JMenuItem();
        refresh.setAction(createConAction(ActionIdConst.CNN_REFRESH, GarvoRoConst.REFRESH_IMG));

        JMenuItem createDb = new JMenuItem();
        createDb.setAction(createConAction(ActionIdConst.CNN_CRTDB, GarvoRoConst.WIZARD_IMG));

        JMenuItem collapse = new JMenuItem();
        collapse.setAction(createConAction(ActionIdConst.CNN_COLLAPSEDB, null));

        JMenuItem manage = new JMenuItem();
        manage.setAction(createConAction(ActionIdConst.CNN_MNGCNN, null));

        //enable, disabling Action according to connection availability
        if (getUserObject().isConnectionNotNull()) {
            // With an open connection, connect and manage connections are disabled. Without one,
            // create database, disconnect and refresh are disabled instead. Collapse stays enabled
            // in both cases.
            connect.setEnabled(false);
            manage.setEnabled(false);
        } else {
            createDb.setEnabled(false);
            disconnect.setEnabled(false);
            refresh.setEnabled(false);
        }

        popupMenu.add(connect);
        popupMenu.add(disconnect);
        popupMenu.addSeparator();
        popupMenu.add(refresh);
        popupMenu.add(createDb);
        popupMenu.addSeparator();
        popupMenu.add(collapse);
        popupMenu.addSeparator();
        popupMenu.add(manage);
        
        return popupMenu;
    }

    @Override
    public boolean isMarked() {
        // Connections are never reported as marked; only database and table nodes look up a marked
        // state.
        return false;
    }

    @Override
    public ConnectionObject getConObj() {
        return getUserObject();
    }

    @Override
    public void setExpanded(boolean expanded) {
        // The expanded flag lives on the ConnectionObject, not in the node, so it is kept as long
        // as that object is.
        getConObj().setConnectionExpanded(expanded);
    }

}
