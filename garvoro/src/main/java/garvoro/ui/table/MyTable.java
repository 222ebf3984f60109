/*
 * Base JTable for query results whose columns, types and rows come from a TableModelBase. The
 * constructor fixes header and selection behaviour and then calls finishTable, which sizes
 * columns, picks a renderer and editor for each column type and adds header renderers. refreshData
 * and subclasses call finishTable again when new data may bring different columns. Row selection
 * changes go to the TablePanel set with setFrame, while the panel set with setPanel receives query
 * messages and row-header repaints.
 */
package garvoro.ui.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.sql.Types;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import garvoro.cmd.sql.tablemodel.TableModelBase;
import garvoro.ui.panel.TablePanel;
import garvoro.ui.table.editor.DateEditor;
import garvoro.ui.table.editor.TimestampEditor;
import garvoro.ui.table.renderer.DateRenderer;
import garvoro.ui.table.renderer.DefaultTableHeaderRenderer;
import garvoro.ui.table.renderer.TextRenderer;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.sql.ConnectionObject;
import sk.ralrevik.sql.Row;
import sk.ralrevik.sql.SQLCommand;
import sk.ralrevik.sql.SQLCommandResult;
import sk.ralrevik.sql.StringObject;
import sk.ralrevik.table.Column;

public abstract class MyTable extends JTable {
	protected TablePanel panel = null;
	protected TableModelBase model = null;
	protected MouseAdapter headerMouseListener;
	protected TablePanel frame = null;
	protected boolean showGrid = true;

