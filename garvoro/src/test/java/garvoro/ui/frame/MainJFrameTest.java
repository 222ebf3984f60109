/*
 * Starts the application's main frame and checks its layout, its menu, its log tabs and its task
 * panels. The first test goes through MainJFrame.main, compares the window list before and after
 * to find the new frame, and opens two dialogs through the menu. The second routes log messages
 * and runs three small Task subclasses: one finishes, one blocks and one throws. Each test closes
 * its frame in a finally block, so a failed assertion still leaves no frame behind.
 */
package garvoro.ui.frame;

import static garvoro.GuiTestSupport.close;
import static garvoro.GuiTestSupport.find;
import static garvoro.GuiTestSupport.log;
import static garvoro.GuiTestSupport.onEdt;
import static garvoro.GuiTestSupport.waitFor;
import static garvoro.GuiTestSupport.window;
import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import garvoro.GuiTestSupport;
import garvoro.ui.dbtree.DbTree;
import garvoro.ui.dialog.ConnectionsJDialog;
import garvoro.ui.dialog.ManageSQLmarksDialog;
import garvoro.ui.frame.GarvoRoConst.TabbPaneLogs;
import garvoro.ui.panel.Task;
import garvoro.ui.sqlarea.SqlJTextArea;
import garvoro.ui.task.TaskPanel;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.gui.LogMessage;
import sk.ralrevik.gui.LogMessage.MessageSeverity;

public class MainJFrameTest {

	@Test
	public void mainOpensTheWindowWithItsPartsAndMenu() throws Exception {
		GuiTestSupport.writeTestConnection();
		// Windows already open, for instance from an earlier test, are left out of the search for
		// the new frame.
		List<Window> before = Arrays.asList(Window.getWindows());
		MainJFrame.main(new String[0]);
		MainJFrame frame = (MainJFrame) window("the main window", w -> w instanceof MainJFrame && !before.contains(w));
		try {
			onEdt(() -> {
				assertEquals("GarvoRo", frame.getTitle());
				assertEquals(1100, frame.getWidth()); // configs/layout.properties
				DbTree tree = find(frame, DbTree.class).get(0);
				assertEquals("test", tree.getPathForRow(0).getLastPathComponent().toString());
				// The first tabbed pane found holds the content tabs; logTabs takes the last one.
				assertEquals("[Tables, Columns, Data, SQL]", titles(find(frame, JTabbedPane.class).get(0)));
				assertEquals("[SQL, Text, Errors, GUI, Processes]", titles(logTabs(frame)));
				assertEquals(1, find(frame, SqlJTextArea.class).size());
				return null;
			});
			// Opening must log no errors.
			assertEquals("", log(frame, TabbPaneLogs.ERR));
			// the menu items of configs/menu.xml call the frame's methods, which open their dialogs
			openFromMenu(frame, "File", "Manage connections..", ConnectionsJDialog.class);
			openFromMenu(frame, "SQL", "SQL marks..", ManageSQLmarksDialog.class);
		} finally {
			close(frame);
		}
	}

