/*
 * Describes one saved database connection (alias, server, port, login, comment and extra
 * attributes) and carries its live JDBC connection, the databases loaded under it and its tree
 * display state. ConnectionUtils.connect opens the connection only when a decoded password is
 * held, then resets the database list, and it clears the password when the server reports SQL
 * state 28000. disconnect closes and drops the connection. Passwords on disk are read from a
 * properties file under a key built from server, login and alias. equals and hashCode use server,
 * port and alias, while sorting uses the serial number.
 */
package sk.ralrevik.sql;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.utils.FileUtils;
import sk.ralrevik.utils.StringUtils;

public class ConnectionObject extends MyUserObject implements Cloneable, Comparable<ConnectionObject> {

  /**
   * Sort key for compareTo; null sorts after every non-null value.
   */
  private Integer serialNumber;
  private String alias;
  private String server;
  private String port;
  private String login;
  private String comment;

  private List<ConnectionAttribute> attributes = new ArrayList<>();

  /**
   * Live JDBC connection; null when not connected or after disconnect.
   */
  private Connection con = null;

  private List<Database> databases = new ArrayList<Database>();
  private TreeSettings treeSettings = new TreeSettings();

  private String lastSelectedDb = null;
  private String lastSelectedTb = null;

  /**
   * Password held in memory for connecting; getDecodedPsswd treats an empty array as absent.
   */
  private char[] decodedPsswd = null;

  public ConnectionObject() {
    super(null);
    decodedPsswd = null;
  }

  public void connect() throws GarvoRoException, SQLException {
    // Reconnects only if there is no connection or it has been closed, so an open connection is
    // reused.
    if (this.con == null || this.con.isClosed()) {
      ConnectionUtils.connect(this);
    }
  }

  public final void addAttribute(String name, String value) {
    this.attributes.add(new ConnectionAttribute(name, value));
  }

  public final void setAttributes(List<ConnectionAttribute> attributes) {
    // Null is replaced by an empty list, so getAttributes never returns null; a non-null list is
    // stored as given, not copied.
    this.attributes = attributes == null ? new ArrayList<ConnectionAttribute>() : attributes;
  }

  public final List<ConnectionAttribute> getAttributes() {
    return this.attributes;
  }

  public final void disconnect(boolean emptyPassword) throws SQLException {
    if (this.con != null) {
      this.con.close();
      this.con = null;
      // Sets the database list to null; getDatabases then reports an empty list until
      // clearDatabases or setDatabases replaces it.
      this.databases = null;
      if (emptyPassword) {
        setDecodedPsswd(null);
      }
    }
  }

  /**
   * Copies only the editable settings. Serial number, connection, password, databases and tree
   * state stay as they are, and the attribute list is shared, not copied.
   */
  public final void copyFrom(ConnectionObject newConObj) {
    this.setAlias(newConObj.getAlias());
    this.setServer(newConObj.getServer());
    this.setPort(newConObj.getPort());
    this.setLogin(newConObj.getLogin());
    this.setComment(newConObj.getComment());
    this.setAttributes(newConObj.getAttributes());
  }

  public final char[] getPassword() {
    try {
      // If the properties are null, the key is null or absent, or an IOException occurs, an empty
      // array is returned rather than null.
      Properties props = FileUtils.loadPropertiesFromFile(ConnectionConst.PATH_PSSWDS, false);
      String key = getKeyForPasswordProps();
      if (props != null && key != null && props.containsKey(key)) {
        return ((String) props.get(key)).toCharArray();
      }
    } catch (IOException e) {
      // TODO: log exceptions
    }
    return new char[0];
  }

  public String getKeyForPasswordProps() {
    StringBuilder builder = new StringBuilder();
    // A separator is added after a part only when something has been written so far. Example:
    // server "db1", login "root" and alias "main" give "db1.root.main". With a null server the
    // result is "root.main". If all three are null the builder stays empty and the method returns
    // null.
    builder.append(this.getServer() == null ? "" : this.getServer()).append(builder.length() > 0 ? "." : "");
    builder.append(this.getLogin() == null ? "" : this.getLogin()).append(builder.length() > 0 ? "." : "");
    builder.append(this.getAlias()  == null ? "" : this.getAlias());
    return builder.length() > 0 ? builder.toString() : null;
  }

