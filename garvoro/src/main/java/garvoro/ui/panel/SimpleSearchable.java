package garvoro.ui.panel;

/**
 * Component searched by text from a {@link SimpleSearchPanel}.
 * 
 */
public interface SimpleSearchable {

	/**
	 * Searches (filters) by the text of the search panel.
	 */
	void next();

	/**
	 * Removes the result of the search.
	 */
	void clear();
}
