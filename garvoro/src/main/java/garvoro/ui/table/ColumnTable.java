/*
 * Edits the column definitions of a new table as a nine-column grid and turns its rows and
 * constraint panels into a CREATE TABLE statement. Construction gives it an empty
 * ColumnTableModel. setColumnSize and setCellRenderer fix the width, renderer and editor for each
 * column index. Selecting any cell opens it for editing at once. getSql first commits any open
 * edit, then writes the statement head, the column definitions and the constraints, in that order.
 */
package garvoro.ui.table;

import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

import garvoro.cmd.sql.dom.Constraint;
import garvoro.cmd.sql.dom.CreateTableWzrdColumn;
import garvoro.cmd.sql.tablemodel.ColumnTableModel;
import garvoro.cmd.utils.SQLStringUtils;
import garvoro.ui.frame.GarvoRoConst;
import garvoro.ui.panel.ConstraintItemPanel;
import garvoro.ui.table.renderer.BoolRenderer;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.sql.SQLUtils;
import sk.ralrevik.utils.FileUtils;

public class ColumnTable extends EditableTable {

	public ColumnTable() throws GarvoRoException {
		super(new ColumnTableModel());
	}

	protected int getHeaderFontSize() {
		return 11;
	}

	/**
	 * Widths are fixed per model index for exactly nine columns (0 to 8); a model that reports a
	 * tenth column makes the loop throw IndexOutOfBoundsException.
	 */
	protected void setColumnSize() {
		for (int i = 0; i < getModel().getColumnCount(); i++) {
			switch (i) {
			case 0:
				setColumnSize(i, 100);
				break;
			case 1:
				setColumnSize(i, 100);
				break;
			case 2:
				setColumnSize(i, 60);
				break;
			case 3:
				setColumnSize(i, 60);
				break;
			case 4:
				setColumnSize(i, 60);
				break;
			case 5:
				setColumnSize(i, 40);
				break;
			case 6:
				setColumnSize(i, 70);
				break;
			case 7:
				setColumnSize(i, 60);
				break;
			case 8:
				setColumnSize(i, 100);
				break;
			default:
				throw new IndexOutOfBoundsException();
			}
		}
	}

	protected void setCellRenderer(int i) {
		switch (i) {
		case 0:
			setCellRenderer(i, getDefaultRenderer(String.class), null);
			break;
		// Column 1 is edited through a non-editable combo box, so only data types read from the
		// data-types file can be chosen; if that file cannot be read, the list is empty.
		case 1: {
			JComboBox cb = new JComboBox(getDataTypes());
			cb.setEditable(false);
			setCellRenderer(i, getDefaultRenderer(JComboBox.class), new DefaultCellEditor(cb));
		}
			break;
		case 2:
			setCellRenderer(i, getDefaultRenderer(Integer.class), null);
			break;
		case 3:
			setCellRenderer(i, getDefaultRenderer(Integer.class), null);
			break;
		case 4:
			setCellRenderer(i, getDefaultRenderer(String.class), null);
			break;
		case 5:
			setCellRenderer(i, new BoolRenderer(), null);
			break;
		case 6:
			// Column 6 offers only the fixed choices "_", "UNSIGNED" and "BINARY".
			setCellRenderer(i, getDefaultRenderer(String.class), new DefaultCellEditor(new JComboBox(new Object[] {
					"_", "UNSIGNED", "BINARY" })));
			break;
		case 7:
			setCellRenderer(i, new BoolRenderer(), null);
			break;
		case 8:
			setCellRenderer(i, getDefaultRenderer(String.class), null);
			break;
		default:
			throw new IndexOutOfBoundsException();
		}
	}

	/**
	 * Ziska z tabulky SQL kod pre vytvorenie tabulky
	 */
	@Deprecated
	public String getSql(String tableName, boolean ifNotExists, List<ConstraintItemPanel> list) {
		// Committing the open editor first puts a value that is still being typed into the model;
		// otherwise that value would be missing from the generated SQL.
		if (getCellEditor() != null) {
			getCellEditor().stopCellEditing();
		}
		StringBuilder sb = SQLUtils.createStart(tableName, ifNotExists);
		appendColumns(sb);
		sb.append("\n");
		if (list != null && !list.isEmpty()) {
			appendConstraints(sb, list);
		}
		sb.append(")");
		return sb.toString();
	}

	private void appendConstraints(StringBuilder sb, List<ConstraintItemPanel> constraints) {
		for (ConstraintItemPanel pnl : constraints) {
			Constraint cons = pnl.getConstraintObject();
			if (cons != null) {
				SQLStringUtils.appendConstraint(sb, cons);
			}
		}
	}

	private void appendColumns(StringBuilder sb) {
		int count = 0;
		// The separator depends on count, not on i, so null rows are skipped without leaving stray
		// commas: rows A, null, B give "A,\nB".
		for (int i = 0; i < getModel().getRowCount(); i++) {
			CreateTableWzrdColumn row = (CreateTableWzrdColumn) getModel().getRow(i);
			if (row != null) {
				if (count != 0) {
					sb.append(",").append("\n");
				}
				SQLStringUtils.appendColDef(sb, row);
				count++;
			}
		}
	}

	/**
	 * Any GarvoRoException while reading is dropped and an empty array is returned, which leaves
	 * the type combo box without entries.
	 */
	private String[] getDataTypes() {
		try {
			return FileUtils.readLinesFromFile(GarvoRoConst.DATATYPES_PATH);
		} catch (GarvoRoException e) {
		}
		return new String[0];
	}

	public void clear() throws GarvoRoException {
		setModel(new ColumnTableModel());
	}

	@Override
	public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
		super.changeSelection(rowIndex, columnIndex, toggle, extend);
		if (editCellAt(rowIndex, columnIndex)) {
			getEditorComponent().requestFocusInWindow();
		}
	}
}
