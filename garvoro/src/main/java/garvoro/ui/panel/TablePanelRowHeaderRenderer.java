/*
 * Draws each row-header number as a centred, opaque label styled like the table header, bold for
 * selected rows and plain otherwise; the single label instance is reused for every cell.
 */
package garvoro.ui.panel;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

public class TablePanelRowHeaderRenderer extends JLabel implements ListCellRenderer<Integer> {

	public TablePanelRowHeaderRenderer(JTableHeader jth) {
		setOpaque(true);
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		setHorizontalAlignment(CENTER);
		setForeground(jth.getForeground());
		setBackground(jth.getBackground());
		setFont(new Font("Default", Font.PLAIN, 12));
	}

	public Component getListCellRendererComponent(JList<? extends Integer> list, Integer value, int index, boolean isSelected, boolean cellHasFocus) {
		// A null value shows as empty text.
		setText((value == null) ? "" : value.toString());
		if (isSelected) {
			setFont(new Font("Default", Font.BOLD, 12));
		} else {
			setFont(new Font("Default", Font.PLAIN, 12));
		}
		return this;
	}

}
