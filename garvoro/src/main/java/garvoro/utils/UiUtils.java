package garvoro.utils;

import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import garvoro.ui.frame.GarvoRoConst;

import sk.ralrevik.exception.GarvoRoException;

/**
 * Labels of the user interface (props/client.properties) and small factories of
 * Swing components.
 */
public final class UiUtils {

	/* value of the encoding list that stands for the default encoding */
	private static final String DEFAULT_ENCODING = "_";

	/**
	 * Loaded once; a failed load gives empty properties, which are not loaded again and show the
	 * keys as labels.
	 */
	private static Properties labels = null;

	private UiUtils() {
	}

	/**
	 * Work on the components that may fail.
	 */
	public interface GuiWork {
		void run() throws GarvoRoException;
	}

	/**
	 * Runs the work on the event thread and waits for it. Tasks refresh the
	 * tabs from their threads, and a table filled there deadlocked with painting.
	 */
	public static void onEventThread(final GuiWork work) throws GarvoRoException {
		// invokeAndWait throws an Error when called on the event thread, so the work runs
		// directly.
		if (SwingUtilities.isEventDispatchThread()) {
			work.run();
			return;
		}
		// The Runnable cannot throw the checked exception, so it is carried out here and rethrown
		// on the caller's thread.
		final GarvoRoException[] error = new GarvoRoException[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					work.run();
				} catch (GarvoRoException e) {
					error[0] = e;
				}
			});
		} catch (InterruptedException | InvocationTargetException e) {
			// Unchecked failures of the work arrive as InvocationTargetException.
			throw new GarvoRoException(e);
		}
		if (error[0] != null) {
			throw error[0];
		}
	}

	/**
	 * @return the labels of props/client.properties
	 */
	public static synchronized Properties getProperties() {
		if (labels == null) {
			labels = GarvoRoUtil.loadProperties(GarvoRoConst.PROPERTIES_PATH);
		}
		return labels;
	}

	/**
	 * @param key key of the label
	 * @return the label, or the key itself when it has no label
	 */
	public static String localize(String key) {
		return getProperties().getProperty(key, key);
	}

	/**
	 * @param className full name of the dialog class
	 * @return title of the dialog, or the simple class name when it has no label
	 */
	public static String getTitle(String className) {
		// Example: "a.b.ConnDialog" gives "ConnDialog"; a name without a dot stays whole.
		return getProperties().getProperty(className, className.substring(className.lastIndexOf('.') + 1));
	}

	/**
	 * @param toolTip tool tip, may be null
	 */
	public static JButton createButton(String text, String toolTip, ActionListener listener) {
		JButton button = new JButton(text);
		button.setToolTipText(toolTip);
		button.addActionListener(listener);
		return button;
	}

	public static JCheckBox createCheckBox(String text, boolean selected) {
		// The text is shown as given; the radio button and label below take a key instead.
		return new JCheckBox(text, selected);
	}

	public static JRadioButton createJRadioButton(String key, boolean selected) {
		return new JRadioButton(localize(key), selected);
	}

	public static JLabel createLabel(String key) {
		return new JLabel(localize(key));
	}

	public static JMenuItem createMenuItem(String text, String iconPath, boolean enabled) {
		// No icon when the path is null or the file is missing.
		JMenuItem item = new JMenuItem(text, GarvoRoUtil.createIcon(iconPath));
		item.setEnabled(enabled);
		return item;
	}

	/**
	 * @param selectionMode JFileChooser.FILES_ONLY, DIRECTORIES_ONLY or FILES_AND_DIRECTORIES
	 * @param title title of the dialog
	 * @param folder folder to start in, may be null
	 */
	public static JFileChooser getFileChooser(int selectionMode, String title, File folder) {
		JFileChooser chooser = new JFileChooser(folder);
		chooser.setFileSelectionMode(selectionMode);
		chooser.setDialogTitle(title);
		return chooser;
	}

	/**
	 * @return the value mapped to the selected button of the group, or null
	 */
	public static String getStringFromMap(ButtonGroup group, Map<JRadioButton, String> map) {
		// Null when no button is selected or the selected one is not in the map.
		for (Map.Entry<JRadioButton, String> entry : map.entrySet()) {
			if (group.isSelected(entry.getKey().getModel())) {
				return entry.getValue();
			}
		}
		return null;
	}

	/**
	 * @return "_" (the default encoding) followed by the encodings of this Java runtime
	 */
	public static String[] getSupportedEncodings() {
		List<String> encodings = new ArrayList<String>();
		encodings.add(DEFAULT_ENCODING);
		// availableCharsets is sorted by name, so "_" is followed by the names in order.
		encodings.addAll(Charset.availableCharsets().keySet());
		return encodings.toArray(new String[encodings.size()]);
	}
}
