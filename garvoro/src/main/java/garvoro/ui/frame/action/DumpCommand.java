/*
 * Writes a MySQL-style SQL dump of one database, or of a single table in it, to a file as a
 * background task. executeInBackground connects a private copy of the connection and writes a
 * header. For each chosen table it then emits an optional drop, the create statement and the rows
 * via processTable, all through the shared writer field out. finishProcess always runs afterwards:
 * it closes out, deletes the file on cancellation, or compresses it and marks success once the
 * dumped flag is set. processResult later logs the outcome from that same flag.
 */
package garvoro.ui.frame.action;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import garvoro.cmd.sql.dom.ExportDumpAttrObj;
import garvoro.cmd.utils.CollectionUtils;
import garvoro.ui.frame.MainJFrame;
import garvoro.ui.panel.ITaskResult;
import garvoro.ui.task.TaskBase;

import sk.ralrevik.exception.Msg;
import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.sql.ConnectionObject;
import sk.ralrevik.sql.Row;
import sk.ralrevik.sql.SQLCommand;
import sk.ralrevik.sql.SQLCommandResult;
import sk.ralrevik.sql.SQLUtils;
import sk.ralrevik.sql.StringObject;
import sk.ralrevik.utils.FileUtils;
import sk.ralrevik.utils.StringUtils;

/**
 * Description:<br>
 * Command used to create a dump of mysql database.
 *
 */
public class DumpCommand extends TaskBase<List<String>> {

    /* OBJECTS */
    private ConnectionObject conObj = null;
    /**
     * Frame used to report caught I/O errors and to log the finished dump.
     */
    private MainJFrame mainApp = null;

    /* VARIABLES */
    private String db = null;
    private String tb = null;
    private String fileName = null;
    /**
     * Platform line separator, so the dump's line endings follow the host system.
     */
    private final String newline = System.getProperty("line.separator");

    /* TASK VARIABLES* */
    private ExportDumpAttrObj dumpObj = null;
    /**
     * Opened in executeInBackground and closed in finishProcess; it stays null if connecting fails
     * first, which finishProcess checks before closing.
     */
    private Writer out = null;
    /**
     * Set only after every table was written without an I/O error; it gates compression,
     * setSuccess and the log message in processResult, and is reset when finishing fails.
     */
    private boolean dumped = false;


    /**
     *
     * @param db
     * @param fileName
     */
    public DumpCommand(ConnectionObject con,
        ExportDumpAttrObj dumpObj, String db, String fileName, MainJFrame mainApp) {

        // Works on a clone whose connection is cleared and reopened at the start of the task, so
        // the dump runs on a connection of its own.
        this.conObj = (ConnectionObject) con.clone();
        this.dumpObj = dumpObj;
        this.db = db;
        this.fileName = fileName;
        this.mainApp = mainApp;

        // Task name shown while running; afterTaskCancelation extends it.
        setName("Dumping: " +db);
    }

    /* Task implementation */

