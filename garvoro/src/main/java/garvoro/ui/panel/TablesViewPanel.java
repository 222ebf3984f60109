/*
 * Builds a tabbed view of four table panels: the table list, a table description, table data and
 * an SQL query result. The tabs are added in the order of the TABLES enum indexes, and tab
 * selection depends on that order. The refresh methods pass a connection and an SQL string or
 * table name to the matching panel; only the SQL refresh also switches to its tab. Saving asks for
 * a file and delimiter options, confirms overwrites, writes the data or query panel through
 * TablePanel, and reports the outcome through the parent frame.
 */
package garvoro.ui.panel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import garvoro.cmd.sql.tablemodel.SqlTableModel;
import garvoro.cmd.sql.tablemodel.TableDataTableModel;
import garvoro.ui.dialog.AccessoryForFileChooser;
import garvoro.ui.frame.MainJFrame;
import garvoro.ui.table.SqlTable;
import garvoro.ui.table.TableDataTable;
import garvoro.ui.table.TablesTable;
import garvoro.utils.UiUtils;

import sk.ralrevik.exception.Msg;
import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.sql.ConnectionObject;
import sk.ralrevik.sql.SQLCommandResult;
import sk.ralrevik.sql.SQLUtils;

/**
 * Panels are in following order:
 *  - Tables
 *  - Columns of a table
 *  - Content of a table
 *  - SQL (results from query)
 */
public class TablesViewPanel extends JPanel {

	/**
	 * Each index must equal the position at which the constructor adds that tab, because
	 * setSelectedTab uses it directly as the tab index.
	 */
	public enum TABLES {
		TABLES(0), TABDESC(1), TABDATA(2), TABSQL(3);
		
		private TABLES(int index) {
			this.index = index;
		}
		
		private int index;

		public int getIndex() {
			return index;
		}
	}
	
	private JTabbedPane tabbedPane = null;
	private MainJFrame parentFrame = null;
	
	private SqlTablePanel tablesPane = null;
	private SqlTablePanel tabDescPane = null;
	private SortableTablePanel tabDataPane = null;
	private SqlTablePanel tabFromSqlPane = null;
	
	public TablesViewPanel(MainJFrame parentFrame) {
		super(new BorderLayout());
		this.parentFrame = parentFrame;
		tabbedPane = new JTabbedPane();
		
		//table with table status
		TablesTable tablesTable = new TablesTable(new SqlTableModel());
		tablesPane = new SqlTablePanel(this.parentFrame, tablesTable);
		tablesTable.setPanel(tablesPane);
		tabbedPane.add(UiUtils.localize("tablesViewPanel.tables"), tablesPane);
			
		//table with content description
		SqlTable tabDescTable = new SqlTable(new SqlTableModel());
		tabDescPane = new SqlTablePanel(this.parentFrame, tabDescTable);
		tabDescTable.setPanel(tabDescPane);
		tabbedPane.add(UiUtils.localize("tablesViewPanel.tabDesc"), tabDescPane);

		// The data tab uses a sortable panel and its own table model, unlike the three
		// SqlTableModel tabs.
		TableDataTable tabDataTable = new TableDataTable(new TableDataTableModel());
		tabDataPane = new SortableTablePanel(this.parentFrame, tabDataTable);
		tabDataTable.setPanel(tabDataPane);
		tabbedPane.add(UiUtils.localize("tablesViewPanel.tabData"), tabDataPane);

		//table with sql content 
		SqlTable tabSqlTable = new SqlTable(new SqlTableModel());
		tabFromSqlPane = new SqlTablePanel(this.parentFrame, tabSqlTable);
		tabSqlTable.setPanel(tabFromSqlPane);
		tabbedPane.add(UiUtils.localize("tablesViewPanel.sqlQuery"), tabFromSqlPane);
		
		add(tabbedPane);
	}

	public String getTableCollation(String tableName) {
		if (tablesPane!=null && tablesPane.getContent()!=null) {
			// The cast relies on the tables tab holding a TablesTable, as the constructor builds
			// it; the method returns null when the pane or its content is missing.
			return ((TablesTable)tablesPane.getContent()).getCollation(tableName);
		}
		return null;
	}

	public void clearPanes() {
		getTablesPane().clear();
		getTabDescPane().clear();
		getTabDataPane().clear();
		getTabFromSqlPane().clear();
	}
	
	public SqlTablePanel getTablesPane() {
		return tablesPane;
	}

	public void setTablesPane(SqlTablePanel tablesPane) {
		this.tablesPane = tablesPane;
	}

	public SqlTablePanel getTabDescPane() {
		return tabDescPane;
	}

	public void setTabDescPane(SqlTablePanel tabDescPane) {
		this.tabDescPane = tabDescPane;
	}

	public SortableTablePanel getTabDataPane() {
		return tabDataPane;
	}

	public void setTabDataPane(SortableTablePanel tabDataPane) {
		this.tabDataPane = tabDataPane;
	}

	public SqlTablePanel getTabFromSqlPane() {
		return tabFromSqlPane;
	}

	public void setTabFromSqlPane(SqlTablePanel tabFromSqlPane) {
		this.tabFromSqlPane = tabFromSqlPane;
	}

	public void setShowGrid(boolean grid) {
		tablesPane.getContent().setShowGrid(grid);
		tabDescPane.getContent().setShowGrid(grid);
		tabDataPane.getContent().setShowGrid(grid);
		tabFromSqlPane.getContent().setShowGrid(grid);
	}

