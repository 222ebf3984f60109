/*
 * Drives the real main window against the test server, checking that connecting, browsing the
 * tree, viewing a table, filtering and disconnecting all work, and that a wrong password is
 * handled. Each test opens the frame and then acts through tree popups and the event thread.
 * Loading runs in the background, so every check is made with waitFor instead of right after the
 * action. tearDown closes the window and drops the test database after either test, whether or not
 * that test created it.
 */
package garvoro.cmd.sql;

import static garvoro.GuiTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

import garvoro.ui.dbtree.DbTree;
import garvoro.ui.dbtree.action.ActionIdConst;
import garvoro.ui.frame.GarvoRoConst.TabbPaneLogs;
import garvoro.ui.frame.MainJFrame;
import garvoro.ui.panel.SimpleSearchPanel;
import garvoro.ui.panel.TablesViewPanel;

import sk.ralrevik.sql.ConnectionUtils;

/**
 * Connect, browse the tree, look at a table.
 */
public class DbTreeControllerTest {

	/**
	 * Name of the database created by the first test and dropped in tearDown after every test.
	 */
	private static final String DB = "gt_tree_browse";

	/**
	 * Set by open(); it stays null if opening failed, and tearDown then skips close.
	 */
	private MainJFrame frame;

	@After
	public void tearDown() throws Exception {
		if (frame != null) {
			close(frame);
		}
		sql("drop database if exists " + DB);
	}

	@Test
	public void connectBrowseFilterAndDisconnect() throws Exception {
		// The database is dropped first so a leftover from an interrupted run cannot make create
		// database fail. Two tables, with two columns and two rows in people, give the counts of 2
		// that the waits below expect.
		sql("drop database if exists " + DB, "create database " + DB,
				"create table " + DB + ".people (id int primary key, name varchar(20))",
				"insert into " + DB + ".people values (1, 'Ann'), (2, 'Bob')", "create table " + DB + ".pets (id int)");
		open();
		// With no names, popup acts on the connection node itself.
		popup(frame, ActionIdConst.CNN_CONNECT);
		TablesViewPanel tabs = frame.getTabPanel();
		select(frame, DB);
		// The Tables tab shows one row per table, so 2 means both people and pets are listed.
		waitFor("the tables in the tree and the Tables tab", () -> node(frame, DB, "people") != null
				&& node(frame, DB, "pets") != null && tabs.getTablesPane().getContent().getRowCount() == 2);
		select(frame, DB, "people");
		JTable data = tabs.getTabDataPane().getContent();
		// Both counts are 2: the Columns tab lists id and name, and the Data tab lists Ann and
		// Bob.
		waitFor("the Columns and Data tabs", () -> tabs.getTabDescPane().getContent().getRowCount() == 2
				&& data.getRowCount() == 2);
		// Column 1 is name, so row 0 is expected to be Ann.
		assertEquals("Ann", String.valueOf(onEdt(() -> data.getValueAt(0, 1))));

		// a database that ends loading after the user has moved on does not take the selection back
		DbTree tree = (DbTree) frame.getDbTree();
		// Both selections are made in one event-thread task, so people is selected again before
		// information_schema can finish loading.
		onEdt(() -> {
			tree.setSelectionPath(new TreePath(node(frame, "information_schema").getPath()));
			tree.setSelectionPath(new TreePath(node(frame, DB, "people").getPath()));
			return null;
		});
		// Once information_schema has children, its load is over, and the selection must still be
		// people.
		waitFor("information_schema loaded", () -> node(frame, "information_schema").getChildCount() > 0);
		assertEquals(node(frame, DB, "people"), onEdt(() -> tree.getLastSelectedPathComponent()));

		onEdt(() -> {
			// postActionEvent fires the field's action as if Enter were pressed.
			JTextField field = find(find(frame, SimpleSearchPanel.class).get(0), JTextField.class).get(0);
			field.setText("peop");
			field.postActionEvent();
			return null;
		});
		// "peop" matches people but not pets.
		waitFor("the filter keeps people only", () -> node(frame, DB, "people") != null && node(frame, DB, "pets") == null);

		popup(frame, ActionIdConst.CNN_DISCONNECT);
		// node(frame) with no names is the connection node, which loses its children and its
		// connection object.
		waitFor("the connection closed", () -> node(frame).getChildCount() == 0 && !node(frame).getConObj().isConnectionNotNull());
	}

	@Test
	public void wrongPasswordIsLoggedAndConnectionStaysClosed() throws Exception {
		open();
		// The test then expects connecting to show a login dialog with a password field.
		ConnectionUtils.updatePassword(node(frame).getConObj().getKeyForPasswordProps(), null, null);
		popup(frame, ActionIdConst.CNN_CONNECT);
		// The condition runs on the event thread, so it can type and click at once. Windows that
		// are not showing yield an empty list, and the first password field found ends the search.
		waitFor("the login dialog", () -> {
			for (Window w : Window.getWindows()) {
				for (JPasswordField field : w.isShowing() ? find(w, JPasswordField.class) : new ArrayList<JPasswordField>()) {
					field.setText("wrong");
					button(w, "OK").doClick();
					return true;
				}
			}
			return false;
		});
		// The server's refusal is expected in the error log tab.
		waitFor("the error", () -> log(frame, TabbPaneLogs.ERR)
				.contains("Access denied"));
		// A failed login must leave neither a connection object nor any loaded children.
		assertFalse(onEdt(() -> node(frame).getConObj().isConnectionNotNull() || node(frame).getChildCount() > 0));
	}

	/**
	 * The window is kept in the field so tearDown can close it.
	 */
	private void open() throws Exception {
		frame = openFrame();
	}
}
