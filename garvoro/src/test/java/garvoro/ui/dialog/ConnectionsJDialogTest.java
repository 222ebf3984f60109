/*
 * Drives the connections dialog of a freshly opened main frame the way a user would, by queuing
 * button clicks and filling the option-pane forms those clicks open. It then checks the dialog's
 * table, a newly built ConnectionsTableModel, the password file and the connection tree. Setup
 * opens the frame, and teardown closes every open window, so a form left open by a failing step
 * does not carry into the next test. The static press helper is shared with other dialog tests
 * through a static import.
 */
package garvoro.ui.dialog;

import static garvoro.GuiTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import garvoro.cmd.sql.tablemodel.ConnectionsTableModel;
import garvoro.ui.dbtree.DbTree;
import garvoro.ui.dbtree.node.ConnectionNode;
import garvoro.ui.frame.GarvoRoConst.TabbPaneLogs;
import garvoro.ui.frame.MainJFrame;
import garvoro.ui.table.ConnAttributeTable;
import garvoro.ui.table.ConnectionsTable;

import sk.ralrevik.sql.ConnectionConst;

public class ConnectionsJDialogTest {

	private MainJFrame frame;

	@Before
	public void open() throws Exception {
		frame = openFrame();
	}

	@After
	public void closeAll() throws Exception {
		// Loops over every window the JVM knows, not just the frame, so forms and confirmation
		// boxes still showing are closed too.
		for (Window w : Window.getWindows()) {
			close(w);
		}
	}

	@Test
	public void addEditMoveDeleteAreSavedAndTheTreeFollows() throws Exception {
		ConnectionsJDialog d = openDialog();
		press(d, "Add");
		form(" - insert", "gtc_one", "127.0.0.1", "3306", "garvoro", "first");
		press(d, "Attributes");
		Window a = window("attributes", w -> w instanceof ConnAttributesJDialog);
		for (String[] attr : new String[][] { { "useSSL", "false" }, { "connectTimeout", "5000" } }) {
			press(a, "Add");
			onEdt(() -> {
				ConnAttributeTable t = find(a, ConnAttributeTable.class).get(0);
				((JTextField) t.getEditorComponent()).setText(attr[0]);
				// editCellAt first stops the edit of the key cell, which stores the typed key, and
				// then opens an editor on the value column of the same row.
				t.editCellAt(t.getEditingRow(), 1);
				((JTextField) t.getEditorComponent()).setText(attr[1]);
				return null;
			});
		}
		press(a, "Save");
		press(a, "Close");
		press(d, "Password");
		form("Password of", "secret");
		press(d, "Add");
		form(" - insert", "gtc_two", "127.0.0.1", "3306", "garvoro", null);
		// Rows are now test, gtc_one and gtc_two, so row 1 is gtc_one. After the edit renames it
		// and Up moves it to the top, row 2 is gtc_two, which the delete removes, leaving the two
		// rows expected below.
		select(d, 1);
		press(d, "Edit");
		form(" - edit", "gtc_uno", null, null, null, "edited <&\">");
		press(d, "Up");
		select(d, 2);
		// The answer is set up before Delete is pressed, so it is in place when the confirmation
		// appears.
		answer("Yes");
		press(d, "Delete");
		waitFor("the delete", () -> table(d).getRowCount() == 2);

		List<String> shown = onEdt(() -> rows(table(d).getModel()));
		// Fields are joined by '|' as rows() builds them, and the description keeps its markup
		// characters as typed.
		assertEquals(Arrays.asList("gtc_uno|127.0.0.1|3306|garvoro|#|edited <&\">", "test|127.0.0.1|3306|garvoro|#|"), shown);
		// A newly constructed model must show the same rows as the dialog, so the edits reached
		// what the model loads from.
		assertEquals(shown, rows(new ConnectionsTableModel()));
		// Expects connectTimeout before useSSL, though useSSL was added first.
		assertEquals(Arrays.asList("connectTimeout=5000", "useSSL=false"), new ConnectionsTableModel().getRow(0).getAttributes()
				.stream().map(at -> at.getAttrKey() + "=" + at.getAttrValue()).collect(Collectors.toList()));
		String pw = new String(Files.readAllBytes(Paths.get(ConnectionConst.PATH_PSSWDS)), "UTF-8");
		// The password set on gtc_one is found under the renamed alias. The (?s) flag lets the
		// pattern span every line, so neither the old alias nor the deleted gtc_two may appear
		// anywhere in the file.
		assertTrue(pw, pw.contains("127.0.0.1.garvoro.gtc_uno=secret") && !pw.matches("(?s).*gtc_(one|two).*"));

		closeDialog(d);
		// The tree is checked after the dialog closes, waiting until it lists both aliases in this
		// order.
		waitFor("the tree to follow", () -> aliases().equals(Arrays.asList("gtc_uno", "test")));
	}

