package sk.ralrevik.sql;

import java.util.ArrayList;
import java.util.List;

import sk.ralrevik.gui.LogMessage;
import sk.ralrevik.table.Column;

/**
 * Result of one {@link SQLCommand}: its input, the columns and rows read, the processed rows,
 * the query time in seconds and the messages raised while running it.
 */
public class SQLCommandResult {

    private final SQLInput input;
    /**
     * Columns and rows start as empty lists, so the getters give null only after a setter was
     * given null.
     */
    private List<Column> columns = new ArrayList<Column>();
    private List<Row> rows = new ArrayList<Row>();
    /**
     * Stays 0 until set, for a query as well as for an update.
     */
    private int processedRows = 0;
    private double queryTime = 0;
    private boolean update = false;
    private final List<LogMessage> messages = new ArrayList<LogMessage>();

    public SQLCommandResult(SQLInput input) {
        this.input = input;
    }

    public SQLInput getInput() {
        return input;
    }

    /**
     * The constructor does not check input, so a result made with null throws here.
     */
    public List<String> getSqlStrings() {
        return input.getSqlStrings();
    }

    public List<Column> getColumns() {
        return columns;
    }

    public void setColumns(List<Column> columns) {
        this.columns = columns;
    }

    public List<Row> getRows() {
        return rows;
    }

    public void setRows(List<Row> rows) {
        this.rows = rows;
    }

    /**
     * @return rows read by a query, or rows affected by an update
     */
    public int getProcessedRows() {
        return processedRows;
    }

    public void setProcessedRows(int processedRows) {
        this.processedRows = processedRows;
    }

    /**
     * @return time of the query in seconds
     */
    public double getQueryTime() {
        return queryTime;
    }

    public void setQueryTime(double queryTime) {
        this.queryTime = queryTime;
    }

    /**
     * Marks the result of an update (of {@link SQLCommand}).
     */
    public void setUpdate(boolean update) {
        this.update = update;
    }

    public List<LogMessage> getMessages() {
        return messages;
    }

    public void addMessage(LogMessage message) {
        // Messages keep the order they were added in; getMessages returns this same list, not a
        // copy.
        messages.add(message);
    }

    /**
     * @return true if an error message was added
     */
    public boolean containsErrors() {
        // The check is called on the constant, so a message with a null severity counts as no
        // error.
        for (LogMessage message : messages) {
            if (LogMessage.MessageSeverity.ERR.equals(message.getMsgSeverity())) {
                return true;
            }
        }
        return false;
    }
}
