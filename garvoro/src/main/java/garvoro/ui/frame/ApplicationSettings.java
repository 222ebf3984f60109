package garvoro.ui.frame;

import java.io.File;
import java.util.Properties;

import garvoro.utils.GarvoRoUtil;

/**
 * Settings of GarvoRo and the layout of its main window, read from
 * configs/layout.properties.
 */
public class ApplicationSettings {

	private final Properties props;
	/**
	 * Held in memory only: it is never read from or written to the properties file, so each start
	 * begins with the default folder.
	 */
	private File lastUsedFolder = null;

	public ApplicationSettings() {
		props = GarvoRoUtil.loadProperties(GarvoRoConst.LAYOUT_PATH);
	}

	/**
	 * A missing key, a blank value or a non-number all give defaultValue. The empty-string default
	 * makes a missing key fail parsing instead of failing on null, so "abc" or "" both give the
	 * default.
	 */
	private int getInt(String key, int defaultValue) {
		try {
			return Integer.parseInt(props.getProperty(key, "").trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * A missing key reads as "false", and any value other than "true" (in any case) is false.
	 */
	private boolean getBoolean(String key) {
		return Boolean.parseBoolean(props.getProperty(key, "false").trim());
	}

	/** Font size of the SQL console. */
	public int getAreaFontSize() {
		return getInt("areaFontSize", 12);
	}

	/** Whether the rows of the data tables have alternating colours. */
	public boolean showTableRowColor() {
		return getBoolean("showTableRowColor");
	}

	/** Whether the Data tab keeps the column settings (shown columns) when it is refreshed. */
	public boolean keepColsSettings() {
		return getBoolean("keepColsSettings");
	}

	/** Whether the tree and the tables follow changes made by queries of the console. */
	public boolean hasAutomaticRefresh() {
		return getBoolean("automaticRefresh");
	}

	/** Whether an SQL mark put into the console is run at once. */
	public boolean executeMark() {
		return getBoolean("executeMark");
	}

	/** Folder of the last file opened or saved in this session; null for the default. */
	public File getLastUsedFolder() {
		return lastUsedFolder;
	}

	public void setLastUsedFolder(File lastUsedFolder) {
		this.lastUsedFolder = lastUsedFolder;
	}

	public int getFrameWidth() {
		return getInt("frame.width", 1024);
	}

	public int getFrameHeight() {
		return getInt("frame.height", 768);
	}

	public int getTreeWidth() {
		return getInt("tree.width", 250);
	}

	public int getTablesHeight() {
		return getInt("tables.height", 300);
	}

	public int getConsoleHeight() {
		return getInt("console.height", 200);
	}
}
