/*
 * Draws boolean cells as a centered check box, and the same component serves every cell.
 */
package garvoro.ui.table.renderer;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer of boolean cells as a check box.
 */
public class BoolRenderer extends JCheckBox implements TableCellRenderer {

	public BoolRenderer() {
		setHorizontalAlignment(CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// Only Boolean.TRUE checks the box; null and any other value show unchecked.
		setSelected(Boolean.TRUE.equals(value));
		// The colors follow the table's selection colors, so a selected row looks the same in
		// every column.
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return this;
	}
}
