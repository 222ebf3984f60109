/*
 * Grid model for one table's data that tracks a single pending edit: either an insert of new rows
 * or an update of existing ones, never both. insertRow and updateRow set the action and record the
 * affected row indexes in selIndexes. For updates they also capture primary key values per row in
 * keyValues. isCellEditable then unlocks only those rows. getSelectedRows and getKeyValues expose
 * this state to the caller that commits, and rollback resets it. The SqlStatement held by the base
 * class supplies the table name and per-column sort.
 */
package garvoro.cmd.sql.tablemodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import garvoro.cmd.utils.SQLUtils;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.sql.ColumnSort;
import sk.ralrevik.sql.ConnectionObject;
import sk.ralrevik.sql.Row;
import sk.ralrevik.sql.SqlStatement;

public class TableDataTableModel extends TableModelBase {

  /** HashMap primary key value for each row index.*/
  private Map<Integer, Map<String, Object>> keyValues = null;

  /**
   * Null means no edit is pending; INSERT and UPDATE select the mode.
   */
  private TableModelConst.TableModelAction action = null;

  /**
   * Row indexes taking part in the pending edit, kept free of duplicates by addToSelectedIndexes.
   */
  private List<Integer> selIndexes = new ArrayList<>();

  public ColumnSort.SortType getSortForColumn(final String colName) {
    if (this.sqlStatement != null) {
      return getSqlStatement().getSortForColumn(colName);
    }
    return ColumnSort.SortType.NONE;
  }

  public void setTableName(final String tableName) {
    // Keeps the existing statement, and any sort it carries, when the same table is set again.
    if (getSqlStatement() == null || !getSqlStatement().getTableName().equals(tableName)) {
      this.sqlStatement = new SqlStatement(tableName);
    }
  }

  public void rollback() {
    setAction(null);
    // Only the edit bookkeeping is reset; rows already added by insertRow stay in the values list.
    this.keyValues = null;
    this.selIndexes = new ArrayList<>();
  }

  public List<Row> getSelectedRows() {
    final List<Row> rows = new ArrayList<>(this.selIndexes.size());
    // Sorts selIndexes itself in ascending order, so later reads through getSelIndexes see that
    // order too.
    Collections.sort(this.selIndexes, new AscComparator());
    for (int i = 0; i < this.selIndexes.size(); i++) {
      final int rowIndex = this.selIndexes.get(i);
      final Row row = getValues().get(rowIndex);
      // Stamps each row with its grid position; for example, selected indexes [3, 0] return row 0
      // and then row 3, carrying indexes 0 and 3.
      row.setRowIndex(rowIndex);
      rows.add(row);
    }
    return rows;
  }

  /**
   * Insert empty row at given index and start insert action.
   * @throws GarvoRoException if an update is in progress.
   */
  public int insertRow(final int selIndex) throws GarvoRoException {
    // Several inserts may stack up, but not while an update is pending.
    if (isUpdateAction()) {
      throw new GarvoRoException("There is another ongoing insert operation. Use commit or rollback.");
    }
    addRow(selIndex, new Row(getColumnCount(), getColumns()));
    // Runs before setAction, so on the first insert the action is still null and no indexes are
    // shifted.
    addToSelectedIndexes(selIndex);
    setAction(TableModelConst.TableModelAction.INSERT);
    return selIndex;
  }

  /**
   * Mark row for update and remember its primary key values.
   * @throws GarvoRoException
   */
  public void updateRow(final int rowIndex, final ConnectionObject connectionObject) throws GarvoRoException {
    if (isInsertAction()) {
      // A row that is itself a pending insert is already editable, so the call returns without
      // changing the action.
      if (getSelIndexes().contains(rowIndex)) {
        return;
      }
      throw new GarvoRoException("There is another ongoing edit operation. Use commit or rollback.");
    }
    setAction(TableModelConst.TableModelAction.UPDATE);
    try {
      setPrimaryKeyValues(rowIndex, connectionObject);
    } catch (GarvoRoException garvoRoException) {
      // Clears the whole edit state, including key values stored for rows marked earlier in the
      // same update.
      rollback();
      throw garvoRoException;
    }
    addToSelectedIndexes(rowIndex);
  }

