package garvoro.ui.table.renderer;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Header of the table status columns: the look and feel's header cell with the column's name as tool tip.
 */
public class TablesTableHeaderRenderer implements TableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		Component c = table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);
		// The tool tip shows the whole name when a narrow column cuts the header text; a null
		// value clears it.
		if (c instanceof JComponent) {
			((JComponent) c).setToolTipText(value == null ? null : value.toString());
		}
		return c;
	}
}
