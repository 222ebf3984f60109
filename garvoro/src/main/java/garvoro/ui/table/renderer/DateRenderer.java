/*
 * Formats Date and Calendar cell values with the pattern given at construction; any other value
 * shows its text, and null shows NULL.
 */
package garvoro.ui.table.renderer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer of date and timestamp cells in the given pattern.
 */
public class DateRenderer extends DefaultTableCellRenderer {

	private final SimpleDateFormat formatter;

	public DateRenderer(String pattern) {
		formatter = new SimpleDateFormat(pattern);
	}

	@Override
	protected void setValue(Object value) {
		if (value instanceof Date) {
			setText(formatter.format((Date) value));
		} else if (value instanceof Calendar) {
			// A Calendar is turned into its Date first, because the formatter takes a Date.
			setText(formatter.format(((Calendar) value).getTime()));
		} else {
			setText(value == null ? "NULL" : value.toString());
		}
	}
}
