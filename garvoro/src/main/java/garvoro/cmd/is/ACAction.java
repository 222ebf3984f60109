/*
 * Swing action that, when fired, hands its own NAME value to the linked autocompletion text area,
 * so the area receives the label of the chosen entry.
 */
package garvoro.cmd.is;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Action passing its name to the autocompletion text area.
 * @see AbstractAction
 */
public class ACAction extends AbstractAction {

	private final IACTextArea area;
 
	public ACAction(IACTextArea a, String aName)
	{
		super(aName);
		this.area = a;
	}
	
	public ACAction(IACTextArea a, String aName, Icon aImage)
	{
		super(aName, aImage);
		this.area = a;
	}

	@Override
	public void actionPerformed(ActionEvent ae)
	{
		this.area.suggestionItemAction((String)this.getValue(AbstractAction.NAME));
	}
	
}
