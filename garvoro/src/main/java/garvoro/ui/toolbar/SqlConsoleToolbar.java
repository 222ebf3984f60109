package garvoro.ui.toolbar;

import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import garvoro.ui.sqlarea.SqlConsolePanel;
import garvoro.ui.sqlarea.SqlJTextArea;
import garvoro.utils.UiUtils;

/**
 * Toolbar of the SQL console: run and explain the query, search in the console
 * (the field searches while typing and stays on the match when letters are taken
 * back, Enter goes to the next match), highlight all,
 * clear the search, clear the console.
 */
@SuppressWarnings("serial")
public class SqlConsoleToolbar extends JToolBar {

	private final JTextField tfSearch = new JTextField(15);

	public SqlConsoleToolbar(SqlConsolePanel panel) {
		final SqlJTextArea area = panel.getSqlTextArea();
		setFloatable(false);
		add(UiUtils.createButton("Run", "Run the selected text or the current line (Ctrl+Enter)", e -> area.executeQuery()));
		add(UiUtils.createButton("Explain", "Explain the selected text or the current line", e -> area.explainQuery()));
		addSeparator();
		tfSearch.setToolTipText("Search in the console (Ctrl+F)");
		// Maximum equals preferred size, so the field does not stretch across the toolbar.
		tfSearch.setMaximumSize(tfSearch.getPreferredSize());
		// Enter fires the action event, which goes to the next match.
		tfSearch.addActionListener(e -> area.next());
		tfSearch.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				// Each added letter searches again from the current match.
				area.processSearch();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				// A taken back letter stays on the match.
				area.processSearchBack();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
			}
		});
		add(tfSearch);
		add(UiUtils.createButton("Next", "Next match (F3)", e -> area.next()));
		add(UiUtils.createButton("Highlight all", "Highlight all matches", e -> area.highlightAll(getSearchText())));
		add(UiUtils.createButton("Clear search", "Clear the search and the highlights", e -> area.removeHighlights()));
		addSeparator();
		add(UiUtils.createButton("Clear", "Clear the console", e -> panel.clear()));
	}

	public String getSearchText() {
		return tfSearch.getText();
	}

	public void clearSearchText() {
		// This fires removeUpdate, so processSearchBack runs as well.
		tfSearch.setText("");
	}

	public void requestSearchFocus() {
		tfSearch.requestFocusInWindow();
		// Selected so new typing replaces the previous search.
		tfSearch.selectAll();
	}
}
