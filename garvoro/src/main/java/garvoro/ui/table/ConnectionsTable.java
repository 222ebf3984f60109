/*
 * Lists saved connection objects in a read-only table where one contiguous range of rows can be
 * selected. Changes go through the ConnectionsTableModel by way of insertObj, updateObj, deleteObj
 * and updateAttributes. A double click on a row passes that row to the panel's startEditAction, so
 * editing happens outside the grid.
 */
package garvoro.ui.table;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.ListSelectionModel;

import garvoro.cmd.sql.tablemodel.ConnectionsTableModel;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.sql.ConnectionObject;

public class ConnectionsTable extends SelectableTable {

	public ConnectionsTable(boolean refresh) throws GarvoRoException {
		super(new ConnectionsTableModel(refresh));
		setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		setColumnSelectionAllowed(false);
		setRowSelectionAllowed(true);
	}

	public ConnectionsTable() throws GarvoRoException {
		this(true);
	}

	@Override
	public ConnectionsTableModel getModel() {
		return (ConnectionsTableModel) super.getModel();
	}

	public ConnectionObject getRow(int idx) {
		return getModel().getRow(idx);
	}

	@Override
	public void setColumnSize() {
		// Column 2 is 50 pixels wide, column 5 is 140, and every other column is 70.
		for (int i = 0; i < getModel().getColumnCount(); i++) {
			switch (i) {
			case 2:
				super.setColumnSize(i, 50);
				break;
			case 5:
				super.setColumnSize(i, 140);
				break;
			default:
				super.setColumnSize(i, 70);
				break;
			}
		}
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public void insertObj(ConnectionObject co) throws GarvoRoException {
		if (co != null) {
			getModel().insertObj(co);
			if (isCellEditable(0, 0) && getRowCount() > 0 && getColumnCount() > 0) {
				editCellAt(0, 0);
				requestFocus();
			}

			// The last row is scrolled into view and selected, and setSelectionIndex also reports
			// its index to the panel.
			if (getRowCount() > 0) {
				int idx = getRowCount() - 1;
				Rectangle rect = new Rectangle(getCellRect(idx, 0, true));
				scrollRectToVisible(rect);
				setSelectionIndex(idx);
			}
		}
	}

	public void updateObj(int idx, ConnectionObject co, char[] passwd) throws GarvoRoException {
		// A null object or the index -1 leaves the model unchanged.
		if (co != null && idx != -1) {
			getModel().updateObj(idx, co, passwd);
		}

	}

	public void deleteObj(int idx) throws GarvoRoException {
		getModel().deleteObj(idx);
	}

	public void deleteObj(ConnectionObject co) throws GarvoRoException {
		getModel().deleteObj(co);
	}

	public void updateAttributes(int idx, ConnAttributeTable connAttributeTable) throws GarvoRoException {
		getModel().updateAttributes(idx, connAttributeTable);
	}

	/**
	 * Pri dvojkliku na needitovatelnu bunku spusti v paneli startEditAction
	 */
	@Override
	public boolean editCellAt(int row, int column, EventObject e) {
		// Because isCellEditable always returns false, a double click never opens an in-cell
		// editor. Instead it triggers the panel's startEditAction for the clicked row, and the
		// call still goes on to the superclass.
		if (e instanceof MouseEvent && ((MouseEvent) e).getClickCount() == 2) {
			if (!isCellEditable(row, column)) {
				getPanel().startEditAction(row);
			}
			return super.editCellAt(row, column, e);
		}
		return super.editCellAt(row, column, e);
	}
}
