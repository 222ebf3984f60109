/*
 * Drives the SQL console of a real main window against a test database through synthetic key
 * events and button clicks, sending Swing work to the event thread through onEdt. Each test starts
 * from a fresh gt_con_a holding a three-row zebra table and a newly opened frame, and both are
 * removed afterwards. The user-action helpers set the console text, press keys or answer dialogs.
 * The reader helpers turn the result table, tree, suggestion popup and highlights into plain
 * values that the tests compare.
 */
package garvoro.ui.sqlarea;

import static garvoro.GuiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.Highlighter;
import javax.swing.tree.TreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import garvoro.ui.dbtree.node.ConnectionNode;
import garvoro.ui.frame.GarvoRoConst.TabbPaneLogs;
import garvoro.ui.frame.MainJFrame;
import garvoro.ui.panel.TablesViewPanel;
import garvoro.ui.toolbar.SqlConsoleToolbar;

/**
 * The SQL console of the real main window against the test server.
 */
public class SqlJTextAreaTest {

	private static final String DB = "gt_con_a";
	private MainJFrame frame;
	private SqlJTextArea area;

	@Before
	public void setUp() throws Exception {
		// The database is dropped first so one left by an earlier failed run does not make create
		// fail; zebra then holds ids 1 to 3 named ann, bob and cyd.
		sql("drop database if exists " + DB, "create database " + DB, "create table " + DB + ".zebra(id int primary key, name varchar(9))",
				"insert into " + DB + ".zebra values (1, 'ann'), (2, 'bob'), (3, 'cyd')");
		frame = openFrame();
		area = frame.getSqlConsolePanel().getSqlTextArea();
	}

	@After
	public void tearDown() throws Exception {
		close(frame);
		sql("drop database if exists " + DB);
	}

	@Test
	public void runsStatementsExplainsAndCompletes() throws Exception {
		connect();
		// Both statements are selected so Ctrl+Enter runs them together; the [table] in the first
		// is filled through the parameter dialog, and the log later shows it as yak.
		console(true, "create table " + DB + ".[table] (id int);\nselect name from " + DB + ".zebra order by id");
		// The answering thread is started before the key press, because the dialog comes up while
		// the press is still being handled on the event thread.
		fillParameter("yak");
		key(area, KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK);
		waitFor("both statements in the SQL log", () -> log(frame, TabbPaneLogs.SQL).contains("select name from " + DB + ".zebra order by id"));
		assertTrue(log(frame, TabbPaneLogs.SQL).contains("create table " + DB + ".yak (id int)"));
		assertEquals(Arrays.asList("ann", "bob", "cyd"), onEdt(() -> sqlTab(0)));
		// The result tab must be the one selected in the first tabbed pane found inside the tab
		// panel.
		assertEquals(TablesViewPanel.TABLES.TABSQL.getIndex(), (int) onEdt(() -> find(frame.getTabPanel(), JTabbedPane.class).get(0).getSelectedIndex()));
		// The new table shows in the tree only after a refresh, so this waits and searches every
		// level.
		waitFor("the new table in the tree", () -> shows(frame.getTreePanel().getTreeModel().getRoot(), "yak"));

		// Nothing is selected this time, and the log shows the whole text prefixed by explain.
		console(false, "select * from " + DB + ".zebra where id = 2");
		onEdt(() -> {
			button(toolbar(), "Explain").doClick();
			return null;
		});
		waitFor("the explain", () -> log(frame, TabbPaneLogs.SQL).contains("explain select * from " + DB + ".zebra where id = 2"));
		// findColumn returns -1 until a column named select_type is shown, so this waits for the
		// plan.
		waitFor("the plan in the SQL tab", () -> ((AbstractTableModel) frame.getTabPanel().getTabFromSqlPane().getContent().getModel())
				.findColumn("select_type") >= 0);

		// while typing: past three letters the table is offered; the keys then go to the popup, Enter puts it in
		console(false, "select * from ");
		type(area, "zeb");
		waitFor("zebra offered", () -> suggestions() != null && offered().contains("zebra"));
		// The popup's own window, which takes the following keys.
		Window popup = onEdt(() -> SwingUtilities.getWindowAncestor(suggestions()));
		type(popup, "r_");
		// Letters typed into the popup still reach the area: zeb plus r_ gives zebr_.
		assertEquals("select * from zebr_", onEdt(() -> area.getText()));
		// Backspace on the popup removes the underscore, leaving the word zebr.
		key(popup, KeyEvent.VK_BACK_SPACE, 0);
		onEdt(() -> {
			// Picks zebra by its place in the offered list rather than assuming it is first.
			suggestions().setSelectedIndex(offered().indexOf("zebra"));
			return null;
		});
		key(popup, KeyEvent.VK_ENTER, 0);
		// Enter replaces the partial word zebr with zebra and adds a space.
		assertEquals("select * from zebra ", onEdt(() -> area.getText()));
	}

