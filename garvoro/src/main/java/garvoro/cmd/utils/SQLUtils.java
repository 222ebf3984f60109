package garvoro.cmd.utils;

import java.util.ArrayList;
import java.util.List;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.sql.ConnectionObject;
import sk.ralrevik.sql.Row;
import sk.ralrevik.sql.SQLCommand;
import sk.ralrevik.sql.SQLCommandResult;

/**
 * Table information read from the server.
 */
public final class SQLUtils {

	/** Index of Column_name in the result of show keys. */
	private static final int KEY_COLUMN_NAME = 4;

	private SQLUtils() {
	}

	/**
	 * @param table table of the current database of the connection
	 * @return names of the primary key columns in key order, empty if the table has none
	 */
	public static List<String> getPrimaryKey(ConnectionObject co, String table) throws GarvoRoException {
		// Runs against the current database of the connection. Column_name is the fifth column of
		// show keys, hence index 4. Key order is the order the server returns the rows.
		SQLCommandResult result = new SQLCommand("show keys from " + sk.ralrevik.sql.SQLUtils.quote(table)
				+ " where Key_name = 'PRIMARY'", co).execute();
		List<String> pk = new ArrayList<String>();
		for (Row row : result.getRows()) {
			pk.add(row.getString(KEY_COLUMN_NAME));
		}
		return pk;
	}
}
