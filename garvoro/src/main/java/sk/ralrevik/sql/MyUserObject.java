package sk.ralrevik.sql;

/**
 * Named object shown in the database tree.
 */
public class MyUserObject implements IMyUserObject {

  private final String name;

  public MyUserObject(String name) {
    this.name = name;
  }

  @Override
  public String getName() {
    return name;
  }

  /**
   * Tree label; null when the object was created with a null name.
   */
  @Override
  public String toString() {
    return name;
  }
}