	@Test
	public void deleteAsksFirstEmptyPasswordRemovesItDuplicateAliasIsReported() throws Exception {
		ConnectionsJDialog d = openDialog();
		select(d, 0);
		// Keeps the answering thread so it can be joined: the row count is read only after the
		// confirmation has been answered No, and one row means the test connection is still there.
		Thread no = answer("No");
		press(d, "Delete");
		no.join();
		assertEquals(1, (int) onEdt(() -> table(d).getRowCount()));

		press(d, "Password");
		form("Password of", "");
		assertEquals("", onEdt(() -> rows(table(d).getModel())).get(0).split("\\|", -1)[4]);
		assertFalse(new ConnectionsTableModel().getRow(0).hasPasswordForEncoding());

		press(d, "Add");
		// A second connection with the existing alias test is accepted by the dialog; after
		// closing, the tree shows no connection and the duplicate is reported in the errors tab.
		form(" - insert", "test", "127.0.0.1", "3306", "garvoro", null);
		closeDialog(d);
		waitFor("the tree to empty", () -> find(frame, DbTree.class).get(0).getRowCount() == 0);
		assertTrue(log(frame, TabbPaneLogs.ERR).contains("Connection aliases contains duplicates"));
	}

	/* a user's hands */

	private ConnectionsJDialog openDialog() throws Exception {
		// Queued rather than run here, so this thread is not held while the dialog shows.
		SwingUtilities.invokeLater(() -> frame.manageConnections(null));
		return (ConnectionsJDialog) window("the connections dialog", w -> w instanceof ConnectionsJDialog);
	}

	/** clicks later, as a click that opens a modal dialog does not return at once */
	static void press(Container c, String text) throws Exception {
		// The empty onEdt call returns once the event thread has taken the queued click, so the
		// next step sees what the click did or the dialog it opened.
		SwingUtilities.invokeLater(() -> button(c, text).doClick());
		onEdt(() -> null);
	}

	/** fills the fields of the option pane with the title, null leaves one as it is, and presses OK */
	private static void form(String title, String... values) throws Exception {
		// Matches on part of the title, so " - insert" finds the form whatever text comes before
		// it.
		Window f = window(title, w -> w instanceof Dialog && ((Dialog) w).getTitle().contains(title));
		onEdt(() -> {
			List<JTextField> fields = find(f, JTextField.class);
			// Values go to the form's text fields in the order find lists them; more values than
			// fields would fail on get.
			for (int i = 0; i < values.length; i++) {
				if (values[i] != null) {
					fields.get(i).setText(values[i]);
				}
			}
			button(f, "OK").doClick();
			return null;
		});
		// Waiting for the form to close keeps the next press from racing it.
		waitFor("the form to close", () -> !f.isShowing());
	}

	private static void select(ConnectionsJDialog d, int row) throws Exception {
		onEdt(() -> {
			table(d).setRowSelectionInterval(row, row);
			return null;
		});
	}

	private void closeDialog(ConnectionsJDialog d) throws Exception {
		onEdt(() -> {
			// A WINDOW_CLOSING event runs the dialog's own close handling, as its close button
			// would; dispose would not fire it.
			d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
			return null;
		});
	}

	private static JTable table(ConnectionsJDialog d) {
		return find(d, ConnectionsTable.class).get(0);
	}

	private static List<String> rows(TableModel m) {
		List<String> rows = new ArrayList<String>();
		for (int r = 0; r < m.getRowCount(); r++) {
			StringBuilder row = new StringBuilder();
			for (int c = 0; c < m.getColumnCount(); c++) {
				Object v = m.getValueAt(r, c);
				// Null cells become empty text and each later column is prefixed with '|', so five
				// values and a null give "a|b|c|d|e|".
				row.append(c > 0 ? "|" : "").append(v == null ? "" : v);
			}
			rows.add(row.toString());
		}
		return rows;
	}

	private List<String> aliases() {
		List<String> aliases = new ArrayList<String>();
		DbTree tree = find(frame, DbTree.class).get(0);
		Object root = tree.getModel().getRoot();
		for (int i = 0; i < tree.getModel().getChildCount(root); i++) {
			// Each root child is cast to ConnectionNode, so any other node type there would throw.
			aliases.add(((ConnectionNode) tree.getModel().getChild(root, i)).getUserObject().getAlias());
		}
		return aliases;
	}
}
