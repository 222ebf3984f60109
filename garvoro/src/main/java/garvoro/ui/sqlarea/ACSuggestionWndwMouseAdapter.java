/*
 * Uses the selected suggestion when it is double-clicked in the suggestion list.
 */
package garvoro.ui.sqlarea;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Suggestion window mouse adapter.
 * 
 */
public class ACSuggestionWndwMouseAdapter extends MouseAdapter {

	private ACSuggestionWindow suggWndw = null;

	public ACSuggestionWndwMouseAdapter(final ACSuggestionWindow s) {
		suggWndw = s;
	}

	@Override
	public void mouseReleased(final MouseEvent event) {
		// A click count above one means a double click; single clicks only move the selection.
		if (event.getClickCount() > 1) {
			suggWndw.useSuggestionAndHide();
		}
	}
}
