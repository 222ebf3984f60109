/*
 * Exports and imports SQL dumps through the tree's popup actions, using two scratch databases: one
 * holds the source tables and one receives the import. One test fills the source with awkward
 * values, dumps it, imports the file into the copy and compares the rows table by table, then
 * writes a gzip dump of one table. The other tests check failed dumps and imports and the rollback
 * of a failing import. Teardown closes the frame, drops both databases and deletes the temporary
 * folder with its files.
 */
package garvoro.ui.frame.action;

import static garvoro.GuiTestSupport.*;
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.sql.SQLException;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import garvoro.ui.dbtree.action.ActionIdConst;
import garvoro.ui.frame.GarvoRoConst.TabbPaneLogs;
import garvoro.ui.frame.MainJFrame;
import garvoro.ui.task.TaskPanel;

/**
 * Export and import a dump, through the popups of the tree.
 */
public class DumpCommandTest {

	/**
	 * Source of the dumps.
	 */
	private static final String DB = "gt_tree_dump";
	/**
	 * Target of every import.
	 */
	private static final String COPY = "gt_tree_dump_in";

	private MainJFrame frame;
	/**
	 * A per-run folder under the system temp directory, named with nanoTime so separate runs do
	 * not share files.
	 */
	private final File dir = new File(System.getProperty("java.io.tmpdir"), "gt_tree_dump" + System.nanoTime());

	@After
	public void tearDown() throws Exception {
		if (frame != null) {
			close(frame);
		}
		sql("drop database if exists " + DB, "drop database if exists " + COPY);
		// Deletes the files directly in the folder, then the folder itself.
		for (File f : dir.listFiles()) {
			f.delete();
		}
		dir.delete();
	}