  public final boolean hasPasswordForEncoding() {
    try {
      String key = getKeyForPasswordProps();
      // Loads the file with the flag set to true, unlike getPassword, and only checks that the key
      // exists; an IOException yields false.
      Properties props = FileUtils.loadPropertiesFromFile(ConnectionConst.PATH_PSSWDS, true);
      if (props != null && key != null && props.containsKey(key)) {
        return true;
      }
    } catch (IOException e) {
      // TODO: log exceptions
    }
    return false;
  }

  public final String getCurrentName() {
    StringBuilder builder = new StringBuilder();
    // A blank or whitespace-only alias falls back to server.port.login, e.g. "db1.3306.root"; null
    // parts print as "null".
    if (this.getAlias() != null && !"".equals(this.getAlias().trim())) {
      builder.append(this.getAlias());
    } else {
      builder.append(this.getServer()).append(".").append(this.getPort()).append(".").append(this.getLogin());
    }
    return builder.toString();
  }

  @Override
  public final Object clone() {
    ConnectionObject co = new ConnectionObject();
    co.setAlias(this.getAlias());
    // The clone shares the connection, the attribute list and the tree settings with the original
    // by reference. The database list is not copied, so the clone starts with an empty one.
    co.setAttributes(this.getAttributes());
    co.setComment(this.getComment());
    co.setConnection(this.getConnection());
    co.setDecodedPsswd(this.getDecodedPsswd());
    co.setLogin(this.getLogin());
    co.setPort(this.getPort());
    co.setServer(this.getServer());
    co.setSerialNumber(this.getSerialNumber());

    // Overwrites the value set above with the raw field, so an empty array is carried over as is
    // instead of the null that getDecodedPsswd reports.
    co.decodedPsswd = this.decodedPsswd;
    co.lastSelectedDb = this.lastSelectedDb;
    co.lastSelectedTb = this.lastSelectedTb;
    co.treeSettings = this.treeSettings;
    // TODO: clone ConnectionAttributes
    return co;
  }

  @Override
  public final String toString() {
    return getCurrentName();
  }

  public final boolean isConnectionClosed() throws SQLException {
    return this.con == null || this.con.isClosed();
  }

  public final boolean isConnectionNotNull() {
    return this.con != null;
  }

