/*
 * String constants for SQL keywords, statement prefixes and SQLState values; the class is
 * package-private and cannot be instantiated. Some prefixes, such as SHOW_INDEX, end in a space
 * and others, such as SELECT_COUNT, do not, so callers that append a name must add the separator
 * themselves where it is missing.
 */
package sk.ralrevik.sql;

final class SQLConst {
	public static final String SHOW_DB = "show databases";
	public static final String SHOW_TB = "show tables";
	public static final String SHOW_CRT_TB = "show create table";
	public static final String SHOW_CRT_DB = "show create database";
	public static final String SHOW_TB_STS = "show table status";
	public static final String SELECT_COUNT = "select count(*) from";
	public static final String SHOW_CHARACTER_SET = "SHOW CHARACTER SET";
	public static final String SHOW_INDEX = "show index from ";

	public static final String SELECT = "select";
	public static final String INSERT = "insert";
	public static final String UPDATE = "update";
	public static final String DELETE = "delete";
	public static final String ANALYZE = "analyze";
	public static final String INTO = "into";
	public static final String VALUES = "values";
	public static final String SET = "set";
	public static final String FROM = "from";
	public static final String WHERE = "where";
	public static final String DATABASE = "database";
	public static final String TABLE = "table";
	public static final String SHOW = "show";
	public static final String USE = "use";	
	public static final String EXPLAIN = "explain";
	public static final String ORDER_BY = "order by";
	public static final String LIMIT = "limit";
	public static final String ASC = "asc";
	public static final String DESC = "desc";
	public static final String REFRESH = "refresh";
	// drop table
	public static final String DROP = "drop";
	public static final String TRUNCATE = "truncate";
	
	public static final String SQL_STATE = "SQLState:";
	/**
	 * Checked in SQLCommand.handleReconnect to decide whether a failed command gets a reconnect
	 * and one retry.
	 */
	public static final String CON_ABORT_STATE = "08S01";

	private SQLConst() {
	}
}