    @Override
    public ITaskResult<List<String>> executeInBackground(
        ) throws GarvoRoException, SQLException {

        // Start time in milliseconds, turned into whole seconds at the end by integer division, so
        // 2500 ms records 2.
        long time = System.currentTimeMillis();
        try {
            conObj.setConnection(null);
            conObj.connect();
            // The output file is created only after connecting succeeds.
            this.out = openWriter(FileUtils.createFile(fileName));
            /* change database */
            SQLUtils.changeDb(conObj, db);
            out.write(beginDump());
            SQLCommandResult result = SQLUtils.showTables(conObj);
            List<String> tables = CollectionUtils.getResultAsStringList(
                result.getRows());

            /*
             * Check if one table is selected export just selected
             * table, else export all tables
             */
            if (dumpObj.getTbname() != null
                && tables.contains(dumpObj.getTbname())) {

                // Only reached when the requested name is in the table list; any other name, or
                // none, dumps every table instead.
                this.tb = dumpObj.getTbname();

                // Optional drop statement with the table name in backquotes, e.g. drop table if
                // exists `users`;
                if (dumpObj.isDropTbIfEx()) {
                    out.write(newline);
                    out.write(newline);
                    StringBuilder sb = new StringBuilder();
                    sb.append("drop table if exists ");
                    sb.append("`").append(tb).append("`");
                    out.write(sb.toString());
                    out.write(";");
                    out.write(newline);
                }

                // Column 1 of the first row of the create-table query holds the full create
                // statement text that is written out.
                SQLCommand command = new SQLCommand(
                    SQLUtils.getShowCrTb(this.tb), conObj);
                SQLCommandResult cmdResult = command.execute();
                Row row = cmdResult.getRows().get(0);
                StringObject crTab = (StringObject) row.get(1);
                if (dumpObj.isCreateTbIfNEx()) {
                    StringBuilder sb = new StringBuilder();
                    // Finds the end of the first "table" word, matched case-insensitively. For
                    // "CREATE TABLE `t` (...)" indexOf gives 7, plus 5 is 12, and substring(13)
                    // skips the space to yield "`t` (...)", which is appended after the
                    // if-not-exists prefix.
                    int index = crTab.toString().toLowerCase().indexOf(
                        "table") + "table".length();
                    sb.append("create table if not exists ");
                    sb.append(crTab.toString().substring((index + 1)));
                    out.write(sb.toString());
                } else {
                    out.write(crTab.toString());
                }
                out.write(";");
                out.write(newline);
                out.write(newline);
                // Flush the schema before streaming rows, so it reaches the file even if the row
                // export fails.
                out.flush();
                processTable(this.tb);
                out.flush();

            } else {
                // Same steps as the single-table branch, repeated for each table in listing order.
                for (String tbname : tables) {

                    // Cancellation is checked only between tables; a table already started is
                    // finished first, and finishProcess then deletes the partial file.
                    if (isCancelled()) {
                        break;
                    }

                    if (dumpObj.isDropTbIfEx()) {
                        out.write(newline);
                        out.write(newline);
                        StringBuilder sb = new StringBuilder();
                        sb.append("drop table if exists ");
                        sb.append("`").append(tbname).append("`");
                        out.write(sb.toString());
                        out.write(";");
                        out.write(newline);
                    }

                    SQLCommand command = new SQLCommand(
                        SQLUtils.getShowCrTb(tbname), conObj);
                    SQLCommandResult cmdResult = command.execute();
                    Row row = cmdResult.getRows().get(0);
                    StringObject crTab = (StringObject) row.get(1);
                    if (dumpObj.isCreateTbIfNEx()) {
                        StringBuilder sb = new StringBuilder();
                        int index = crTab.toString().toLowerCase().indexOf(
                            "table") + "table".length();
                        sb.append("create table if not exists ");
                        sb.append(crTab.toString().substring((index + 1)));
                        out.write(sb.toString());
                    } else {
                        out.write(crTab.toString());
                    }
                    out.write(";");
                    out.write(newline);
                    out.write(newline);
                    processTable(tbname);
                }
                out.flush();
            }
            // Reached only if no exception left the try; SQL and GarvoRo exceptions are not caught
            // here and propagate after the finally block.
            dumped = true;
        } catch (UnsupportedEncodingException uee) {
            /*
             * If this happens everything will be stoped
             * and exception will be shown.
             */
            this.mainApp.handleException(uee);
        } catch (FileNotFoundException fnfe) {
            /*
             * If this happens everything will be stoped
             * and exception will be shown.
             */
            this.mainApp.handleException(fnfe);
        } catch (IOException ioe) {
            /*
             * If this happens everything will be stoped
             * and exception will be shown.
             */
            this.mainApp.handleException(ioe);
        } finally {
            /* finish process */
            finishProcess();
            // Disconnects after finishProcess, on both normal and failing paths.
            conObj.disconnect(false);
        }
        time = System.currentTimeMillis() - time;
        setDuration((time / 1000));
        // The result is always null; the outcome is carried by the dumped flag and setSuccess.
        return null;
    }