  @Override
  public final int hashCode() {
    // Uses the same three fields as equals (server, port and alias), so equal objects hash alike;
    // login takes no part.
    return Objects.hash(getServer(), getPort(), getAlias());
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == null) {
      return false;
    } else if (!(obj instanceof ConnectionObject)) {
      return false;
    } else {
      ConnectionObject co = (ConnectionObject) obj;
      return StringUtils.isEqualString(this.getServer(), co.getServer())
          && StringUtils.isEqualString(this.getPort(), co.getPort())
          && StringUtils.isEqualString(this.getAlias(), co.getAlias());
    }
  }

  public final void setAlias(String alias) {
    this.alias = alias;
  }

  public final String getAlias() {
    return alias;
  }

  public final void setServer(String server) {
    this.server = server;
  }

  public final String getServer() {
    return server;
  }

  public final void setPort(String port) {
    this.port = port;
  }

  public final String getPort() {
    return port;
  }

  public final void setLogin(String login) {
    this.login = login;
  }

  public final String getLogin() {
    return login;
  }

  public final void setConnection(Connection connection) {
    this.con = connection;
  }

  public final Connection getConnection() {
    return this.con;
  }

  public final String getLastSelectedDb() {
    return lastSelectedDb;
  }

  public final void setLastSelectedDb(String lastSelectedDb) {
    this.lastSelectedDb = lastSelectedDb;
  }

  public final String getLastSelectedTb() {
    return lastSelectedTb;
  }

  public final void setLastSelectedTb(String lastSelectedTb) {
    this.lastSelectedTb = lastSelectedTb;
  }

  public final void setLastSelected(String lastSelectedDb, String lastSelectedTb) {
    this.lastSelectedDb = lastSelectedDb;
    this.lastSelectedTb = lastSelectedTb;
  }

  public final void setComment(String comment) {
    this.comment = comment;
  }

  public final String getComment() {
    return comment;
  }

  public final void setDecodedPsswd(char[] decodedPsswd) {
    this.decodedPsswd = decodedPsswd;
  }

  public final char[] getDecodedPsswd() {
    // An empty array is reported as null, so callers only ever see null or a non-empty password.
    return StringUtils.isNullOrEmptyCharArray(decodedPsswd) ? null : decodedPsswd;
  }

  public final boolean hasDecodedPsswd() {
    return !StringUtils.isNullOrEmptyCharArray(getDecodedPsswd());
  }

  public void addToDatabases(Database newDatabase) {
    databases.add(newDatabase);
  }

  public List<Database> getDatabases() {
    // The field is null after disconnect or setDatabases(null). An empty immutable list is
    // returned in that case, so loops need no null check.
    return databases == null ? Collections.<Database>emptyList() : databases;
  }

  public void clearDatabases() {
    this.databases = new ArrayList<Database>();
  }

  public void setDatabases(List<Database> newDatabases) {
    this.databases = newDatabases;
  }

  public Integer getSerialNumber() {
    return serialNumber;
  }

  public void setSerialNumber(Integer serialNumber) {
    this.serialNumber = serialNumber;
  }

  @Override
  public int compareTo(ConnectionObject o) {
    if (o == null) {
      return 1;
    } else {
      // Orders by serial number with nulls last, e.g. 1, 2, null; a null argument returns 1.
      // Objects with equal serial numbers compare as 0 whatever equals says.
      return Comparator.nullsLast(Comparator.<Integer>naturalOrder()).compare(getSerialNumber(), o.getSerialNumber());
    }
  }

  public void removeFromDatabases(Database selectedDb) {
    if (databases.contains(selectedDb)) {
      databases.remove(selectedDb);
    }
  }

  /**
   * This and the following accessors forward to treeSettings, keyed by database name; a clone
   * shares that object, so changes show in both.
   */
  public void setDatabaseMarked(String databaseName, boolean isMarked) {
    getTreeSettings().setDatabaseMarked(databaseName, isMarked);
  }

  public void setDatabaseExpanded(String databaseName, boolean isExpanded) {
    getTreeSettings().setDatabaseExpanded(databaseName, isExpanded);
  }

  public void setConnectionExpanded(boolean isExpanded) {
    getTreeSettings().setExpanded(isExpanded);
  }

  public void setDatabaseLoaded(String databaseName, boolean isLoaded) {
    getTreeSettings().setDatabaseLoaded(databaseName, isLoaded);
  }

  public boolean isDatabaseMarked(String database) {
    return getTreeSettings().isDatabaseMarked(database);
  }

  public boolean isDatabaseLoaded(String database) {
    return getTreeSettings().isDatabaseLoaded(database);
  }

  public boolean isConnectionExpanded() {
    return getTreeSettings().isExpanded();
  }

  public boolean isDatabaseExpanded(String databaseName) {
    return getTreeSettings().isDatabaseExpanded(databaseName);
  }

  public boolean hasAnyDatabaseExpanded() {
    // Walks getDatabases, so after disconnect this returns false.
    for (Database db : getDatabases()) {
      if(isDatabaseExpanded(db.getName())) {
        return true;
      }
    }
    return false;
  }

  public boolean isTableMarked(String databaseName, String tableName) {
    return getTreeSettings().isTableMarked(databaseName, tableName);
  }

  public TreeSettings getTreeSettings() {
    return treeSettings;
  }

  public void setTreeSettings(TreeSettings treeSettings) {
    this.treeSettings = treeSettings;
  }
}
