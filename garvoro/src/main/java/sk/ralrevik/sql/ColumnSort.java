package sk.ralrevik.sql;

public class ColumnSort implements Comparable<ColumnSort> {

  public enum SortType {
    DESC, ASC, NONE;
  }

  public static final int SORT_SIZE = 3;

  private int order = 0;
  private String name = null;
  private SortType sortType = null;

  public ColumnSort(String name, int order) {
    this.name = name;
    // Every new column starts at DESC.
    this.sortType = SortType.DESC;
    this.order = order;
  }

  /**
   * method changes cyclically for type to next
   */
  public final void nextSortType() {
    // Cycles DESC, ASC, NONE, DESC; SORT_SIZE must equal the enum's length.
    int i = (getSortType().ordinal() + 1) % SORT_SIZE;
    setSortType(SortType.values()[i]);
  }

  /**
   * method changes cyclically for type to previous
   */
  public final void previousSortType() {
    int i = getSortType().ordinal() - 1;
    if (i < 0) {
      // Wraps -1 to 2, so DESC steps back to NONE.
      i = i + SORT_SIZE;
    }
    setSortType(SortType.values()[i]);
  }

  /**
   * @return the type
   */
  public final SortType getSortType() {
    return sortType;
  }

  /**
   * @param type
   *          the type to set
   */
  public final void setSortType(SortType type) {
    this.sortType = type;
  }

  /**
   * @return the order
   */
  public final int getOrder() {
    return order;
  }

  /**
   * @return the name
   */
  public final String getName() {
    return name;
  }

  @Override
  public final int compareTo(ColumnSort o) {
    // Orders by the order field only; a null argument ranks after this one.
    return o != null ? order - o.getOrder() : -1;
  }

  @Override
  public boolean equals(Object obj) {
    // Equality ignores name and sort type, matching hashCode, which uses order alone.
    return obj instanceof ColumnSort ? ((ColumnSort) obj).getOrder() == this.order : false;
  }

  @Override
  public int hashCode() {
    return getOrder();
  }
}
