package garvoro.ui.sqlarea;

import garvoro.ui.frame.MainJFrame;

/**
 * Interface for SQL area
 * 
 */
public interface ISqlJTextArea {
	/**
	 * Inserts text at the current position.
	 * 
	 * @param text
	 */
	void insertToCurrentPosition(String text);

	/**
	 * Method to append text to end of the text.
	 * 
	 * @param text
	 *            text
	 */
	void insertToEnd(String text);

	/**
	 * Removes all search highlights.
	 */
	void removeHighlights();

	void setText(String text);

	/**
	 * Highlights every occurrence of text.
	 */
	void highlightAll(String text);

	void processSearch();

	/**
	 * Moves to the next match of the search text.
	 */
	void next();

	void executeQuery();

	void explainQuery();

	String getText();

	String getSelectedText();

	MainJFrame getParentFrame();

	void appendNewLine();

	/**
	 * Called with the text of the chosen SQL mark.
	 */
	void afterSelectingSqlMarkItem(String item);
}
