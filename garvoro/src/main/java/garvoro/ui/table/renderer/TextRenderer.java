package garvoro.ui.table.renderer;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer of text cells: shows the text of the value, or NULL.
 */
public class TextRenderer extends DefaultTableCellRenderer {

	@Override
	protected void setValue(Object value) {
		// "NULL" keeps a missing value apart from an empty string.
		setText(value == null ? "NULL" : value.toString());
	}
}
