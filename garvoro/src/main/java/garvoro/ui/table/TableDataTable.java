/*
 * Shows and edits the rows of one database table in a Swing table and turns those edits into SQL.
 * Loading goes through refreshData or a header sort: a SqlStatement gets its paging limits from
 * the owning SortableTablePanel, refreshDataIntern runs it, and on success the result goes into
 * the TableDataTableModel, after which processResult rebuilds the table and passes the messages
 * on. Editing starts with a double click or with updateRow/insertRow, which set the model's insert
 * or update mode. commit then turns the model's selected rows into INSERT or UPDATE statements,
 * runs them as a batch and resets the model.
 */
package garvoro.ui.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import garvoro.cmd.sql.tablemodel.TableDataTableModel;
import garvoro.ui.panel.SortableTablePanel;
import garvoro.ui.table.renderer.SortableTableHeaderCellRenderer;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.sql.ColumnSort;
import sk.ralrevik.sql.ConnectionObject;
import sk.ralrevik.sql.SQLCommand;
import sk.ralrevik.sql.SQLCommandResult;
import sk.ralrevik.sql.SQLUtils;
import sk.ralrevik.sql.SqlStatement;

public class TableDataTable extends MyTable {

    public TableDataTable(TableDataTableModel dm) {
        super(dm);
    }

    @Override
    public TableDataTableModel getTableModel() {
        return (TableDataTableModel) model;
    }

    @Override
    public void finishTable() {
        super.finishTable();
        // addHeaderListener removes its previous listener first, so calling finishTable after
        // every refresh never stacks duplicate header handlers.
        addHeaderListener();
    }

    /**
     * Stopping the editor first hands any pending cell value to the model before the model's
     * rollback runs; if the editor refuses to stop, its return value is ignored.
     */
    public void rollback() throws GarvoRoException {
        if (getCellEditor() != null) {
            getCellEditor().stopCellEditing();
        }
        getTableModel().rollback();
    }

    /**
     * The model switches the row to update mode first; the editor then opens only if that row
     * still exists and the table has columns, so a row index past the end only changes the model.
     */
    public void updateRow(int row, ConnectionObject co) throws GarvoRoException {
        getTableModel().updateRow(row, co);

        if (getRowCount() > row && getColumnCount() > 0) {

            editCellAt(row, getFirstVisibleColumnIndex());

            repaint();
            requestFocus();
        }
    }

    /**
     * Returns the first column whose getColSize is above zero, or 0 when every column has zero
     * size; for example sizes [0, 0, 120] give 2.
     */
    public int getFirstVisibleColumnIndex() {
        for (int i = 0; i < getColumnCount(); i++) {
            if (getColSize(i) > 0) {
                return i;
            }
        }

        return 0;
    }

    public boolean insertingOrUpdating() {
        return getTableModel().insertingOrUpdating();
    }

    /**
     * Keyboard-started edits and single clicks go straight to the default handling. A double click
     * first puts the row into update mode through the model, and if the cell is editable it asks
     * the panel to start its commit/rollback action. A failure there goes to the panel's handler,
     * and the edit is still attempted afterwards.
     */
    @Override
    public boolean editCellAt(int row, int column, EventObject ev) {

        if (ev instanceof MouseEvent) {
            if (((MouseEvent) ev).getClickCount() != 2) {
                return super.editCellAt(row, column, ev);
            }
            try {
                getTableModel().updateRow(row, getFrame().getCurrentConnection());
                if (this.isCellEditable(row, column)) {
                    getFrame().startCommitRollbackAction();
                    requestFocus();
                    repaint();
                }
            } catch (GarvoRoException ex) {
                getFrame().handleException(ex);
            }
        }
        return super.editCellAt(row, column, ev);
    }

    /**
     * The background is set on every call because the renderer component is reused between cells.
     * The order is: selected cell, then a row in the model's selected indexes, then striping of
     * odd rows when the setting is on, then the table background; with striping on, row 3 gets the
     * fixed stripe colour and row 4 the plain background.
     */
    @Override
    public Component prepareRenderer(TableCellRenderer renderer,
            int rowIndex, int vColIndex) {

        Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);

        if (isCellSelected(rowIndex, vColIndex)) {

            c.setBackground(getSelectionBackground());

        } else {

            if (getTableModel().isRowInSelectedIndexes(rowIndex)) {

                c.setBackground(new Color(255, 231, 186));

            } else {

                if (getFrame().getParentFrame().getApplicationSettings().showTableRowColor()) {

                    if (rowIndex % 2 != 0) {

                        c.setBackground(new Color(232, 232, 232));

                    } else {

                        c.setBackground(getBackground());
                    }

                } else {

                    c.setBackground(getBackground());
                }
            }

        }

