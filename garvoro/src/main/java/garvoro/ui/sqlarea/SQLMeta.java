package garvoro.ui.sqlarea;

import sk.ralrevik.sql.SQLUtils;

/**
 * Stores information about SQL query.
 * 
 */
public class SQLMeta {

	private String sql = null;
	private boolean isDbActive = false;
	private boolean isTbActive = false;
	private boolean updDelWithoutWhere = false;
	private boolean isTruncDropTable = false;

	/**
	 * Flags are computed at construction, so a new instance never reports the false defaults.
	 */
	public SQLMeta(final String s) {
		this.updateMetaData(s);
	}

	/**
	 * Takes data from SQL query to get additional info about query.
	 */
	public void updateMetaData() {
		// Recomputes from the stored query without changing it.
		updDelWithoutWhere = SQLUtils.isUpdDelWithoutWhere(sql);
		isTbActive = SQLUtils.isActiveTbSql(sql);
		isDbActive = SQLUtils.isActiveDbSql(sql);
		isTruncDropTable = SQLUtils.isTruncDropTable(sql);
	}

	/**
	 * The only place sql is assigned, so all four flags always describe the query last passed here
	 * or to the constructor.
	 */
	public void updateMetaData(final String s) {
		sql = s;
		updateMetaData();
	}

	/**
	 * Returns SQL query.
	 * 
	 * @return SQL
	 */
	public String getSql() {
		return sql;
	}

	/**
	 * Returns true if database related SQL query is active.
	 * 
	 * @return boolean
	 */
	public boolean isDbActive() {
		return isDbActive;
	}

	/**
	 * Returns true if table related SQL query is active. It cen be SHODE TABLES
	 * FROM,SELECT ETC.
	 * 
	 * @return boolean
	 */
	public boolean isTbActive() {
		return isTbActive;
	}

	/**
	 * Returns true if condition: update,delete without where statement
	 * 
	 * @return boolean
	 */
	public boolean isUpdDelWithoutWhere() {
		return updDelWithoutWhere;
	}

	/**
	 * Returns true if truncate or drop table command is stored in query.
	 * 
	 * @return boolean
	 */
	public boolean isTruncDropTable() {
		return isTruncDropTable;
	}
}
