/*
 * Edits StringObject cells in a plain text field, showing null as empty text; the inherited editor
 * value is the field's text.
 */
package garvoro.ui.table.editor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import sk.ralrevik.sql.StringObject;

public class TextEditor extends DefaultCellEditor {

    public TextEditor() {
        super(new JTextField());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        JTextField ed = (JTextField) getComponent();

        ed.setBorder(new LineBorder(Color.black));

        // Any non-null value is cast to StringObject, so other cell types throw here.
        ed.setText(value == null ? "" : ((StringObject) value).toString());

        return ed;
    }
}
