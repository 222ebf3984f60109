package garvoro.cmd.is;

/**
 * Interface for text area components which should
 * support auto completion
 *
 */
public interface IACTextArea {

	/**
	 * ACAction calls this with its own name as the chosen suggestion.
	 */
	public void suggestionItemAction(String string);
	
	public void showSuggestionsAsPopup();
	
}
