/*
 * Draws a data table's header cell with the look and feel's header renderer, then adds an
 * ascending or descending arrow for that column's sort.
 */
package garvoro.ui.table.renderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

import garvoro.ui.table.TableDataTable;

import sk.ralrevik.sql.ColumnSort;

/**
 * Header of a data column: the look and feel's header cell with an arrow for the column's sort.
 */
public class SortableTableHeaderCellRenderer implements TableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// Delegating keeps the header's own look, and only the icon is changed.
		Component c = table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);
		if (c instanceof JLabel && table instanceof TableDataTable) {
			// The sort is looked up with the header text as the column name.
			ColumnSort.SortType sort = ((TableDataTable) table).getSortForColumn(String.valueOf(value));
			JLabel label = (JLabel) c;
			// With the text leading, the arrow sits after the column name.
			label.setHorizontalTextPosition(JLabel.LEADING);
			if (ColumnSort.SortType.ASC.equals(sort)) {
				label.setIcon(UIManager.getIcon("Table.ascendingSortIcon"));
			} else if (ColumnSort.SortType.DESC.equals(sort)) {
				label.setIcon(UIManager.getIcon("Table.descendingSortIcon"));
			} else {
				// The icon is cleared because the header renderer's component may be reused for
				// other columns.
				label.setIcon(null);
			}
		}
		return c;
	}
}
