package sk.ralrevik.table;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * Table model with a list of {@link Column}s; subclasses keep the rows.
 */
public abstract class AbstractTableModelImpl extends AbstractTableModel {

  /**
   * Subclasses fill this list; getColumns returns it without copying.
   */
  protected List<Column> columns = new ArrayList<>();

  /**
   * @param rowIndex row index
   * @return object presenting the row
   */
  public abstract Object getRow(int rowIndex);

  protected final Column createColumn(String name, Class<? extends Object> clazz) {
    return new Column(name, clazz);
  }

  /**
   * @param id not kept: nothing reads it
   */
  protected final Column createColumn(Long id, String name, Class<? extends Object> clazz) {
    // id is dropped.
    return createColumn(name, clazz);
  }

  public List<Column> getColumns() {
    return columns;
  }

  /**
   * @return columns by their names, in the order of the grid
   */
  public Map<String, Column> getColumnsMap() {
    // LinkedHashMap keeps the grid order. With duplicate names the later column wins and keeps the
    // first one's position.
    Map<String, Column> map = new LinkedHashMap<>();
    for (Column column : getColumns()) {
      map.put(column.getName(), column);
    }
    return map;
  }

  public Column getColumn(int index) {
    // An index out of range gives null and does not throw. So getColumnName gives null,
    // getColumnClass Object.class and getColumnType Types.NULL.
    if (index >= 0 && index < columns.size()) {
      return columns.get(index);
    }
    return null;
  }

  public List<String> getColumnNames() {
    List<String> names = new ArrayList<>();
    for (Column column : getColumns()) {
      names.add(column.getName());
    }
    return names;
  }

  public int getColumnIndex(String name) {
    for (int i = 0; i < getColumnCount(); i++) {
      // Case-sensitive, and the first match wins. An unknown name gives -1, which
      // getColumnClass(String) turns into Object.class.
      if (columns.get(i).getName().equals(name)) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public int getColumnCount() {
    return columns.size();
  }

  @Override
  public String getColumnName(int column) {
    Column col = getColumn(column);
    return col == null ? null : col.getName();
  }

  @Override
  public Class<? extends Object> getColumnClass(int column) {
    Column col = getColumn(column);
    return col == null ? Object.class : col.getClazz();
  }

  public Class<? extends Object> getColumnClass(String name) {
    return getColumnClass(getColumnIndex(name));
  }

  /**
   * @param column column index
   * @return SQL type of the column ({@link java.sql.Types})
   */
  public int getColumnType(int column) {
    Column col = getColumn(column);
    return col == null ? java.sql.Types.NULL : col.getType();
  }
}
