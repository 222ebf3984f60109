package garvoro.ui.frame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import garvoro.ui.dbtree.IDbTree;
import garvoro.ui.dialog.ManageSQLmarksDialog;
import garvoro.ui.frame.GarvoRoConst.TabbPaneLogs;
import garvoro.ui.panel.Task;
import garvoro.ui.panel.TablesViewPanel;
import garvoro.ui.panel.TreePanel;
import garvoro.ui.sqlarea.SqlConsolePanel;
import garvoro.ui.task.TaskPanel;
import garvoro.ui.textarea.LogView;
import garvoro.utils.GarvoRoUtil;
import garvoro.utils.UiUtils;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.exception.GuiException;
import sk.ralrevik.exception.Msg;
import sk.ralrevik.exception.ResultMessage;
import sk.ralrevik.exception.ResultMessageSeverity;
import sk.ralrevik.gui.LogMessage;
import sk.ralrevik.sql.ConnectionObject;
import sk.ralrevik.sql.SQLCommandResult;

/**
 * Main window of GarvoRo: the connection tree on the left; on the right the
 * tables tabs, the SQL console and the log tabs (SQL, text, errors, GUI,
 * processes). The menu bar is loaded from configs/menu.xml; its items call the
 * public (ActionEvent) methods of this frame.
 */
@SuppressWarnings("serial")
public class MainJFrame extends JFrame {

	private final ApplicationSettings settings;
	private final Properties kbsProperties;
	private final JTabbedPane logTabs = new JTabbedPane();
	/**
	 * One LogView per tab before the processes tab. log() uses a tab's index both for this array
	 * and for logTabs, so tabs must be added in TabbPaneLogs index order.
	 */
	private final LogView[] logViews = new LogView[TabbPaneLogs.PROCESSES.getTabIndex()];
	private final Box processes = Box.createVerticalBox();
	private final TreePanel treePanel;
	private final TablesViewPanel tabPanel;
	private final SqlConsolePanel sqlConsolePanel;

