package garvoro.ui.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import garvoro.cmd.sql.dom.ExportDumpAttrObj;
import garvoro.ui.frame.MainJFrame;
import garvoro.utils.UiUtils;

/**
 * Asks the options of a dump (drop table if exists, create table if not
 * exists, encoding, compression) and the file to write it to.
 */
@SuppressWarnings("serial")
public class ExportDumpJDialog extends AbstractJDialog {

	private static final String[] COMPRESSIONS = { "None", "Gzip", "Zip" };

	private final ExportDumpAttrObj dumpObj;
	private final JFileChooser fileChooser;
	private final JCheckBox cbDropTb;
	private final JCheckBox cbCreateTb;
	private final JComboBox<String> cbEncoding = new JComboBox<String>(
			UiUtils.getSupportedEncodings());
	private final ButtonGroup compressGroup = new ButtonGroup();
	private File file = null;

	/**
	 * @param parent main frame
	 * @param dumpObj options to fill when the file is chosen
	 */
	public ExportDumpJDialog(MainJFrame parent, ExportDumpAttrObj dumpObj) {
		super(parent);
		this.dumpObj = dumpObj;
		cbDropTb = UiUtils.createCheckBox("Drop table if exists",
				dumpObj.isDropTbIfEx());
		cbCreateTb = UiUtils.createCheckBox("Create table if not exists",
				dumpObj.isCreateTbIfNEx());
		fileChooser = UiUtils.getFileChooser(JFileChooser.FILES_ONLY, null,
				parent.getApplicationSettings().getLastUsedFolder());
		fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
		fileChooser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand())) {
					approve();
				} else {
					dispose();
				}
			}
		});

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
			JRadioButton rb = new JRadioButton(compression,
					compression.equals(dumpObj.getCompress()));
			rb.setActionCommand(compression);
			compressGroup.add(rb);
			options.add(rb);
		}
		JPanel east = new JPanel(new BorderLayout());
		east.add(options, BorderLayout.NORTH);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fileChooser, BorderLayout.CENTER);
		getContentPane().add(east, BorderLayout.EAST);
		pack();
	}

	private void approve() {
		File selected = fileChooser.getSelectedFile();
		if (selected == null) {
			return;
		}
		if (selected.exists()
				&& JOptionPane.showConfirmDialog(this,
						"File exists, do you want to replace it?", "Danger!",
						JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		dumpObj.setDropTbIfEx(cbDropTb.isSelected());
		dumpObj.setCreateTbIfNEx(cbCreateTb.isSelected());
		String enc = (String) cbEncoding.getSelectedItem();
		dumpObj.setEncoding("_".equals(enc) ? null : enc);
		dumpObj.setCompress(compressGroup.getSelection().getActionCommand());
		getParent().updateLastUsedFolder(selected);
		file = selected;
		dispose();
	}

	/**
	 * @return the file chosen, null if the dialog was cancelled
	 */
	public File getFile() {
		return file;
	}
}
