/*
 * Constants for the connection store: the XML file path with its element and attribute names, and
 * the properties file where ConnectionObject looks up passwords under the key it builds.
 */
package sk.ralrevik.sql;

public final class ConnectionConst {
  public static final String PATH = "configs/conn.xml";
  public static final String PATH_PSSWDS = "configs/psswds.properties";
  public static final String CONNECTIONS = "CONNECTIONS";
  public static final String ITEM = "ITEM";
  public static final String ATRIBUTE = "ATRIBUTE";

  public static final String ALIAS = "alias";
  public static final String SERVER = "server";
  public static final String PORT = "port";
  public static final String LOGIN = "login";
  public static final String COMMENT = "comment";
  public static final String PROPERTY_NAME = "propertyName";
  public static final String PROPERTY_VALUE = "propertyValue";

  private ConnectionConst() {
    /**
     * default constructor
     */
  }
}
