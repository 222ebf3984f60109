package garvoro.ui.panel.action;

import java.awt.event.ActionEvent;

import garvoro.ui.actions.ActionDef;
import garvoro.ui.actions.DefaultAction;
import garvoro.ui.panel.SimpleSearchPanel;
import garvoro.ui.panel.SimpleSearchable;

/**
 * Handles "Clear" action button when searching.
 * 
 * 
 */
@SuppressWarnings("serial")
public class SearchClearAction extends DefaultAction {
	/**
	 * Searchable.
	 */
	private final SimpleSearchable searchable;
	/**
	 * Search panel.
	 */
	private final SimpleSearchPanel panel;

	/**
	 * Main constructor.
	 * 
	 * @param s
	 *            SimpleSearchable
	 * @param sp
	 *            SimpleSearchPanel
	 * @param f
	 *            ActionDef
	 */
	public SearchClearAction(final SimpleSearchable s,
			final SimpleSearchPanel sp, final ActionDef f) {
		super(f);
		this.searchable = s;
		this.panel = sp;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// The search panel and the searched component are both reset, so the field and the
		// filtered content stay in step.
		panel.clear();
		searchable.clear();
	}
}
