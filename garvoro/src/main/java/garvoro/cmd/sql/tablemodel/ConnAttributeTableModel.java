/*
 * Shows ConnectionAttribute objects from a list supplied by the caller as two editable string
 * columns, key and value. Edits go straight to the attribute objects through their setters, and
 * the list reference is kept as is.
 */
package garvoro.cmd.sql.tablemodel;

import java.util.ArrayList;
import java.util.List;

import sk.ralrevik.sql.ConnectionAttribute;

/**
 * Table for ConnectionAttributes.
 */
public class ConnAttributeTableModel extends EditableTableModel {

  public static final int KEY_INDEX = 0;
  public static final int VALUE_INDEX = 1;

  /**
   * Constructor.
   * @param values {@link  #values}
   */
  public ConnAttributeTableModel(final List<Object> values) {
    super(values);
    this.columns = new ArrayList<>();
    this.columns.add(createColumn("Property key", String.class));
    this.columns.add(createColumn("Property value", String.class));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object getValueAt(final int rowIndex, final int columnIndex) {
    if (this.values != null && !this.values.isEmpty()) {
      final ConnectionAttribute conAttr = (ConnectionAttribute) this.values.get(rowIndex);
      // Any column other than KEY_INDEX is treated as the value column.
      if (KEY_INDEX == columnIndex) {
        return conAttr.getAttrKey();
      }
      return conAttr.getAttrValue();

    }
    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
    if (this.values != null && !this.values.isEmpty()) {
      final ConnectionAttribute conAttr = (ConnectionAttribute) this.values.get(rowIndex);
      if (KEY_INDEX == columnIndex) {
        conAttr.setAttrKey((String) aValue);
      }
      else {
        conAttr.setAttrValue((String) aValue);
      }
    }
  }

  /**
   * Return {@link  ConnectionAttribute} at row presenting this index.
   * @param rowIndex row index.
   * @return row object or NULL if index is out of range.
   */
  @Override
  public ConnectionAttribute getRow(final int rowIndex) {
    Object obj = null;
    if (this.values != null && !this.values.isEmpty() && this.values.size() > rowIndex) {
      obj = this.values.get(rowIndex);
    }
    // No validity filter is applied here; an index at or beyond the size yields null.
    return ((ConnectionAttribute) obj);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addNewRow() {
    // Inserts at position 0, so a new attribute appears as the top row and every existing row
    // index grows by one.
    this.values.add(0, new ConnectionAttribute());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getRowCount() {
    // The list may be null when the constructor got null and no row has been inserted yet.
    if (this.values != null) {
      return this.values.size();
    }
    return 0;
  }
}
