/*
 * Shows SQL results through a SqlTableModel and lets callers set the columns, the rows, the SQL
 * text or a whole command result.
 */
package garvoro.ui.table;

import java.util.List;

import garvoro.cmd.sql.tablemodel.SqlTableModel;

import sk.ralrevik.sql.Row;
import sk.ralrevik.sql.SQLCommandResult;
import sk.ralrevik.table.Column;

public class SqlTable extends MyTable {

	public SqlTable(SqlTableModel model) {
		super(model);
	}

	public SqlTableModel getTableModel() {
		return (SqlTableModel) super.getTableModel();
	}

	public void reset() {
		getTableModel().clear();
	}

	public void setColumns(List<Column> cols) {
		getTableModel().setColumns(cols);
	}

	public void setResult(List<Row> rows) {
		getTableModel().setValues(rows);
	}

	public void setValues(SQLCommandResult result) {
		getTableModel().setValues(result);
	}

	public void setSqlString(String sql) {
		getTableModel().setSqlString(sql);
	}

	public void setFromSqlCommandResult(SQLCommandResult result) {
		// Unlike setValues, this also calls finishTable, so widths, renderers and headers follow
		// the columns of the new result.
		getTableModel().setValues(result);
		finishTable();
	}

}
