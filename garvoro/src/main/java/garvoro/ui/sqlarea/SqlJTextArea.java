/*
 * Turns a Swing text area into an SQL console editor. It runs the selected text, or the caret's
 * line, as SQL: bracketed parameters are filled in first, risky statements are confirmed, and the
 * work is then handed to a task on the parent frame. It also gives undo/redo, a right-click menu,
 * shortcut keys that insert names or query templates, case-insensitive search with a yellow
 * highlight, and autocomplete in a separate suggestion window. Search keeps its state in the
 * highlighter, because exactly one highlight marks the current match that the next search resumes
 * from. Autocomplete keeps its state in suggestionInput, which each show path records and
 * suggestionItemAction later reads to know which word to replace.
 */
package garvoro.ui.sqlarea;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.Utilities;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import garvoro.cmd.is.ACItemType;
import garvoro.cmd.is.ACMockProvider;
import garvoro.cmd.is.ACShowPopupAction;
import garvoro.cmd.is.ACSuggestionInput;
import garvoro.cmd.is.IACItemProvider;
import garvoro.cmd.is.IACTextArea;
import garvoro.cmd.utils.SQLStringUtils;
import garvoro.ui.dialog.AddSqlmarksDialog;
import garvoro.ui.frame.GarvoRoConst;
import garvoro.ui.frame.MainJFrame;
import garvoro.ui.sqlarea.action.ActionFactorySqlJTextArea;
import garvoro.ui.sqlarea.action.AppendSlAllCText;
import garvoro.ui.sqlarea.action.NextAction;
import garvoro.ui.sqlarea.action.RunSql;
import garvoro.ui.sqlarea.action.SQLMarkText;
import garvoro.ui.sqlarea.action.SearchFocusAction;
import garvoro.ui.sqlarea.task.ExecuteConsoleQueryTask;
import garvoro.utils.UiUtils;

import sk.ralrevik.exception.Msg;
import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.sql.SQLUtils;
import sk.ralrevik.utils.StringUtils;

public class SqlJTextArea extends JTextArea implements ISqlJTextArea, IACTextArea {
    public static final String RUN_SQL_ACTION_ID = "runSql";
    public static final String INTELISENSE_ACTION_ID = "inteliSense";
    /**
     * Minimum length the word before the caret must have before suggestions open automatically
     * while typing; an already visible window keeps updating below this length.
     */
    private static final int MIN_INS = 3;
    private MainJFrame parentFrame = null;
    private SqlConsolePanel parentPanel = null;
    private Properties mnem = null;
    private ActionFactorySqlJTextArea actionFactory = null;
    private UndoManager undoMan = null;
    /**
     * Keystrokes of the insert actions, filled by addActions and read by showPopUpMenu to build
     * the Insert submenu; a keystroke bound but not added here does not appear in that menu.
     */
    private List<KeyStroke> kbs = null;
    /**
     * Holds the search highlights; when it holds exactly one, that highlight is treated as the
     * current match by the search methods and by preselectLastHighlited.
     */
    private Highlighter highlighter = null;
    private Highlighter.HighlightPainter painter = null;
    private IACItemProvider acProvider = null;
    /**
     * Snapshot of the text before the caret and the caret offset, taken when suggestions are
     * requested; suggestionItemAction replaces the word range it records, so it must be set before
     * an item is chosen.
     */
    private ACSuggestionInput suggestionInput = null;
    private ACSuggestionWindow suggestionWindow = null;

