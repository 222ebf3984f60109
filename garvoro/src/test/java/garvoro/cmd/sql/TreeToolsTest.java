/*
 * Runs the database and table tools from the tree's popups on the real window. It creates a
 * database and a table, counts rows, shows the create statement, truncates, drops the table (first
 * answering No, then Yes) and drops the database. Each step is checked in the window or its logs
 * and also straight through JDBC. Confirmations are answered by answer() threads, which are
 * started before the popup click that opens the modal question.
 */
package garvoro.cmd.sql;

import static garvoro.GuiTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import garvoro.ui.dbtree.DbTree;
import garvoro.ui.dbtree.action.ActionIdConst;
import garvoro.ui.frame.GarvoRoConst.TabbPaneLogs;
import garvoro.ui.frame.MainJFrame;
import garvoro.ui.panel.ConstraintItemPanel;
import garvoro.ui.table.ColumnTable;

/**
 * Table and database tools in the tree's popups.
 */
public class TreeToolsTest {

	/**
	 * Dropped before the test and again in tearDown, so no run depends on an earlier one.
	 */
	private static final String DB = "gt_tree_tools";

	private MainJFrame frame;
	/**
	 * Set once the frame is open and read when checking which node is selected.
	 */
	private DbTree tree;

	@After
	public void tearDown() throws Exception {
		if (frame != null) {
			close(frame);
		}
		sql("drop database if exists " + DB);
	}

	@Test
	public void databaseAndTableToolsFromThePopups() throws Exception {
		sql("drop database if exists " + DB);
		frame = openFrame();
		tree = (DbTree) frame.getTreePanel().getDbTree();
		popup(frame, ActionIdConst.CNN_CONNECT);
		// The create-database popup needs the connection's databases loaded first.
		waitFor("the databases", () -> node(frame).getChildCount() > 0);

		popup(frame, ActionIdConst.CNN_CRTDB);
		// inDialog waits for the dialog with a text field and fills in its first one with the
		// name.
		inDialog(JTextField.class, field -> {
			field.setText(DB);
			button(SwingUtilities.getWindowAncestor(field), "OK").doClick();
		});
		// After creating the database, the window must also select the new node.
		waitFor("the new database selected", () -> node(frame, DB) != null && tree.getLastSelectedPathComponent() == node(frame, DB));

		popup(frame, ActionIdConst.DB_CRTTB, DB);
		// Row 0 becomes id INT and row 1 becomes note VARCHAR(20). The null leaves the length of
		// id alone.
		inDialog(ColumnTable.class, table -> {
			edit(table, 0, "id", "INT", null);
			edit(table, 1, "note", "VARCHAR", 20);
			Window wizard = SwingUtilities.getWindowAncestor(table);
			find(wizard, JTextField.class).get(0).setText("items");
			// The assert below expects choosing the list's first entry to make id the primary key.
			find(find(wizard, ConstraintItemPanel.class).get(0), JList.class).get(0).setSelectedIndex(0);
			button(wizard, "create").doClick();
		});
		waitFor("the new table in the tree", () -> node(frame, DB, "items") != null);
		// rows joins the columns with "|", so the single row holds both the name and the
		// statement.
		assertTrue(rows("show create table " + DB + ".items").get(0).contains("PRIMARY KEY (`id`)"));

		// The rows are inserted through JDBC, so the count of 2 that the tool reports comes from
		// the server.
		sql("insert into " + DB + ".items values (1, 'a'), (2, null)");
		popup(frame, ActionIdConst.TB_ROWCOUNT, DB, "items");
		waitFor("the row count", () -> log(frame, TabbPaneLogs.TEXT).contains("'items' has 2 rows"));
		popup(frame, ActionIdConst.TB_SHOWCRTTB, DB, "items");
		// The statement is expected as a single row, with its text in column 1.
		JTable sqlTab = frame.getTabPanel().getTabFromSqlPane().getContent();
		waitFor("the create statement", () -> sqlTab.getRowCount() == 1
				&& String.valueOf(sqlTab.getValueAt(0, 1)).contains("CREATE TABLE `items`"));

		// The answer thread polls for up to 20 s, so it must be running before the popup's click
		// opens the question.
		answer("Yes");
		popup(frame, ActionIdConst.TB_TRUNCATE, DB, "items");
		waitFor("the truncate", () -> log(frame, TabbPaneLogs.SQL).contains("truncate table"));
		// The log only shows that the statement was sent, so the server is asked whether the table
		// is empty.
		assertEquals("0", rows("select count(*) from " + DB + ".items").get(0));

		popup(frame, ActionIdConst.TB_DROP, DB, "items");
		inDialog(JOptionPane.class, question -> button(question, "No").doClick());
		onEdt(() -> null); // the rest of the popup's action has run
		// Answering No must leave the table in place.
		assertEquals(1, rows("show tables from " + DB).size());
		answer("Yes");
		popup(frame, ActionIdConst.TB_DROP, DB, "items");
		waitFor("the table dropped", () -> log(frame, TabbPaneLogs.SQL).contains("drop table") && node(frame, DB, "items") == null);
		assertTrue(rows("show tables from " + DB).isEmpty());

		answer("Yes");
		popup(frame, ActionIdConst.DB_DROP, DB);
		// Requiring children again shows that the tree has reloaded the databases after the drop.
		waitFor("the database dropped", () -> log(frame, TabbPaneLogs.SQL).contains("drop database")
				&& node(frame).getChildCount() > 0 && node(frame, DB) == null);
		assertTrue(rows("show databases like '" + DB + "'").isEmpty());
	}

	/** fills a row of the wizard's columns through the cell editors, as the user types */
	private static void edit(ColumnTable table, int row, Object... values) {
		// The index in values is the column index, and null values are skipped.
		for (int col = 0; col < values.length; col++) {
			// editCellAt returns false for a cell that cannot be edited, and that column is then
			// left as it is.
			if (values[col] != null && table.editCellAt(row, col)) {
				Component editor = table.getEditorComponent();
				if (editor instanceof JComboBox) {
					((JComboBox<?>) editor).setSelectedItem(values[col]);
				} else {
					((JTextField) editor).setText(values[col].toString());
				}
				// stopCellEditing writes the editor's value into the table's model, the same as
				// finishing the edit.
				table.stopCellEditing();
			}
		}
	}
}
