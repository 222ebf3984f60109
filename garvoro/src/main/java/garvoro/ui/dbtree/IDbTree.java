package garvoro.ui.dbtree;

import sk.ralrevik.sql.ConnectionObject;

/**
 * What the other parts of the program ask of the db tree: its current
 * selection.
 * 
 */
public interface IDbTree {

	/**
	 * @return connection of the current selection, null if none
	 */
	ConnectionObject getCurrentConnection();

	/**
	 * @return name of the selected database, null if none
	 */
	String getCurrentDbName();

	/**
	 * @return name of the selected table, null if none
	 */
	String getCurrentTbName();
}