	@Test
	public void messagesGoToTheirLogTabsAndTasksToTheProcessesTab() throws Exception {
		MainJFrame frame = GuiTestSupport.openFrame();
		try {
			onEdt(() -> {
				// Each ### is replaced by the next argument in order, so t1 and 3 give "Table t1
				// has 3 rows". The message is logged with a newline to the GUI tab chosen by its
				// severity.
				frame.logMessage(new LogMessage("Table ### has ### rows", MessageSeverity.GUI, "t1", 3));
				frame.logMessage("plain text");
				return null;
			});
			assertEquals("Table t1 has 3 rows\n", log(frame, TabbPaneLogs.GUI));
			assertEquals("plain text\n", log(frame, TabbPaneLogs.TEXT));
			// The latch is never counted down, so the slow task stays in await until its thread is
			// interrupted.
			CountDownLatch never = new CountDownLatch(1);
			GtTask slow = new GtTask("gt slow task", () -> {
				never.await();
				return "never";
			});
			TaskPanel done = start(frame, new GtTask("gt quick task", () -> "ok"));
			TaskPanel running = start(frame, slow);
			TaskPanel failing = start(frame, new GtTask("gt failing task", () -> {
				throw new GarvoRoException("no table");
			}));
			// The done label carries the finishing time, for example "done [14:05:09.123]".
			waitFor("time of the quick task", () -> labels(done).matches(
					"\\[gt quick task, done \\[\\d\\d:\\d\\d:\\d\\d\\.\\d{3}\\]\\]"));
			waitFor("failure", () -> labels(failing).equals("[gt failing task, failed]"));
			// A thrown GarvoRoException fails the task, and its message is logged as the task
			// name, a colon and the message.
			assertEquals("gt failing task: no table\n", log(frame, TabbPaneLogs.ERR));
			// The failure also brings the errors tab to the front.
			waitFor("errors tab shown", () -> logTabs(frame).getSelectedIndex() == TabbPaneLogs.ERR.getTabIndex());
			assertEquals("[gt slow task, running]", onEdt(() -> labels(running)));
			onEdt(() -> {
				GuiTestSupport.button(running, "Cancel").doClick();
				return null;
			});
			// Cancel must both change the label and call afterTaskCancelation.
			waitFor("cancel", () -> labels(running).equals("[gt slow task, canceled]") && slow.cancelled.get());
		} finally {
			close(frame);
		}
	}

	private static JTabbedPane logTabs(MainJFrame frame) {
		List<JTabbedPane> tabs = find(frame, JTabbedPane.class);
		// Relies on the log tabs being the last tabbed pane found in the frame.
		return tabs.get(tabs.size() - 1);
	}

	private static void openFromMenu(MainJFrame frame, String menu, String item, Class<?> dialog) throws Exception {
		List<Window> before = Arrays.asList(Window.getWindows());
		onEdt(() -> {
			JMenu m = (JMenu) GuiTestSupport.button(frame.getJMenuBar(), menu);
			// The click is queued from the event thread, so the dialog it opens does not hold the
			// onEdt call.
			SwingUtilities.invokeLater(GuiTestSupport.button(m.getPopupMenu(), item)::doClick);
			return null;
		});
		// Closes only a dialog of the given class that was not open before the click.
		close(window(dialog.getSimpleName(), w -> dialog.isInstance(w) && !before.contains(w)));
	}

	private static String titles(JTabbedPane pane) {
		return IntStream.range(0, pane.getTabCount()).mapToObj(pane::getTitleAt).collect(Collectors.toList()).toString();
	}

	private static String labels(TaskPanel panel) {
		return find(panel, JLabel.class).stream().map(JLabel::getText).collect(Collectors.toList()).toString();
	}

	private static TaskPanel start(MainJFrame frame, GtTask task) throws Exception {
		return onEdt(() -> {
			frame.addTaskPanelAndStart(task);
			// Relies on the newest task panel being the first one found, so each call returns the
			// panel of the task it just started.
			return find(frame, TaskPanel.class).get(0);
		});
	}

	private static class GtTask extends Task<String> {
		private final Callable<String> work;
		private final AtomicBoolean cancelled = new AtomicBoolean();

		GtTask(String name, Callable<String> work) {
			setName(name);
			this.work = work;
		}

		@Override
		public String executeInBackground() throws GarvoRoException {
			// GarvoRoException is rethrown so the task fails; any other exception, such as the one
			// await throws when interrupted, ends the work with null.
			try {
				return work.call();
			} catch (GarvoRoException e) {
				throw e;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		public void processResult(String result) {
		}

		@Override
		public void afterTaskCancelation() {
			// The cancel test waits on this flag.
			cancelled.set(true);
		}
	}
}
