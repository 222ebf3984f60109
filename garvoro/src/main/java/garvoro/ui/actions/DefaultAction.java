package garvoro.ui.actions;

import javax.swing.AbstractAction;

import garvoro.utils.GarvoRoUtil;

/**
 * Action built from an {@link ActionDef}.
 * 
 */
@SuppressWarnings("serial")
public abstract class DefaultAction extends AbstractAction {

	/**
	 * Main constructor.
	 * 
	 * @param f
	 *            ActionDef
	 */
	public DefaultAction(final ActionDef f) {
		super(f.getName(), GarvoRoUtil.createIcon(f.getIconPath()));
		// Stored under SHORT_DESCRIPTION, which Swing shows as the tooltip of buttons and menu
		// items built from this action.
		putValue(SHORT_DESCRIPTION, f.getDescription());
	}
}