	public MyTable(TableModelBase model) {
		this.model = model;
		setShowGrid(showGrid);
		setModel(this.model);
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		getTableHeader().setReorderingAllowed(false);
		getTableHeader().setFont(new Font("Default", Font.BOLD, 12));
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setCellSelectionEnabled(true);
		setRowSelectionAllowed(true);
		setColumnSelectionAllowed(true);
		getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Only the final selection is forwarded; intermediate events fired while the user
				// drags are ignored.
				if (e.getValueIsAdjusting()) {
					return;
				}
				updateRowHeader();
			}
		});

		finishTable();
	}

	private void updateRowHeader() {
		int[] rowIndices = getSelectedRows();
		frame.setSelectedRows(rowIndices);
	}

	/**
	 * Selects whole rows: each given row index is added and then all columns are selected, so [3,
	 * 5] highlights rows 3 and 5 across the full width. A null or empty array clears the
	 * selection, and with no columns nothing changes.
	 */
	public void setSelectedIndices(int[] rowIndices) {
		if (getColumnCount() > 0) {
			if (rowIndices != null && rowIndices.length > 0) {
				for (int i = 0; i < rowIndices.length; i++) {
					if (i == 0) {
						// The first index replaces any earlier selection; later indices are added
						// to it.
						setRowSelectionInterval(rowIndices[i], rowIndices[i]);
					}
					addRowSelectionInterval(rowIndices[i], rowIndices[i]);
				}
				setColumnSelectionInterval(0, getColumnCount() - 1);
			} else {
				clearSelection();
			}
		}
	}

	public void setFrame(TablePanel frame) {
		this.frame = frame;
	}

	public TableModelBase getTableModel() {
		return model;
	}

	@SuppressWarnings("unchecked")
	public Class<? extends Object> getColumnClass(int column) {
		if (model != null) {
			return model.getColumnClass(column);
		}
		return String.class;
	}

	public Class<? extends Object> getColumnClass(String column) {
		if (model != null) {
			return model.getColumnClass(column);
		}
		return String.class;
	}

	public int getColumnIndex(String column) {
		if (model != null) {
			return model.getColumnIndex(column);
		}
		return -1;
	}

	public Column getColumn(int index) {
		if (model != null) {
			return getTableModel().getColumn(index);
		}
		return null;
	}

	public Row getRow(int idx) {
		if (model != null) {
			return model.getRow(idx);
		}
		return null;
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		model.setValueAt(aValue, rowIndex, columnIndex);
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	public String getColumnName(int columnIndex) {
		return model.getColumnName(columnIndex);
	}

	public List<String> getColNames() {
		return model.getColumnNames();
	}

	/**
	 * Nastavi rendereri pre kazdy stlpec
	 */
	protected void setCellRenderer() {
		if (model == null || getColumnCount() <= 0) {
			return;
		}
		if (model.getColumnCount() < 1) {
			return;
		}
		for (int i = 0; i < model.getColumnCount(); i++) {
			setCellRenderer(i);
		}
	}

	protected void setCellRenderer(int i) {
		// The checks run in this order: Types.OTHER columns keep their current renderer, and any
		// column of String class gets TextRenderer even if its SQL type is DATE. DATE and
		// TIMESTAMP columns get date renderers with a matching editor, and all other columns use
		// the default for their class.
		if (Types.OTHER == model.getColumnType(i)) {
			return;
		}
		if (String.class.equals(model.getColumnClass(i))) {
			setCellRenderer(i, new TextRenderer());
		} else if (model.getColumnType(i) == Types.DATE) {
			setDateFormatter(i, "yyyy-MM-dd");
		} else if (model.getColumnType(i) == Types.TIMESTAMP) {
			setTimestampFormatter(i, "yyyy-MM-dd HH:mm:ss");
		} else {
			setCellRenderer(i, getDefaultRenderer(getColumnClass(i)));
		}
	}

	protected void setCellRenderer(int index, TableCellRenderer renderer) {
		TableColumn col = getColumnModel().getColumn(index);
		col.setCellRenderer(renderer);
		col.setCellEditor(getDefaultEditor(getColumnClass(index)));
	}

	protected void setDateFormatter(int columnIndex, String format) {
		TableColumn col = getColumnModel().getColumn(columnIndex);
		col.setCellRenderer(new DateRenderer(format));
		col.setCellEditor(new DateEditor(format));
	}

	protected void setTimestampFormatter(int columnIndex, String format) {
		TableColumn col = getColumnModel().getColumn(columnIndex);
		col.setCellRenderer(new DateRenderer(format));
		col.setCellEditor(new TimestampEditor(format));
	}

	protected void setColSize() {
		int colCount = model.getColumnCount();
		for (int i = 0; i < colCount; i++) {
			setColSize(i, 150);
		}
	}

	/**
	 * Hidden columns get width 0 instead of being removed, so the column-model indexes used here
	 * stay equal to the model indexes.
	 */
	private void setColSize(int i, int size) {
		Column col = getColumn(i);
		if (col != null) {
			if (col.isVisible()) {
				setColumnSize(i, size);
			} else {
				setColumnSize(i, 0);
			}
		}
	}

	private void setColumnSize(int index, int size) {
		TableColumn col = getColumnModel().getColumn(index);
		// The minimum width is lowered to 0 first, because TableColumn's default minimum of 15
		// would otherwise keep a hidden column visible.
		col.setMinWidth(0);
		col.setPreferredWidth(size);
		col.setWidth(size);
	}

	public int getColSize(int idx) {
		return getColumn(idx).getWidth();
	}

	/**
	 * Nastavi rozmer stlpcov, prida k tabulke cell renderer a header renderer
	 */
	public void finishTable() {
		// Sizes the columns first, then sets cell and header renderers, then repaints the header
		// and the panel's row header so that a changed set of columns shows at once.
		setColSize();
		setCellRenderer();
		addHeaderRenderer();
		tableHeader.repaint();
		tableHeader.revalidate();
		repaintRowHeader();
	}

	public SQLCommandResult refreshData(ConnectionObject co, String encoding, boolean keepColumnsSettings)
			throws GarvoRoException {
		// The model's own SQL statement runs with the given encoding. Only an error-free result
		// replaces the rows and rebuilds the columns, but its messages go to the panel either way.
		getTableModel().getSqlStatement().setEncoding(encoding);
		SQLCommandResult result = new SQLCommand(getTableModel().getSqlStatement(), co).execute();
		if (!result.containsErrors()) {
			getTableModel().setValues(result);
			finishTable();
		}
		getPanel().handleMessages(result.getMessages());
		return result;
	}

	public void clear() {
		getTableModel().clear();
	}

	public TablePanel getFrame() {
		return frame;
	}

	/**
	 * Builds one text line from row r: values are joined by delimiter, nulls become empty text,
	 * and values in String-class columns are wrapped in quote when quote is not null. charsetName
	 * is only tested for null; when it is set, only String and StringObject values are written
	 * between the quotes. With delimiter "," and quote "'", the values x (String), 5 (Integer) and
	 * null give 'x',5,
	 */
	public String getLineAsString(int r, String delimiter, String quote, String charsetName) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < getColumnCount(); i++) {
			if (i != 0) {
				sb.append(delimiter);
			}
			Object o = getValueAt(r, i);
			if (o != null && quote != null && String.class.equals(getColumnClass(i))) {
				if (charsetName == null) {
					sb.append(quote).append(o).append(quote);
				} else {
					if (o instanceof String) {
						sb.append(quote).append((String) o);
					} else if (o instanceof StringObject) {
						sb.append(quote).append(o.toString());
					}
					sb.append(quote);
				}
			} else {
				sb.append((o == null ? "" : o));
			}
		}
		return sb.toString();
	}

	@Override
	public Component prepareRenderer(TableCellRenderer r, int row, int column) {
		Component c = super.prepareRenderer(r, row, column);
		// Every branch sets the background because the renderer component is reused across cells,
		// and a colour left over from one cell would otherwise carry into the next. With row
		// colouring on, the odd rows (1, 3, ...) are light grey.
		if (isCellSelected(row, column)) {
			c.setBackground(getSelectionBackground());
		} else {
			if (getFrame().getParentFrame().getApplicationSettings().showTableRowColor()) {
				if (row % 2 != 0) {
					c.setBackground(new Color(232, 232, 232));
				} else {
					c.setBackground(getBackground());
				}
			} else {
				c.setBackground(getBackground());
			}
		}
		return c;
	}

	public TablePanel getPanel() {
		return panel;
	}

	public void setPanel(TablePanel panel) {
		this.panel = panel;
	}

	public void addHeaderRenderer() {
		int colCount = getColumnCount();
		if (colCount <= 0) {
			return;
		}
		Column col = null;
		for (int i = 0; i < colCount; i++) {
			col = model.getColumn(i);
			TableColumn column = getColumnModel().getColumn(i);
			// Header renderers that are already present are kept, so repeated finishTable calls do
			// not replace them.
			if (column.getHeaderRenderer() == null) {
				column.setHeaderRenderer(new DefaultTableHeaderRenderer(col));
			}
		}
	}

	public void repaintRowHeader() {
		if (getPanel() != null) {
			getPanel().getRowHeader().repaint();
		}
	}
}
