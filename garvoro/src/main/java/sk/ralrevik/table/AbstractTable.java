package sk.ralrevik.table;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Grid over an {@link AbstractTableModelImpl}; subclasses give the column sizes and renderers.
 */
public abstract class AbstractTable extends JTable {

  /** False while JTable is being constructed. */
  private boolean ready;

  public AbstractTable(AbstractTableModelImpl model) {
    // JTable's constructor calls setModel while ready is still false, so finishTable does not run
    // before the subclass's fields are set.
    super(model);
    this.ready = true;
    // Runs once here, after construction has finished.
    finishTable();
  }

  @Override
  public void setModel(TableModel model) {
    super.setModel(model);
    // A new model makes JTable create its columns again, so sizes and renderers are set again.
    if (ready) {
      finishTable();
    }
  }

  /**
   * Sets the column sizes and the cell renderers.
   */
  protected void finishTable() {
    setColumnSize();
    for (int i = 0; i < getColumnCount(); i++) {
      setCellRenderer(i);
    }
  }

  protected int getHeaderFontSize() {
    // Subclasses override this to change the header font size.
    return 12;
  }

  /**
   * Sets the width of every column; default keeps the widths of {@link JTable}.
   */
  protected void setColumnSize() {
  }

  protected void setColumnSize(int index, int size) {
    TableColumn col = getColumnModel().getColumn(index);
    // Both widths are set, so the new size shows at once and is also kept as the preferred one.
    col.setPreferredWidth(size);
    col.setWidth(size);
  }

  /**
   * Sets the renderer of the column; default keeps the renderer of {@link JTable}.
   * @param index column index
   */
  protected void setCellRenderer(int index) {
  }
}
