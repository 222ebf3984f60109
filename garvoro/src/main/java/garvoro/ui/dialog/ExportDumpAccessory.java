/*
 * Builds a panel of dump options: two check boxes, an encoding list and a group of three
 * compression radio buttons. It copies the choices onto an ExportDumpAttrObj when fill is called.
 */
package garvoro.ui.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import garvoro.cmd.sql.dom.ExportDumpAttrObj;
import garvoro.utils.UiUtils;

/**
 * Options of a dump beside its file chooser: drop table if exists, create
 * table if not exists, encoding, compression.
 */
@SuppressWarnings("serial")
public class ExportDumpAccessory extends JPanel {

	private static final String[] COMPRESSIONS = { "None", "Gzip", "Zip" };

	private final JCheckBox cbDropTb = new JCheckBox("Drop table if exists");
	private final JCheckBox cbCreateTb = new JCheckBox("Create table if not exists");
	private final JComboBox<String> cbEncoding = new JComboBox<String>(
			UiUtils.getSupportedEncodings());
	private final ButtonGroup compressGroup = new ButtonGroup();

	public ExportDumpAccessory() {
		super(new BorderLayout());
		JPanel options = new JPanel(new GridLayout(0, 1));
		options.setBorder(BorderFactory.createTitledBorder("Options"));
		options.add(cbDropTb);
		options.add(cbCreateTb);
		JPanel encoding = new JPanel(new FlowLayout(FlowLayout.LEFT));
		encoding.add(new JLabel("Encoding:"));
		encoding.add(cbEncoding);
		options.add(encoding);
		options.add(new JLabel("Compression:"));
		for (String compression : COMPRESSIONS) {
			// the first, None, is selected
			JRadioButton rb = new JRadioButton(compression,
					compressGroup.getButtonCount() == 0);
			// The action command is the label itself, so fill passes None, Gzip or Zip to
			// setCompress.
			rb.setActionCommand(compression);
			compressGroup.add(rb);
			options.add(rb);
		}
		add(options, BorderLayout.NORTH);
	}

	/**
	 * Sets the chosen options on the dump.
	 */
	public void fill(final ExportDumpAttrObj dumpObj) {
		dumpObj.setDropTbIfEx(cbDropTb.isSelected());
		dumpObj.setCreateTbIfNEx(cbCreateTb.isSelected());
		String enc = (String) cbEncoding.getSelectedItem();
		// The "_" entry of the encoding list is stored as null; any other entry is stored by its
		// name.
		dumpObj.setEncoding("_".equals(enc) ? null : enc);
		// getSelection is not null here: the first button starts selected, and no shown code
		// clears the group's selection.
		dumpObj.setCompress(compressGroup.getSelection().getActionCommand());
	}
}
