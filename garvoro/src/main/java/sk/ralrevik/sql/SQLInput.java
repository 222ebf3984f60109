/*
 * Carries the statement to run together with two options: whether result rows are read, on by
 * default, and an encoding name. The String and list constructors wrap the SQL in a
 * SimpleSqlStatement, but the no-argument one leaves the statement null, so setSqlStatement must
 * be called before getSqlStrings.
 */
package sk.ralrevik.sql;

import java.util.List;

public class SQLInput {
	/**
	 * When false, SQLCommand reads column metadata but no rows.
	 */
	private boolean processResults = true;
	private String encoding = null;
	private ISqlStatement sqlStatement = null;
	
	
	public SQLInput(ISqlStatement sqlStatement) {
		this.sqlStatement = sqlStatement;
	}

	public SQLInput(String sqlStr) {
		this.sqlStatement = new SimpleSqlStatement(sqlStr);
	}

	public SQLInput(List<String> sqlStrings) {
		this.sqlStatement = new SimpleSqlStatement(sqlStrings);
	}
	
	public SQLInput() {
	}

	public ISqlStatement getSqlStatement() {
		return sqlStatement;
	}

	public void setSqlStatement(ISqlStatement sqlStatement) {
		this.sqlStatement = sqlStatement;
	}

	public boolean isProcessResults() {
		return processResults;
	}

	public void setProcessResults(boolean processResults) {
		this.processResults = processResults;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public List<String> getSqlStrings() {
		return getSqlStatement().getSql();
	}
}
