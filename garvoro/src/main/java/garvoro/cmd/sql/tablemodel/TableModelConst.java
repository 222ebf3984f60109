package garvoro.cmd.sql.tablemodel;

/**
 * Common constants for table models.
 */
public final class TableModelConst {

  /**
   * Private constructor.
   */
  private TableModelConst() {
  }

  public enum TableModelAction {
    INSERT, UPDATE
  }
}
