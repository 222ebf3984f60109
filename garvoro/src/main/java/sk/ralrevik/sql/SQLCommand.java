/*
 * Runs SQL held in an SQLInput over the connection of a ConnectionObject and gathers the outcome
 * in an SQLCommandResult: query time, affected or fetched row count, columns and rows. execute and
 * executeUpdate run the first SQL string, while executeBatch runs all strings in one transaction.
 * On an SQLException each entry point calls handleReconnect, which reconnects once per command and
 * lets the method retry by calling itself; a second failure rolls back and throws. The Statement
 * lives in a field so getRs can reach its result set; execute, executeUpdate and executeBatch
 * close it afterwards, but executeWithoutClose leaves it open.
 */
package sk.ralrevik.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.gui.LogMessage;
import sk.ralrevik.table.Column;
import sk.ralrevik.utils.StringUtils;

public class SQLCommand {
	/**
	 * Passed to SQLUtils.getOneRowFromRs when rows are read.
	 */
	private static final boolean IS_WRITE = false;
	
	private SQLCommandResult result = null;
	private Statement stmt = null;
	private ConnectionObject conObj = null;
	/**
	 * -1 keeps the default statement; any other value makes executeWithoutClose use a
	 * forward-only, read-only statement with this fetch size.
	 */
	private int fetchSize = -1; 
	/**
	 * Set by the first reconnect and never cleared, which limits the recursive retries in the
	 * execute methods to one.
	 */
	private boolean reconnected = false;
	
	public SQLCommand(ISqlStatement statement, ConnectionObject conObj) {
		result = new SQLCommandResult(new SQLInput(statement));
		this.conObj = conObj;
	}
	
	public SQLCommand(String command, ConnectionObject conObj) {
		this(command, conObj, null);
	}

	public SQLCommand(String command, ConnectionObject conObj, String encoding) {
		result = new SQLCommandResult(new SQLInput(command));
		this.conObj = conObj;
		result.getInput().setEncoding(encoding);
	}

	public SQLCommand(List<String> commandList, ConnectionObject conObj) {
		result = new SQLCommandResult(new SQLInput(commandList));
		this.conObj = conObj;
	}

	/**
	 * Returns null when there are no SQL strings. Auto-commit is switched off so all batched
	 * strings commit together, then restored to its earlier value; on failure rollbackQuery sets
	 * it to true instead.
	 */
	public SQLCommandResult executeBatch() throws GarvoRoException {
		if (result.getInput().getSqlStrings().isEmpty()) {
			return null;
		}
		
		try {
			stmt = getConnection().createStatement();
			boolean autoCommit = getConnection().getAutoCommit();
			getConnection().setAutoCommit(false);
			int[] updateCounts;
			long startTime;
            for (int i = 0; i < result.getInput().getSqlStrings().size(); i++) {
            	stmt.addBatch(result.getInput().getSqlStrings().get(i));
            }
            // The timer covers only executeBatch, not the building of the batch.
            startTime = System.currentTimeMillis(); 
            updateCounts = stmt.executeBatch();
            result.setQueryTime(calcQueryTime(startTime, System.currentTimeMillis()));
            getConnection().commit();
            getConnection().setAutoCommit(autoCommit);
            processUpdateCounts(updateCounts);
            return result;
		} catch (SQLException e) {
			handleReconnect(e);
			// Reached only when handleReconnect reconnected instead of throwing.
			return executeBatch();
		} finally {
			close();
		}
	}

	private void handleReconnect(SQLException exception)
			throws GarvoRoException {
		try {
			// Retries only the first time, and only for the connection-abort SQL state or a closed
			// connection. After reconnecting, the last selected database is selected again and, if
			// a table was selected, the table list is reloaded.
			if (!reconnected && (SQLConst.CON_ABORT_STATE.equals(exception.getSQLState()) || conObj.isConnectionClosed())) {
				reconnected = true;
				conObj.connect();
				result.addMessage(new LogMessage("Reconnecting.. (###)",
						LogMessage.MessageSeverity.GUI, conObj.getAlias()));
				if (conObj.getLastSelectedDb() != null) {
					SQLUtils.showDatabases(conObj);
					SQLUtils.changeDb(conObj,
							conObj.getLastSelectedDb());
					if (conObj.getLastSelectedTb() != null) {
						SQLUtils.showTables(conObj);
					}
				}
			} else {
				rollbackQuery();
				throw new GarvoRoException(exception);
			}
		} catch (SQLException e) {
			// A failure while reconnecting still reports the original exception, not this one.
			rollbackQuery();
			throw new GarvoRoException(exception);
		}
	}

	private void rollbackQuery() throws GarvoRoException {
		try {
			if (!getConnection().getAutoCommit()) {
				getConnection().rollback();
				getConnection().setAutoCommit(true);
			}
		} catch (SQLException e) {
			throw new GarvoRoException(e);
		}
	}
	
	/**
	 * Non-negative counts are summed, SUCCESS_NO_INFO entries are skipped and EXECUTE_FAILED
	 * aborts. For example, {3, Statement.SUCCESS_NO_INFO, 5} gives 8 processed rows.
	 */
	private void processUpdateCounts(int[] updateCounts)
			throws GarvoRoException {
		int processedRows = 0;
		result.setUpdate(true);
		for (int i = 0; i < updateCounts.length; i++) {
            if (updateCounts[i] >= 0) {
            	processedRows += updateCounts[i];
            } else if (updateCounts[i] == Statement.EXECUTE_FAILED){
            	//TODO: format output message
            	throw new GarvoRoException("execution failed");
            }
		}
		result.setProcessedRows(processedRows);
	}

