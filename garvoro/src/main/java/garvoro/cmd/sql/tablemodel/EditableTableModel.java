package garvoro.cmd.sql.tablemodel;

import java.util.ArrayList;
import java.util.List;

import sk.ralrevik.table.AbstractTableModelImpl;

/**
 * Table model for back table grid wizard.
 */
public abstract class EditableTableModel extends AbstractTableModelImpl {

  /** Values in the table. */
  protected List<Object> values = null;

  /**
   * Constructor.
   */
  public EditableTableModel() {
  }

  /**
   * Constructor.
   * @param values {@link  #values}
   */
  public EditableTableModel(final List<Object> values) {
    this.values = values;
  }

  /**
   * @param initialRowCount number of rows.
   */
  public EditableTableModel(final int initialRowCount) {
    // Runs the subclass addNewRow before the subclass constructor has run, so addNewRow must not
    // rely on subclass fields.
    for (int i = 0; i < initialRowCount; i++) {
      insertRow();
    }
  }

  @Override
  public boolean isCellEditable(final int rowIndex, final int columnIndex) {
    // Every cell in every row and column is editable.
    return true;
  }

  /**
   * Insert empty row.
   */
  public void insertRow() {
    // Creates the list on first use, so models built without values can still grow.
    if (this.values == null) {
      this.values = new ArrayList<>();
    }
    addNewRow();
    fireTableDataChanged();
  }

  /**
   * Change this method to add needed row to {@link  #values}.
   */
  public abstract void addNewRow();

  /**
   * Remove row if is not out of bounds.
   * @param index
   */
  public void removeRow(final int index) {
    // -1 is skipped; other negative indexes reach List.remove and throw.
    if (getRowCount() > index && index != -1) {
      this.values.remove(index);
      fireTableDataChanged();
    }
  }
}