    /**
     *
     * @param file
     * @return
     * @throws FileNotFoundException
     */
    public Writer openWriter(File file
        ) throws FileNotFoundException {

        // Without an encoding the writer uses the platform default charset; an unknown encoding
        // name makes Charset.forName throw an unchecked exception.
        if (dumpObj.getEncoding() == null) {
            return new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(file)));
        }
        return new BufferedWriter(new OutputStreamWriter(
            new FileOutputStream(file),
            Charset.forName(dumpObj.getEncoding())));
    }

    /**
     * Closes the output, then deletes the file if cancelled,
     * otherwise compresses it when requested, once the dump is complete.
     */
    private void finishProcess() {
        // Closing first puts all buffered text in the file before it is deleted or compressed.
        try {
            if (out != null){
                out.close();
            }
            if (isCancelled()) {
                new File(fileName).delete();
            } else if (dumped) {
                // Compression names are matched exactly and case-sensitively, so only "Gzip" or
                // "Zip" compress. fileName is replaced by the archive's name so the log reports
                // it, and the plain dump is removed; any other value keeps the uncompressed file.
                if ("Gzip".equals(dumpObj.getCompress())) {
                    File file = new File(fileName);
                    this.fileName = FileUtils.gzipFile(file);
                    file.delete();
                } else if ("Zip".equals(dumpObj.getCompress())) {
                    File file = new File(fileName);
                    this.fileName = FileUtils.zipFile(file);
                    file.delete();
                }
                // Success is marked for both compressed and plain dumps, but not when compression
                // throws, since the catch below is reached first.
                this.setSuccess(true);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            dumped = false;
            this.mainApp.handleException(ex);
        }
    }

    @Override
    public void processResult(final ITaskResult<List<String>> result) {

        if (dumped){
            // A zero-second duration uses the shorter message without timing.
            mainApp.logMessage(getDuration() > 0
                ? Msg.getMessage("Dump created : ### [in ### s.]",
                    fileName, getDuration())
                : Msg.getMessage("Dump created : ###.",
                    fileName));
        }
    }

    @Override
    public void afterTaskCancelation() {

        setName(Msg.getMessage("###. Task was canceled.", getName()));
        // Deletes whatever is at fileName; finishProcess also deletes it when it sees the task is
        // cancelled.
        new File(fileName).delete();
    }

    /**
     *
     * @param tb
     * @throws GarvoRoException
     * @throws IOException
     */
    private void processTable(String tb
        ) throws GarvoRoException, IOException {

        // Works in two passes: a describe query yields the column names, then a select over
        // exactly those columns streams the rows into one insert statement.
        List<String> columns = new ArrayList<String>();
        ResultSet rs = null;

        SQLCommand select = null;

        /*
         * Build query to export data
         */
        if (dumpObj.getEncoding() == null) {
            select = new SQLCommand(SQLUtils.getDescSql(tb), conObj);
        } else {
            select = new SQLCommand(SQLUtils.getDescSql(tb), conObj,
                dumpObj.getEncoding());
        }

        SQLCommandResult result = select.execute();

        for (Row row : result.getRows()) {
            // With an encoding set, each column name is read through that encoding instead of
            // plain toString.
            if (dumpObj.getEncoding() == null) {
                StringObject strObj = (StringObject) row.get(0);
                columns.add(strObj.toString());
            } else {
                StringObject strObj = (StringObject) row.get(0);
                columns.add(strObj.getValue(dumpObj.getEncoding()));
            }
        }

        if (dumpObj.getEncoding() == null) {
            select = new SQLCommand(SQLUtils.buildSelectSql(tb, columns),
                conObj);
        } else {
            select = new SQLCommand(SQLUtils.buildSelectSql(tb, columns),
                conObj, dumpObj.getEncoding());
        }
        // Rows are not collected into the result. A fetch size of Integer.MIN_VALUE is the MySQL
        // JDBC driver's signal to stream rows one at a time, and executeWithoutClose keeps the
        // result set open for reading below.
        select.setProcessRows(false);
        select.setFetchSize(Integer.MIN_VALUE);
        result = select.executeWithoutClose();
        StringBuilder sb = new StringBuilder();
        int index = 0;
        try {
            rs = select.getRs();

            // A table with no rows gets no lock, insert or unlock lines, only its create
            // statement.
            if (rs.next()) {
                // The row data is wrapped in a lock and unlock pair of statements.
                out.write(SQLUtils.getLockTableSql(tb));
                out.write(";");
                out.write(newline);
                SQLUtils.prepareInsertSqlBegin(sb, result.getColumns(), tb);
                out.write(sb.toString());
                sb.delete(0, sb.length() - 1);
                out.flush();
                do{
                    // A comma goes before every row but the first, so all rows form one multi-row
                    // insert that the semicolon after the loop ends.
                    if (index > 0) {
                        out.write(",");
                    }
                    SQLUtils.prepareInsertSql(sb, result.getColumns(), rs,
                        dumpObj.getEncoding());
                    out.write(sb.toString());
                    sb.delete(0, sb.length() - 1);
                    out.flush();
                    index++;
                } while (rs.next());
                out.write(";");
                out.write(newline);
                out.flush();
                out.write(SQLUtils.getUnlockAllTablesSql());
                out.write(";");
                out.write(newline);
                out.write(newline);
            }
        } catch(SQLException se) {
            closeRs(rs);
            rs = null;
            throw new GarvoRoException(se.getMessage());
        } catch(IOException ioe) {
            closeRs(rs);
            throw ioe;
        }
        closeRs(rs);
        rs = null;
    }

    /**
     * Close resultset.
     * @param rs
     */
    private void closeRs(ResultSet rs) {
        // Failures while closing are ignored.
        try {
            rs.close();
        } catch (SQLException e) {
        }
    }

    /**
     * Builds the header comment of the dump.
     * @return
     */
    private String beginDump() {

        // Header block comment with host and database, plus a table line only when a table name is
        // set.
        StringBuilder sb = new StringBuilder();
        sb.append(Msg.getMessage("/**")).append(newline);
        sb.append(Msg.getMessage(" * MySQL Dump by GarvoRo (sqltool.example)")
            ).append(newline);
        sb.append(Msg.getMessage(" * Host: ### Database: ###",
            conObj.getServer(), db)).append(newline);
        if (!StringUtils.isNullOrEmptyString(dumpObj.getTbname())) {
            sb.append(Msg.getMessage(" * Table: ###", dumpObj.getTbname()
                )).append(newline);
        }
        sb.append(Msg.getMessage(" */")).append(newline);
        return sb.toString();
    }
}