  protected final void addToSelectedIndexes(final int selIndex) {
    if (this.selIndexes == null) {
      this.selIndexes = new ArrayList<>();
    }
    // A further insert at row 0 pushes every earlier selected row down by one; for example, [0]
    // becomes [1], then 0 is added, giving [1, 0]. Inserts at other positions shift nothing.
    if (!this.selIndexes.isEmpty() && TableModelConst.TableModelAction.INSERT.equals(getAction()) && selIndex == 0) {
      // new insert added in table
      List<Integer> newIndexes = new ArrayList<>();
      Collections.sort(this.selIndexes, new DescComparator());
      for (Integer index : this.selIndexes) {
        newIndexes.add(index + 1);
      }
      this.selIndexes.clear();
      this.selIndexes.addAll(newIndexes);
    }
    if (!this.selIndexes.contains(selIndex)) {
      this.selIndexes.add(selIndex);
    }
  }

  /**
   * Store primary key values of the row into {@link #keyValues}.
   * @param rowIndex
   */
  protected void setPrimaryKeyValues(final int rowIndex, final ConnectionObject connectionObject) throws GarvoRoException {
    //get PK names from meta data.
    final List<String> pkNames = SQLUtils.getPrimaryKey(connectionObject, getSqlStatement().getTableName());
    if (this.keyValues == null) {
      this.keyValues = new HashMap<>();
    }
    final Map<String, Object> ret = new HashMap<>();
    // A null key list still stores an empty map for the row, and marking the same row again
    // replaces its earlier map.
    if (pkNames != null) {
      for (int p = 0; p < pkNames.size(); p++) {
        // getValueAt reads the cell's current value, so keys are taken as they stand when this
        // runs.
        final int columnIndex = getColumnIndex(pkNames.get(p));
        ret.put(pkNames.get(p), getValueAt(rowIndex, columnIndex));
      }
    }
    this.keyValues.put(Integer.valueOf(rowIndex), ret);
  }

  public Map<Integer, Map<String, Object>> getKeyValues() {
    return this.keyValues;
  }

  public String getTableName() {
    return getSqlStatement().getTableName();
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    // Outside an edit, or for rows not in selIndexes, every cell is read-only.
    if ((isInsertAction() || isUpdateAction()) && isRowInSelectedIndexes(rowIndex)) {
      return true;
    }
    return false;
  }

  public boolean isRowInSelectedIndexes(int rowIndex) {
    if (this.selIndexes != null) {
      for (int s = 0; s < this.selIndexes.size(); s++) {
        if (rowIndex == this.selIndexes.get(s).intValue()) {
          return true;
        }
      }
    }
    return false;
  }

  public boolean insertingOrUpdating() {
    if (isInsertAction() || isUpdateAction()) {
      return true;
    }
    return false;
  }

  /**
   * @return {@link TableModelConst.TableModelAction#INSERT}.equals(action)
   */
  public boolean isInsertAction() {
    return TableModelConst.TableModelAction.INSERT.equals(getAction());
  }

  /**
   * @return {@link TableModelConst.TableModelAction#UPDATE}.equals(action)
   */
  public boolean isUpdateAction() {
    return TableModelConst.TableModelAction.UPDATE.equals(getAction());
  }

  protected TableModelConst.TableModelAction getAction() {
    return this.action;
  }

  protected void setAction(final TableModelConst.TableModelAction action) {
    this.action = action;
  }

  public List<Integer> getSelIndexes() {
    return this.selIndexes;
  }

  @Override
  public SqlStatement getSqlStatement() {
    return (SqlStatement) this.sqlStatement;
  }

}
