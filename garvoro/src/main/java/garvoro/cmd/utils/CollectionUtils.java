package garvoro.cmd.utils;

import java.util.ArrayList;
import java.util.List;

import sk.ralrevik.sql.Row;
import sk.ralrevik.sql.SQLCommandResult;

/**
 * Turns SQL results into lists.
 */
public final class CollectionUtils {

	private CollectionUtils() {
	}

	/**
	 * @param result result of show databases
	 * @return names of the databases
	 */
	public static List<String> getDatabases(SQLCommandResult result) {
		return getResultAsStringList(result.getRows());
	}

	/**
	 * @return the first value of each row as text
	 */
	public static List<String> getResultAsStringList(List<Row> rows) {
		List<String> list = new ArrayList<String>();
		// Only the first column is read, one entry per row in row order; no rows gives an empty
		// list.
		for (Row row : rows) {
			list.add(row.getString(0));
		}
		return list;
	}
}