    /**
     * The order of steps matters: parentFrame must be set before the font is read from its
     * settings, and mnem must be loaded before addActions, which reads the shortcut definitions
     * from it.
     */
    public SqlJTextArea(MainJFrame parent, SqlConsolePanel panel) {
        super("");
        parentFrame = parent;
        parentPanel = panel;
        actionFactory = ActionFactorySqlJTextArea.getInstance();
        setFont(new Font("SansSerif", Font.PLAIN, parentFrame.getApplicationSettings().getAreaFontSize()));
        mnem = parent.getKBSProperties();

        setEditable(true);
        setLineWrap(true);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Only the right mouse button opens the context menu, and it opens on press rather
                // than release.
                if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
                    showPopUpMenu(e.getX(), e.getY());

            }
        });

        addActions();
        undoMan = addUndoRedo();
        // A fresh highlighter is installed so that search highlights live in a highlighter this
        // class owns and can clear as a whole.
        highlighter = new DefaultHighlighter();
        painter = new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW);
        setHighlighter(highlighter);
        // Suggestions come from a mock provider until a caller replaces it through setAcProvider.
        setAcProvider(new ACMockProvider());
        addKeyListener(new ACKeyListener(this));
    }

    /**
     * Every document edit is recorded in one UndoManager, and Ctrl+Z / Ctrl+Y run undo and redo
     * through the action map, which the popup menu items also call. The listener is attached to
     * the document present at construction, so a document set later would not feed this manager.
     * canUndo/canRedo are checked first, and any Cannot*Exception is ignored, so a failed step
     * leaves the text unchanged.
     */
    private UndoManager addUndoRedo() {
        final UndoManager um = new UndoManager();
        Document doc = getDocument();
        doc.addUndoableEditListener(new UndoableEditListener() {
            public void undoableEditHappened(UndoableEditEvent e) {
                um.addEdit(e.getEdit());
            }
        });
        getActionMap().put("Undo", new AbstractAction("Undo") {
            public void actionPerformed(ActionEvent e) {
                try {
                    if (um.canUndo())
                        um.undo();
                } catch (CannotUndoException ex) {
                }
            }
        });
        getInputMap().put(KeyStroke.getKeyStroke("control Z"), "Undo");
        getActionMap().put("Redo", new AbstractAction("Redo") {
            public void actionPerformed(ActionEvent e) {
                try {
                    if (um.canRedo())
                        um.redo();
                } catch (CannotRedoException ex) {
                }
            }
        });
        getInputMap().put(KeyStroke.getKeyStroke("control Y"), "Redo");
        return um;
    }

    /**
     * Reports a missing connection to the frame and returns true so the caller can stop before
     * prompting for parameters or running anything.
     */
    private boolean missingConnection() {
        if (parentFrame.getCurrentConnection() == null) {
            parentFrame.handleException("Connection does not exists.");
            return true;
        }
        return false;
    }

    /**
     * Builds one confirmation message from both flags; when both are true it shows two lines, the
     * where-clause warning first. Any answer other than Yes, including closing the dialog, throws
     * GarvoRoException("User abort."), which the callers pass to handleException instead of
     * running the SQL.
     */
    private void askBeforeExecute(boolean missingWhere, boolean dangerous) throws GarvoRoException {
        if (missingWhere || dangerous) {
            StringBuilder sb = new StringBuilder();
            if (missingWhere)
                sb.append("Missing where clause.. Do you want to proceed?");
            if (dangerous) {
                if (sb.length() > 0)
                    sb.append("\n");
                sb.append("Active operation (drop/truncate), do you want to proceed?");
            }
            if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(null, sb.toString(), "Danger!", JOptionPane.YES_NO_OPTION))
                throw new GarvoRoException("User abort.");
        }
    }

    /**
     * The connection is checked before the parameter prompts, so a user is not asked for values
     * that could not be used. If any prompt is cancelled, fillParamsInSqlQuery returns null and
     * the method stops without a message.
     */
    void execute(String executedSql) throws GarvoRoException {
        if (missingConnection())
            return;
        executedSql = fillParamsInSqlQuery(executedSql);
        if (StringUtils.isNullOrEmptyString(executedSql))
            return;

        boolean missingWhere = false;
        boolean dangerous = false;

        // SQLProvider splits the text into statement metadata; the two flags are ORed across all
        // statements, so one risky statement among several is enough to trigger the confirmation.
        List<SQLMeta> list = new SQLProvider().provideSql(executedSql);
        for (SQLMeta sqlMeta : list) {
            if (sqlMeta.isTruncDropTable())
                dangerous = true;
            if (sqlMeta.isUpdDelWithoutWhere())
                missingWhere = true;
        }

        askBeforeExecute(missingWhere, dangerous);
        // The same statement list that was checked is passed to the task, together with the
        // connection current at this moment.
        parentFrame.addTaskPanelAndStart(new ExecuteConsoleQueryTask(this, list, parentFrame.getCurrentConnection()));
    }

    /**
     * Runs the selection, or when nothing is selected the caret's whole line, which also becomes
     * selected.
     */
    public void executeQuery() {
        try {
            execute(getSelectedSqlQuery());
        } catch (GarvoRoException e) {
            parentFrame.handleException(e);
        }
    }

    /**
     * Turns a single search highlight into a real selection and clears it, so a following run or
     * copy acts on the found text; with zero highlights, or several after highlightAll, nothing
     * changes.
     */
    public void preselectLastHighlited() {
        if (highlighter.getHighlights().length == 1) {
            Highlighter.Highlight h = highlighter.getHighlights()[0];
            setSelectionStart(h.getStartOffset());
            setSelectionEnd(h.getEndOffset());
            highlighter.removeAllHighlights();
            requestFocus();
        }
    }

    public void clearHighlights() {
        if (highlighter.getHighlights().length > 0)
            highlighter.removeAllHighlights();
    }

    /**
     * With no selection it runs the caret's line; otherwise the selection is widened to whole
     * words at both ends, so a partly selected identifier is run in full.
     */
    public void preselectAndExecute(ActionEvent e) {
        Document doc = getDocument();
        int start = getSelectionStart();
        int end = getSelectionEnd();
        String sqlQuery = null;
        try {
            if (end - start == 0) {
                sqlQuery = selectLine();
            } else {
                int startWordPos = Utilities.getWordStart(this, start);
                int endWordPos;
                // When the selection ends just after a newline, the word end is measured from the
                // character before it, which keeps the widening from running into the first word
                // of the following line.
                if ("\n".equals(doc.getText(end - 1, 1))) {
                    endWordPos = Utilities.getWordEnd(this, end - 1);
                } else {
                    endWordPos = Utilities.getWordEnd(this, end);
                }
                sqlQuery = doc.getText(startWordPos, endWordPos - startWordPos);
            }

            final String sql = sqlQuery;
            // The statement runs on a later turn of the Swing event queue, after this action
            // returns; errors raised there are reported inside the runnable and not by the outer
            // catch.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        execute(sql);
                    } catch (GarvoRoException e) {
                        parentFrame.handleException(e);
                    }
                }
            });


        } catch (BadLocationException ble) {
            parentFrame.handleException(ble);
        }
    }

    /**
     * Falls back to the caret's line when the selection is null or empty; that fallback changes
     * the visible selection as a side effect.
     */
    private String getSelectedSqlQuery() {
        String sql = getSelectedText();
        if (StringUtils.isNullOrEmptyString(sql)) {
            sql = selectLine();
        }
        return sql;
    }

    /**
     * Wraps the chosen SQL into an explain statement through SQLStringUtils and runs that instead
     * of the query itself.
     */
    public void explainQuery() {
        try {
            execute(SQLStringUtils.getExplainSql(getSelectedSqlQuery()));
        } catch (GarvoRoException e) {
            getParentFrame().handleException(e);
        }
    }

    /**
     * Selects the caret's line using JTextArea line offsets and returns it; the end offset
     * includes the newline, so for "ab\ncd" with the caret in "ab" the result is "ab\n". It
     * returns null on an invalid offset.
     */
    public String selectRow() {
        try {
            int cursorPos = getCaretPosition();
            int line = getLineOfOffset(cursorPos);
            if (line < 0)
                return null;
            int start = getLineStartOffset(line);
            int end = getLineEndOffset(line);
            if (start < 0 || end <= 0)
                return null;
            setSelectionStart(start);
            setSelectionEnd(end);
            return getSelectedText();
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Selects the paragraph element that contains the caret, including its trailing newline. Focus
     * is requested so the selection is visible, and the returned text is what getSelectedSqlQuery
     * hands to execute.
     */
    private String selectLine() {
        int caret = getCaretPosition();
        int rowElement = getDocument().getDefaultRootElement().getElementIndex(caret);
        Element element = getDocument().getDefaultRootElement().getElement(rowElement);
        int start = element.getStartOffset();
        int end = element.getEndOffset();
        setSelectionStart(start);
        setSelectionEnd(end);
        if (!hasFocus())
            requestFocus();
        return getSelectedText();
    }

    /**
     * Enablement is computed each time the menu opens. Cut and Copy need a non-empty selection,
     * and Paste needs string data on the system clipboard as well as focus on this area.
     */
    private void showPopUpMenu(int posX, int posY) {
        final boolean selectionExists = getSelectedText() != null && getSelectedText().length() > 0;
        final boolean pasteEnabled = Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.stringFlavor) && hasFocus();

        JPopupMenu popup = new JPopupMenu();
        JMenuItem undo = UiUtils.createMenuItem("Undo", "images/undo.png", undoMan.canUndo());
        undo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                getActionMap().get("Undo").actionPerformed(e);
            }
        });

        JMenuItem redo = UiUtils.createMenuItem("Redo", "images/redo.png", undoMan.canRedo());
        redo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                getActionMap().get("Redo").actionPerformed(e);

            }
        });

        JMenu insert = new JMenu("Insert");

        // Each Insert entry reuses the action bound to a recorded keystroke, going through the
        // input map to the action map, so the menu and the shortcut run the same action; a
        // keystroke with no action is skipped.
        if (kbs != null) {
            for (int i = 0; i < kbs.size(); i++) {
                KeyStroke stroke = kbs.get(i);
                Action action = getActionMap().get(getInputMap().get(stroke));
                if (action != null)
                    insert.add(new JMenuItem(action));
            }
        }
        // Insert entries depend on database or table names, so the submenu is disabled while the
        // database tree has no current connection.
        if (parentFrame.getDbTree().getCurrentConnection() != null)
            insert.setEnabled(true);
        else
            insert.setEnabled(false);

        JMenuItem selectAll = UiUtils.createMenuItem("Select all", "images/selectAll.png", true);
        selectAll.setEnabled(getText().length() > 0);
        selectAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectAll();
            }
        });

        JMenuItem cut = UiUtils.createMenuItem("Cut", "images/cut.png", selectionExists);
        cut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cut();

            }
        });

        JMenuItem copy = UiUtils.createMenuItem("Copy", "images/copy.png", selectionExists);
        copy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                copy();
            }
        });

        JMenuItem paste = UiUtils.createMenuItem("Paste", "images/paste.png", pasteEnabled);
        paste.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                paste();
            }
        });

        JMenuItem sqlMark = UiUtils.createMenuItem("SQLMark query", null, true);
        sqlMark.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showSQLMark();
            }
        });

        popup.add(undo);
        popup.add(redo);
        popup.addSeparator();
        popup.add(sqlMark);
        popup.addSeparator();
        popup.add(insert);
        popup.addSeparator();
        popup.add(cut);
        popup.add(copy);
        popup.add(paste);
        popup.addSeparator();
        popup.add(selectAll);
        popup.show(this, posX, posY);
    }

    /**
     * Binds Ctrl+Enter to running SQL and Ctrl+Space to the suggestion popup. It then adds the
     * insert shortcuts from the mnemonic properties, plus Ctrl+F for search focus and F3 for the
     * next match.
     */
    public void addActions() {
        actionFactory.addActionToArea(this, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.CTRL_MASK), RUN_SQL_ACTION_ID,
                new RunSql(this, RUN_SQL_ACTION_ID));
        actionFactory.addActionToArea(this, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.CTRL_MASK), INTELISENSE_ACTION_ID,
                new ACShowPopupAction(this, INTELISENSE_ACTION_ID));
        // Recreated on every call, so only the insert keystrokes registered by the latest call are
        // listed in the popup.
        kbs = new ArrayList<KeyStroke>(4);
        KeyStroke stroke = null;
        String actionName = null;
        actionFactory.addAppendTbNameActionToMap(this, kbs, "[db].[tb]", (String) mnem.get(GarvoRoConst.KBS_INS_TBNM));
        actionFactory.addAppendDbNameActionToMap(this, kbs, "[db]", (String) mnem.get(GarvoRoConst.KBS_INS_DBNM));
        actionFactory.addAppendSlAllTextActionToMap(this, kbs, "select * from", (String) mnem.get(GarvoRoConst.KBS_INS_SLALL));
        actionFactory.addAppendSqlQrText(this, kbs, "[select query]", (String) mnem.get(GarvoRoConst.KBS_INS_SLQR));

        String allCols = (String) mnem.get(GarvoRoConst.KBS_INS_SLCL);
        // The insert of a select with columns is bound only when a shortcut for it is configured.
        if (!StringUtils.isNullOrEmptyString(allCols)) {
            AppendSlAllCText slAllC = new AppendSlAllCText(this, "[select query with columns]", allCols, null);
            stroke = KeyStroke.getKeyStroke(allCols);
            kbs.add(stroke);
            getInputMap().put(stroke, GarvoRoConst.KBS_INS_SLCL);
            getActionMap().put(GarvoRoConst.KBS_INS_SLCL, slAllC);
        }

        // The SQLMark shortcut is bound, but it is not added to kbs, so it never appears in the
        // Insert submenu; the popup reaches the same dialog through its own menu item.
        actionName = GarvoRoConst.KBS_SQL_MARK;
        String key = (String) mnem.get(actionName);
        if (!StringUtils.isNullOrEmptyString(key)) {
            SQLMarkText sqlMarkAction = new SQLMarkText(this, "SQLmark query", key, null);
            stroke = KeyStroke.getKeyStroke(key);
            getInputMap().put(stroke, actionName);
            getActionMap().put(actionName, sqlMarkAction);
        }

        String searchActionName = "ctrl F";
        stroke = KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK);
        SearchFocusAction searchFocusAction = new SearchFocusAction(this, stroke);
        getInputMap().put(stroke, searchActionName);
        getActionMap().put(searchActionName, searchFocusAction);


        KeyStroke nextStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);
        NextAction nextAction = new NextAction(this, nextStroke);
        // The F3 binding is keyed by the action's own name, so the input map entry and the action
        // map entry always match.
        getInputMap().put(nextStroke, nextAction.getName());
        getActionMap().put(nextAction.getName(), nextAction);


    }

    /**
     * Clears any selection before a search, so a highlighted match is not shown on top of a
     * selected range.
     */
    private void unselectText() {
        if (getSelectionEnd() - getSelectionStart() > 0) {
            setSelectionStart(-1);
            setSelectionEnd(-1);
        }
    }

    /**
     * Chooses where a search resumes from the current highlight. Going forward, a highlight no
     * longer than the search text resumes at its start: highlight 10–13 ("sel") with search "sele"
     * starts at 10, so typing more letters keeps the same match. A shorter search such as "se"
     * starts at 13, moving on to a later match. Going backward the test is reversed: a highlight
     * at least as long as the search text resumes at its start, otherwise at its end.
     */
    private int updateSearchFromIndex(Highlighter.Highlight h, int searchLength, boolean backward) {
        int startIndex = h.getStartOffset();
        int endIndex = h.getEndOffset();
        int highlightLength = endIndex - startIndex;
        if (backward) {
            if (highlightLength >= searchLength)
                return h.getStartOffset();
            else
                return h.getEndOffset();
        } else {
            if (highlightLength <= searchLength)
                return h.getStartOffset();
            else
                return h.getEndOffset();
        }
    }

    /**
     * Case-insensitive search is done by lowercasing both the whole text and the search string. It
     * returns -1 when there is no match at or after start, which includes a start past the end of
     * the text.
     */
    private int getSearchNextIndex(String searchedText, int start) {
        String consoleText = getText();
        return consoleText.toLowerCase().indexOf(searchedText.toLowerCase(), start);
    }

    /**
     * Besides painting the range, this moves the caret to the end of the match and scrolls it into
     * view; highlightAll therefore leaves the caret after the last match.
     */
    private void addHighlight(int from, int to) {
        try {
            highlighter.addHighlight(from, to, painter);
            setCaretPosition(to);
            scrollRectToVisible(modelToView(getCaretPosition()));
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
    }

    /**
     * The caret first steps back one character. The start offset is then chosen with the backward
     * rule of updateSearchFromIndex, and the text is scanned forward from there with indexOf; an
     * empty search text clears all highlights.
     */
    public void processSearchBack() {
        if (getCaretPosition() > 0)
            setCaretPosition(getCaretPosition() - 1);
        String searchText = parentPanel.getSqlConsoleToolbar().getSearchText();
        unselectText();
        if (!StringUtils.isNullOrEmptyString(searchText)) {
            int startIndex = getSearchFromIndex(searchText, true);
            int nextIndex = getSearchNextIndex(searchText, startIndex);
            nextIndex = updateNextIndex(nextIndex, startIndex, searchText);
            setHighlight(nextIndex, searchText);
        } else
            highlighter.removeAllHighlights();
    }

    /**
     * Resumes from the caret unless exactly one highlight exists, in which case
     * updateSearchFromIndex derives the offset from that highlight.
     */
    private int getSearchFromIndex(String searchText, boolean back) {
        int startIndex = getCaretPosition();
        if (highlighter.getHighlights().length == 1) {
            int searchLength = searchText.length();
            startIndex = updateSearchFromIndex(highlighter.getHighlights()[0], searchLength, back);
        }
        return startIndex;
    }

    /**
     * With one current highlight, the search continues from its end, so repeated F3 presses step
     * through the matches in order. An empty search text does nothing here, unlike processSearch,
     * which clears the highlights.
     */
    public void next() {
        String searchText = parentPanel.getSqlConsoleToolbar().getSearchText();
        unselectText();
        int startIndexForForward = getCaretPosition();
        if (!StringUtils.isNullOrEmptyString(searchText)) {
            if (highlighter.getHighlights().length == 1) {
                startIndexForForward = highlighter.getHighlights()[0].getEndOffset();
            }
            int nextIndex = getSearchNextIndex(searchText, startIndexForForward);
            nextIndex = updateNextIndex(nextIndex, startIndexForForward, searchText);
            setHighlight(nextIndex, searchText);
        }
    }

    /**
     * Runs as the search text changes; it uses the forward resume rule so a match keeps its place
     * while the text grows, and an empty text clears the highlights.
     */
    public void processSearch() {
        String searchText = parentPanel.getSqlConsoleToolbar().getSearchText();
        unselectText();
        if (!StringUtils.isNullOrEmptyString(searchText)) {
            int startIndex = getSearchFromIndex(searchText, false);
            int nextIndex = getSearchNextIndex(searchText, startIndex);
            nextIndex = updateNextIndex(nextIndex, startIndex, searchText);
            setHighlight(nextIndex, searchText);
        } else
            highlighter.removeAllHighlights();
    }

    /**
     * Wraps around: when nothing is found after a non-zero start, it logs a message, moves the
     * caret to 0, clears the highlights and searches again from 0. For example, text "a b a" with
     * search "a" from 5 gives -1, then 0 on the retry. A start of 0 is not retried, since the
     * whole text has already been searched.
     */
    private int updateNextIndex(int nextIndex, int startIndex, String searchText) {
        if (nextIndex < 0 && startIndex != 0 && !StringUtils.isNullOrEmptyString(searchText)) {
            parentFrame.logMessage(Msg.getMessage("No matches.. ['###'] Searching from beginning.", searchText));
            setCaretPosition(0);
            highlighter.removeAllHighlights();
            nextIndex = getSearchNextIndex(searchText, 0);
        }
        return nextIndex;
    }

    /**
     * Keeps at most one highlight, which the single-highlight checks in the search methods rely
     * on. When there is no match it logs a message, clears the highlights and puts the caret at 0.
     */
    private void setHighlight(int nextIndex, String highlightedText) {
        if (nextIndex >= 0) {
            highlighter.removeAllHighlights();
            addHighlight(nextIndex, nextIndex + highlightedText.length());
        } else {
            parentFrame.logMessage(Msg.getMessage("No more matches.. ['###']", highlightedText != null ? highlightedText : ""));
            highlighter.removeAllHighlights();
            setCaretPosition(0);
        }
    }

    /**
     * Marks every match without overlap, because each search continues from the end of the
     * previous match: in "aaaa" the search "aa" finds 0 and 2. The logged count is read back from
     * the highlighter. Afterwards several highlights exist, so next and processSearch resume from
     * the caret instead.
     */
    public void highlightAll(String highlightedText) {
        highlighter.removeAllHighlights();
        if (!StringUtils.isNullOrEmptyString(highlightedText)) {
            int currentIndex = getSearchNextIndex(highlightedText, 0);
            if (currentIndex >= 0) {
                while (currentIndex >= 0) {
                    addHighlight(currentIndex, currentIndex + highlightedText.length());
                    currentIndex = getSearchNextIndex(highlightedText, currentIndex + highlightedText.length());
                }
                int hlCount = highlighter.getHighlights() != null ? highlighter.getHighlights().length : 0;
                parentFrame.logMessage(Msg.getMessage("Found: ### ['###']", hlCount, highlightedText));
            } else
                parentFrame.logMessage(Msg.getMessage("No matches.. ['###']", highlightedText));
        }

    }

    /**
     * Clears both the highlights and the frame's search field, so the next search starts from
     * empty.
     */
    public void removeHighlights() {
        highlighter.removeAllHighlights();
        parentFrame.clearSearchSqlField();
    }

    /**
     * Inserts at the caret, not at the end; null is ignored.
     */
    public void insertToCurrentPosition(String insertText) {
        if (insertText != null) {
            insert(insertText, getCaretPosition());
        }
    }

    /**
     * Inserts the current database name at the caret, or only logs a message when no database is
     * selected in the tree.
     */
    public void appendDbName() {
        String dbName = getParentFrame().getDbTree().getCurrentDbName();
        if (dbName == null) {
            parentFrame.logMessage("No database selected.");
            return;
        }

        insertToCurrentPosition(dbName);
    }

    /**
     * Inserts "database.table" at the caret, formatted through Msg.getMessage; it needs both a
     * database and a table to be selected.
     */
    public void appendTbName() {
        String dbName = getParentFrame().getDbTree().getCurrentDbName();
        String tbName = getParentFrame().getDbTree().getCurrentTbName();
        if (dbName == null || tbName == null) {
            parentFrame.logMessage("No database/table selected.");
            return;
        }
        String text = Msg.getMessage("###.###", dbName, tbName);
        if (text != null)
            insertToCurrentPosition(text);
    }

    /**
     * Builds a select statement through SQLUtils for the qualified table name and inserts it at
     * the caret.
     */
    public void appendSlQrText() {
        String dbName = getParentFrame().getDbTree().getCurrentDbName();
        String tbName = getParentFrame().getDbTree().getCurrentTbName();
        if (dbName == null || tbName == null) {
            parentFrame.logMessage("No database/table selected.");
            return;
        }
        String text = Msg.getMessage("###.###", dbName, tbName);
        insertToCurrentPosition(SQLUtils.buildSelectSql(text));
    }

    /**
     * Uses the table name without its database, together with the column names the frame reports
     * for the current table.
     */
    public void appendSlAllC() {
        String table = getParentFrame().getDbTree().getCurrentTbName();

        if (table == null) {
            parentFrame.logMessage("No table selected.");
            return;
        }
        insertToCurrentPosition(SQLUtils.buildSelectSql(table, getParentFrame().getColNamesOfCurrentTable()));
    }

    /**
     * Starts a new line first, which also clears the search highlights; null or empty text is
     * ignored.
     */
    public void insertToEnd(String text) {
        if (!StringUtils.isNullOrEmptyString(text)) {
            appendNewLine();
            append(text);
        }
    }

    public MainJFrame getParentFrame() {
        return parentFrame;
    }

    /**
     * Applies the font size from the settings while keeping the current family; the style is
     * always set to plain, and the font is replaced only when the size differs.
     */
    public final void resetFontSize() {
        int fontSize = getFont().getSize();
        int newSize = parentFrame.getApplicationSettings().getAreaFontSize();
        if (fontSize != newSize) {
            setFont(new Font(getFont().getFamily(), Font.PLAIN, newSize));
        }
    }

    /**
     * Prompts once for each [...] segment, showing the segment with its brackets as the prompt,
     * and replaces it with the typed value. For example, "select * from t where id=[id]" with
     * input 5 becomes "select * from t where id=5". Brackets anywhere in the text are treated this
     * way, including inside quoted literals.
     */
    private String fillParamsInSqlQuery(String inputSql) throws GarvoRoException {
        if (StringUtils.isNullOrEmptyString(inputSql))
            return null;
        String rest = String.valueOf(inputSql);
        StringBuilder sb = new StringBuilder();
        while (rest.indexOf('[') != -1) {
            String value = null;
            int openBracket = rest.indexOf('[');
            int closeBracket = rest.indexOf(']');
            // The first ']' in the remaining text must come after its first '['; "a] [b]" or an
            // unclosed "[x" throws a syntax error.
            if (closeBracket == -1 || closeBracket < openBracket)
                throw new GarvoRoException("Parameter syntax error.");
            String param = rest.substring(openBracket, closeBracket + 1);
            value = JOptionPane.showInputDialog(parentFrame, param, "Fill parameter", JOptionPane.QUESTION_MESSAGE);
            // Cancelling a prompt, or entering nothing, abandons the whole query by returning
            // null; execute treats that as "do nothing".
            if (value == null || "".equals(value))
                return null;
            // The text before the parameter is copied, the remaining text is moved past the
            // closing bracket, and then the value is added; this keeps the output in the same
            // order as the input.
            sb.append(rest.substring(0, openBracket));
            rest = rest.substring(closeBracket + 1);
            sb.append(value);
        }
        if (rest.length() > 0)
            sb.append(rest);
        return sb.toString();
    }

    /**
     * Appends the SQLMark text on a new line and selects exactly the appended part; because
     * executeQuery prefers the selection, the optional auto-run then executes only this text.
     */
    public void afterSelectingSqlMarkItem(String newText) {
        append("\n");
        if (!hasFocus()) {
            requestFocus();
        }
        // The start is measured after the newline has been appended, so the newline itself stays
        // outside the selection.
        int start = getText().length();
        append(newText);
        select(start, getText().length());
        if (getParentFrame().getApplicationSettings().executeMark()) {
            executeQuery();
        }
    }

    /**
     * Clears the highlights, appends a newline, and then repaints and revalidates the area.
     */
    public void appendNewLine() {
        highlighter.removeAllHighlights();
        append("\n");
        repaint();
        revalidate();
    }

    /**
     * Returns the text from the start of the document up to the caret, clamped to the document
     * length: a position of 12 in an 8-character document gives all 8 characters. A negative
     * position gives null, and a bad location is reported to the frame.
     */
    protected String getText(int caretPosition) {
        if (caretPosition < 0)
            return null;
        String str = null;
        int lengthToCopy = caretPosition;
        try {
            if (lengthToCopy > getDocument().getLength()) {
                lengthToCopy = getDocument().getLength();
            }
            str = getDocument().getText(0, lengthToCopy);
        } catch (BadLocationException ex) {
            getParentFrame().handleException(ex);
        }
        return str;
    }

    /**
     * Computes the screen point for the suggestion window. It starts from the magic caret position
     * or the caret's view rectangle, moves down by one line height, and moves right by the width
     * of the character at the caret plus 2. A failure to read that character returns null.
     * Converting with getLocationOnScreen requires the area to be showing.
     */
    protected Point getCurrentPoint(int caretPosition) {
        Point currentPoint = null;
        if (getCaret().getMagicCaretPosition() != null) {
            currentPoint = (Point) getCaret().getMagicCaretPosition().clone();
        }
        if (currentPoint == null) {
            try {
                Rectangle crRect = getUI().modelToView(this, caretPosition);
                currentPoint = new Point(crRect.x, crRect.y);
            } catch (BadLocationException ex) {
                currentPoint = new Point();
            }
        }
        String lastWord = null;
        try {
            Rectangle crRect = modelToView(caretPosition);
            if (crRect != null) {
                currentPoint.y += crRect.height;
                final FontMetrics fm = getFontMetrics(getFont());
                final int h = fm.getHeight();
                final int wc = fm.stringWidth(getDocument().getText(caretPosition, 1));
                Dimension ks = new Dimension(wc + 2, h + 2);
                currentPoint.x += ks.getWidth();
            }
        } catch (BadLocationException ble) {
            ble.printStackTrace();
            return null;
        }

        Point areaLocationPoint = getLocationOnScreen();
        currentPoint.x += areaLocationPoint.x;
        currentPoint.y += areaLocationPoint.y;
        return currentPoint;
    }

    /**
     * Asks the provider for suggestions grouped by item type and does nothing when the map is
     * empty. A visible window is updated and moved in place; otherwise any old window is disposed
     * and a new one is shown and focused.
     */
    protected void createAndShowSuggestionWindow(Point point, boolean showWhenEmptyList) {
        try {
            Map<ACItemType, List<String>> suggestions = getAcProvider().getSuggestionsAsMap(suggestionInput, parentFrame.getCurrentConnection());
            if (suggestions.size() > 0 && !suggestions.keySet().isEmpty()) {
                if (suggestionWindow != null && suggestionWindow.isVisible()) {
                    suggestionWindow.updateSuggestions(suggestions, point);
                    return;
                }
                if (suggestionWindow != null)
                    suggestionWindow.dispose();
                suggestionWindow = new ACSuggestionWindow(this, suggestions, point);
                suggestionWindow.setVisible(true);
                suggestionWindow.requestFocusInWindow();
            }
        } catch (GarvoRoException ex) {
            getParentFrame().handleException("SQLConsole", ex);
        }
    }

    /**
     * Adds a trailing space so typing can continue after an inserted item: "users" becomes "users
     * ".
     */
    private String prepareSuggestionBefore(String sug) {
        StringBuilder sb = new StringBuilder(sug);
        sb.append(" ");
        return sb.toString();
    }

    /**
     * Deletes the character before the caret, like backspace. When the suggestion window is
     * visible, it recomputes the word before the new caret and refreshes the list. With the caret
     * at 0 nothing is deleted and any window is disposed.
     */
    public void removeLastChar(KeyEvent e) {
        int pos = getCaretPosition() - 1;
        if (pos >= 0) {
            try {
                getDocument().remove(pos, 1);
            } catch (BadLocationException e1) {
                getParentFrame().handleException(e1);
            }
            if (suggestionWindow != null && suggestionWindow.isVisible()) {
                Point caret = getCurrentPoint(pos);
                suggestionInput = new ACSuggestionInput(getText(pos), pos);
                createAndShowSuggestionWindow(caret, false);
            }
        } else {
            if (suggestionWindow != null)
                suggestionWindow.dispose();
        }

    }

    /**
     * The suggestion window opens for a word of at least MIN_INS characters, or updates for any
     * non-empty word while it is already visible. For example, "se" alone shows nothing, "se" with
     * the window open updates it, and "sel" always shows suggestions.
     */
    private boolean showSuggestions(ACSuggestionInput suggestionInput) {
        return suggestionInput.getWord() != null &&
            (suggestionInput.getWordLength() >= MIN_INS ||
                (suggestionWindow!= null && suggestionWindow.isVisible() && suggestionInput.getWordLength() != 0) );

    }

    /**
     * Called after typing; it records the current word and either shows or updates suggestions, or
     * disposes the window when the rule in showSuggestions is not met.
     */
    public void checkAndShowSuggestions() {
        int pos = getCaretPosition();
        suggestionInput = new ACSuggestionInput(getText(pos), pos);
        if (showSuggestions(suggestionInput)) {
            Point caret = getCurrentPoint(pos);
            createAndShowSuggestionWindow(caret, false);
        } else
            if (suggestionWindow != null)
                suggestionWindow.dispose();
        revalidate();
    }

    /**
     * Replaces the word range recorded when the suggestions were built with the chosen item plus a
     * space, then closes the window; it expects suggestionWindow to exist.
     */
    public void suggestionItemAction(String item) {
        int leftPos = suggestionInput.getWordStartIndex();
        int rightPos = suggestionInput.getWordEndIndex();
        String sug = prepareSuggestionBefore(item);
        replaceRange(sug, leftPos, rightPos);
        if(suggestionWindow.isVisible())
            suggestionWindow.dispose();
    }

    /**
     * The explicit popup path, bound to Ctrl+Space, skips the minimum-length rule of
     * showSuggestions and asks the provider right away.
     */
    public void showSuggestionsAsPopup() {
        int pos = getCaretPosition();
        suggestionInput = new ACSuggestionInput(getText(pos), pos);
        Point caret = getCurrentPoint(pos);
        createAndShowSuggestionWindow(caret, true);
    }

    public IACItemProvider getAcProvider() {
        return acProvider;
    }

    /**
     * The new provider is used from the next suggestion request on.
     */
    public void setAcProvider(IACItemProvider acProvider) {
        this.acProvider = acProvider;
    }

    /**
     * Opens the SQLMark dialog with the selection, or the caret's line, which also becomes
     * selected.
     */
    public void showSQLMark() {
        try {
            new AddSqlmarksDialog(getParentFrame(), getSelectedSqlQuery()).setVisible(true);
        } catch (GarvoRoException e) {
            getParentFrame().handleException(e);
        }
    }

    /**
     * Moves the choice in the suggestion window down; this only happens while the window is
     * visible.
     */
    public void selectNext() {
        if(suggestionWindow != null && suggestionWindow.isVisible())
            suggestionWindow.selectNext();
    }

    /**
     * Moves the choice in the suggestion window up; this only happens while the window is visible.
     */
    public void selectPrevious() {
        if(suggestionWindow != null && suggestionWindow.isVisible())
            suggestionWindow.selectPrevious();
    }

    /**
     * Returns the number of characters in the document.
     */
    public int getLength() {
        return getDocument().getLength();
    }
}
