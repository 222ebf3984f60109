/*
 * Shows a table's rows one page at a time, the page set by a first-row spinner and a row-count
 * spinner, with toolbar buttons for paging, reload, insert, delete, commit, rollback, advanced
 * search and column settings. Every reload goes through one of the refreshData methods, which
 * first roll back pending changes in the TableDataTable and afterwards update the commit and
 * rollback buttons and the row header. Commit and Rollback are enabled only while the table
 * reports an insert or update in progress, and Rollback is simply a reload. The advanced search
 * dialog is kept and reused until the table or its columns change.
 */
package garvoro.ui.panel;

import java.awt.BorderLayout;
import java.text.ParseException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;

import garvoro.ui.dialog.AdvancedSearchDialog;
import garvoro.ui.dialog.ColSetJDialog;
import garvoro.ui.frame.MainJFrame;
import garvoro.ui.table.TableDataTable;
import garvoro.utils.UiUtils;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.exception.Msg;
import sk.ralrevik.gui.LogMessage;
import sk.ralrevik.sql.ConnectionObject;
import sk.ralrevik.sql.SQLCommandResult;

/**
 * Data tab: rows of a table a page at a time, sorted from the header, with insert, edit (double click), delete,
 * commit and rollback, advanced search and the choice of visible columns.
 */
public class SortableTablePanel extends TablePanel {

	/**
	 * Offset of the page's first row; the model keeps it at 0 or above.
	 */
	private final JSpinner spFrom = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
	/**
	 * Rows per page: at least 1, default 100, stepping by 10.
	 */
	private final JSpinner spHowMany = new JSpinner(new SpinnerNumberModel(100, 1, Integer.MAX_VALUE, 10));
	private JButton btCommit;
	private JButton btRollback;
	private AdvancedSearchDialog searchDialog = null;

	public SortableTablePanel(MainJFrame parentFrame, TableDataTable contentTable) {
		super(parentFrame, contentTable);
		add(createToolbar(), BorderLayout.PAGE_START);
		updateButtons();
	}

