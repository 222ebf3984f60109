package garvoro.ui.sqlarea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

import garvoro.ui.frame.MainJFrame;
import garvoro.ui.toolbar.SqlConsoleToolbar;
import garvoro.utils.UiUtils;

/**
 * Panel that offers handling of SQL console. Has text area where users one can
 * find all SQL related functions.
 * 
 */
@SuppressWarnings("serial")
public class SqlConsolePanel extends JPanel {

	/**
	 * Main sql window.
	 */
	private final SqlJTextArea sqlWindow;
	/**
	 * Parent frame.
	 */
	private final MainJFrame parentFrame;
	/**
	 * Sql console toolbar.
	 */
	private final SqlConsoleToolbar sqlCnslBar;

	/**
	 * Main constructor.
	 * 
	 * @param c
	 *            MainJFrame
	 */
	public SqlConsolePanel(final MainJFrame c) {
		super(new BorderLayout());
		parentFrame = c;
		sqlWindow = new SqlJTextArea(c, this);
		// The area wraps lines, so only a vertical scroll bar is offered.
		add(new JScrollPane(sqlWindow, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
		sqlCnslBar = new SqlConsoleToolbar(SqlConsolePanel.this);
		add(sqlCnslBar, BorderLayout.NORTH);
	}

	public SqlJTextArea getSqlTextArea() {
		return sqlWindow;
	}

	public SqlConsoleToolbar getSqlConsoleToolbar() {
		return sqlCnslBar;
	}

	public MainJFrame getParentFrame() {
		return parentFrame;
	}

	/**
	 * Sets component size.
	 * 
	 * @param d
	 *            Dimension
	 */
	public void setComponentSize(final Dimension d) {
		setPreferredSize(d);
		setSize(d);
	}

	/**
	 * Returns component size.
	 * 
	 * @return Dimension
	 */
	public Dimension getComponentSize() {
		return this.getSize();
	}

	public void resetFont() {
		sqlWindow.resetFontSize();
	}

	/**
	 * Called when one selected sql query from context menu that is displayed
	 * when pressing on tb or db.
	 * 
	 * @param sql
	 *            SQL
	 */
	public void afterSelectingSqlMarkItem(final String sql) {
		// Without a current connection the text is not inserted and an error is shown.
		if (getParentFrame().getCurrentConnection() == null) {
			getParentFrame().handleException("Connection does not exists.");
			return;
		}
		sqlWindow.afterSelectingSqlMarkItem(sql);
	}

	public String getSelectedQueryFromArea() {
		return sqlWindow.getSelectedText();
	}

	public void saveToFile() {
		parentFrame.saveTextToFile(sqlWindow.getText(), "SQL Console");
	}

	public void clear() {
		sqlWindow.setText("");
	}

	/**
	 * Load SQL console from file. Reads file and appends every line to the end
	 * of text.
	 */
	public void loadCnslFromFile() {
		// The dialog opens in the last used folder. That folder is updated only when the chosen
		// file exists.
		JFileChooser fc = UiUtils.getFileChooser(JFileChooser.FILES_ONLY,
				"Load SQL console from file..", parentFrame.getApplicationSettings()
						.getLastUsedFolder());
		addFileFilters(fc);
		int result = fc.showOpenDialog(this);
		try {
			if (result == JFileChooser.APPROVE_OPTION) {
				File f = fc.getSelectedFile();
				if (f.exists()) {
					parentFrame.updateLastUsedFolder(f);
					readFromFile(f);
				}
			}
		} catch (IOException e) {
			// A read error is shown through the frame by its message only.
			parentFrame.handleException(e.getMessage());
		}
	}

	private void readFromFile(final File f) throws IOException {
		// FileReader decodes with the platform default charset.
		BufferedReader in = new BufferedReader(new FileReader(f));
		try {
			// Loaded text goes on a new line below the existing text, and any search highlights
			// are removed.
			sqlWindow.appendNewLine();
			String line = null;
			while ((line = in.readLine()) != null) {
				// readLine() strips line terminators, so "\r\n" files come in with "\n", and the
				// last line also gets one.
				sqlWindow.append(line);
				sqlWindow.append("\n");
				sqlWindow.grabFocus();
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Adds filters to file chooser.
	 * 
	 * @param fc
	 *            file chooser
	 */
	private void addFileFilters(final JFileChooser fc) {
		FileNameExtensionFilter filter = new FileNameExtensionFilter(
				"sql files (.sql)", "sql");
		fc.addChoosableFileFilter(filter);
		fc.addChoosableFileFilter(new FileNameExtensionFilter(
				"dump files (.dmp)", "dmp"));
		fc.addChoosableFileFilter(new FileNameExtensionFilter(
				"text files (.txt)", "txt"));
		// All files stay selectable, but the .sql filter is preselected.
		fc.setAcceptAllFileFilterUsed(true);
		fc.setFileFilter(filter);
	}

}
