/*
 * Edits date cells as text using a SimpleDateFormat built from the given pattern: the value is
 * shown formatted, parsed back when read, and non-empty text that does not parse keeps the editor
 * open with a red border.
 */
package garvoro.ui.table.editor;

import java.awt.Color;
import java.awt.Component;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

public class DateEditor extends DefaultCellEditor {

    private SimpleDateFormat formatter = null;

    public DateEditor(String pattern) {
        super(new JTextField());
        formatter = new SimpleDateFormat(pattern);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        JTextField ed = (JTextField) getComponent();

        // The black border resets any red border left by an earlier failed stop.
        ed.setBorder(new LineBorder(Color.black));

        try {
            // Format throws for null or for values it cannot format; the field is then shown
            // empty.
            ed.setText(formatter.format(value));
        } catch (Exception e) {
            ed.setText("");
        }

        return ed;
    }

    @Override
    public Object getCellEditorValue() {
        try {
            // Empty or unparseable text yields null, so clearing the field stores null.
            return formatter.parse(((JTextField) getComponent()).getText());
        } catch (ParseException pe) {
            return null;
        }
    }

    @Override
    public boolean stopCellEditing() {
        String date = ((JTextField) getComponent()).getText();

        // Empty text is accepted without parsing and later reads back as null.
        if (!date.equals("")) {

            try {
                formatter.parse(date);
            } catch (ParseException e) {
                ((JComponent) getComponent()).setBorder(new LineBorder(Color.red));
                return false;
            }
        }

        return super.stopCellEditing();
    }
}
