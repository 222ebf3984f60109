package garvoro.ui.panel.action;

import java.awt.event.ActionEvent;

import garvoro.ui.actions.ActionDef;
import garvoro.ui.actions.DefaultAction;
import garvoro.ui.panel.SimpleSearchable;

/**
 * Handles "Next" action button when searching.
 * 
 * 
 */
@SuppressWarnings("serial")
public class SearchNextAction extends DefaultAction {

	/**
	 * Searchable.
	 */
	private final SimpleSearchable searchable;

	/**
	 * Main constructor.
	 * 
	 * @param s
	 *            SimpleSearchable
	 * @param f
	 *            ActionDef
	 */
	public SearchNextAction(final SimpleSearchable s, final ActionDef f) {
		super(f);
		this.searchable = s;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// All the work is delegated. For TreePanel this starts a new filter task with the current
		// text.
		searchable.next();
	}
}
