/*
 * Named database node holding the tables loaded for it; tables are added and removed one at a
 * time, or all are dropped at once by swapping in a new list.
 */
package sk.ralrevik.sql;

import java.util.ArrayList;
import java.util.List;

//TODO: when load DB tables, assign encoding to all the Columns
public class Database extends MyUserObject implements Cloneable {

  private List<Table> tables = new ArrayList<Table>();

  public Database(String name) {
    super(name);
  }

  public List<Table> getTables() {
    return tables;
  }

  public void clearTables() {
    this.tables = new ArrayList<>();
  }

  public void addToTables(Table table) {
    this.tables.add(table);
  }

  public void removeFromTables(Table table) {
    if (tables.contains(table)) {
      this.tables.remove(table);
    }
  }

  /**
   * Copies only the name; the clone starts with an empty table list.
   */
  @Override
  public Object clone() {
    return new Database(getName());
  }
}
