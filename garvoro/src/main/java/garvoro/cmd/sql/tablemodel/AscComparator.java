package garvoro.cmd.sql.tablemodel;

import java.util.Comparator;

/**
 * Ordering integers from lowest.
 * @see #compare(Integer, Integer)
 */
public class AscComparator implements Comparator<Integer> {
  /**
   * {@inheritDoc}
   */
  @Override
  public int compare(final Integer i1, final Integer i2) {
    // A null on either side makes the pair compare as equal.
    if (i1 == null || i2 == null) {
      return 0;
    }
    return i1 - i2;
  }
}
