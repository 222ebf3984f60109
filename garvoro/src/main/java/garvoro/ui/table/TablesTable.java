/*
 * Lists database tables and keeps a lookup from table name to collation, rebuilt each time the
 * table is finished. The collation comes from the first column whose name contains "collation" in
 * any case, and getCollation reads that map.
 */
package garvoro.ui.table;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableColumn;

import garvoro.cmd.sql.tablemodel.SqlTableModel;
import garvoro.ui.table.renderer.TablesTableHeaderRenderer;

import sk.ralrevik.sql.Row;
import sk.ralrevik.sql.StringObject;

public class TablesTable extends SqlTable {

    /**
     * Stays null until the first finishTable, so getCollation returns null before then.
     */
    private Map<String, String> tableCollations = null;

    public TablesTable(SqlTableModel dm) {
        super(dm);
    }

    @Override
    public void finishTable() {
        super.finishTable();

        updateCollationMap();
    }

    /**
     * For columns Name, Engine, Collation the scan picks column 2, and each row maps its column-0
     * text to its column-2 text. Rows with a null collation are skipped, a later duplicate name
     * overwrites an earlier one, and with no matching column the map stays empty. Column 0 is cast
     * to StringObject as the table name.
     */
    private void updateCollationMap() {

        tableCollations = new HashMap<String, String>(getColumnCount());
        int colForColl = -1;

        for (int c = 0; c < getColumnCount(); c++) {

            if (getColumn(c).getName().toUpperCase().contains("collation".toUpperCase())) {
                colForColl = c;
                break;
            }
        }

        if (colForColl != -1) {

            StringObject table;
            StringObject columnCollation;
            Row row;

            for (int r = 0; r < getRowCount(); r++) {

                row = getRow(r);

                table = (StringObject) row.get(0);
                columnCollation = (StringObject) row.get(colForColl);

                if (columnCollation != null) {
                    tableCollations.put(table.toString(), columnCollation.toString());
                }
            }
        }
    }

    public String getCollation(String tableName) {

        if (tableCollations == null) {
            return null;
        }

        return tableCollations.get(tableName);
    }

    /**
     * Only columns without a header renderer receive a new TablesTableHeaderRenderer.
     */
    @Override
    public void addHeaderRenderer() {
        int colNum = getColumnCount();

        if (colNum > 0) {
            for (int i = 0; i < colNum; i++) {

                TableColumn col = getColumnModel().getColumn(i);

                if (col.getHeaderRenderer() == null) {

                    col.setHeaderRenderer(new TablesTableHeaderRenderer());
                }
            }
        }
    }
}
