/*
 * Works the Data tab of a table against a database. Setup creates a three-row person table, opens
 * the frame, double-clicks the first tree row, selects the database and the table, then waits
 * until the tab holds all three rows. The first test inserts, edits, deletes and commits rows,
 * sorts by a header press, filters with the advanced search, hides a column and saves the rows to
 * a CSV file. The second covers a declined delete, refused saves and searches, a count from a
 * later page and a refused commit. Helpers type into cells, dispatch mouse events and open modal
 * dialogs through queued clicks.
 */
package garvoro.ui.panel;

import static garvoro.GuiTestSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import garvoro.ui.dbtree.DbTree;
import garvoro.ui.dialog.AdvancedSearchDialog;
import garvoro.ui.dialog.ColSetJDialog;
import garvoro.ui.frame.GarvoRoConst.TabbPaneLogs;
import garvoro.ui.frame.MainJFrame;
import garvoro.ui.table.TableDataTable;

public class SortableTablePanelTest {

	private static final String DB = "gt_datatab";

	/**
	 * JUnit creates this folder before each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MainJFrame frame;
	private SortableTablePanel pane;
	private TableDataTable table;

	@Before
	public void openTable() throws Exception {
		// Ids come from auto_increment, so ann, bob and cid get 1, 2 and 3, and rows inserted
		// later start at 4.
		sql("drop database if exists " + DB, "create database " + DB,
				"create table " + DB + ".person (id bigint auto_increment primary key, name varchar(20), city varchar(20))",
				"insert into " + DB + ".person (name, city) values ('ann', 'Oslo'), ('bob', 'Rome'), ('cid', 'Oslo')");
		frame = openFrame();
		DbTree tree = (DbTree) frame.getDbTree();
		waitFor("the connection in the tree", () -> tree.getRowCount() > 0);
		onEdt(() -> {
			Rectangle r = tree.getRowBounds(0);
			// A synthetic double click, click count 2, at 5 pixels into the first row's bounds.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, r.y + 5, 2, false));
			return null;
		});
		select(frame, DB);
		select(frame, DB, "person");
		pane = frame.getTabPanel().getTabDataPane();
		table = pane.getContent();
		// Waits for the load before the tests act on the rows.
		waitFor("the rows in the Data tab", () -> table.getRowCount() == 3);
		onEdt(() -> {
			frame.setSelectedTabDataPane();
			return null;
		});
	}

	@After
	public void closeFrame() throws Exception {
		if (frame != null) {
			close(frame);
		}
		// The database is dropped after the frame is closed.
		sql("drop database if exists " + DB);
	}

	@Test
	public void editsSortsSearchesHidesColumnsAndSaves() throws Exception {
		click("Insert");
		click("Insert");
		// Both new rows are at the top, at indexes 0 and 1.
		type(0, "name", "dan");
		type(0, "city", "Øslo");
		type(1, "name", "eva");
		type(1, "city", "Rome");
		click("Commit");
		// A double left press on bob's city cell, column 2, before typing into it as a user would.
		mouse(table, MouseEvent.BUTTON1, 2, table.getCellRect(row("bob"), 2, true));
		type(row("bob"), "city", "Oslo");
		click("Commit");
		onEdt(() -> {
			table.setRowSelectionInterval(row("cid"), row("cid"));
			return null;
		});
		// Deleting cid removes its id 3, which the SQL log shows.
		answer("Yes");
		click("Delete");
		// dan and eva got ids 4 and 5, and the Ø survives the round trip.
		assertEquals(asList("1|ann|Oslo", "2|bob|Oslo", "4|dan|Øslo", "5|eva|Rome"), rows("select * from " + DB + ".person"));
		assertTrue(log(frame, TabbPaneLogs.SQL).contains("delete from `person` where `id` = 3"));

		// A right press on the name column header sorts by name in descending order, as the next
		// assertion expects.
		mouse(table.getTableHeader(), MouseEvent.BUTTON3, 1, table.getTableHeader().getHeaderRect(1));
		assertEquals(asList("eva", "dan", "bob", "ann"), names());

		JDialog search = dialog(() -> click(pane, "Search"), AdvancedSearchDialog.class);
		onEdt(() -> {
			button(search, "Add").doClick();
			button(search, "Add").doClick();
			// The dialog starts with one condition, so two Adds give three panels.
			List<AdvancedSearchItemPanel> items = find(search, AdvancedSearchItemPanel.class);
			condition(items.get(0), "city", "contains", "sl");
			condition(items.get(1), "id", ">", "1");
			// a pattern on a number column is a quoted text
			condition(items.get(2), "id", "not starts with", "1");
			button(search, "Run").doClick();
			return click(search, "Close");
		});
		// Only bob (Oslo, 2) and dan (Øslo, 4) meet all three conditions: ann fails id > 1 and eva
		// fails the city. The descending order from the header sort is kept.
		assertEquals(asList("bob", "dan"), names());
		assertTrue(log(frame, TabbPaneLogs.SQL).contains("`city` like '%sl%' and `id` > 1 and `id` not like '1%'"));

		JDialog columns = dialog(() -> click(pane, "Columns"), ColSetJDialog.class);
		onEdt(() -> {
			// Clicking the city toggle hides that column, giving it width 0.
			button(columns, "city").doClick();
			return click(columns, "Ok");
		});
		assertEquals(asList(true, true, false), onEdt(() -> asList(width(0) > 0, width(1) > 0, width(2) > 0)));

		File file = new File(folder.getRoot(), "rows.csv");
		JDialog save = dialog(() -> menuItem("Save table data..").doClick(), JFileChooser.class);
		onEdt(() -> {
			JFileChooser chooser = find(save, JFileChooser.class).get(0);
			chooser.setSelectedFile(file);
			JComponent options = chooser.getAccessory();
			// Set in the accessory panel: text values in double quotes, a header row, and
			// ISO-8859-1 encoding.
			button(options, "Double quotes \"").doClick();
			button(options, "With column names").doClick();
			find(options, JComboBox.class).get(0).setSelectedItem("ISO-8859-1");
			chooser.approveSelection();
			return null;
		});
		waitFor("the file saved", () -> log(frame, TabbPaneLogs.ERR).contains("Data saved to file: " + file.getPath()));
		// The file holds only the filtered rows and still has the hidden city column. Numbers are
		// not quoted, and reading as ISO-8859-1 gives the Ø back.
		assertEquals(asList("id|name|city", "2|\"bob\"|\"Oslo\"", "4|\"dan\"|\"Øslo\""),
				Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1));
	}

	@Test
	public void asksBeforeDeleteAndRefusesInvalidSearchAndEmptySave() throws Exception {
		onEdt(() -> {
			table.setRowSelectionInterval(0, 0);
			return null;
		});
		// Answering No keeps the selected row in the database.
		answer("No");
		click("Delete");
		assertEquals(3, rows("select * from " + DB + ".person").size());

		SwingUtilities.invokeLater(() -> menuItem("Save query results..").doClick());
		// The save is refused, and the Data tab keeps its three rows.
		waitFor("the refusal", () -> log(frame, TabbPaneLogs.ERR).contains("Table does not contain any data to save."));
		assertEquals(3, (int) onEdt(() -> table.getRowCount()));

		// on a later page, a count still counts every row
		onEdt(() -> {
			// The second spinner is set to 2, and > moves to the next page.
			find(pane, JSpinner.class).get(1).setValue(2);
			return click(pane, ">");
		});
		JDialog search = dialog(() -> click(pane, "Search"), AdvancedSearchDialog.class);
		onEdt(() -> {
			// Run with the empty condition is refused first.
			button(search, "Run").doClick();
			condition(find(search, AdvancedSearchItemPanel.class).get(0), "id", ">", "0");
			// Toggles the count option; its result lands in the SQL pane read below.
			button(search, "select count(*)").doClick();
			button(search, "Run").doClick();
			return click(search, "Close");
		});
		assertTrue(log(frame, TabbPaneLogs.ERR).contains("Condition is not valid."));
		assertEquals("3", String.valueOf(onEdt(() -> frame.getTabPanel().getTabFromSqlPane().getContent().getValueAt(0, 0))));

		// a refused commit leaves the connection in autocommit
		click("Insert");
		// Id 1 already exists, so the commit fails with a duplicate key error.
		type(0, "id", "1");
		click("Commit");
		waitFor("the refused commit", () -> log(frame, TabbPaneLogs.ERR).contains("Duplicate entry"));
		assertTrue(onEdt(() -> frame.getCurrentConnection().getConnection().getAutoCommit()));
	}

	private void click(String text) throws Exception {
		onEdt(() -> click(pane, text));
	}

	private static Object click(Container in, String text) {
		button(in, text).doClick();
		return null;
	}

	private void type(int row, String column, String text) throws Exception {
		onEdt(() -> {
			// Fails the test if the cell cannot be edited; the column index comes from the table's
			// column names.
			assertTrue("editable " + column, table.editCellAt(row, table.getColNames().indexOf(column)));
			((JTextField) table.getEditorComponent()).setText(text);
			// Stopping the edit stores the text in the model; the boolean it returns only serves
			// as the callable's value.
			return table.getCellEditor().stopCellEditing();
		});
	}

	private int row(String name) {
		for (int r = 0; r < table.getRowCount(); r++) {
			// Matches on column 1, the name; an unknown name throws AssertionError.
			if (name.equals(String.valueOf(table.getValueAt(r, 1)))) {
				return r;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private List<String> names() throws Exception {
		return onEdt(() -> {
			List<String> names = new ArrayList<String>();
			for (int r = 0; r < table.getRowCount(); r++) {
				names.add(String.valueOf(table.getValueAt(r, 1)));
			}
			return names;
		});
	}

	private int width(int column) {
		return table.getColumnModel().getColumn(column).getWidth();
	}

	private static void mouse(Component c, int button, int clicks, Rectangle at) throws Exception {
		onEdt(() -> {
			// Chooses the down mask that matches the button, which is passed along with the click
			// count.
			int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
			// A press event at 5 pixels into the rectangle; only MOUSE_PRESSED is sent, with no
			// release or click.
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), mask,
					at.x + 5, at.y + 5, clicks, false, button));
			return null;
		});
	}

	private static void condition(AdvancedSearchItemPanel item, String column, String operator, String value) {
		// The first combo holds the column and the second the operator.
		List<JComboBox> boxes = find(item, JComboBox.class);
		boxes.get(0).setSelectedItem(column);
		boxes.get(1).setSelectedItem(operator);
		find(item, JTextField.class).get(0).setText(value);
	}

	private JMenuItem menuItem(String text) {
		for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++) {
			// Searches the direct components of each top-level menu, not nested submenus.
			for (Component c : frame.getJMenuBar().getMenu(m).getMenuComponents()) {
				if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
					return (JMenuItem) c;
				}
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	/**
	 * Opens a modal dialog as a user does and returns it once it shows.
	 */
	private static JDialog dialog(Runnable open, Class<?> type) throws Exception {
		SwingUtilities.invokeLater(open);
		// Accepts a dialog of the given class or one that contains it, since a JFileChooser sits
		// inside its own JDialog.
		return (JDialog) window(type.getSimpleName(),
				w -> w instanceof JDialog && (type.isInstance(w) || !find(w, type).isEmpty()));
	}
}