	@Test
	public void refusesWithoutConnectionAndStopsOnNo() throws Exception {
		// No connection has been made yet, so the run must be refused with an error log entry.
		console(false, "select 1");
		key(area, KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK);
		waitFor("no connection", () -> log(frame, TabbPaneLogs.ERR).contains("Connection does not exists."));

		connect();
		console(false, "delete from " + DB + ".zebra");
		// The No answer is arranged before the press, since the warning for a delete without where
		// comes up while the press is handled.
		answer("No");
		key(area, KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK);
		waitFor("user abort", () -> log(frame, TabbPaneLogs.ERR).contains("User abort."));
		assertEquals(Collections.singletonList("3"), rows("select count(*) from " + DB + ".zebra"));
		assertTrue(!log(frame, TabbPaneLogs.SQL).contains("delete"));

		// closing the warning is no Yes either
		console(false, "truncate table " + DB + ".zebra");
		// Posted with invokeLater instead of key, so this thread does not wait on the press and
		// can go on to find the warning and close it.
		SwingUtilities.invokeLater(() -> area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED)));
		Window warning = window("the warning", w -> w instanceof JDialog && "Danger!".equals(((JDialog) w).getTitle()));
		onEdt(() -> {
			warning.dispatchEvent(new WindowEvent(warning, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		// Two aborts split the log into three pieces, for example "a User abort. b User abort. c"
		// gives "a ", " b " and " c".
		waitFor("a second user abort", () -> log(frame, TabbPaneLogs.ERR).split("User abort\\.").length > 2);
		assertTrue(!log(frame, TabbPaneLogs.SQL).contains("truncate"));
	}

	@Test
	public void searchesNextBackAllAndClears() throws Exception {
		// The three statements start at 0, 10 and 20, so "select b" runs from 10 to 18.
		console(false, "select a; select b; select c");
		JTextField field = onEdt(() -> find(toolbar(), JTextField.class).get(0));
		// Focus moves to the search field later than the key is handled, so it is waited for.
		key(area, KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK);
		waitFor("focus in the search field", field::isFocusOwner);
		onEdt(() -> {
			field.setText("select b");
			return null;
		});
		assertEquals("10-18", highlights());
		// taking letters back stays on the match
		onEdt(() -> {
			// Removing two characters from offset 6 cuts " b", leaving "select", and the highlight
			// keeps its start at 10 instead of jumping back to 0.
			field.getDocument().remove(6, 2);
			return null;
		});
		assertEquals("10-16", highlights());
		// F3 goes from the match at 10 to the next one, at 20.
		key(area, KeyEvent.VK_F3, 0);
		assertEquals("20-26", highlights());
		onEdt(() -> {
			button(toolbar(), "Highlight all").doClick();
			return null;
		});
		assertEquals("0-6 10-16 20-26", highlights());
		onEdt(() -> {
			button(toolbar(), "Clear search").doClick();
			return null;
		});
		assertEquals("", highlights());
		assertEquals("", onEdt(() -> field.getText()));
	}

	/* a user's hands */

	private void connect() throws Exception {
		// Connects the tree's first connection node to DB, then waits until that database is
		// current and its tables are loaded, so later steps find zebra.
		onEdt(() -> {
			TreeNode root = frame.getTreePanel().getTreeModel().getRoot();
			frame.getTreePanel().getTreeController().connectWrapped((ConnectionNode) root.getChildAt(0), DB);
			return null;
		});
		waitFor("the table in the tree", () -> DB.equals(frame.getDbTree().getCurrentDbName())
				&& frame.getCurrentConnection().getDatabases().stream().anyMatch(d -> DB.equals(d.getName()) && !d.getTables().isEmpty()));
	}

	private void console(boolean selectAll, String text) throws Exception {
		onEdt(() -> {
			area.setText(text);
			if (selectAll) {
				area.selectAll();
			}
			return null;
		});
	}

	/**
	 * Sends only a KEY_PRESSED straight to the component, so no focus is needed and no character
	 * is typed; it returns once the event thread has handled it.
	 */
	private static void key(Component c, int code, int modifiers) throws Exception {
		onEdt(() -> {
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
			return null;
		});
	}

	/**
	 * Each character gets a pressed and a typed event in its own event-thread call, so work queued
	 * after one letter, such as showing the popup, can run before the next.
	 */
	private static void type(Component c, String text) throws Exception {
		for (char ch : text.toCharArray()) {
			onEdt(() -> {
				c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.getExtendedKeyCodeForChar(ch), ch));
				c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch));
				return null;
			});
		}
	}

	/** Types the value into the next "Fill parameter" dialog and presses OK. */
	private static void fillParameter(String value) {
		// A daemon thread does not keep the JVM alive if the dialog never appears; a failure ends
		// only this thread, and the test then fails at its own waits.
		Thread t = new Thread(() -> {
			try {
				Window d = window("the parameter dialog",
						w -> w instanceof JDialog && "Fill parameter".equals(((JDialog) w).getTitle()));
				onEdt(() -> {
					find(d, JTextField.class).get(0).setText(value);
					// The click is queued rather than made here, so this onEdt call returns before
					// the dialog closes.
					SwingUtilities.invokeLater(button(d, "OK")::doClick);
					return null;
				});
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/* what the user sees */

	private SqlConsoleToolbar toolbar() {
		return frame.getSqlConsolePanel().getSqlConsoleToolbar();
	}

	private List<String> sqlTab(int column) {
		JTable t = frame.getTabPanel().getTabFromSqlPane().getContent();
		List<String> values = new ArrayList<String>();
		for (int r = 0; r < t.getRowCount(); r++) {
			// String.valueOf turns a null cell into "null" rather than failing.
			values.add(String.valueOf(t.getValueAt(r, column)));
		}
		return values;
	}

	/**
	 * Depth-first search below node, matching each child's toString; the node itself is not
	 * compared.
	 */
	private static boolean shows(TreeNode node, String name) {
		for (int i = 0; i < node.getChildCount(); i++) {
			if (name.equals(node.getChildAt(i).toString()) || shows(node.getChildAt(i), name)) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private static JList<String> suggestions() {
		for (Window w : Window.getWindows()) {
			if (w instanceof ACSuggestionWindow && w.isShowing()) {
				return find(w, JList.class).get(0);
			}
		}
		return null;
	}

	private static List<String> offered() {
		List<String> items = new ArrayList<String>();
		// Calls suggestions on each step, so it may only run while a popup is showing; otherwise
		// it throws a NullPointerException.
		for (int i = 0; i < suggestions().getModel().getSize(); i++) {
			items.add(suggestions().getModel().getElementAt(i));
		}
		return items;
	}

	private String highlights() throws Exception {
		// Gives each highlight as start-end in highlighter order, separated by spaces, and an
		// empty string when there is none.
		return onEdt(() -> {
			StringBuilder sb = new StringBuilder();
			for (Highlighter.Highlight h : area.getHighlighter().getHighlights()) {
				sb.append(sb.length() > 0 ? " " : "").append(h.getStartOffset()).append('-').append(h.getEndOffset());
			}
			return sb.toString();
		});
	}
}
