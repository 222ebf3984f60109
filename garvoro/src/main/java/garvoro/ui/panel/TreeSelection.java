package garvoro.ui.panel;

import garvoro.cmd.sql.dom.CurrentSelection;

import sk.ralrevik.sql.ConnectionObject;

/**
 * A former selection of the db tree (connection, database, table), kept in
 * the combo box under the tree.
 * 
 */
public class TreeSelection {

	/**
	 * Values are copied when the object is built; later changes to the connection object do not
	 * alter this selection.
	 */
	private final String alias;
	private final String db;
	private final String tb;

	/**
	 * Main constructor, takes the values the selection has now.
	 * 
	 * @param cs
	 *            CurrentSelection
	 */
	public TreeSelection(final CurrentSelection cs) {
		ConnectionObject conObj = cs.getCurrentConnObj();
		this.alias = conObj.getAlias();
		this.db = conObj.getLastSelectedDb();
		this.tb = conObj.getLastSelectedTb();
	}

	public String getAlias() {
		return alias;
	}

	public String getDb() {
		return db;
	}

	public String getTb() {
		return tb;
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof TreeSelection)) {
			return false;
		}
		// Two selections are equal when their text is equal. Alias "local" with db "shop" and no
		// table gives "local // shop".
		return toString().equals(obj.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String toString() {
		// A null alias is printed as "null".
		StringBuilder sb = new StringBuilder(String.valueOf(alias));
		if (db != null) {
			sb.append(" // ").append(db);
		}
		if (tb != null) {
			sb.append(" // ").append(tb);
		}
		return sb.toString();
	}
}
