/*
 * Builds one row of the advanced search dialog: a column chooser, an operator chooser whose
 * choices follow the selected column's class, a value field and an and/or choice. Picking a column
 * runs updateOperators, which asks Operator for the operators of that column's class and replaces
 * the operator model. The dialog reads a row through isValidSqlCond, then getSqlCond and
 * getChainString. The table name and a copy of the column names are taken once, at construction,
 * so that tableColumnsChanged can compare them later with the dialog's current table.
 */
package garvoro.ui.panel;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import garvoro.ui.dialog.AdvancedSearchDialog;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.sql.Operator;

/**
 * One condition of the advanced search: column, operator for the column's class, value, and/or to the next one.
 */
public class AdvancedSearchItemPanel extends JPanel {

	private final AdvancedSearchDialog dialog;
	private final String tableName;
	private final List<String> colNames;
	private final JComboBox<String> cbColumn;
	private final JComboBox<String> cbOperator = new JComboBox<String>();
	private final JTextField tfValue = new JTextField(15);
	private final JComboBox<String> cbChain = new JComboBox<String>(Operator.CHAIN);

	public AdvancedSearchItemPanel(AdvancedSearchDialog dialog) {
		super(new FlowLayout(FlowLayout.LEFT));
		this.dialog = dialog;
		this.tableName = dialog.getTable().getTableModel().getTableName();
		// The copy keeps the names as they were at construction, for the comparison in
		// tableColumnsChanged.
		this.colNames = new ArrayList<String>(dialog.getTable().getColNames());
		cbColumn = new JComboBox<String>(colNames.toArray(new String[0]));
		cbColumn.addActionListener(e -> updateOperators());
		// the same width for every list of operators
		cbOperator.setPrototypeDisplayValue(Operator.NOT_STARTS_WITH);
		// Called once here because the listener fires only on later selections, so the first
		// column's operators must be filled in now.
		updateOperators();
		add(cbColumn);
		add(cbOperator);
		add(tfValue);
		add(cbChain);
	}

	private void updateOperators() {
		cbOperator.setModel(new DefaultComboBoxModel<String>(Operator.getOperatorForClass(getColumnClass())));
	}

	private String getColumnName() {
		return (String) cbColumn.getSelectedItem();
	}

	private Class<? extends Object> getColumnClass() {
		// With no columns the combo box has no selection, so null goes to Operator and the table
		// is not asked.
		return getColumnName() == null ? null : dialog.getTable().getColumnClass(getColumnName());
	}

	private String getOperator() {
		return (String) cbOperator.getSelectedItem();
	}

	private boolean isNullOperator() {
		return Operator.IS_NULL.equals(getOperator()) || Operator.IS_NOT_NULL.equals(getOperator());
	}

	public boolean isValidSqlCond() {
		// IS NULL and IS NOT NULL need no value, and every other operator needs non-blank text.
		return getColumnName() != null && getOperator() != null
				&& (isNullOperator() || !tfValue.getText().trim().isEmpty());
	}

	public String getSqlCond() throws GarvoRoException {
		// Null operators get an empty value, so any text left in the field is not used.
		return Operator.getSqlCond(getColumnName(), getOperator(), isNullOperator() ? "" : tfValue.getText().trim(),
				getColumnClass());
	}

	public String getChainString() {
		return (String) cbChain.getSelectedItem();
	}

	/**
	 * @return true if the dialog's table is another table or has other columns than when this item was made
	 */
	public boolean tableColumnsChanged() {
		return !tableName.equals(dialog.getTable().getTableModel().getTableName())
				|| !colNames.equals(dialog.getTable().getColNames());
	}
}
