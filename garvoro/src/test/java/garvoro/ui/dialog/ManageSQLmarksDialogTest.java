/*
 * Tests the SQL marks dialogs against the marks file on disk. A mark is added from the console,
 * then marks are added, edited, deleted and sent back to the console from the manage dialog. Setup
 * saves the layout and marks files and empties the marks; teardown writes both back before closing
 * all windows, so a test may rewrite either file freely. Button presses use the press helper of
 * ConnectionsJDialogTest, while mark and choose set fields and click inside onEdt.
 */
package garvoro.ui.dialog;

import static garvoro.GuiTestSupport.*;
import static garvoro.ui.dialog.ConnectionsJDialogTest.*;
import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import garvoro.ui.dbtree.DbTree;
import garvoro.ui.dbtree.node.ConnectionNode;
import garvoro.ui.frame.GarvoRoConst;
import garvoro.ui.frame.GarvoRoConst.TabbPaneLogs;
import garvoro.ui.frame.MainJFrame;
import garvoro.ui.sqlarea.SqlJTextArea;

public class ManageSQLmarksDialogTest {

	private static final Path MARKS = Paths.get(GarvoRoConst.SQLMARKS_PATH);
	private static final Path LAYOUT = Paths.get(GarvoRoConst.LAYOUT_PATH);

	private String layout;
	private String marks;
	private MainJFrame frame;

	@Before
	public void keepFiles() throws Exception {
		layout = new String(Files.readAllBytes(LAYOUT), "UTF-8");
		marks = new String(Files.readAllBytes(MARKS), "UTF-8");
		// The bare root element leaves the list of marks empty, which the index choices below rely
		// on.
		Files.write(MARKS, "<SQLMARKS/>".getBytes("UTF-8"));
	}

	@After
	public void closeAll() throws Exception {
		Files.write(LAYOUT, layout.getBytes("UTF-8"));
		Files.write(MARKS, marks.getBytes("UTF-8"));
		for (Window w : Window.getWindows()) {
			close(w);
		}
	}

	@Test
	public void addEditDeleteAndChooseAMark() throws Exception {
		frame = openFrame();
		SqlJTextArea console = frame.getSqlConsolePanel().getSqlTextArea();
		onEdt(() -> {
			console.setText("select 1 as gt_one");
			return null;
		});
		// Queued so the add dialog it opens cannot block this thread; the dialog is prefilled with
		// the console text, as the next assertion checks.
		SwingUtilities.invokeLater(console::showSQLMark);
		Window add = window("the add dialog", w -> w instanceof AddSqlmarksDialog);
		assertEquals("select 1 as gt_one", onEdt(() -> find(add, JTextArea.class).get(0).getText()));
		// A null query keeps that prefilled text, so mark one holds the console's query.
		mark(add, "one", null);
		waitFor("the add dialog to close", () -> !add.isShowing());

		Window d = openMarks();
		press(d, "Add");
		mark(d, "two", "select 2 as gt_two");
		// The list now holds one, then two. Index 0 is renamed to uno with a new query, and index
		// 1, two, is deleted, leaving just uno in the file.
		choose(d, 0);
		press(d, "Edit");
		mark(d, "uno", "select 11 as gt_uno");
		choose(d, 1);
		answer("Yes");
		press(d, "Delete");
		waitFor("the delete", () -> find(d, JList.class).get(0).getModel().getSize() == 1);
		assertEquals("<ITEM name=\"uno\">select 11 as gt_uno</ITEM>",
				new String(Files.readAllBytes(MARKS), "UTF-8").replaceAll("(?s).*<SQLMARKS>\\s*|\\s*</SQLMARKS>.*", ""));

		// A connection selected in the tree is needed for To console; without one, the second test
		// gets an error.
		selectTest();
		choose(d, 0);
		press(d, "To console");
		assertFalse(d.isShowing());
		// The mark is appended on a new line after the text already there and left selected.
		assertEquals("select 1 as gt_one\nselect 11 as gt_uno", onEdt(() -> console.getText()));
		assertEquals("select 11 as gt_uno", onEdt(() -> console.getSelectedText()));
	}

	@Test
	public void emptyNameDeclinedDeleteNoConnectionAndExecuteMark() throws Exception {
		// Written before the frame opens, so the frame reads executeMark as true; teardown
		// restores the original layout.
		Files.write(LAYOUT, layout.replace("executeMark=false", "executeMark=true").getBytes("UTF-8"));
		Files.write(MARKS, "<SQLMARKS><ITEM name=\"m\">select 'gt_mark_ran'</ITEM></SQLMARKS>".getBytes("UTF-8"));
		frame = openFrame();
		Window d = openMarks();
		press(d, "Add");
		// A blank name is refused. The message appears in the disabled text field, which mark()
		// skips when it looks for the name field.
		mark(d, " ", "select 3");
		assertEquals("Fill the name of the SQL mark.", onEdt(() -> find(d, JTextField.class).stream()
				.filter(f -> !f.isEnabled()).findFirst().get().getText()));
		press(d, "Cancel");
		choose(d, 0);
		Thread no = answer("No");
		press(d, "Delete");
		no.join();
		// No connection is selected, so the error is logged and the console stays empty.
		press(d, "To console");
		assertTrue(log(frame, TabbPaneLogs.ERR).contains("Connection does not exists."));
		assertEquals("", onEdt(() -> frame.getSqlConsolePanel().getSqlTextArea().getText()));

		ConnectionNode test = selectTest();
		onEdt(() -> {
			// Connects the test node directly through the tree controller, then waits until its
			// connection exists before opening the dialog again.
			frame.getTreePanel().getTreeController().connectWrapped(test, null);
			return null;
		});
		waitFor("the connection", () -> test.getUserObject().isConnectionNotNull());
		Window again = openMarks();
		choose(again, 0);
		press(again, "To console");
		// With executeMark on, To console runs the mark, and its statement shows in the SQL log.
		waitFor("the mark to run", () -> log(frame, TabbPaneLogs.SQL)
				.contains("select 'gt_mark_ran'"));
	}

	private Window openMarks() throws Exception {
		SwingUtilities.invokeLater(() -> frame.manageSqlMarks(null));
		// Compares the exact class, so a subclass of ManageSQLmarksDialog would not match.
		return window("the marks dialog", w -> w.getClass() == ManageSQLmarksDialog.class);
	}

	/** selects the connection "test" in the tree */
	private ConnectionNode selectTest() throws Exception {
		return onEdt(() -> {
			DbTree tree = find(frame, DbTree.class).get(0);
			// Takes the first child of the root as the test connection.
			ConnectionNode node = (ConnectionNode) tree.getModel().getChild(tree.getModel().getRoot(), 0);
			tree.setSelectionPath(new TreePath(node.getPath()));
			return node;
		});
	}

	/** fills the mark panel, null leaves the query, and saves */
	private static void mark(Container d, String name, String query) throws Exception {
		onEdt(() -> {
			// The name field is the first enabled text field; a disabled one holds the message
			// shown for a refused save.
			find(d, JTextField.class).stream().filter(f -> f.isEnabled()).findFirst().get().setText(name);
			if (query != null) {
				find(d, JTextArea.class).get(0).setText(query);
			}
			button(d, "Save").doClick();
			return null;
		});
	}

	private static void choose(Container d, int idx) throws Exception {
		onEdt(() -> {
			find(d, JList.class).get(0).setSelectedIndex(idx);
			return null;
		});
	}
}
