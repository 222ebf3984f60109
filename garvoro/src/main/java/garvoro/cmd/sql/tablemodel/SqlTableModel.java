package garvoro.cmd.sql.tablemodel;

import sk.ralrevik.sql.SQLCommandResult;

/**
 * Table model for current data grid.
 */
public class SqlTableModel extends TableModelBase {

  /**
   * {@inheritDoc}
   */
  @Override
  public void setFromSqlCommandResult(final SQLCommandResult result) {
    // Columns first: setColumns clears the rows, so setting them the other way round would lose
    // the rows.
    setColumns(result.getColumns());
    setValues(result.getRows());
  }
}
