/*
 * Runs the installer wizard through its real frame: each run builds a fresh InstallChoiseFrame
 * from the install properties, picks an action, pages on with the next action command, gives a
 * folder and then polls the details text until the run reports done or failure. One test installs,
 * upgrades and removes in a temporary folder, checking files against the install list; the other
 * checks that the licence gates the next button. Component access goes through onEdt, which runs a
 * call on the event thread and hands back its result or exception.
 */
package installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the installer's wizard as a user does: choose the action, accept the licence, give the folder, next.
 */
public class InstallChoiseFrameTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void installUpgradeRemove() throws Exception {
		File dir = tmp.newFolder("garvoro");

		String log = runWizard(FieldConst.INSTL_LAB, dir);
		assertTrue(log, log.contains("Done!"));
		for (String line : Util.readLinesFromFile(FieldConst.INSTALL_FILES_LIST)) {
			// Lines starting with @ name a file as they stand; other lines hold the name before
			// the first |.
			String name = line.startsWith("@") ? line.substring(1) : line.split("\\|")[0];
			assertTrue(name, new File(dir, name).exists());
		}
		assertTrue(new File(dir, "garvoro.sh").canExecute());

		// the user's connections are kept by an upgrade, the program is replaced
		File conn = new File(dir, "configs/conn.xml");
		Files.write(conn.toPath(), "<CONNECTIONS/>".getBytes(StandardCharsets.UTF_8));
		File jar = new File(dir, "garvoro.jar");
		// An empty jar lets the upgrade be seen replacing it, as its length is then above zero.
		Files.write(jar.toPath(), new byte[0]);
		log = runWizard(FieldConst.UPGR_LAB, dir);
		assertTrue(log, log.contains("Done!"));
		assertEquals("<CONNECTIONS/>", new String(Files.readAllBytes(conn.toPath()), StandardCharsets.UTF_8));
		assertTrue(jar.length() > 0);

		// a remove stopped by a file of the user's does not end as done
		File mine = new File(dir, "configs/mine.txt");
		Files.write(mine.toPath(), new byte[0]);
		log = runWizard(FieldConst.RMV_LAB, dir);
		// mine.txt is not an installed file, so the remove stops with that message and no Done!.
		assertTrue(log, log.contains("Could not delete file") && !log.contains("Done!"));
		Files.delete(mine.toPath());
		log = runWizard(FieldConst.RMV_LAB, dir);
		assertTrue(log, log.contains("Done!"));
		// After the second remove the folder itself remains but is empty.
		assertEquals(0, dir.list().length);
	}

	@Test
	public void licenceMustBeAccepted() throws Exception {
		InstallChoiseFrame frame = onEdt(() -> new InstallChoiseFrame(InstallMain.loadProps(FieldConst.INSTALL_PROPS)));
		onEdt(() -> {
			button(frame, FieldConst.INSTL_LAB).doClick();
			next(frame);
			return null;
		});
		// Without the agree button the next button stays disabled on the licence page.
		assertFalse(onEdt(() -> button(frame, FieldConst.NXT_LAB).isEnabled()));
		onEdt(() -> {
			button(frame, FieldConst.AGR_LAB).doClick();
			return null;
		});
		assertTrue(onEdt(() -> button(frame, FieldConst.NXT_LAB).isEnabled()));
		onEdt(() -> {
			frame.dispose();
			return null;
		});
	}

	private String runWizard(String action, File dir) throws Exception {
		InstallChoiseFrame frame = onEdt(() -> {
			InstallChoiseFrame f = new InstallChoiseFrame(InstallMain.loadProps(FieldConst.INSTALL_PROPS));
			button(f, action).doClick();
			next(f);
			// Remove has no licence page, so it goes straight to the folder.
			if (!FieldConst.RMV_LAB.equals(action)) {
				button(f, FieldConst.AGR_LAB).doClick();
				next(f);
			}
			find(f, JTextField.class).get(0).setText(dir.getAbsolutePath());
			// This last next starts the run, which reports into the details area after this call
			// returns.
			next(f);
			return f;
		});
		JTextArea details = onEdt(() -> find(frame, JTextArea.class).get(1));
		// Polls up to 200 times at 50 ms, about ten seconds, for Done! or a Could not message;
		// (?s) lets .* cross line breaks.
		for (int i = 0; i < 200 && !onEdt(() -> details.getText()).matches("(?s).*(Done!|Could not).*"); i++) {
			Thread.sleep(50);
		}
		Thread.sleep(200); // the end of a stopped run reaches the window after its message
		String text = onEdt(() -> details.getText());
		if (text.contains("Done!")) { // the user ends a finished run with its finish button, which closes the window
			SwingUtilities.invokeLater(() -> button(frame, frame.getProperty(FieldConst.ACTION_FINISH)).doClick());
			// The queued click runs before this onEdt call, so the window should already be
			// undisplayable.
			assertFalse(text, onEdt(() -> frame.isDisplayable()));
		}
		onEdt(() -> {
			// Also disposes stopped runs, whose window is still open.
			frame.dispose();
			return null;
		});
		return text;
	}

	private static void next(InstallChoiseFrame frame) {
		// Sends the next action command straight to the frame's listener instead of clicking a
		// button.
		frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, FieldConst.NXT_ACTION));
	}

	private static AbstractButton button(Container root, String text) {
		for (AbstractButton b : find(root, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		// Returns the first button, depth-first, with exactly that text; a missing one fails the
		// test.
		throw new AssertionError("no button " + text);
	}

	/**
	 * Walks the components depth-first, listing each match before the matches inside it.
	 */
	private static <T> List<T> find(Container root, Class<T> type) {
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

	private interface EdtCall<T> {
		T call() throws Exception;
	}

	private static <T> T onEdt(EdtCall<T> call) throws Exception {
		// Lists carry the result and exception out of the lambda, since captured locals cannot be
		// reassigned; a null result is kept as an element too.
		List<T> result = new ArrayList<T>();
		List<Exception> error = new ArrayList<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.add(call.call());
			} catch (Exception e) {
				error.add(e);
			}
		});
		if (!error.isEmpty()) {
			// Rethrows the call's exception on the test thread so the test fails with the real
			// cause.
			throw error.get(0);
		}
		return result.get(0);
	}
}
