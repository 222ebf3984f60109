package sk.ralrevik.sql;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.utils.FileUtils;

public final class ConnectionUtils {

  private ConnectionUtils() {
    // default constructor
  }

  /**
   * This method tries to connect with database based on information stored in {@link ConnectionObject} object.
   * It uses the decoded password kept in the connection object.
   *
   * @param co {@link ConnectionObject} object, connection object with required data
   * @throws GarvoRoException exception. A missing JDBC driver is wrapped to {@link GarvoRoException}
   * @throws SQLException any SQL exception.
   */
  public static void connect(ConnectionObject co) throws GarvoRoException, SQLException {
    try {
      Class.forName("com.mysql.jdbc.Driver");
      // Without a decoded password this always throws; the stored password file is not read here.
      if (!co.hasDecodedPsswd()) {
        throw new UnsupportedOperationException("encoding: feature currently not implemented");
      }
      // The database list is reset only after a successful connection.
      co.setConnection(DriverManager.getConnection(buildConnectionString(co),
          co.getLogin(), String.valueOf(co.getDecodedPsswd())));
      co.clearDatabases();
    } catch (ClassNotFoundException e) {
      throw new GarvoRoException(e);
    } catch (SQLException e) {
      // SQLState 28000 is an invalid authorization; the decoded password is cleared, so the next
      // connect throws until a new one is set.
      if ("28000".equals(e.getSQLState())) {
        co.setDecodedPsswd(null);
      }
      throw e;
    }
  }


  public static String buildConnectionString(ConnectionObject co) {
    StringBuilder jdbcUrl = new StringBuilder();

    jdbcUrl.append("jdbc:mysql://").append(co.getServer().trim()).append(":");
    jdbcUrl.append(co.getPort().trim());
    jdbcUrl.append("/?");

    jdbcUrl.append("&noDatetimeStringSync=true&zeroDateTimeBehavior=convertToNull");

    if (co.getAttributes() != null) {
      for (ConnectionAttribute attribute : co.getAttributes()) {
        String attrValue = attribute.getAttrValue();
        if (attrValue == null || attrValue.trim().equals("")) {
          continue;
        }
        // The two fixed options cannot be overridden by attributes.
        if (!"noDatetimeStringSync".equals(attribute.getAttrKey()) && !"zeroDateTimeBehavior".equals(attribute.getAttrKey())) {
          jdbcUrl.append("&").append(attribute.getAttrKey()).append("=").append(attrValue);
        }
      }
    }
    return jdbcUrl.toString();
  }

  public static void updatePassword(String processedKey, String newKey, char[] newPassword) throws GarvoRoException {
    Properties props = null;
    try {
      props = FileUtils.loadPropertiesFromFile(ConnectionConst.PATH_PSSWDS, true);
      // Removing first lets a renamed key drop its old entry.
      if (processedKey != null) {
        props.remove(processedKey);
      }
    } catch (FileNotFoundException e) {
      // A missing file starts an empty set.
      props = new Properties();
    } catch (IOException e) {
      throw new GarvoRoException(e);
    }
    // With a null or empty password the key only ends up removed.
    if (newKey != null && newPassword != null && newPassword.length > 0) {
      // TODO: newPassword veriable should contain encoded string.
      props.put(newKey, String.valueOf(newPassword));
    }
    FileUtils.storePropertiesToFile(props, ConnectionConst.PATH_PSSWDS);
  }
}