	public MainJFrame() {
		super("GarvoRo");
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		settings = new ApplicationSettings();
		kbsProperties = GarvoRoUtil.loadProperties(GarvoRoConst.MENU_KEYS_PATH);
		// The log tabs must exist before the first handleException call below, because errors are
		// written to them.
		createLogTabs();

		treePanel = new TreePanel(this);
		tabPanel = new TablesViewPanel(this);
		sqlConsolePanel = new SqlConsolePanel(this);

		JSplitPane consoleAndLogs = new JSplitPane(JSplitPane.VERTICAL_SPLIT, sqlConsolePanel, logTabs);
		consoleAndLogs.setDividerLocation(settings.getConsoleHeight());
		JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tabPanel, consoleAndLogs);
		right.setDividerLocation(settings.getTablesHeight());
		JSplitPane main = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePanel, right);
		main.setDividerLocation(settings.getTreeWidth());
		getContentPane().add(main, BorderLayout.CENTER);

		MenuFromXmlLoader menuLoader = new MenuFromXmlLoader(this);
		try {
			menuLoader.load();
		} catch (GuiException e) {
			// The bar is still set after a failure and holds whatever menus were added before the
			// failure.
			handleException(MenuFromXmlLoader.MENU_PATH, e);
		}
		setJMenuBar(menuLoader.getMenuBar());

		setSize(new Dimension(settings.getFrameWidth(), settings.getFrameHeight()));
		// A null component centres the frame on the screen. This must follow setSize, because
		// centring uses the current size.
		setLocationRelativeTo(null);
		try {
			treePanel.init();
		} catch (GarvoRoException e) {
			// A failed tree init is only logged, and the window still opens.
			handleException(e);
		}
	}

	private void createLogTabs() {
		// The order must match the SQL, TEXT, ERR and GUI indexes of TabbPaneLogs, and there must
		// be at least logViews.length labels.
		String[] labels = { "logs.sql", "logs.text", "logs.err", "logs.gui" };
		for (int i = 0; i < logViews.length; i++) {
			logViews[i] = new LogView(this, UiUtils.localize(labels[i]));
			logTabs.add(UiUtils.localize(labels[i]), new JScrollPane(logViews[i]));
		}
		JPanel processesPane = new JPanel(new BorderLayout());
		processesPane.add(processes, BorderLayout.NORTH);
		logTabs.add(UiUtils.localize("logs.processes"), new JScrollPane(processesPane));
	}

	/**
	 * Starts GarvoRo; run it from the folder that holds configs/ and props/.
	 */
	public static void main(String[] args) {
		// The frame is built and shown on the event dispatch thread, as Swing requires.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				new MainJFrame().setVisible(true);
			}
		});
	}

	/* parts of the window */

	public ApplicationSettings getApplicationSettings() {
		return settings;
	}

	/**
	 * @return the labels of props/client.properties
	 */
	public Properties getProperties() {
		return UiUtils.getProperties();
	}

	/**
	 * @return key strokes of the console's insert actions (configs/menukeys.properties)
	 */
	public Properties getKBSProperties() {
		return kbsProperties;
	}

	public TreePanel getTreePanel() {
		return treePanel;
	}

	public IDbTree getDbTree() {
		return treePanel.getDbTree();
	}

	public TablesViewPanel getTabPanel() {
		return tabPanel;
	}

	public SqlConsolePanel getSqlConsolePanel() {
		return sqlConsolePanel;
	}

	public ConnectionObject getCurrentConnection() {
		return treePanel.getCurrentConnection();
	}

	/* tree */

	public void refreshTreeAfterTableCreation(ConnectionObject conn, String dbName, String tbName) {
		treePanel.refreshTreeAfterTableCreation(conn, dbName, tbName);
	}

	/* tables tabs */

	public void refreshTablesPane(ConnectionObject conObj) throws GarvoRoException {
		UiUtils.onEventThread(() -> logGuiSql(tabPanel.refreshTablePanel(conObj)));
	}

	public void revalidateTablesPane() {
		tabPanel.revalidateTablesPane();
	}

	public void refreshTabDataPane() throws GarvoRoException {
		tabPanel.refreshTabDataPanel(getCurrentConnection(), getDbTree().getCurrentTbName());
	}

	public SQLCommandResult refreshSqlPane(String sql) throws GarvoRoException {
		return tabPanel.refreshSqlPanel(getCurrentConnection(), sql);
	}

	public void setSelectedTabDataPane() {
		tabPanel.setSelectedTab(TablesViewPanel.TABLES.TABDATA);
	}

	public void clearAllTabTabs() {
		tabPanel.clearAllTabTabs();
	}

	public void clearTabDescPane() {
		tabPanel.clearTabDescPane();
	}

	public void clearTabDataPane() {
		tabPanel.clearTabDataPane();
	}

	public List<String> getColNamesOfCurrentTable() {
		return tabPanel.getColNamesOfCurrentTable();
	}

	/**
	 * @return Java charset of the selected table's collation, null when unknown
	 */
	public String getTableCharset() {
		String collation = tabPanel.getTableCollation(getDbTree().getCurrentTbName());
		if (collation == null) {
			return null;
		}
		// Only the part before the first "_" is kept. For example, "latin1_swedish_ci" gives
		// "latin1", and "utf8mb4_general_ci" gives "UTF-8". A name Java does not know gives null.
		String charset = collation.split("_")[0];
		if (charset.startsWith("utf8")) {
			return "UTF-8";
		}
		return Charset.isSupported(charset) ? charset : null;
	}

	/* console */

	public void appendSqlWindowToEnd(String sql) {
		sqlConsolePanel.getSqlTextArea().insertToEnd(sql);
	}

	public void clearSearchSqlField() {
		sqlConsolePanel.getSqlConsoleToolbar().clearSearchText();
	}

	public void requestSearchSqlCnsFocus() {
		sqlConsolePanel.getSqlConsoleToolbar().requestSearchFocus();
	}

	/* files */

	public void updateLastUsedFolder(File file) {
		// For a file its parent is stored. A bare name has no parent, so the value stays null and
		// the default folder is used.
		settings.setLastUsedFolder(file.isDirectory() ? file : file.getParentFile());
	}

	/**
	 * Asks for a file to write, with the accessory beside the chooser; an
	 * existing file only if the user agrees to replace it.
	 * 
	 * @return the file, null if cancelled
	 */
	public File chooseFileToSave(String title, JComponent accessory) {
		JFileChooser chooser = UiUtils.getFileChooser(JFileChooser.FILES_ONLY, title, settings.getLastUsedFolder());
		chooser.setAccessory(accessory);
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		File file = chooser.getSelectedFile();
		// Closing the confirmation counts as "no", and no file is returned.
		if (file.exists() && JOptionPane.showConfirmDialog(this, "File exists, do you want to replace it?", "Danger!",
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return null;
		}
		// The folder is remembered only for a file the user accepted.
		updateLastUsedFolder(file);
		return file;
	}

	/**
	 * Asks for a file and writes the text to it.
	 */
	public void saveTextToFile(String text, String title) {
		File file = chooseFileToSave(title, null);
		if (file == null) {
			return;
		}
		// FileWriter uses the platform default charset. The writer is closed even when writing
		// fails.
		try (Writer out = new FileWriter(file)) {
			out.write(text);
			logMessage(Msg.getMessage("Saved to file: ###.", file.getPath()));
		} catch (IOException e) {
			handleException(e);
		}
	}

	/* tasks */

	/**
	 * Shows the task in the processes tab and starts it.
	 */
	public void addTaskPanelAndStart(Task<?> task) {
		// Index 0 puts the newest task at the top. revalidate makes the Box lay out the new panel.
		processes.add(new TaskPanel(this, task), 0);
		processes.revalidate();
		task.execute();
	}

	/* logs */

	private void log(final TabbPaneLogs tab, final String text, final boolean select) {
		// The text is written on the calling thread. Only the tab switch is posted to the event
		// thread.
		logViews[tab.getTabIndex()].logMsg(text);
		if (select) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					logTabs.setSelectedIndex(tab.getTabIndex());
				}
			});
		}
	}

	private void logSql(TabbPaneLogs tab, SQLCommandResult result) {
		if (result == null) {
			return;
		}
		for (String sql : result.getSqlStrings()) {
			// Only SQL the user ran brings the SQL tab to the front. SQL the program ran is logged
			// quietly in the GUI tab.
			log(tab, sql.trim(), tab == TabbPaneLogs.SQL);
		}
		log(tab, Msg.getMessage("  -- ### rows [### s]", result.getProcessedRows(), result.getQueryTime()), false);
		for (LogMessage message : result.getMessages()) {
			logMessage(message);
		}
	}

	/**
	 * Writes a message to the text log.
	 */
	public void logMessage(String message) {
		log(TabbPaneLogs.TEXT, message, false);
	}

	/**
	 * Writes a message to the log of its severity (GUI, SQL, errors).
	 */
	public void logMessage(LogMessage message) {
		String text = Msg.getMessage(message.getMsgId(), message.getParams().toArray());
		switch (message.getMsgSeverity()) {
		case GUI:
			log(TabbPaneLogs.GUI, text, false);
			break;
		case SQL:
			log(TabbPaneLogs.SQL, text, false);
			break;
		// Every severity other than GUI and SQL goes to the error log and selects that tab.
		default:
			log(TabbPaneLogs.ERR, text, true);
		}
	}

	public void logErr(GarvoRoException e) {
		handleException(e);
	}

	/**
	 * Writes messages of a result: errors and warnings to the error log, the
	 * others to the text log.
	 */
	public void logErr(List<ResultMessage> messages) {
		for (ResultMessage message : messages) {
			// Only INFO goes to the text log. Every other severity goes to the error tab and
			// selects it.
			if (message.getSeverity() == ResultMessageSeverity.INFO) {
				logMessage(message.getMessage());
			} else {
				log(TabbPaneLogs.ERR, message.getMessage(), true);
			}
		}
	}

	/**
	 * Writes SQL the program ran by itself to the GUI log.
	 */
	public void logGuiSql(SQLCommandResult result) {
		logSql(TabbPaneLogs.GUI, result);
	}

	public void logGuiSql(List<SQLCommandResult> results) {
		for (SQLCommandResult result : results) {
			logGuiSql(result);
		}
	}

	/**
	 * Writes SQL the user ran to the SQL log.
	 */
	public void logUserSql(SQLCommandResult result) {
		logSql(TabbPaneLogs.SQL, result);
	}

	public void logUserSql(List<SQLCommandResult> results) {
		for (SQLCommandResult result : results) {
			logUserSql(result);
		}
	}

	/**
	 * Writes an error to the error log and shows it.
	 */
	public void handleException(String message) {
		log(TabbPaneLogs.ERR, message, true);
	}

	public void handleException(Exception e) {
		// Without a message, toString still shows the exception class.
		handleException(e.getMessage() != null ? e.getMessage() : e.toString());
	}

	public void handleException(String source, Exception e) {
		handleException(source.trim() + ": " + (e.getMessage() != null ? e.getMessage() : e.toString()));
	}

	/* menu actions */

	public void manageConnections(ActionEvent e) {
		// Menu items find these methods by the method name in configs/menu.xml. Renaming one, or
		// changing its public (ActionEvent) signature, breaks its menu item. The event is unused.
		treePanel.getTreeController().manageConnections();
	}

	public void disconnectAll(ActionEvent e) {
		try {
			treePanel.disconnectAll();
		} catch (GarvoRoException ex) {
			handleException(ex);
		}
	}

	public void manageSqlMarks(ActionEvent e) {
		try {
			new ManageSQLmarksDialog(this).setVisible(true);
		} catch (GarvoRoException ex) {
			handleException(ex);
		}
	}

	public void loadConsole(ActionEvent e) {
		sqlConsolePanel.loadCnslFromFile();
	}

	public void saveConsole(ActionEvent e) {
		sqlConsolePanel.saveToFile();
	}

	public void saveTableData(ActionEvent e) {
		tabPanel.saveResultsFromTablePane();
	}

	public void saveQueryResults(ActionEvent e) {
		tabPanel.saveResultsFromQueryPane();
	}

	public void quit(ActionEvent e) {
		// Ends the JVM at once, the same as closing the window (EXIT_ON_CLOSE).
		System.exit(0);
	}
}
