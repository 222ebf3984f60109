/*
 * An abstract dialog that also registers as a FocusListener; concrete subclasses must supply the
 * focus methods.
 */
package garvoro.ui.dialog;

import java.awt.event.FocusListener;

import garvoro.ui.frame.MainJFrame;

public abstract class AbstractLoginJDialog extends AbstractJDialog implements FocusListener {
	
	public AbstractLoginJDialog( MainJFrame parent ) {
		super(parent);
	}
}
