/*
 * Edits timestamp cells as text with a SimpleDateFormat pattern, but lets empty text and the
 * all-zero timestamp text pass through unchanged. Other text must parse, or the editor stays open
 * with a red border.
 */
package garvoro.ui.table.editor;

import java.awt.Color;
import java.awt.Component;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

public class TimestampEditor extends DefaultCellEditor {

    private SimpleDateFormat formatter = null;

    public TimestampEditor(String pattern) {
        super(new JTextField());
        formatter = new SimpleDateFormat(pattern);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        JTextField ed = (JTextField) getComponent();

        ed.setBorder(new LineBorder(Color.black));

        try {

            if (value == null) {
                ed.setText("");
            } else {

                // Only a String value equal to "" or to the all-zero text is shown as is;
                // everything else goes through the formatter, and a failure there leaves the field
                // empty.
                if ("".equals(value) || "0000-00-00 00:00:00".equals(value)) {
                    ed.setText(value.toString());
                } else {
                    ed.setText(formatter.format(value));
                }

            }

        } catch (Exception e) {
            ed.setText("");
        }

        return ed;
    }

    @Override
    public Object getCellEditorValue() {

        try {

            String value = ((JTextField) getComponent()).getText();

            // The returned type depends on the text: the text itself as a String for the two
            // pass-through cases, a Timestamp with the parsed millis otherwise, and null when
            // parsing fails.
            if (value == null || value.equals("") || "0000-00-00 00:00:00".equals(value)) {
                return value;
            }

            Date d = formatter.parse(value);
            return new Timestamp(d.getTime());


        } catch (ParseException pe) {
            return null;
        }
    }

    @Override
    public boolean stopCellEditing() {
        String date = ((JTextField) getComponent()).getText();

        // Both pass-through texts skip validation, matching the cases getCellEditorValue returns
        // unparsed.
        if (!date.equals("") && !date.equals("0000-00-00 00:00:00")) {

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
