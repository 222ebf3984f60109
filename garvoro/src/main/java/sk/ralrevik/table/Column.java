package sk.ralrevik.table;

/**
 * Column of a data grid: name, java class and SQL type of its values, and its display settings.
 */
public class Column {

  /** Width of a visible column in the grid. */
  private static final int DEFAULT_WIDTH = 150;

  /**
   * A column made without an SQL type keeps java.sql.Types.NULL here.
   */
  private final String name;
  private final Class<? extends Object> clazz;
  private final int type;
  /**
   * This is the only setting that can change, and it alone decides the width.
   */
  private boolean visible = true;

  public Column(String name, Class<? extends Object> clazz) {
    this(name, clazz, java.sql.Types.NULL);
  }

  public Column(String name, Class<? extends Object> clazz, int type) {
    this.name = name;
    this.clazz = clazz;
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public Class<? extends Object> getClazz() {
    return clazz;
  }

  /**
   * @return SQL type of the column, a constant of {@link java.sql.Types}
   */
  public int getType() {
    return type;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  /**
   * @return width of the column in the grid, 0 for a hidden column
   */
  public int getWidth() {
    // A visible column is 150 wide and a hidden one is 0, so hiding never keeps a narrow strip.
    return visible ? DEFAULT_WIDTH : 0;
  }
}
