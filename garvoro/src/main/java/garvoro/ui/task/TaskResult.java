/*
 * Holds a task's value, which is null until setResult, and the SQL command results in the order
 * they were added. getSqlCommandResult returns the internal list itself, so callers also see later
 * additions.
 */
package garvoro.ui.task;

import java.util.ArrayList;
import java.util.List;

import garvoro.ui.panel.ITaskResult;

import sk.ralrevik.sql.SQLCommandResult;

/**
 * Result of a {@link TaskBase}: its value and the SQL commands it ran.
 */
public class TaskResult<T> implements ITaskResult<T> {

	private T result = null;
	private final List<SQLCommandResult> sqlCommandResults = new ArrayList<SQLCommandResult>();

	@Override
	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	@Override
	public List<SQLCommandResult> getSqlCommandResult() {
		return sqlCommandResults;
	}

	public void addSqlCommandResult(SQLCommandResult sqlCommandResult) {
		sqlCommandResults.add(sqlCommandResult);
	}
}
