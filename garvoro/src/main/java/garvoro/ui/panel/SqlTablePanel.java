/*
 * Wraps a SqlTable in the shared scrolling TablePanel and passes result handling on to it. Callers
 * either load the table directly with columns, rows or a command result, or give it an SQL string
 * and reload it through refreshData on a connection. When the panel shows a table description, it
 * runs the describe statement for a table name and then reads column names back from column 0 of
 * each row.
 */
package garvoro.ui.panel;

import java.util.ArrayList;
import java.util.List;

import garvoro.ui.frame.MainJFrame;
import garvoro.ui.table.SqlTable;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.sql.ConnectionObject;
import sk.ralrevik.sql.Row;
import sk.ralrevik.sql.SQLCommandResult;
import sk.ralrevik.sql.SQLUtils;
import sk.ralrevik.table.Column;

public class SqlTablePanel extends TablePanel {

	public SqlTablePanel(MainJFrame parentFrame, SqlTable contentTable) {
		super(parentFrame, contentTable);
	}
	
	@Override
	public SqlTable getContent() {
		// The cast holds because the constructor accepts only a SqlTable.
		return (SqlTable) super.getContent();
	}

	public void reset() {
		getContent().reset();
	}
	
	public void setColumns(List<Column> columns) {
		getContent().setColumns(columns);
	}
	
	public void setResult(List<Row> rows) {
		getContent().setResult(rows);
	}
	
	public void setValues(SQLCommandResult result) {
		getContent().setValues(result);
	}

	public final SQLCommandResult refreshSqlPanel(ConnectionObject currentConnection, String sqlString) throws GarvoRoException {
		getContent().setSqlString(sqlString);
		// Passes false as the column-settings flag, the same value the base keepColsSettings
		// returns, so this reload does not ask the table to keep column settings.
		return getContent().refreshData(currentConnection, null, false);
	}

	public final void setFromSqlCommandResult(SQLCommandResult result) {
		getContent().setFromSqlCommandResult(result);
	}

	public final SQLCommandResult refreshTabDescPane(ConnectionObject currentConnection, String tableName) throws GarvoRoException {
		getContent().setSqlString(SQLUtils.getDescSql(tableName));
		// Same reload as refreshSqlPanel, but the SQL is the describe statement SQLUtils builds
		// for the given table name.
		return getContent().refreshData(currentConnection, null, false);
	}

	public List<String> getColNamesOfCurrentTable() {
		List<String> colNames = new ArrayList<String>();
		// Reads the first cell of each row. An empty table gives an empty list, so this check only
		// skips the loop.
		if (getContent().getRowCount()>0) {
			for (int i = 0; i < getContent().getRowCount(); i++) {
				colNames.add(getContent().getRow(i).getString(0));
			}
		}
		return colNames;
	}

	public void revalidatePane() {
		repaintHeader();
		revalidate();
	}

}