        return c;
    }

    /**
     * The model may return a different index than the one requested; that returned row is the one
     * edited, scrolled into view and focused.
     */
    public int insertRow() throws GarvoRoException {
        int insertIndex = calculateInsertIndex();

        int row = getTableModel().insertRow(insertIndex);


        editCellAt(row, getFirstVisibleColumnIndex());
        scrollRectToVisible(getCellRect(row, 0, true));
        requestFocus();
        return row;
    }

    /**
     * The index equals the number of entries in the model's selected indexes, for example 3
     * entries give 3 and none give 0.
     */
    private int calculateInsertIndex() {

        int size = getTableModel().getSelIndexes().size();

        if (size == 0) {

            return 0;
        }

        return size;
    }

    /**
     * Insert SQL is built from the selected rows, table name and columns only. Update SQL also
     * needs the primary key, read through the connection on each call, plus the model's stored key
     * values and the encoding. With columns but neither action set, the list stays empty.
     */
    public List<String> getSqlForCommitRows(ConnectionObject co, String encoding) throws GarvoRoException {

        List<String> sqls = new ArrayList<String>();

        if (getTableModel().getColumnCount() > 0) {

            if (getTableModel().isInsertAction()) {

                sqls = SQLUtils.getSqlForInCommitRows(
                        getTableModel().getSelectedRows(),
                        getTableModel().getTableName(),
                        getTableModel().getColumns());
            } else if (getTableModel().isUpdateAction()) {

                sqls = SQLUtils.getSqlForUpdCommitRows(getTableModel().getSelectedRows(),
                        garvoro.cmd.utils.SQLUtils.getPrimaryKey(co, getTableModel().getSqlStatement().getTableName()),
                        getTableModel().getKeyValues(), getTableModel().getTableName(),
                        getTableModel().getColumns(),
                        encoding);
            }
        } else {
            // Collections.emptyList is immutable; commit only checks it with isEmpty.
            sqls = Collections.emptyList();
        }
        return sqls;

    }

    /**
     * The statements are built from the model's current values at the given row indexes, matched
     * on the primary key columns looked up for this call.
     */
    public List<String> getSqlForDeleteRows(ConnectionObject co,
            int[] rows) throws GarvoRoException {


        List<String> pk = garvoro.cmd.utils.SQLUtils.getPrimaryKey(co, getTableModel().getSqlStatement().getTableName());
        return SQLUtils.getSqlForDeleteRows(getTableModel().getColumns(),
                getTableModel().getValues(), rows, getTableModel().getTableName(), pk);
    }

    /**
     * Only runs the batch; the model is not touched here, so deleted rows stay shown until a
     * refresh.
     */
    public SQLCommandResult deleteRows(ConnectionObject co,
            List<String> batch) throws GarvoRoException {
        return new SQLCommand(batch, co).executeBatch();
    }

    public ColumnSort.SortType getSortForColumn(String columnName) {
        return getTableModel().getSortForColumn(columnName);
    }

    public void addHeaderListener() {

        getTableHeader().removeMouseListener(headerMouseListener);

        headerMouseListener = new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {

                try {
                    // getModifiersEx on a press includes the pressed button's down mask. So right
                    // button plus Shift matches the mask and removes the sort, while right button
                    // plus Ctrl plus Shift fails it and falls through to add a sort.
                    int button = e.getButton();

                    // Shift + right button (without Ctrl) removes the sort, plain right button adds it
                    if ((e.getModifiersEx() & (InputEvent.BUTTON3_DOWN_MASK | InputEvent.CTRL_DOWN_MASK
                            | InputEvent.SHIFT_DOWN_MASK)) == (InputEvent.BUTTON3_DOWN_MASK
                                    | InputEvent.SHIFT_DOWN_MASK)) {

                        int colIndex = ((JTableHeader) e.getSource()).columnAtPoint(e.getPoint());
                        // Sorts are keyed by the header text, which is cast to String.
                        String columnName = (String) getColumnModel().getColumn(colIndex).getHeaderValue();
                        removeSort(columnName);

                        getTableHeader().repaint();
                    } else if (MouseEvent.BUTTON3 == button) {

                        int colIndex = ((JTableHeader) e.getSource()).columnAtPoint(e.getPoint());
                        String columnName = (String) getColumnModel().getColumn(colIndex).getHeaderValue();

                        addSort(columnName);

                        getTableHeader().repaint();
                    }

                } catch (GarvoRoException ex) {
                    // A failed sort query is reported through the panel's parent frame, not thrown
                    // to Swing.
                    frame.getParentFrame().handleException(ex);
                }
            }
        };

        getTableHeader().addMouseListener(headerMouseListener);
    }

    /**
     * Only columns without a header renderer get one, so repeated calls keep the existing renderer
     * instances.
     */
    @Override
    public void addHeaderRenderer() {
        for (int i = 0; i < getColumnCount(); i++) {

            TableColumn col = getColumnModel().getColumn(i);

            if (col.getHeaderRenderer() == null) {

                col.setHeaderRenderer(new SortableTableHeaderCellRenderer());
            }
        }
    }

    /**
     * Reuses the model's current statement, so sorts and conditions already on it stay; only the
     * paging limits, the column-settings flag and the column map are refreshed.
     */
    @Override
    public SQLCommandResult refreshData(ConnectionObject co, String encoding, boolean keepColumnsSettings) throws GarvoRoException {

        getTableModel().setTableName(getTableModel().getTableName());
        SqlStatement st = getTableModel().getSqlStatement();

        st.setLimitFrom(getFrame().getFromLimit());
        st.setLimitHowMany(getFrame().getHowManyLimit());

        st.setKeepColSettings(keepColumnsSettings);
        st.setColumnsMap(getTableModel().getColumnsMap());

        return refreshDataIntern(co, st, encoding);
    }

    /**
     * Starts from a new statement for the same table instead of the model's. When removeFromTo is
     * set, -1 goes into both limit fields in place of the panel's paging values.
     */
    public SQLCommandResult refreshData(ConnectionObject co, String encoding, String where, boolean removeFromTo, boolean keepColumnsSettings) throws GarvoRoException {

        SqlStatement st = new SqlStatement(getTableModel().getTableName());

        if (removeFromTo) {

            st.setLimitFrom(-1);
            st.setLimitHowMany(-1);

        } else {

            st.setLimitFrom(getFrame().getFromLimit());
            st.setLimitHowMany(getFrame().getHowManyLimit());
        }

        st.setCondition(where);
        st.setKeepColSettings(keepColumnsSettings);

        return refreshDataIntern(co, st, encoding);
    }

    /**
     * The model is loaded and the table marked in the connection's tree settings only when the
     * result has no errors. processResult runs in both cases, so error messages still reach the
     * panel.
     */
    private SQLCommandResult refreshDataIntern(ConnectionObject co, SqlStatement st, String encoding) throws GarvoRoException {

        st.setColumnsMap(getTableModel().getColumnsMap());
        st.setEncoding(encoding);

        SQLCommandResult res = new SQLCommand(st, co).execute();

        if (!res.containsErrors()) {
            getTableModel().setValues(res);

            co.getTreeSettings().setTableMarked(co.getLastSelectedDb(), st.getTableName(), true);
        }

        processResult(res);

        return res;
    }

    public void addSort(String columnName) throws GarvoRoException {
        sort(false, columnName);
    }

    public void removeSort(String columnName) throws GarvoRoException {
        sort(true, columnName);
    }

    /**
     * Changes the model's own statement in place, so the sort change persists for later
     * refreshData calls. The re-query uses the current paging, the application's keep-columns
     * setting and the table charset. Its result is not returned; problems surface through the
     * panel messages or an exception.
     */
    private void sort(boolean remove, String columnName) throws GarvoRoException {

        SqlStatement st = getTableModel().getSqlStatement();

        if (remove) {
            st.removeSort(columnName);
        } else {
            st.addSort(columnName);
        }

        st.setLimitFrom(getFrame().getFromLimit());
        st.setLimitHowMany(getFrame().getHowManyLimit());

        st.setKeepColSettings(frame.getParentFrame().getApplicationSettings().keepColsSettings());
        st.setColumnsMap(getTableModel().getColumnsMap());

        refreshDataIntern(frame.getCurrentConnection(), st, frame.getParentFrame().getTableCharset());
    }

    /**
     * Returns null when there are no columns or no statements to run, so callers must check for
     * null. The model is rolled back after the batch even when the result contains errors, leaving
     * insert/update mode.
     */
    public SQLCommandResult commit(ConnectionObject co, String encoding) throws GarvoRoException {
        if (getCellEditor() != null) {
            getCellEditor().stopCellEditing();
        }

        if (getTableModel().getColumnCount() > 0) {
            List<String> sqls = getSqlForCommitRows(co, encoding);

            if (!sqls.isEmpty()) {
                SQLCommandResult res = new SQLCommand(sqls, co).executeBatch();
                getTableModel().rollback();

                return res;
            }
        }
        return null;


    }

    /**
     * On success the table is finished again, which reinstalls header renderers and the listener,
     * and the SQL is logged; messages are shown either way.
     */
    private void processResult(SQLCommandResult res) {

        if (!res.containsErrors()) {
            finishTable();

            getPanel().getParentFrame().logGuiSql(res);
        }

        getPanel().handleMessages(res.getMessages());
    }

    /**
     * Cast assumes the owning panel is always a SortableTablePanel; any other panel throws
     * ClassCastException.
     */
    @Override
    public SortableTablePanel getFrame() {
        return (SortableTablePanel) super.getFrame();
    }
}
