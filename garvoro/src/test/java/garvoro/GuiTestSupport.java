package garvoro;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import garvoro.cmd.CommandFasade;
import garvoro.ui.dbtree.DbTree;
import garvoro.ui.dbtree.node.DbTreeNodeBase;
import garvoro.ui.frame.GarvoRoConst.TabbPaneLogs;
import garvoro.ui.frame.MainJFrame;
import garvoro.ui.textarea.LogView;
import garvoro.utils.UiUtils;

import sk.ralrevik.sql.ConnectionObject;
import sk.ralrevik.sql.ConnectionUtils;

/**
 * What the tests share: the test server (system properties garvoro.test.server, .port, .user, .password), a
 * connection "test" to it in configs/conn.xml, the real main window, and a user's hands on the event thread.
 * The tests run in a copy of GarvoRo's folder (target/run).
 */
public final class GuiTestSupport {

	/**
	 * Each default applies only when its system property is not set.
	 */
	public static final String SERVER = System.getProperty("garvoro.test.server", "127.0.0.1");
	public static final String PORT = System.getProperty("garvoro.test.port", "3306");
	public static final String USER = System.getProperty("garvoro.test.user", "garvoro");
	public static final String PASSWORD = System.getProperty("garvoro.test.password", "garvoro");
	public static final String ALIAS = "test";

	/**
	 * Bounds every wait and every answer thread: 20 s.
	 */
	private static final long TIMEOUT_MS = 20000;

	static {
		// loaded on the event thread while the X toolkit thread builds the first mouse event, it deadlocks
		MouseEvent.getMouseModifiersText(0);
	}

	private GuiTestSupport() {
	}

	public static ConnectionObject testConnection() {
		ConnectionObject co = new ConnectionObject();
		co.setAlias(ALIAS);
		co.setServer(SERVER);
		co.setPort(PORT);
		co.setLogin(USER);
		co.addAttribute("useSSL", "false");
		co.setSerialNumber(1);
		return co;
	}

	/**
	 * Writes conn.xml with the connection "test" and keeps its password, as the connections dialog does.
	 */
	public static void writeTestConnection() throws Exception {
		ConnectionObject co = testConnection();
		CommandFasade.getInstance().updateChangesToXmlConnections(Collections.singletonList(co));
		ConnectionUtils.updatePassword(null, co.getKeyForPasswordProps(), PASSWORD.toCharArray());
	}

	/**
	 * Opens the real main window on the connection "test".
	 */
	public static MainJFrame openFrame() throws Exception {
		writeTestConnection();
		return onEdt(() -> {
			MainJFrame frame = new MainJFrame();
			// Closing the window then only disposes it, and the JVM running the tests goes on.
			frame.setDefaultCloseOperation(MainJFrame.DISPOSE_ON_CLOSE);
			frame.setVisible(true);
			return frame;
		});
	}

	public static void close(Window window) throws Exception {
		onEdt(() -> {
			window.dispose();
			return null;
		});
	}

	/* the server, straight through JDBC */

	public static Connection jdbc() throws SQLException {
		// The URL names no database, so queries must qualify tables, as in gt_tree_browse.people.
		return DriverManager.getConnection("jdbc:mysql://" + SERVER + ":" + PORT + "/?useSSL=false", USER, PASSWORD);
	}

	public static void sql(String... statements) throws SQLException {
		// Each call opens a new connection. The statements run in order, and the first failure
		// throws and skips the rest.
		try (Connection con = jdbc(); Statement st = con.createStatement()) {
			for (String s : statements) {
				st.execute(s);
			}
		}
	}