	@Test
	public void dumpAndImportGiveEqualRows() throws Exception {
		// The rows hold quotes, a semicolon, backslashes, escaped control characters, comment
		// markers, a binary value, an empty text and nulls. The dump must escape each of them for
		// the import to give equal rows.
		sql("drop database if exists " + DB, "drop database if exists " + COPY, "create database " + DB,
				"create database " + COPY,
				"create table " + DB + ".people (id int primary key, name varchar(30), born date, paid decimal(8,2))",
				"insert into " + DB + ".people values (1, 'O''Neil; \\\\x', '1970-01-31', 12.50), (2, null, null, null)",
				"create table " + DB + ".events (at datetime, n bigint, note text, b blob)",
				"insert into " + DB + ".events values ('2020-02-29 23:59:01', -5, 'two\\nlines\\r\\0\\Z \"x\" -- /*', x'00275c0a'),"
						+ " (null, 0, '', null)");
		open();
		// Session count before any dump, compared at the end.
		int sessions = sessions();
		File file = new File(dir, "db.sql");
		popup(frame, ActionIdConst.DB_DUMP, DB);
		inDialog(JFileChooser.class, chooser -> {
			// Turns on the drop-table option in the chooser's window; the file contents are
			// checked for it below.
			button(SwingUtilities.getWindowAncestor(chooser), "Drop table if exists").doClick();
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		waitFor("the dump", () -> log(frame, TabbPaneLogs.TEXT).contains("Dump created : " + file.getPath()));
		assertTrue(new String(Files.readAllBytes(file.toPath())).contains("drop table if exists `people`;"));

		importDump(file);
		waitFor("the imported tables in the tree", () -> node(frame, COPY, "people") != null && node(frame, COPY, "events") != null);
		for (String tb : new String[] { "people", "events" }) {
			// Ordering by the first two columns puts both sides in the same order; %s takes the
			// database name.
			String select = "select * from %s." + tb + " order by 1, 2";
			assertEquals(rows(String.format(select, DB)), rows(String.format(select, COPY)));
		}

		// The chooser gets people.sql, and with Gzip on, the file written is people.sql.gz.
		File gz = new File(dir, "people.sql.gz");
		popup(frame, ActionIdConst.TB_DUMP, DB, "people");
		inDialog(JFileChooser.class, chooser -> {
			button(SwingUtilities.getWindowAncestor(chooser), "Gzip").doClick();
			chooser.setSelectedFile(new File(dir, "people.sql"));
			chooser.approveSelection();
		});
		waitFor("the gzip dump", () -> log(frame, TabbPaneLogs.TEXT).contains("Dump created : " + gz.getPath()));
		try (DataInputStream in = new DataInputStream(new FileInputStream(gz))) {
			// Every gzip stream starts with the bytes 1f 8b, read here together as one unsigned
			// big-endian short.
			assertEquals(0x1f8b, in.readUnsignedShort());
		}
		// the dumps and the import close the connections they opened
		waitFor("their connections closed", () -> sessions() <= sessions);
	}

	@Test
	public void failedDumpAndImportAreNotReportedAsCreated() throws Exception {
		sql("drop database if exists " + COPY, "create database " + COPY, "create table " + COPY + ".t (n int)");
		open();
		// A plain file stands where a folder is expected, so the dump cannot create db.sql inside
		// it.
		File notFolder = new File(dir, "plain");
		Files.write(notFolder.toPath(), new byte[0]);
		popup(frame, ActionIdConst.DB_DUMP, COPY);
		inDialog(JFileChooser.class, chooser -> {
			chooser.setSelectedFile(new File(notFolder, "db.sql"));
			chooser.approveSelection();
		});
		// Waits for the task to end, whether done or failed, before the import starts.
		waitForTask();
		importDump(new File(dir, "missing.sql"));
		waitForTask();
		// The missing import file is named in the errors tab, and no dump is reported as created.
		assertTrue(log(frame, TabbPaneLogs.ERR).contains("missing.sql"));
		assertFalse(log(frame, TabbPaneLogs.TEXT).contains("Dump created"));
	}

	@Test
	public void failingStatementRollsBackTheImport() throws Exception {
		sql("drop database if exists " + COPY, "create database " + COPY, "create table " + COPY + ".t (n int)");
		File file = new File(dir, "bad.sql");
		// The folder is made here because the file is written before open() runs.
		dir.mkdirs();
		// The first insert would succeed; the second names a table that does not exist.
		Files.write(file.toPath(), "insert into t values (1);\ninsert into gt_missing values (2);\n".getBytes());
		open();
		importDump(file);
		waitFor("the error", () -> log(frame, TabbPaneLogs.ERR).contains("gt_missing"));
		// The first insert is not in the table, so the failure undid it.
		assertTrue(rows("select * from " + COPY + ".t").isEmpty());
	}

	private void open() throws Exception {
		dir.mkdirs();
		frame = openFrame();
		popup(frame, ActionIdConst.CNN_CONNECT);
		// Either database showing in the tree means the connection's databases are listed.
		waitFor("the databases", () -> node(frame, DB) != null || node(frame, COPY) != null);
	}

	private void waitForTask() throws Exception {
		// Looks only at the first task panel and accepts a label that starts with "done " or is
		// exactly "failed".
		waitFor("the end of the task", () -> find(find(frame, TaskPanel.class).get(0), JLabel.class).stream()
				.anyMatch(label -> label.getText().matches("done .*|failed")));
	}

	private static int sessions() {
		try {
			// Counts the server sessions of the test user in information_schema.processlist.
			return Integer.parseInt(rows("select count(*) from information_schema.processlist where user = '" + USER + "'").get(0));
		} catch (SQLException e) {
			// Rethrown unchecked so the method can be called inside the lambdas given to waitFor.
			throw new IllegalStateException(e);
		}
	}

	private void importDump(File file) throws Exception {
		popup(frame, ActionIdConst.DB_IMP_DMP, COPY);
		inDialog(JFileChooser.class, chooser -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}
}