	private JToolBar createToolbar() {
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		for (JSpinner spinner : new JSpinner[] { spFrom, spHowMany }) {
			((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setColumns(5);
			spinner.setMaximumSize(spinner.getPreferredSize());
		}
		bar.add(UiUtils.createButton("<", "Previous page", e -> movePage(-1)));
		bar.add(new JLabel(" First row "));
		bar.add(spFrom);
		bar.add(new JLabel(" Rows "));
		bar.add(spHowMany);
		bar.add(UiUtils.createButton(">", "Next page", e -> movePage(1)));
		bar.add(UiUtils.createButton("Refresh", "Reload the rows", e -> reloadAction()));
		bar.addSeparator();
		bar.add(UiUtils.createButton("Insert", "Insert a row", e -> insertRow()));
		bar.add(UiUtils.createButton("Delete", "Delete the selected rows", e -> deleteRows()));
		btCommit = UiUtils.createButton("Commit", "Save the inserted or edited rows", e -> commit());
		bar.add(btCommit);
		// Rollback has no action of its own: a reload drops pending changes because refreshData
		// rolls back first.
		btRollback = UiUtils.createButton("Rollback", "Drop the inserted or edited rows", e -> reloadAction());
		bar.add(btRollback);
		bar.addSeparator();
		bar.add(UiUtils.createButton("Search", "Advanced search", e -> openAdvancedSearch()));
		bar.add(UiUtils.createButton("Columns", "Show or hide columns", e -> openColumnSettings()));
		return bar;
	}

	@Override
	public TableDataTable getContent() {
		return (TableDataTable) super.getContent();
	}

	public int getFromLimit() {
		return getValue(spFrom);
	}

	public int getHowManyLimit() {
		return getValue(spHowMany);
	}

	private int getValue(JSpinner spinner) {
		try {
			// commitEdit moves typed but unconfirmed text into the model, so paging uses the
			// number the user sees.
			spinner.commitEdit();
		} catch (ParseException e) {
			// the last valid value stays
		}
		return (Integer) spinner.getValue();
	}

	@Override
	public boolean keepColsSettings() {
		return getParentFrame().getApplicationSettings().keepColsSettings();
	}

	/**
	 * Shows the rows of the table, from its first page when it is another table.
	 */
	public SQLCommandResult refreshTabDataPanel(ConnectionObject currentConnection, String tableName)
			throws GarvoRoException {
		// A first load (no SQL statement yet) or a different table starts at row 0, and the same
		// table keeps its page.
		if (getContent().getTableModel().getSqlStatement() == null
				|| !tableName.equals(getContent().getTableModel().getTableName())) {
			spFrom.setValue(0);
		}
		getContent().getTableModel().setTableName(tableName);
		return refreshData(currentConnection);
	}

	/**
	 * Reloads the current page; changes not committed are dropped.
	 */
	@Override
	public SQLCommandResult refreshData(ConnectionObject currentConnection) throws GarvoRoException {
		// Pending inserts or edits are dropped before loading, so the new rows never mix with
		// them.
		getContent().rollback();
		try {
			return getContent().refreshData(currentConnection, getParentFrame().getTableCharset(), keepColsSettings());
		} finally {
			// Runs in finally, so the buttons and the header match the table even when the load
			// throws.
			afterRefresh();
		}
	}

	/**
	 * Shows the rows that meet the condition.
	 */
	public SQLCommandResult refreshData(ConnectionObject currentConnection, String where, boolean removeFromTo,
			boolean keepColumnsSettings) throws GarvoRoException {
		getContent().rollback();
		try {
			return getContent().refreshData(currentConnection, getParentFrame().getTableCharset(), where, removeFromTo,
					keepColumnsSettings);
		} finally {
			afterRefresh();
		}
	}

	private void afterRefresh() {
		updateButtons();
		repaintHeader();
	}

	/**
	 * An insert or an edit has started: commit and rollback are possible.
	 */
	public void startCommitRollbackAction() {
		updateButtons();
	}

	private void updateButtons() {
		boolean changing = getContent().insertingOrUpdating();
		btCommit.setEnabled(changing);
		btRollback.setEnabled(changing);
	}

	@Override
	protected void repaintHeader() {
		// the row count may have changed: the list lays out its rows again
		rowHeader.setFixedCellHeight(-1);
		rowHeader.setFixedCellHeight(getContent().getRowHeight());
		super.repaintHeader();
	}

	private boolean hasTable() {
		// No columns means no table has been loaded yet, so most toolbar actions check this first.
		return getContent().getColumnCount() > 0;
	}

	private void movePage(int direction) {
		if (hasTable()) {
			// Moves by one page and stops at 0: from row 50 with 100 rows, going back gives max(0,
			// -50) = 0.
			spFrom.setValue(Math.max(0, getFromLimit() + direction * getHowManyLimit()));
			reloadAction();
		}
	}

	private void reloadAction() {
		if (hasTable()) {
			try {
				refreshData(getCurrentConnection());
			} catch (GarvoRoException e) {
				handleException(e);
			}
		}
	}

	private void insertRow() {
		if (hasTable()) {
			try {
				getContent().insertRow();
				repaintHeader();
				startCommitRollbackAction();
			} catch (GarvoRoException e) {
				handleException(e);
			}
		}
	}

	private void deleteRows() {
		int[] rows = getContent().getSelectedRows();
		// With no table or no selected rows, no confirmation dialog opens.
		if (!hasTable() || rows.length == 0) {
			return;
		}
		int answer = JOptionPane.showConfirmDialog(this,
				Msg.getMessage("Do you really want to delete the ### selected rows?", rows.length), "Danger!",
				JOptionPane.YES_NO_OPTION);
		if (answer != JOptionPane.YES_OPTION) {
			getParentFrame().logMessage(new LogMessage("User abort."));
			return;
		}
		try {
			ConnectionObject co = getCurrentConnection();
			// The delete SQL is built first, then run, its result logged and the page reloaded,
			// which also drops pending edits.
			List<String> sql = getContent().getSqlForDeleteRows(co, rows);
			getParentFrame().logUserSql(getContent().deleteRows(co, sql));
			refreshData(co);
		} catch (GarvoRoException e) {
			handleException(e);
		}
	}

	private void commit() {
		try {
			ConnectionObject co = getCurrentConnection();
			// The committed SQL goes to the user log, then the page is reloaded from the database.
			getParentFrame().logUserSql(getContent().commit(co, getParentFrame().getTableCharset()));
			refreshData(co);
		} catch (GarvoRoException e) {
			handleException(e);
		}
	}

	private void openAdvancedSearch() {
		if (hasTable()) {
			// A dialog built for other columns is disposed and rebuilt; otherwise the same dialog,
			// with its conditions, is shown again.
			if (searchDialog == null || searchDialog.tableColumnsChanged()) {
				if (searchDialog != null) {
					searchDialog.dispose();
				}
				searchDialog = new AdvancedSearchDialog(getParentFrame(), this);
			}
			searchDialog.setVisible(true);
		}
	}

	private void openColumnSettings() {
		if (hasTable()) {
			new ColSetJDialog(getParentFrame(), getContent()).setVisible(true);
		}
	}
}
