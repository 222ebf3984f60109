/*
 * Base for tables whose cells the user edits. It keeps a changed flag that callers read with
 * wasSomethingChanged and clear with resetChangeFlag. The flag is set when an editor installed
 * through setCellRenderer stops editing, and when a row is added or removed. Each row operation
 * first commits any open edit to the model.
 */
package garvoro.ui.table;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import garvoro.cmd.sql.tablemodel.EditableTableModel;

import sk.ralrevik.exception.GarvoRoException;

public abstract class EditableTable extends SelectableTable {

	private boolean changed = false;

	public EditableTable(EditableTableModel model) throws GarvoRoException {
		super(model);
	}

	@Override
	public EditableTableModel getModel() {
		return (EditableTableModel) super.getModel();
	}

	protected void setCellRenderer(int i, TableCellRenderer renderer, TableCellEditor editor) {
		setCellRendererAndEditor(i, renderer, editor);
	}

	protected void setCellRenderer(int i, TableCellRenderer renderer) {
		setCellRendererAndEditor(i, renderer, null);
	}

	private void setCellRendererAndEditor(int i, TableCellRenderer renderer, TableCellEditor editor) {
		// The column is found by its model name. When no editor is given, the default editor for
		// the column's class is used, so the change listener below always has an editor to attach
		// to.
		TableColumn col = getColumn(getModel().getColumnName(i));
		col.setCellRenderer(renderer);
		if (editor != null) {
			col.setCellEditor(editor);
		} else {
			col.setCellEditor(getDefaultEditor(getColumnClass(i)));
		}
		col.getCellEditor().addCellEditorListener(new CellEditorListener() {
			@Override
			public void editingStopped(ChangeEvent e) {
				// Only a completed edit counts as a change; cancelling leaves the flag as it was.
				changed = true;
			}

			@Override
			public void editingCanceled(ChangeEvent e) {
			}
		});
	}

	public boolean wasSomethingChanged() {
		return changed;
	}

	public void resetChangeFlag() {
		changed = false;
	}

	public int getRowCount() {
		return getModel().getRowCount();
	}

	public int getColumnCount() {
		return getModel().getColumnCount();
	}

	public Object getRow(int idx) {
		return getModel().getRow(idx);
	}

	public void stopCellEditing() {
		if (getCellEditor() != null) {
			getCellEditor().stopCellEditing();
		}
	}

	public void addNewRow() {
		// Committing the open edit before the model inserts or removes rows stores a value that is
		// still being typed in the model before the set of rows changes.
		stopCellEditing();
		changed = true;
		getModel().insertRow();
	}

	public void removeSelectedRow() {
		removeRow(getSelectedIndex());
	}

	public void removeRow(int idx) {
		stopCellEditing();
		changed = true;
		getModel().removeRow(idx);
	}

}
