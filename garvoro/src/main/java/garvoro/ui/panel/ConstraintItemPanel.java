/*
 * Builds one constraint row of the table creation form: a kind chosen from the lines read from the
 * indexes file, an optional name and a multi-select list of columns. The owner calls
 * setColumnNames when the columns change, which keeps earlier choices by name, and
 * getConstraintObject to turn the row into a Constraint.
 */
package garvoro.ui.panel;

import java.awt.FlowLayout;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import garvoro.cmd.sql.dom.Constraint;
import garvoro.ui.frame.GarvoRoConst;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.utils.FileUtils;

/**
 * One constraint of the create table wizard: its kind (from configs/indexes), its name and the chosen columns.
 */
public class ConstraintItemPanel extends JPanel {

	private final JComboBox<String> cbType;
	private final JTextField tfName;
	private final DefaultListModel<String> columns;
	private final JList<String> lsColumns;

	public ConstraintItemPanel(List<String> columnNames) throws GarvoRoException {
		super(new FlowLayout(FlowLayout.LEFT));
		// The kinds are the lines of the file at INDEXES_PATH, read once for each row.
		cbType = new JComboBox<>(FileUtils.readLinesFromFile(GarvoRoConst.INDEXES_PATH));
		tfName = new JTextField(12);
		columns = new DefaultListModel<>();
		lsColumns = new JList<>(columns);
		lsColumns.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		lsColumns.setVisibleRowCount(3);
		setColumnNames(columnNames);
		add(cbType);
		add(new JLabel("name"));
		add(tfName);
		add(new JLabel("columns"));
		add(new JScrollPane(lsColumns));
	}

	/**
	 * Offers these columns, keeping those chosen before that are still there.
	 */
	public void setColumnNames(List<String> columnNames) {
		// Read before the clear below, which drops the selection; for example, with a and b chosen
		// and new names b and c, only b stays selected.
		List<String> chosen = lsColumns.getSelectedValuesList();
		columns.clear();
		for (String name : columnNames) {
			columns.addElement(name);
			if (chosen.contains(name)) {
				// The element just added is at index size minus one.
				lsColumns.addSelectionInterval(columns.size() - 1, columns.size() - 1);
			}
		}
	}

	/**
	 * @return the constraint, or null when no column is chosen
	 */
	public Constraint getConstraintObject() {
		List<String> chosen = lsColumns.getSelectedValuesList();
		if (chosen.isEmpty()) {
			return null;
		}
		String name = tfName.getText().trim();
		// A blank name becomes null.
		return new Constraint((String) cbType.getSelectedItem(), name.isEmpty() ? null : name, chosen);
	}
}