	public static List<String> rows(String query) throws SQLException {
		List<String> rows = new ArrayList<String>();
		try (Connection con = jdbc(); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(query)) {
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= n; i++) {
					// Columns are joined by "|", and SQL NULL comes out as "null".
					row.append(i > 1 ? "|" : "").append(rs.getString(i));
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}

	/* the event thread */

	public static <T> T onEdt(Callable<T> call) throws Exception {
		// The lists carry the result and any exception out of the lambda.
		List<T> result = new ArrayList<T>();
		List<Exception> error = new ArrayList<Exception>();
		// Blocks until the call has run. Calling onEdt from the event thread itself throws an
		// Error.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.add(call.call());
			} catch (Exception e) {
				error.add(e);
			}
		});
		if (!error.isEmpty()) {
			// A checked or runtime exception of the call is rethrown as is on the calling thread.
			// An Error thrown in the call arrives wrapped by invokeAndWait instead.
			throw error.get(0);
		}
		// A null result is stored as well, so a call returning null gives null.
		return result.get(0);
	}

	/**
	 * Waits until the condition, checked on the event thread, holds.
	 */
	public static void waitFor(String what, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		// The condition is checked at least once. It is polled every 50 ms and fails only after a
		// check past the 20 s limit.
		while (!onEdt(() -> condition.getAsBoolean())) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}

	/**
	 * Depth first, with each container before its children; the root itself is never in the list.
	 * The tests' get(0) relies on this order.
	 */
	public static <T> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	/**
	 * The first button in find's order whose text matches exactly.
	 */
	public static AbstractButton button(Container root, String text) {
		for (AbstractButton b : find(root, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Answers the next modal dialog that shows a button with the text, as a user would; runs beside the call that
	 * opens the dialog.
	 */
	public static Thread answer(String buttonText) {
		// Polls for up to 20 s and then ends silently; the test's own wait reports the failure.
		Thread t = new Thread(() -> {
			long end = System.currentTimeMillis() + TIMEOUT_MS;
			while (System.currentTimeMillis() < end) {
				for (Window w : Window.getWindows()) {
					// Only showing dialogs, so a button with the same text in the main window is
					// never clicked.
					if (w instanceof JDialog && w.isShowing()) {
						for (AbstractButton b : find(w, AbstractButton.class)) {
							if (buttonText.equals(b.getText())) {
								// The click is only posted and the thread ends at once, so join()
								// can return before the click has run.
								SwingUtilities.invokeLater(b::doClick);
								return;
							}
						}
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// A daemon thread, so an unanswered wait never keeps the JVM alive.
		t.setDaemon(true);
		t.start();
		return t;
	}

	/**
	 * The text of a log tab of the window (from any thread).
	 */
	public static String log(MainJFrame frame, TabbPaneLogs tab) {
		// The tab index is used as a position among the frame's LogViews in find's order.
		return find(frame, LogView.class).get(tab.getTabIndex()).getText();
	}

	/**
	 * Waits for a showing window that the test accepts.
	 */
	public static Window window(String what, Predicate<Window> test) throws Exception {
		// An array, so the lambda can hand the found window out.
		Window[] found = new Window[1];
		waitFor(what, () -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && test.test(w)) {
					found[0] = w;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/**
	 * Waits for a dialog that holds a component of the type, then acts on it (on the event thread).
	 */
	public static <C extends Component> void inDialog(Class<C> type, Consumer<C> act) throws Exception {
		Window w = window("a dialog with a " + type.getSimpleName(),
				d -> d instanceof JDialog && !find(d, type).isEmpty());
		onEdt(() -> {
			act.accept(find(w, type).get(0));
			return null;
		});
	}

	/* the tree */

	/**
	 * The tree's node of the connection "test", of a database or of a table of it; null if it is not there.
	 */
	public static DbTreeNodeBase node(MainJFrame frame, String... names) {
		// The root's first child stands for the connection "test". With no names it is returned
		// itself; a missing name makes the rest null.
		DbTreeNodeBase node = (DbTreeNodeBase) ((DbTree) frame.getDbTree()).getModel().getRoot().getChildAt(0);
		for (String name : names) {
			node = node == null ? null : (DbTreeNodeBase) Collections.list(node.children()).stream()
					.filter(c -> name.equals(((DbTreeNodeBase) c).getUserObject().getName())).findFirst().orElse(null);
		}
		return node;
	}

	/**
	 * A click on the node, which loads it.
	 */
	public static DbTreeNodeBase select(MainJFrame frame, String... names) throws Exception {
		waitFor("the node " + String.join(".", names), () -> node(frame, names) != null);
		return onEdt(() -> {
			// Looked up again on the event thread, where the selection is made, after the wait has
			// seen it outside.
			DbTreeNodeBase node = node(frame, names);
			((DbTree) frame.getDbTree()).setSelectionPath(new TreePath(node.getPath()));
			return node;
		});
	}

	/**
	 * A right click on the node (it is selected) and a click on the item of its popup.
	 */
	public static void popup(MainJFrame frame, String actionId, String... names) throws Exception {
		DbTreeNodeBase node = select(frame, names);
		JMenuItem item = onEdt(() -> {
			// The popup is built only to search its items and is never shown.
			JPopupMenu menu = node.createPopup(0, 0);
			menu.setVisible(false);
			// Matched by localized text, so the items are found in whatever language is active.
			return item(menu, UiUtils.localize(actionId));
		});
		if (item == null || !item.isEnabled()) {
			throw new AssertionError("no enabled popup item " + actionId);
		}
		// invokeLater, as an item that opens a modal dialog would block onEdt until that dialog
		// closed.
		SwingUtilities.invokeLater(item::doClick);
	}

	private static JMenuItem item(MenuElement parent, String text) {
		for (MenuElement e : parent.getSubElements()) {
			// Submenus are searched depth first.
			JMenuItem found = e instanceof JMenuItem && text.equals(((JMenuItem) e).getText()) ? (JMenuItem) e
					: item(e, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