	/**
	 * Unlike clearPanes, this leaves the SQL query tab untouched.
	 */
	public final void clearAllTabTabs() {
		getTablesPane().clear();
		getTabDescPane().clear();
		getTabDataPane().clear();	
	}

	private JTabbedPane getTabbedPane() {
		return tabbedPane;
	}
		
	public void setComponentSize(Dimension size) {
		setPreferredSize(size);
		setSize(size);
	}

	public Dimension getComponentSize(){
		return getSize();
	}

	public void clearTabDescPane(){
		getTabDescPane().clear();
	}
	
	public void clearTabDataPane(){
		getTabDataPane().clear();
	}
	
	public SQLCommandResult refreshSqlPanel(ConnectionObject currentConnection, String sqlString) throws GarvoRoException {
		SQLCommandResult result = getTabFromSqlPane().refreshSqlPanel(currentConnection, sqlString);
		// The tab switches only after the refresh returns; if the refresh throws, the selected tab
		// stays as it was.
		getTabbedPane().setSelectedIndex(TABLES.TABSQL.getIndex());
		return result;
	}
	
	public SQLCommandResult refreshTablePanel(ConnectionObject currentConnection) throws GarvoRoException {
		// Lists tables by running the table-status SQL from SQLUtils in the tables tab.
		return getTablesPane().refreshSqlPanel(currentConnection, SQLUtils.sqlShowTbSts());
	}

	public SQLCommandResult refreshTabDataPanel(ConnectionObject currentConnection, String tableName) throws GarvoRoException {
		return getTabDataPane().refreshTabDataPanel(currentConnection, tableName);
	}

	public SQLCommandResult refreshTabDescPanel(ConnectionObject currentConnection, String tableName) throws GarvoRoException {
    return getTabDescPane().refreshTabDescPane(currentConnection, tableName);
	}
	
	public void setSelectedTab(TABLES tablePanel) {
    getTabbedPane().setSelectedIndex(tablePanel.getIndex());
	}
	
	/**
	 * The index is used as given; valid values follow the TABLES order.
	 */
	public void setSelectedTabAfterTreeAction(int tabIndex) {
		getTabbedPane().setSelectedIndex(tabIndex);
	}

	public List<String> getColNamesOfCurrentTable() {
		// Reads from the description tab, so the names belong to whichever table was last
		// described there.
		return getTabDescPane().getColNamesOfCurrentTable();
	}
	
	public void revalidateTablesPane() {
		getTablesPane().revalidatePane();
		this.revalidate();
	}

	private void saveResultsFromTabPane(TablePanel tabPanel, String title) {
		// An empty table is reported through the frame and no dialog is shown.
		if (tabPanel.getContent()!=null && tabPanel.getContent().getRowCount()<=0) { 
			parentFrame.handleException("Table does not contain any data to save.");
			return; 
		}
		// The chooser opens in the last used folder. The accessory panel supplies the field
		// delimiter, the string delimiter, the header flag and the encoding for the write.
		JFileChooser fileChooser = UiUtils.getFileChooser(
				JFileChooser.FILES_AND_DIRECTORIES,
				title,
				parentFrame.getApplicationSettings().getLastUsedFolder()
				);
		fileChooser.setAcceptAllFileFilterUsed(true);  
		AccessoryForFileChooser accessoryForFileChooser = new AccessoryForFileChooser();
		fileChooser.setAccessory(accessoryForFileChooser);
		int fileChooserResult = fileChooser.showSaveDialog(this);
		try {
			if (fileChooserResult == JFileChooser.APPROVE_OPTION) {
				File resultFile = fileChooser.getSelectedFile();
				// An existing file is replaced only after a Yes answer; No or closing the dialog
				// returns without writing anything.
				if (resultFile.exists()) {
					int response = JOptionPane.showConfirmDialog(
							fileChooser, 
							"File exists, do you want to replace it?", 
							"Danger!",
							JOptionPane.YES_NO_OPTION);
					if (response != JOptionPane.YES_OPTION) {
						return;
					}
				}
				saveToFile(resultFile, accessoryForFileChooser, tabPanel);
				// The success message also goes through handleException, the frame's reporting
				// path.
				parentFrame.handleException(Msg.getMessage("Data saved to file: ###.", resultFile.getPath()));
			}
		} catch (IOException ex) {
			// IO failures are shown as their message and not rethrown.
			parentFrame.handleException(ex.getMessage());
		}
		
	}

	private void saveToFile(File resultFile,
			AccessoryForFileChooser accessoryForFileChooser, TablePanel tabPanel) throws IOException {
		// The folder is recorded before writing, so it is kept even if the write then fails.
		parentFrame.updateLastUsedFolder(resultFile);
		tabPanel.writeTableContentDelimToFile(resultFile, 
				accessoryForFileChooser.getSelectedDelimForFields(), 
				accessoryForFileChooser.getSelectedDelimForStringFields(),
				accessoryForFileChooser.withColumnNames(),
				accessoryForFileChooser.getSelectedEncoding());
	}

	public void saveResultsFromTablePane() {
		// The data tab and the query tab share the same save path and differ only in the dialog
		// title.
		saveResultsFromTabPane(getTabDataPane(), "Save results from table as..");
	}

	public void saveResultsFromQueryPane() {
		saveResultsFromTabPane(getTabFromSqlPane(), "Save results from query as..");
	}
	
}
