package garvoro.ui.table.renderer;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import sk.ralrevik.table.Column;

/**
 * Header of a column: the look and feel's header cell, with the column's name and class as tool tip.
 */
public class DefaultTableHeaderRenderer implements TableCellRenderer {

	private final Column col;

	/**
	 * col may be null; then no tool tip is set.
	 */
	public DefaultTableHeaderRenderer(Column col) {
		this.col = col;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// Delegated to the header's default renderer, so it looks like the other headers.
		Component c = table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);
		// Tool tip such as "id (Integer)", or only "id" when the column has no class.
		if (c instanceof JComponent && col != null) {
			((JComponent) c).setToolTipText(col.getClazz() == null ? col.getName()
					: col.getName() + " (" + col.getClazz().getSimpleName() + ")");
		}
		return c;
	}
}
