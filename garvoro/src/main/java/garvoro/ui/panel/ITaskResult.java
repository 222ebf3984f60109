package garvoro.ui.panel;

import java.util.List;

import sk.ralrevik.sql.SQLCommandResult;

/**
 * Result of a background task: its value and the SQL commands it ran.
 */
public interface ITaskResult<T> {

	T getResult();

	/**
	 * Every SQL command the task ran, with its result, kept apart from the value.
	 */
	List<SQLCommandResult> getSqlCommandResult();
}
