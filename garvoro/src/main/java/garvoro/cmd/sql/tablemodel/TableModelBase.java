/*
 * Holds a data grid as a list of Row objects plus the inherited column list, with an optional
 * ISqlStatement describing the query behind it. Each row and column change fires the matching
 * table event: a structure event for column changes and a data or cell event for rows.
 */
package garvoro.cmd.sql.tablemodel;

import java.util.ArrayList;
import java.util.List;

import sk.ralrevik.sql.ISqlStatement;
import sk.ralrevik.sql.Row;
import sk.ralrevik.sql.SQLCommandResult;
import sk.ralrevik.sql.SimpleSqlStatement;
import sk.ralrevik.sql.SqlStatement;
import sk.ralrevik.table.AbstractTableModelImpl;
import sk.ralrevik.table.Column;

/**
 * Table model for one data grid.
 */
public class TableModelBase extends AbstractTableModelImpl {

  /** Values in the table. */
  protected List<Row> values = new ArrayList<>();

  /**
   * Null until setSqlString or setSqlStatement assigns one.
   */
  protected ISqlStatement sqlStatement = null;

  public final void addRow(final Row value) {
    this.values.add(value);
    fireTableDataChanged();
  }

  public final void addRow(int index, final Row value) {
    this.values.add(index, value);
    fireTableDataChanged();
  }

  public final void removeRow(int index) {
    this.values.remove(index);
    fireTableDataChanged();
  }

  public final void clear() {
    // Drops both columns and rows, then fires a structure change followed by a data change.
    this.columns.clear();
    this.values.clear();
    fireTableStructureChanged();
    fireTableDataChanged();
  }

  public void setValues(SQLCommandResult commandResult) {
    // Holds the lists the result returns rather than copying them, unlike the List overload below.
    this.columns = commandResult.getColumns();
    this.values = commandResult.getRows();
    fireTableStructureChanged();
    fireTableDataChanged();
  }

  public final void setValues(final List<Row> values) {
    // A null list empties the columns as well as the rows, through clear.
    if (values == null) {
      clear();
      return;
    }
    // Copies the list, so later changes to the caller's list do not reach the grid.
    this.values = new ArrayList<>(values);
    fireTableDataChanged();
  }

  @Override
  public final void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    Row row = getValues().get(rowIndex);
    row.set(columnIndex, aValue);
    // Fires a single-cell event only.
    fireTableCellUpdated(rowIndex, columnIndex);
  }

  public final void setColumns(final List<Column> columns) {
    if (columns == null) {
      clear();
      return;
    }
    this.columns = new ArrayList<>(columns);
    // Replacing the columns also empties the rows, so columns must be set before rows, as
    // SqlTableModel does.
    this.values.clear();
    fireTableStructureChanged();
  }

  public final List<Row> getValues() {
    return this.values;
  }

  @Override
  public final Row getRow(int rowIndex) {
    if (getValues() != null) {
      return this.values.get(rowIndex);
    }
    return null;
  }

  @Override
  public final Object getValueAt(int rowIndex, int columnIndex) {
    if (getValues() != null) {
      Row row = this.getValues().get(rowIndex);
      if (row != null) {
        return row.get(columnIndex);
      }
    }
    return null;
  }

  @Override
  public final int getRowCount() {
    if (getValues() != null) {
      return getValues().size();
    }
    return 0;
  }

  public ISqlStatement getSqlStatement() {
    return this.sqlStatement;
  }

  protected final void setSqlStatement(final SqlStatement sqlStatement) {
    this.sqlStatement = sqlStatement;
  }

  /**
   * Set string and change ISqlStatemnt accordingly.
   */
  @Deprecated
  public final void setSqlString(final String sqlString) {
    if (this.sqlStatement == null) {
      // Creates a SimpleSqlStatement only when none is held; an existing statement of any kind
      // just gets the new string.
      this.sqlStatement = new SimpleSqlStatement(sqlString);
    }
    this.sqlStatement.setSqlString(sqlString);
  }

  public void setFromSqlCommandResult(final SQLCommandResult result) {
    // Replaces the rows only and leaves the current columns untouched.
    setValues(result.getRows());
  }
}
