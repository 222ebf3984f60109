/*
 * Backs an editable grid where each row is a CreateTableWzrdColumn and each of the nine grid
 * columns maps to one of its properties through the *_INDEX constants. The super(10) call fills
 * the row list before the constructor body builds the column headers, so the grid starts with ten
 * blank column definitions. Reads and writes dispatch on the column index in switch statements
 * that must stay in step with the order of the createColumn calls. getRow hands callers only rows
 * that pass isValidRow.
 */
package garvoro.cmd.sql.tablemodel;

import java.util.ArrayList;

import garvoro.cmd.sql.dom.CreateTableWzrdColumn;

/**
 * Table model for column wizard dialog.
 */
public class ColumnTableModel extends EditableTableModel {

  /**
   * Each constant is the position of a header added in the constructor, so changing one means
   * moving the matching add as well.
   */
  public static final int NAME_INDEX = 0;
  public static final int TYPE_INDEX = 1;
  public static final int SIZE_INDEX = 2;
  public static final int DECIMALS_INDEX = 3;
  public static final int DEFAULT_VALUE_INDEX = 4;
  public static final int NOT_NULL_INDEX = 5;
  public static final int UNSIG_BIN_INDEX = 6;
  public static final int AUTO_INCREMENT_INDEX = 7;
  public static final int COMMENT_INDEX = 8;

  /**
   * Constructor add rows.
   */
  public ColumnTableModel() {
    // Goes through EditableTableModel's int constructor, which calls insertRow and so addNewRow
    // ten times; values holds ten rows before the column list below is built.
    super(10);
    columns = new ArrayList<>();
    columns.add(createColumn("<html>column<br>name</html>", String.class));
    columns.add(createColumn("type", String.class));
    columns.add(createColumn("length", Integer.class));
    columns.add(createColumn("decimals", Integer.class));
    columns.add(createColumn("default", Object.class));
    columns.add(createColumn("<html>not<br>null</html>", Boolean.class));
    columns.add(createColumn("<html>unsigned<br>binary</html>", String.class));
    columns.add(createColumn("<html>auto<br>increment</html>", Boolean.class));
    columns.add(createColumn("comment", String.class));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addNewRow() {
    // Appends at the end, so a new definition shows up as the last grid row.
    this.values.add(new CreateTableWzrdColumn());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object getValueAt(final int rowIndex, final int columnIndex) {
    Object o = null;
    // With no rows every cell reads as null; a rowIndex at or past the size makes List.get throw.
    if (this.values != null && !this.values.isEmpty()) {
      final CreateTableWzrdColumn col = (CreateTableWzrdColumn) this.values.get(rowIndex);
      switch (columnIndex) {
        case NAME_INDEX:
          o = col.getName();
          break;
        case TYPE_INDEX:
          o = col.getType();
          break;
        case SIZE_INDEX:
          o = col.getSize();
          break;
        case DECIMALS_INDEX:
          o = col.getDecimals();
          break;
        case DEFAULT_VALUE_INDEX:
          o = col.getDefaultValue();
          break;
        case NOT_NULL_INDEX:
          o = col.isNotNull();
          break;
        case UNSIG_BIN_INDEX:
          o = col.getUnsigBin();
          break;
        case AUTO_INCREMENT_INDEX:
          o = col.isAutoIncrement();
          break;
        case COMMENT_INDEX:
          o = col.getComment();
          break;
        default:
          // An index outside 0 to 8 means the switch and the headers disagree.
          throw new IndexOutOfBoundsException();
      }
    }
    return o;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
    // The casts need the editor to pass values of the matching type (String, Integer or Boolean),
    // or a ClassCastException follows; with no rows the write is dropped.
    if (this.values != null && !this.values.isEmpty()) {
      final CreateTableWzrdColumn col = (CreateTableWzrdColumn) this.values.get(rowIndex);
      switch (columnIndex) {
        case NAME_INDEX:
          col.setName((String) aValue);
          break;
        case TYPE_INDEX:
          col.setType((String) aValue);
          break;
        case SIZE_INDEX:
          col.setSize((Integer) aValue);
          break;
        case DECIMALS_INDEX:
          col.setDecimals((Integer) aValue);
          break;
        case DEFAULT_VALUE_INDEX:
          col.setDefaultValue((String) aValue);
          break;
        case NOT_NULL_INDEX:
          col.setNotNull((Boolean) aValue);
          break;
        case UNSIG_BIN_INDEX:
          col.setUnsigBin((String) aValue);
          break;
        case AUTO_INCREMENT_INDEX:
          col.setAutoIncrement((Boolean) aValue);
          break;
        case COMMENT_INDEX:
          col.setComment((String) aValue);
          break;
        default:
          throw new IndexOutOfBoundsException();
      }
    }
  }

  /**
   * Return {@link  CreateTableWzrdColumn} at row presenting this index.
   * @param rowIndex row index.
   * @return row object if it is a valid row, else NULL.
   */
  @Override
  public CreateTableWzrdColumn getRow(final int rowIndex) {
    Object obj = null;
    // A rowIndex equal to or beyond the size, for example 10 with ten rows, leaves obj null and
    // the method returns null.
    if (this.values != null && !this.values.isEmpty() && this.values.size() > rowIndex) {
      obj = this.values.get(rowIndex);
    }
    final CreateTableWzrdColumn tableColumn = ((CreateTableWzrdColumn) obj);
    // Rows that fail isValidRow are hidden from callers in the same way as missing ones.
    if (tableColumn != null && tableColumn.isValidRow()) {
      return tableColumn;
    }
    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getRowCount() {
    // No null check is needed because the constructor always creates the list.
    return this.values.size();
  }
}
