/*
 * Shows connection attributes as an editable table with whole-row selection, and every column is
 * 150 pixels wide.
 */
package garvoro.ui.table;

import java.util.List;

import garvoro.cmd.sql.tablemodel.ConnAttributeTableModel;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.sql.ConnectionAttribute;

public class ConnAttributeTable extends EditableTable  {

	public ConnAttributeTable(List<ConnectionAttribute> attributes) throws GarvoRoException {
		super(new ConnAttributeTableModel((List) attributes));
		setColumnSelectionAllowed(false);
		setRowSelectionAllowed(true);
	}

	@Override
	public ConnectionAttribute getRow(int idx) {
		return (ConnectionAttribute) getModel().getRow(idx);
	}

	@Override
	public void setColumnSize() {
		for (int i = 0; i < getModel().getColumnCount(); i++) {
			super.setColumnSize(i, 150);
		}
	}

	@Override
	public void addNewRow() {
		super.addNewRow();
		// After the row is added, cell 0,0 is opened for editing and index 0 is reported to the
		// panel as selected, so typing can start in the first cell at once.
		if (getRowCount() > 0 && getColumnCount() > 0) {
			editCellAt(0, 0);
			requestFocus();
		}
		getPanel().setSelectedIndex(0);
	}
}
