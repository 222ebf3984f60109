/*
 * Loads a SQL dump file into a chosen database as a background task. executeInBackground opens a
 * private connection, switches to the node's database and reads the file line by line. It passes
 * each line and the reader to StringUtil.removeComment and sends the returned statements in JDBC
 * batches inside one transaction. The imported flag, set on commit, lets processResult log the
 * result and refresh the database node in the tree.
 */
package garvoro.ui.frame.action;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import garvoro.cmd.sql.DbTreeController;
import garvoro.cmd.sql.dom.ImportDumpAttrObj;
import garvoro.ui.dbtree.node.DatabaseNode;
import garvoro.ui.frame.MainJFrame;
import garvoro.ui.panel.ITaskResult;
import garvoro.ui.task.TaskBase;
import garvoro.utils.StringUtil;

import sk.ralrevik.exception.Msg;
import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.sql.ConnectionObject;
import sk.ralrevik.sql.SQLUtils;

/**
 * Description:<br>
 * Command used to load a dump of mysql database.
 *
 */
public class ImportDumpCommand extends TaskBase<List<String>> {

    /* OBJECTS */
    private ConnectionObject conObj = null;
    private MainJFrame mainApp = null;
    private DbTreeController controller = null;

    /* TASK VARIABLES* */
    private ImportDumpAttrObj input = null;
    private BufferedReader in = null;
    private DatabaseNode dbNode = null;
    /**
     * True only after commit; processResult does nothing while it is false.
     */
    private boolean imported = false;

    /**
     * Constructor
     */
    public ImportDumpCommand(ConnectionObject con,
        ImportDumpAttrObj input, MainJFrame mainApp,
        DbTreeController controller, DatabaseNode dbNode) {

        // Uses a clone whose connection is cleared and reopened, so the import runs on a
        // connection of its own.
        this.conObj = (ConnectionObject) con.clone();
        this.mainApp = mainApp;
        this.controller = controller;
        this.input = input;
        this.dbNode = dbNode;

        setName("Importing dump: " + input.getDumpFile().getName());
    }

    /* Task implementation */

    @Override
    public ITaskResult<List<String>> executeInBackground(
        ) throws GarvoRoException, SQLException {

        Statement statement = null;
        long time = System.currentTimeMillis();
        try {
            conObj.setConnection(null);
            conObj.connect();
            this.in = openReader(input.getDumpFile());
            // The previous auto-commit mode is kept and restored after the commit, so the whole
            // file runs as a single transaction that a SQL error rolls back.
            boolean autoCommit = conObj.getConnection().getAutoCommit();
            conObj.getConnection().setAutoCommit(false);
            try {
                statement = conObj.getConnection().createStatement();
                // Statements in the dump run against the database of the given tree node.
                SQLUtils.changeDb(conObj, dbNode.getDatabaseName());
                String sql = null;
                int batchCount = 0;
                boolean longStatement = false;
                /* for every line */
                for (sql = in.readLine(); sql != null;
                    sql = in.readLine()) {
                    /* for every statement (if more than one in the line) */
                    List<String> statements = StringUtil.removeComment(sql, in);
                    for (String statementSql : statements) {

                        // Any statement over 100 characters forces the batch to run right after
                        // that statement is added.
                        if (statementSql.length() > 100){
                            longStatement = true;
                        }

                        // The batch runs once it holds 31 statements (a count above 30) or holds a
                        // long one.
                        statement.addBatch(statementSql);
                        batchCount++;
                        /* execute the batch after 30 statements or a long one */
                        if (batchCount > 30 || longStatement) {
                            statement.executeBatch();
                            statement.clearBatch();
                            longStatement = false;
                            batchCount = 0;
                        }
                    }
                    // Leftovers run at the end of each line, so a batch never spans lines.
                    if (batchCount > 0) {
                        statement.executeBatch();
                        statement.clearBatch();
                        longStatement = false;
                        batchCount = 0;
                    }
                }
                time = System.currentTimeMillis() - time;
                // Duration is taken before the commit, so commit time is not counted.
                this.setDuration((long) (time / 1000.0));
                conObj.getConnection().commit();
                conObj.getConnection().setAutoCommit(autoCommit);
                setSuccess(true);
                imported = true;
                return null;
            } catch(SQLException se) {
                // The transaction is rolled back and the error rethrown; the I/O catches below do
                // not match it, so it leaves the method after disconnecting.
                se.printStackTrace();
                rollbackQuery();
                throw new GarvoRoException(se);
            } finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }
                    // Close errors on the statement or the reader are ignored.
                    this.in.close();
                } catch (Exception ex) {
                }
            }
        } catch(UnsupportedEncodingException uee) {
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
            // Runs on every path, including the early return after success.
            conObj.disconnect(false);
            System.gc();
        }
        // Reached only after an I/O error was handled; the success path has already returned.
        time = System.currentTimeMillis() - time;
        this.setDuration((time / 1000));
        return null;
    }

    /**
     * Rollback transaction
     * @throws GarvoRoException
     */
    private void rollbackQuery() throws GarvoRoException {

        try {
            /* rollback all transactions */
            conObj.getConnection().rollback();
        } catch (SQLException sex) {
            throw new GarvoRoException(sex.toString());
        }
    }

    /**
     *
     * @param file
     * @return
     * @throws FileNotFoundException
     */
    private BufferedReader openReader(File file
        ) throws FileNotFoundException {

        // Reads with the platform default charset; no encoding option is applied to imports.
        return new BufferedReader(new InputStreamReader(
            new FileInputStream(file)));
    }


    @Override
    public void processResult(
        final ITaskResult<List<String>> result) {

        if (!imported) {
            return;
        }
        // Logs the dump file's name with the duration, or without it when the import took under
        // one second.
        mainApp.logMessage(this.getDuration() > 0
            ? Msg.getMessage("Dump created : ### [in ### s.]",
                input.getDumpFile().getName(), this.getDuration())
            : Msg.getMessage("Dump created : ###.",
                input.getDumpFile().getName()));
        // Refreshes the target database node so imported objects appear in the tree.
        controller.refreshDbNode(dbNode, true);
    }

    @Override
    public void afterTaskCancelation() {
        // Cancellation only renames the task.
        setName(Msg.getMessage("###. Task was canceled.", getName()));
    }
}