	public SQLCommandResult execute() throws GarvoRoException {
		try {
			return executeWithoutClose();
		} catch (GarvoRoException e){
			throw e;
		}finally {
			close();
		}
	}

	/**
	 * Only the first SQL string runs, and a null or empty one yields null. The statement stays
	 * open so a caller can read getRs, which matters when row processing is off and processResults
	 * leaves the result set unread.
	 */
	public SQLCommandResult executeWithoutClose() throws GarvoRoException {
		String sql = result.getInput().getSqlStrings().get(0);
		if (StringUtils.isNullOrEmptyString(sql)) {
			return null;
		}
		
		try {
			stmt = getConnection().createStatement();
			long startTime = System.currentTimeMillis();
			
			if (fetchSize != -1) {
				// The plain statement is replaced so the fetch size is applied to a forward-only,
				// read-only one.
				stmt.close();
				stmt = getConnection().createStatement(
						ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				stmt.setFetchSize(fetchSize);
			}
			stmt.execute(sql);
			processResults();
			result.setQueryTime(calcQueryTime(startTime, System.currentTimeMillis()));
			
		} catch (SQLException e) {
			handleReconnect(e);
			return executeWithoutClose();
		}
		return result;
	}

	public SQLCommandResult executeUpdate() throws GarvoRoException {
		String sql = result.getSqlStrings().get(0);
		if (sql == null || sql.equals("") || getConnection() == null) {
			return null;
		}
		try {
			long startTime = System.currentTimeMillis();
			stmt = getConnection().createStatement();
			stmt.executeUpdate(sql);
			result.setQueryTime(calcQueryTime(startTime, System.currentTimeMillis()));
			result.setUpdate(true);
			// The processed count comes from the driver's update count for this single statement.
			result.setProcessedRows(stmt.getUpdateCount());
			return result;
		} catch (SQLException e) {
			handleReconnect(e);
			return executeUpdate();
		} finally {
			close();
		}
	}
	
	/**
	 * Converts milliseconds to seconds: a start of 1000 and a stop of 2500 give 1.5.
	 */
	private double calcQueryTime(long startTime, long stopTime) {
		return (double) (stopTime - startTime) / 1000;
	}
	
	/**
	 * Returns the actual connection.
	 * @throws GarvoRoException if there is no connection
	 */
	private Connection getConnection() throws GarvoRoException {
		if (conObj != null && conObj.getConnection() != null) {
			return conObj.getConnection();
		}
		throw new GarvoRoException("Choose connection or connect!");
	}

	public ResultSet getRs() throws GarvoRoException {
		if (stmt != null) {
			try {
				return stmt.getResultSet();
			} catch (SQLException e) {
				throw new GarvoRoException(e);
			}
		}
		return null;
	}

	private void close() {
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * The row count stays 0 when the statement returns no result set and when row processing is
	 * off; in the latter case only column metadata is stored.
	 */
	private void processResults() throws SQLException, GarvoRoException {
		//rows with data
		ResultSet rs;
		
		result.setRows(new ArrayList<Row>());
		int count = 0;
		rs = getRs();
		if (rs != null) {
			result.setColumns(processMetaData(rs));
			if (isProcessRows()) {
				while (rs.next()) {
					result.getRows().add(SQLUtils.getOneRowFromRs(result, rs, IS_WRITE));
					count++;
				}
				rs.close();
			}
		}
		result.setProcessedRows(count);
	}
	
	/**
	 * @return table columns with metadata
	 * @throws SQLException
	 */
	private List<Column> processMetaData(ResultSet rs) throws SQLException {
		List<Column> columns;
		// When the statement keeps column settings, columns hidden in its stored map stay hidden
		// in the fresh metadata; no other setting is carried over.
		if (result.getInput().getSqlStatement() != null && result.getInput().getSqlStatement().isKeepColSettings()) {
			Map<String,Column> colsWithSettings = result.getInput().getSqlStatement().getColumnsMap();
			columns = SQLUtils.processMetaData(rs);
			if (!colsWithSettings.isEmpty()){
				updateColumnVisibilitySettings(colsWithSettings, columns);
			}
		} else {
			columns = SQLUtils.processMetaData(rs);
		}
		return columns;
	}

	/**
	 * Matches columns by name and only ever hides them; a stored visible setting leaves the fresh
	 * column as it is.
	 */
	private void updateColumnVisibilitySettings(
			Map<String, Column> colsWithSettings, List<Column> columns) {
		for (Column column : columns) {
			if (colsWithSettings.containsKey(column.getName())) {
				if (!colsWithSettings.get(column.getName()).isVisible()) {
					column.setVisible(false);
				}
			}
		}
	}

	private boolean isProcessRows() {
		return result.getInput().isProcessResults();
	}

	/**
	 * @deprecated {@link SQLInput#setProcessResults(boolean)}
	 */
	@Deprecated
	public void setProcessRows(boolean processRows) {
		result.getInput().setProcessResults(processRows);
	}

	/**
	 * Set the number of rows that should be fetched from the database when more rows are needed 
	 */
	public void setFetchSize(int rows){
		// Takes effect only in executeWithoutClose and so in execute; setting -1 brings back the
		// default statement.
		this.fetchSize = rows;
	}
}
