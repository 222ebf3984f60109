package garvoro.ui.panel;

import java.awt.BorderLayout;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import garvoro.ui.table.SelectableTable;

/**
 * Panel around a {@link SelectableTable}: the table in a scroll pane with row numbers, and its selected row.
 * Owners that act on a double click of a row override {@link #startEditAction(int)}.
 */
public class SelectableTablePanel extends JPanel {

	private final SelectableTable table;
	private final JList<Integer> rowHeader;

	public SelectableTablePanel(SelectableTable table) {
		super(new BorderLayout());
		this.table = table;
		// The model reads the row count from the table each time, so the header needs no data of
		// its own. Numbers start at 1: index 0 shows 1.
		rowHeader = new JList<Integer>(new AbstractListModel<Integer>() {
			public int getSize() {
				return SelectableTablePanel.this.table.getRowCount();
			}

			public Integer getElementAt(int index) {
				return Integer.valueOf(index + 1);
			}
		});
		rowHeader.setFixedCellWidth(30);
		// The cells are as high as the table rows, so each number lines up with its row.
		rowHeader.setFixedCellHeight(table.getRowHeight());
		rowHeader.setCellRenderer(new TablePanelRowHeaderRenderer(table.getTableHeader()));
		rowHeader.setFocusable(false);
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setRowHeaderView(rowHeader);
		add(scrollPane, BorderLayout.CENTER);
		table.setPanel(this);
	}

	/**
	 * @return index of the selected row, -1 if none
	 */
	public int getSelectedIndex() {
		return table.getSelectedRow();
	}

	/**
	 * Selects the row and scrolls to it.
	 */
	public void setSelectedIndex(int index) {
		// An index out of range, including -1, changes nothing, but the header is still repainted.
		if (index >= 0 && index < table.getRowCount()) {
			// Selecting only when the row differs avoids firing selection events for a row already
			// selected.
			if (table.getSelectedRow() != index) {
				table.setRowSelectionInterval(index, index);
			}
			table.scrollRectToVisible(table.getCellRect(index, 0, true));
		}
		repaintHeader();
	}

	/**
	 * Called when a row that cannot be edited in place is double clicked.
	 */
	public void startEditAction(int index) {
		// nothing to do by default
	}

	public void repaintHeader() {
		// a new model size makes the list lay out its rows again
		rowHeader.setFixedCellHeight(-1);
		rowHeader.setFixedCellHeight(table.getRowHeight());
		rowHeader.revalidate();
		rowHeader.repaint();
	}
}
