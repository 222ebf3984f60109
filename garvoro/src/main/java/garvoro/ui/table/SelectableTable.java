/*
 * Base table that reports the lowest selected row to a SelectableTablePanel and reads the current
 * index back from that panel. The header cannot be reordered and uses a bold font. The font size
 * comes from getHeaderFontSize, which is called during construction, before any subclass fields
 * are initialised.
 */
package garvoro.ui.table;

import java.awt.Font;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;

import garvoro.ui.panel.SelectableTablePanel;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.table.AbstractTable;
import sk.ralrevik.table.AbstractTableModelImpl;

public abstract class SelectableTable extends AbstractTable {

	protected SelectableTablePanel panel = null;

	public SelectableTable(AbstractTableModelImpl model) throws GarvoRoException {
		super(model);
		JTableHeader header = getTableHeader();

		header.setReorderingAllowed(false);
		header.setFont(new Font("Default", Font.BOLD, getHeaderFontSize()));
		getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) {
					return;
				}
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				// An empty selection is not forwarded, so the panel keeps its last index.
				if (!lsm.isSelectionEmpty()) {
					int idx = lsm.getMinSelectionIndex();
					setSelectionIndex(idx);
				}
			}
		});
	}

	public void setPanel(SelectableTablePanel panel) {
		this.panel = panel;
	}

	public SelectableTablePanel getPanel() {
		return panel;
	}

	protected final void setSelectionIndex(int index) {
		// Without a panel, the index is dropped without notice.
		if (getPanel() != null) {
			getPanel().setSelectedIndex(index);
		}
	}

	protected final int getSelectedIndex() {
		// Needs a panel to have been set. The index returned is the one the panel holds, not one
		// read from the selection model.
		return getPanel().getSelectedIndex();
	}
}
