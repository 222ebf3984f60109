/*
 * Year cells get an editor whose field always opens empty and whose value always reads back as
 * null, whatever was typed.
 */
package garvoro.ui.table.editor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

public class YearEditor extends DefaultCellEditor {

    public YearEditor() {
        super(new JTextField());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        JTextField ed = (JTextField) getComponent();

        ed.setBorder(new LineBorder(Color.black));
        ed.setText("");

        return ed;
    }

    @Override
    public Object getCellEditorValue() {
        // Whatever the user enters, stopping the edit hands null to the table.
        return null;
    }

    @Override
    public boolean stopCellEditing() {
        // No validation is done; stopping always follows the default editor's behaviour.
        return super.stopCellEditing();
    }
}
